/*
 * End-to-end Robolectric tests of MainActivity, its status page and WifimonService. start can
 * attach a USB device with permission already granted; capture starts the service with an fd and a
 * dump flag and points the wifimon.input system property at a temporary file of adapter lines.
 * setUp resets the service's static state and tearDown clears the property, so no test leaks into
 * the next. waitFor polls in real time, with sleeps, because the sightings arrive while the test
 * thread waits, and only then runs the main looper.
 */
package com.beltanex.app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbManager;
import android.net.Uri;
import android.os.Looper;
import android.os.PowerManager;
import android.widget.Button;
import android.widget.NumberPicker;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.PreferenceManager;
import androidx.viewpager2.widget.ViewPager2;

import com.beltanex.app.model.AP;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowUsbManager;
import org.robolectric.util.ReflectionHelpers;

import stubs.ShadowWifimonService;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import app.scan.ApListTest;
import app.scan2.ApListFragment;
import app.scan2.StatusFragment;
import app.ui.AppUtils;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The dump file the tests expect the capture to write in the app's files directory.
     */
    private final File dump = new File(app.getFilesDir(), "dump.pcap");

    @Before
    public void setUp() {
        ShadowWifimonService.reset();
    }

    @After
    public void tearDown() {
        System.clearProperty("wifimon.input");
    }

    private MainActivity start(boolean adapter) {
        if (adapter) {
            // newInstanceOf creates a UsbDevice without calling its constructor, and mName is set
            // so that getDeviceName returns the path the page shows.
            UsbDevice device = Shadow.newInstanceOf(UsbDevice.class);
            ReflectionHelpers.setField(device, "mName", "/dev/bus/usb/001/002");
            // true attaches the device with permission already granted.
            shadowOf((UsbManager) app.getSystemService(Context.USB_SERVICE)).addOrUpdateUsbDevice(device, true);
        }
        PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("appver", 1).commit();
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static StatusFragment status(MainActivity activity) {
        // The status page is page 0, the first fragment the manager holds.
        return (StatusFragment) activity.getSupportFragmentManager().getFragments().get(0);
    }

    /** A capture as the status page starts it, replaying the given adapter input. */
    private WifimonService capture(String input, boolean dumpEnabled) throws Exception {
        File file = File.createTempFile("capture", ".txt");
        Files.write(file.toPath(), input.getBytes());
        System.setProperty("wifimon.input", file.getPath());
        Intent intent = new Intent(app, WifimonService.class).putExtra("fd", 7).putExtra("dump", dumpEnabled);
        // startCommand(0, 1) passes flags 0 and start id 1 to onStartCommand.
        WifimonService service = Robolectric.buildService(WifimonService.class, intent).create().startCommand(0, 1).get();
        waitFor(() -> WifimonService.isRunning() && !service.aps.isEmpty());
        return service;
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Up to 250 checks 20 ms apart, about 5 seconds; the looper is then run so posted UI work
        // lands before the final assert.
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void startUnpacksFirmwareLoadsVendorsAndKeepsPagesAndNavigationInStep() {
        MainActivity activity = start(false);
        assertTrue(new File(activity.getCacheDir(), "firmware.bin").exists());
        assertEquals("TpLink", AppUtils.vendors.get("14:cc:20"));
        ViewPager2 pager = activity.findViewById(R.id.view_pager);
        BottomNavigationView navigation = activity.findViewById(R.id.navigation);
        assertEquals(3, pager.getAdapter().getItemCount());
        // Navigation drives the pager, and the pager change below drives the navigation selection
        // back.
        navigation.setSelectedItemId(R.id.stations);
        assertEquals(2, pager.getCurrentItem());
        pager.setCurrentItem(1, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.id.aps, navigation.getSelectedItemId());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void batteryPromptOpensTheSettingsListOrToastsWhenNothingHandlesIt() {
        start(false);
        // The battery-optimisation dialog that the activity shows on start.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        click(dialog, DialogInterface.BUTTON_NEGATIVE);
        assertNull(shadowOf(app).getNextStartedActivity());
        click(dialog, DialogInterface.BUTTON_POSITIVE);
        assertEquals("android.settings.IGNORE_BATTERY_OPTIMIZATION_SETTINGS", shadowOf(app).getNextStartedActivity().getAction());
        // From here on, starting an activity that nothing resolves fails, so the positive button
        // falls back to a toast.
        shadowOf(app).checkActivities(true);
        click(dialog, DialogInterface.BUTTON_POSITIVE);
        assertEquals("No app found for this action", ShadowToast.getTextOfLatestToast());
    }

    private static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** UsbManager as a device has it: a device whose permission is gone doesn't open. */
    @Implements(UsbManager.class)
    public static class ShadowRevokableUsbManager extends ShadowUsbManager {
        @Implementation
        protected UsbDeviceConnection openDevice(UsbDevice device) {
            // Robolectric's ShadowUsbManager opens any device; this version returns null once
            // permission is gone, as a real device does.
            return hasPermission(device) ? super.openDevice(device) : null;
        }
    }

    @Test
    @Config(shadows = ShadowRevokableUsbManager.class)
    public void startAndStopCaptureWithTheAdapterAndNothingWithout() throws Exception {
        // With no adapter attached, pressing start launches no service.
        StatusFragment idle = status(start(false));
        idle.startStopButton.performClick();
        assertNull(shadowOf(app).getNextStartedService());

        StatusFragment revoked = status(start(true));
        // Permission is withdrawn after the page has already picked the device, so opening it
        // fails; no service starts and the label stays Start.
        shadowOf((UsbManager) app.getSystemService(Context.USB_SERVICE)).revokePermission(revoked.usbDevice, app.getPackageName());
        revoked.startStopButton.performClick();
        assertNull(shadowOf(app).getNextStartedService());
        assertEquals("Start", revoked.startStopButton.getText().toString());

        StatusFragment page = status(start(true));
        page.dumpCheckBox.setChecked(true);
        page.startStopButton.performClick();
        Intent intent = shadowOf(app).getNextStartedService();
        // The fd comes from the opened connection, and the dump flag follows the checkbox.
        assertTrue(intent.getIntExtra("fd", -1) >= 0);
        assertTrue(intent.getBooleanExtra("dump", false));
        assertEquals("Stop", page.startStopButton.getText().toString());
        capture("ap 14:cc:20:11:22:33 6 2 -58 10 20 0 0 WPA2 - - home\n", true);
        page.startStopButton.performClick();
        // The second press stops the capture that the status page started.
        assertFalse(WifimonService.isRunning());
        assertEquals("Start", page.startStopButton.getText().toString());
    }

    @Test
    public void captureServiceGoesForegroundAndHandsSightingsOn() throws Exception {
        WifimonService service = capture("ap 14:cc:20:11:22:33 6 2 -58 10 20 0 0 WPA2 - - home\n", false);
        assertEquals("home", service.aps.get("14:cc:20:11:22:33").ssid);
        Notification notification = shadowOf(service).getLastForegroundNotification();
        assertEquals(MainActivity.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
        // The wake lock is held for as long as the capture runs.
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
        // With the dump off, no dump file is written.
        assertFalse(dump.exists());
    }

    @Test
    public void captureServiceWithoutAValidFdShowsTheNotificationAndStops() {
        ServiceController<WifimonService> controller = Robolectric.buildService(WifimonService.class, new Intent()).create();
        // Without an fd the service still returns 1, the value of Service.START_STICKY, and goes
        // into the foreground before it stops itself.
        assertEquals(1, controller.get().onStartCommand(new Intent(), 0, 1));
        assertNotNull(shadowOf(controller.get()).getLastForegroundNotification());
        assertTrue(shadowOf(controller.get()).isStoppedBySelf());
        assertFalse(WifimonService.isRunning());
    }

    @Test
    public void fixAndUnfixTheChannel() {
        MainActivity activity = start(false);
        StatusFragment page = status(activity);
        NumberPicker picker = page.channelPicker;
        picker.setValue(11);
        page.fixChannelButton.performClick();
        assertEquals(11, WifimonService.getFixedChannel());
        assertEquals("Unfix channel", page.fixChannelButton.getText().toString());
        page.fixChannelButton.performClick();
        // Unpinning stores -1, which onResume reads as no pinned channel.
        assertEquals(-1, WifimonService.getFixedChannel());
        assertEquals("Fix channel", page.fixChannelButton.getText().toString());

        // fixed from the AP list's context menu, the status page reads unfix on return
        ViewPager2 pager = activity.findViewById(R.id.view_pager);
        pager.setCurrentItem(1, false);
        // Created so that feed can reach the service through WifimonService.instance.
        Robolectric.buildService(WifimonService.class).create();
        AP ap = ApListTest.ap("14:cc:20:11:22:33", -60, "home");
        ap.channel = 3;
        ap.channelType = 3;
        ApListTest.feed(ap);
        ApListFragment aps = ApListTest.frag(activity, ApListFragment.class);
        assertTrue(aps.onContextItemSelected(ApListTest.menu(aps, activity.findViewById(R.id.aps_list), 0).findItem(R.id.fix_channel)));
        assertEquals(3, WifimonService.getFixedChannel());
        // Going back to page 0 resumes the status page, and its onResume reads the channel pinned
        // from the AP list.
        pager.setCurrentItem(0, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Unfix channel", page.fixChannelButton.getText().toString());
        page.fixChannelButton.performClick();
        assertEquals(-1, WifimonService.getFixedChannel());
        assertEquals("Fix channel", page.fixChannelButton.getText().toString());
    }

    @Test
    public void dumpIsWrittenExportedAndDeletedButNotWhileCapturing() throws Exception {
        MainActivity activity = start(true);
        StatusFragment page = status(activity);
        WifimonService service = capture("ap 14:cc:20:11:22:33 6 2 -58 10 20 0 0 WPA2 - - home\n", true);
        // Delete is disabled while capturing, so the click leaves the file in place.
        page.deleteButton.performClick();
        assertTrue(dump.exists());
        service.stopCapture();
        // Waits until the file is longer than 24 bytes, the size of a pcap global header; 0xd4 is
        // the first byte of the pcap magic number written little-endian.
        waitFor(() -> dump.length() > 24);
        byte[] bytes = Files.readAllBytes(dump.toPath());
        assertEquals((byte) 0xd4, bytes[0]);

        // Redrawn by hand so that export reflects the file now on disk.
        page.updatePcapButton();
        assertTrue(page.exportButton.isEnabled());
        page.exportButton.performClick();
        Intent request = shadowOf(activity).peekNextStartedActivityForResult().intent;
        assertEquals("dump.pcap", request.getStringExtra(Intent.EXTRA_TITLE));
        Uri uri = Uri.parse("content://docs/dump.pcap");
        ByteArrayOutputStream exported = new ByteArrayOutputStream();
        // Anything written to this Uri lands in exported; receiveResult then goes through the
        // launcher's callback into exportDump.
        shadowOf(app.getContentResolver()).registerOutputStream(uri, exported);
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent().setData(uri));
        assertArrayEquals(bytes, exported.toByteArray());

        page.deleteButton.performClick();
        assertFalse(dump.exists());
        assertEquals("Dump deleted", ShadowToast.getTextOfLatestToast());
        assertFalse(page.exportButton.isEnabled());
        // A second delete finds no file and toasts the failure.
        page.deleteButton.performClick();
        assertEquals("Could not delete the dump", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void exportWithoutAnAppToSaveItToasts() {
        StatusFragment page = status(start(false));
        // With nothing able to create the document, export toasts instead of starting an activity.
        shadowOf(app).checkActivities(true);
        page.exportButton.performClick();
        assertEquals("No app can save the dump", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void actionBarShowsTheAdaptersChannel() throws Exception {
        MainActivity activity = start(false);
        capture("ap 14:cc:20:11:22:33 6 2 -58 10 20 0 0 WPA2 - - home\n", false);
        // 100 ms lets the posted title refresh run; channel type 2 reads "-".
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals("CH 6-", activity.statusItem.getTitle().toString());
        // Channel type 3 reads "+", so the next refresh shows "CH 11+".
        WifimonService.setChannel(11, 3);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals("CH 11+", activity.statusItem.getTitle().toString());
    }
}
