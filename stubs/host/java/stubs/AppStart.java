package stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Looper;
import android.view.View;

import com.beltanex.app.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

/**
 * The app's start here. Robolectric is its host, and this does the host's part: it plugs the
 * adapter stand-in (ShadowWifimonService) into UsbManager as an attached USB device, launches
 * MainActivity as a launcher does, starts each activity and service that the app asks for, runs
 * the main looper while the stand-in replays its input, and saves a screenshot.
 * Run: mvn test -Dtest=AppStart [-Dstart.seconds=5] [-Dstart.taps=done,start_stop,aps]
 * start.taps names views (by id) that a user taps, in order; the screenshot is target/screenshot.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h760dp")
public class AppStart {
    private final Application app = RuntimeEnvironment.getApplication();
    private final Map<Class<?>, ServiceController<?>> services = new HashMap<>();
    private Activity current;

    @Test
    public void start() throws Exception {
        if (System.getProperty(ShadowWifimonService.INPUT) == null) {
            System.setProperty(ShadowWifimonService.INPUT, new File("stubs/host/sample-capture.txt").getAbsolutePath());
        }
        UsbDevice adapter = Shadow.newInstanceOf(UsbDevice.class);
        ReflectionHelpers.setField(adapter, "mName", "/dev/bus/usb/001/002");
        shadowOf((UsbManager) app.getSystemService(Context.USB_SERVICE)).addOrUpdateUsbDevice(adapter, true);

        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(app, MainActivity.class);
        current = Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
        settle();
        for (String tap : System.getProperty("start.taps", "").split(",")) {
            if (!tap.isEmpty()) {
                current.findViewById(app.getResources().getIdentifier(tap, "id", app.getPackageName())).performClick();
                settle();
            }
        }
        long end = System.currentTimeMillis() + 1000L * Integer.getInteger("start.seconds", 5);
        while (System.currentTimeMillis() < end) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            settle();
        }
        View screen = current.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        new File("target").mkdirs();
        try (FileOutputStream out = new FileOutputStream("target/screenshot.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot of " + current.getClass().getSimpleName() + ": target/screenshot.png");
    }

    /** Runs what is due and starts the activities and services that the app asked for. */
    @SuppressWarnings("unchecked")
    private void settle() throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
            if (intent.getComponent() != null) {
                Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
                current = Robolectric.buildActivity(cls, intent).setup().get();
                shadowOf(Looper.getMainLooper()).idle();
            }
        }
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            // One instance per service class, as on a device.
            Class<? extends Service> cls = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
            services.computeIfAbsent(cls, c -> Robolectric.buildService(cls).create()).withIntent(intent).startCommand(0, 1);
        }
    }
}
