package com.beltanex.app;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import app.scan2.ApListFragment;
import app.scan2.BaseScanFragment;
import app.scan2.ScanRunnable;
import app.scan2.StationListFragment;
import app.scan2.StatusFragment;
import app.scan2.UiRunnable;

import app.ui.AppUtils;
import app.ui.MainPagerAdapter;
import app.ui.NavigationPagerListener;
import app.ui.PageSyncListener;

import androidx.preference.PreferenceManager;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class MainActivity extends AppCompatActivity {
    public static final int DEFAULT_FLAG = 0;
    public Handler handler;
    public MenuItem statusItem;
    public SharedPreferences prefs;
    public boolean titleUpdated;

    @Override
    public final boolean dispatchTouchEvent(MotionEvent ev) {
        // Same position-to-page mapping as PageSyncListener: 1 is access points, 2 is stations,
        // anything else is status.
        int pos = ((ViewPager2) findViewById(R.id.view_pager)).getCurrentItem();
        Class<?> cls;
        if (pos != 1) {
            if (pos != 2) {
                cls = StatusFragment.class;
            } else {
                cls = StationListFragment.class;
            }
        } else {
            cls = ApListFragment.class;
        }
        BaseScanFragment fragment = null;
        // Only the first fragment of the visible page's class gets the event. Normal dispatch
        // still runs afterwards, whether or not a fragment was found.
        for (Fragment f : getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f)) {
                fragment = (BaseScanFragment) f;
                break;
            }
        }
        if (fragment != null) {
            fragment.handleTouch(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        boolean installed = true;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        handler = new Handler();
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // Unpack firmware
        String cacheDir = getCacheDir().getAbsolutePath();
        // Runs on every creation and overwrites earlier copies in the cache dir. Entry names are
        // used as relative paths under that directory.
        InputStream is = getResources().openRawResource(R.raw.firmware);
        try {
            try (ZipInputStream zipIs = new ZipInputStream(is)) {
                while (true) {
                    ZipEntry zipEntry = zipIs.getNextEntry();
                    if (zipEntry == null) {
                        break;
                    }
                    File file = new File(cacheDir + File.separator + zipEntry.getName());
                    if (zipEntry.isDirectory()) {
                        file.mkdirs();
                    }
                    else {
                        BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file));
                        byte[] bytesIn = new byte[4096];
                        while (true) {
                            int read = zipIs.read(bytesIn);
                            if (read == -1) {
                                break;
                            }
                            bos.write(bytesIn, 0, read);
                        }
                        bos.close();
                    }
                    zipIs.closeEntry();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            // A failed unpack is only logged. Startup continues without the firmware files.
            installed = false;
        }
        if (!installed) {
            Log.e("MainActivity", "Could not unpack firmware");
        }
        // Unpack MAC address prefix database

        InputStream manufIs = getResources().openRawResource(R.raw.manuf);
        try {
            try (ZipInputStream manufZipIs = new ZipInputStream(manufIs)) {
                // Only the first zip entry is read. The vendor map is cleared only once that entry
                // exists, so an empty archive leaves earlier data in place.
                ZipEntry manufEntry = manufZipIs.getNextEntry();
                if (manufEntry != null) {
                    BufferedReader reader = new BufferedReader(new InputStreamReader(manufZipIs));
                    // Lines must start with three uppercase hex pairs. Example: "00:1A:2B Name" is
                    // stored as key "00:1a:2b" with value "Name". The character at index 8 is
                    // skipped as a separator.
                    Pattern macPattern = Pattern.compile("^[0-9A-F]{2}:[0-9A-F]{2}:[0-9A-F]{2}.*");
                    AppUtils.vendors.clear();
                    while (true) {
                        String line = reader.readLine();
                        if (line == null) {
                            break;
                        }
                        if (macPattern.matcher(line).matches()) {
                            String oui = line.substring(0, 8).toLowerCase();
                            String name = line.substring(9);
                            AppUtils.vendors.put(oui, name);
                        }
                    }
                    manufZipIs.closeEntry();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // First run
        int appver = prefs.getInt("appver", 0);
        // appver 0 means first run and opens onboarding. Any other value except 1 is overwritten
        // with 1. finish() does not return, so the rest of onCreate still runs.
        if (appver != 1) {
            if (appver == 0) {
                Intent intent = new Intent(this, OnBoardingActivity.class);
                startActivity(intent);
                finish();
            } else {
                // Migration
                prefs.edit().putInt("appver", 1).apply();
            }
        }
        // isIgnoringBatteryOptimizations exists only from API 23. Posting defers the action until
        // after onCreate finishes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
            boolean whiteListed = pm.isIgnoringBatteryOptimizations("com.beltanex.app");
            if (!whiteListed) {
                handler.post(new UiRunnable(this, 1));
            }
        }
        ViewPager2 viewPager = findViewById(R.id.view_pager);
        BottomNavigationView navigationView = findViewById(R.id.navigation);
        viewPager.setAdapter(new MainPagerAdapter(this));
        // Registers the page callback so swipes update the bottom navigation. The navigation
        // listener drives the pager in the other direction.
        viewPager.registerOnPageChangeCallback(new PageSyncListener(navigationView));
        navigationView.setOnItemSelectedListener(new NavigationPagerListener(viewPager));
    }

    public final void updateStatusTitle() {
        // Returns early until the menu has set statusItem. The flag stops further calls from
        // posting another delayed update while it is set.
        if (!titleUpdated && statusItem != null) {
            // Low byte: channel, next byte: secondary channel offset
            int channelInfo = WifimonService.c();
            int channel = channelInfo & 0xff;
            // Example: 0x0206 gives channel 6 and offset 2, shown as "CH 6-". The mask caps the
            // channel at 255, and that value leaves the title unchanged.
            int flags = (channelInfo >> 8) & 0xff;
            if (channel < 255) {
                String title = AppUtils.formatChannel(channel, flags);
                statusItem.setTitle(title);
            }
            handler.postDelayed(new ScanRunnable(this, 3), 100);
            titleUpdated = true;
        }
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.action_bar, menu);
        // Must be assigned before updateStatusTitle, which does nothing while statusItem is null.
        statusItem = menu.findItem(R.id.status);
        updateStatusTitle();
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.onboarding) {
            startActivity(new Intent(MainActivity.this, OnBoardingActivity.class));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
