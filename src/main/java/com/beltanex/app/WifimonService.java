package com.beltanex.app;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.os.PowerManager;
import android.util.Log;

import app.scan2.ScanRunnable;

import com.beltanex.app.model.AP;
import com.beltanex.app.model.Station;

import java.util.ArrayList;
import java.util.HashMap;

import androidx.core.app.NotificationCompat;


public class WifimonService extends Service {
    public static WifimonService instance;
    public final HashMap<String, Station> stations = new HashMap<>();
    public final HashMap<String, AP> aps = new HashMap<>();
    public int usbFd;
    public Thread captureThread;
    public NotificationCompat.Builder notificationBuilder;
    public PowerManager.WakeLock wakeLock;
    public boolean running = false;
    public boolean dumpEnabled;
    public final static ArrayList<Station.StationListener> stationListeners = new ArrayList<Station.StationListener>();
    public final static ArrayList<AP.ApListener> apListeners = new ArrayList<AP.ApListener>();

    static {
        // The library loads when the class initialises, before any native method below can be
        // called.
        System.loadLibrary("wifimon");
    }

    public static native void e(WifimonService service,
            String deviceName,
            String outputFileName,
            int initialChannel, boolean expertMode);

    public static native int a();
    public static native void b(int totalIntervals, int measureIntervalMs);
    public static native int c();
    public static native String d(String deviceName);
    public static native void f();

    /**
     * The channel the capture is fixed to and its secondary channel offset; 0 or -1 while it
     * hops. The capture reads them, so a change reaches a running capture too.
     */
    public static volatile int fixedChannel;
    public static volatile int fixedChannelType;

    public static void setChannel(int channel, int channelType) {
        fixedChannel = channel;
        fixedChannelType = channelType;
    }

    public static int getFixedChannel() {
        return fixedChannel;
    }

    public static String buildDumpPath(String filesDir) {
        return filesDir + "/dump.pcap";
    }

    public static boolean isRunning() {
        // False both before the service is created and after stopCapture clears running.
        return instance != null && instance.running;
    }

    /**
     * Runs under the class lock shared with handleAp. It replays the APs already known, so a late
     * listener sees the same set as earlier ones.
     */
    public static synchronized void addApListener(AP.ApListener apListener) {
        apListeners.add(apListener);
        if (instance != null) {
            for (AP ap : instance.aps.values()) {
                apListener.onApAdded(ap);
            }
        }
    }

    public final void setupNotification() {
        Intent notificationIntent;
        PendingIntent pendingIntent;

        // The flag value depends on the API level. It must be one the running platform accepts for
        // PendingIntent.
        int intentFlag = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE : PendingIntent.FLAG_UPDATE_CURRENT;
        // Notification channels exist only from API 26. The id "Default" must match the one passed
        // to the builder below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

            NotificationChannel channel = new NotificationChannel("Default", "Default", NotificationManager.IMPORTANCE_LOW);
            channel.setShowBadge(false);
            notificationManager.createNotificationChannel(channel);
        }

        notificationIntent = new Intent(this, MainActivity.class);

        pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent, intentFlag);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "Default");
        builder.setSmallIcon(R.drawable.ic_notification_icon);
        builder.setContentIntent(pendingIntent);
        // Ongoing, not auto-cancelled
        builder.setOngoing(true).setAutoCancel(false);
        builder.setContentTitle(getString(R.string.notification_title));
        builder.setContentText(getString(R.string.notification_msg));
        builder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);
        builder.setPriority(NotificationCompat.PRIORITY_LOW);
        this.notificationBuilder = builder;
        builder.setCategory(NotificationCompat.CATEGORY_STATUS);
    }

    public final Notification buildNotification() {
        String notificationText = getString(R.string.notification_msg);
        // Refreshes the text on the shared builder each time, so setupNotification must have run
        // first.
        this.notificationBuilder.setContentText(notificationText);

        return this.notificationBuilder.build();
    }

    public final void stopCapture() {
        // The native stop runs before running is cleared and the service leaves the foreground.
        f();
        running = false;
        // API 24 added the int overload of stopForeground. Older versions use the boolean form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            stopForeground(STOP_FOREGROUND_REMOVE);
        } else {
            stopForeground(true);
        }
        stopSelf();
    }

    public void handleAp(AP ap) {
        // Listeners run on the calling thread while holding the class lock. Update callbacks
        // receive the incoming AP, not the stored one.
        synchronized (WifimonService.class) {
            AP current = this.aps.get(ap.mac);
            if (current == null) {
                this.aps.put(ap.mac, ap);
                for (AP.ApListener l : apListeners) {
                    l.onApAdded(ap);
                }
            } else {
                current.update(ap);
                for (AP.ApListener l : apListeners) {
                    l.onApChanged(ap);
                }
            }
        }
    }

    public void handleStation(Station station) {
        synchronized (WifimonService.class) {
            // Stations are keyed by MAC address. Repeat sightings are merged into the stored
            // object, and listeners get a general update with no argument.
            Station current = this.stations.get(station.mac);
            if (current == null) {
                this.stations.put(station.mac, station);
                for (Station.StationListener l : stationListeners) {
                    l.onStationAdded(station);
                }
            } else {
                current.update(station);
                current.signal = station.signal;
                current.bssid = station.bssid;
                current.lastSeen = station.lastSeen;
                current.channel = station.channel;
                for (Station.StationListener l : stationListeners) {
                    l.onRefresh();
                }
            }
        }
    }

    public void idleAp(final String bssid) {
        synchronized (WifimonService.class) {
            // Dropped, so a returning AP is added again and a resumed list does not show it.
            this.aps.remove(bssid);
            for (AP.ApListener l : apListeners) {
                l.onApRemoved(bssid);
            }
        }
    }

    public void idleStation(final String macAddr) {
        synchronized (WifimonService.class) {
            this.stations.remove(macAddr);
            for (Station.StationListener l : stationListeners) {
                l.onStationRemoved(macAddr);
            }
        }
    }

    @Override
    public final IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public final void onCreate() {
        instance = this;
        super.onCreate();
    }

    @Override
    public final void onDestroy() {
        // The wake lock is released only if one was acquired and it is still held.
        PowerManager.WakeLock wakeLock = this.wakeLock;
        if (wakeLock != null && wakeLock.isHeld()) {
            this.wakeLock.release();
        }
        if (this.captureThread != null) {
            this.captureThread.interrupt();
        }
        super.onDestroy();
    }

    @Override
    @SuppressLint("MissingPermission")
    public final int onStartCommand(Intent intent, int flags, int startId) {
        // Any earlier capture thread is interrupted before the extras are read, so a new start
        // replaces rather than runs alongside it.
        if (this.captureThread != null) {
            this.captureThread.interrupt();
        }
        if (intent != null) {
            this.usbFd = intent.getIntExtra("fd", -1);
            this.dumpEnabled = intent.getBooleanExtra("dump", false);
            // A missing "fd" extra defaults to -1 and takes the invalid path. The service still
            // enters the foreground briefly and then stops.
            if (this.usbFd < 0) {
                Log.e("WifimonService", "Invalid USB descriptor: " + this.usbFd);
            } else {
                // Results from a previous session are dropped before the new capture thread
                // starts, under the lock that an earlier thread still writes them under.
                synchronized (WifimonService.class) {
                    this.stations.clear();
                    this.aps.clear();
                }
                Thread thread = new Thread(new ScanRunnable(this, 4), "Capture thread");
                this.captureThread = thread;
                thread.start();
                setupNotification();
                // Notification id 1 is reused on both paths, so the same notification is replaced.
                startForeground(1, buildNotification());
                // A lock from an earlier start is released before it is replaced.
                if (this.wakeLock != null && this.wakeLock.isHeld()) {
                    this.wakeLock.release();
                }
                this.wakeLock = ((PowerManager) getSystemService(POWER_SERVICE)).newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, ":WifimonService");
                // The timeout is 3600000 ms, one hour. The lock is released after that even if
                // capture is still going.
                this.wakeLock.acquire(3600000);
                return START_NOT_STICKY;
            }
        }
        setupNotification();
        startForeground(1, buildNotification());
        stopSelf();
        return START_STICKY;
    }
}
