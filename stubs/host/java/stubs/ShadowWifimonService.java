package stubs;

import com.beltanex.app.WifimonService;
import com.beltanex.app.model.AP;
import com.beltanex.app.model.Station;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowService;
import org.robolectric.util.ReflectionHelpers;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

/**
 * Stand-in for the USB Wi-Fi adapter and the native library (libwifimon) that drives it: a
 * Robolectric shadow of WifimonService (listed in robolectric.properties). It skips loading the
 * library and replaces the natives the app calls. e() replays the sightings of a text file named
 * by the system property "wifimon.input" (the format is in the README) and writes each replayed
 * line into the pcap dump as one record; c() tells the channel; f() ends the replay.
 */
@Implements(WifimonService.class)
public class ShadowWifimonService extends ShadowService {
    public static final String INPUT = "wifimon.input";
    public static final int IDLE = 255;
    private static volatile boolean stopped;
    private static volatile int channel = IDLE;
    private static volatile int channelType = IDLE;

    @Implementation
    protected static void __staticInitializer__() {
        // A shadowed static initializer skips the field initializers too.
        ReflectionHelpers.setStaticField(WifimonService.class, "stationListeners", new ArrayList<Station.StationListener>());
        ReflectionHelpers.setStaticField(WifimonService.class, "apListeners", new ArrayList<AP.ApListener>());
    }

    @Implementation
    public static void e(WifimonService service, String deviceName, String outputFileName, int initialChannel, boolean expertMode) {
        stopped = false;
        channel = initialChannel > 0 ? initialChannel : 1;
        channelType = 0;
        String input = System.getProperty(INPUT);
        try (OutputStream dump = outputFileName != null ? new FileOutputStream(outputFileName) : null) {
            if (dump != null) {
                // pcap header: version 2.4, no time zone, snap length 65535, link type USER0 (147)
                dump.write(ByteBuffer.allocate(24).order(ByteOrder.LITTLE_ENDIAN)
                        .putInt(0xa1b2c3d4).putShort((short) 2).putShort((short) 4)
                        .putInt(0).putInt(0).putInt(65535).putInt(147).array());
            }
            if (input != null) {
                try (BufferedReader reader = new BufferedReader(new FileReader(input))) {
                    String line;
                    while (!stopped && (line = reader.readLine()) != null) {
                        if (replay(service, line.trim()) && dump != null) {
                            writeRecord(dump, line.trim().getBytes(StandardCharsets.UTF_8));
                        }
                    }
                }
            }
            while (!stopped) {
                Thread.sleep(20);
            }
        } catch (IOException ex) {
            ex.printStackTrace();
        } catch (InterruptedException ex) {
            // the service went away
        } finally {
            channel = IDLE;
            channelType = IDLE;
        }
    }

    @Implementation
    public static int c() {
        if (channel != IDLE && WifimonService.getFixedChannel() > 0) {
            return (WifimonService.fixedChannelType & 0xff) << 8 | (WifimonService.getFixedChannel() & 0xff);
        }
        return channelType << 8 | channel;
    }

    @Implementation
    public static void f() {
        stopped = true;
    }

    /**
     * Ends a replay and clears WifimonService's static state. Robolectric runs no resetter of a
     * shadow named in robolectric.properties, so each test calls this before it starts.
     */
    public static void reset() {
        stopped = true;
        WifimonService.instance = null;
        WifimonService.apListeners.clear();
        WifimonService.stationListeners.clear();
        WifimonService.setChannel(0, 0);
    }

    /** Hands one line on to the service; true when it was a sighting. */
    private static boolean replay(WifimonService service, String line) throws InterruptedException {
        String[] f = line.split("\\s+", 13);
        switch (f[0]) {
            case "ap": {
                AP ap = new AP();
                ap.mac = f[1];
                ap.channel = Integer.parseInt(f[2]);
                ap.channelType = Integer.parseInt(f[3]);
                ap.signal = Integer.parseInt(f[4]);
                ap.frames = Long.parseLong(f[5]);
                ap.frameTotal = Long.parseLong(f[6]);
                ap.flags = Integer.decode(f[7]);
                ap.clientCount = Integer.parseInt(f[8]);
                ap.security = text(f[9]);
                ap.ip = text(f[10]);
                ap.hostInfo = text(f[11]);
                ap.ssid = f.length > 12 ? text(f[12]) : "";
                if (WifimonService.getFixedChannel() <= 0) {
                    channel = ap.channel;
                    channelType = ap.channelType;
                }
                service.handleAp(ap);
                return true;
            }
            case "sta": {
                Station sta = new Station();
                sta.mac = f[1];
                sta.bssid = text(f[2]);
                sta.signal = Integer.parseInt(f[3]);
                sta.frames = Long.parseLong(f[4]);
                sta.frameTotal = Long.parseLong(f[5]);
                sta.flags = Integer.decode(f[6]);
                sta.active = f[7].equals("1");
                sta.ip = text(f[8]);
                sta.openPorts = text(f[9]);
                sta.channel = channel;
                sta.lastSeen = System.currentTimeMillis();
                service.handleStation(sta);
                return true;
            }
            case "idle-ap":
                service.idleAp(f[1]);
                return true;
            case "idle-sta":
                service.idleStation(f[1]);
                return true;
            case "wait":
                Thread.sleep(Long.parseLong(f[1]));
                return false;
            default:
                // blank lines and # comments
                return false;
        }
    }

    private static String text(String field) {
        return field.equals("-") ? "" : field;
    }

    private static void writeRecord(OutputStream dump, byte[] data) throws IOException {
        long now = System.currentTimeMillis();
        dump.write(ByteBuffer.allocate(16).order(ByteOrder.LITTLE_ENDIAN)
                .putInt((int) (now / 1000)).putInt((int) (now % 1000 * 1000))
                .putInt(data.length).putInt(data.length).array());
        dump.write(data);
    }
}
