package androidx.appcompat.widget;

import com.beltanex.app.MainActivity;
import com.beltanex.app.WifimonService;

import app.scan2.StationListFragment;

/**
 * The app's merged Runnables. The target must match the kind, or the cast throws
 * ClassCastException.
 */
public final class d1_2 implements Runnable {
    // 3 refreshes MainActivity's status title, 4 runs WifimonService's capture, anything else
    // refreshes StationListFragment's rows
    public final int kind;
    public final Object target;

    public d1_2(Object obj, int i) {
        this.kind = i;
        this.target = obj;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 3: {
                MainActivity mainActivity = (MainActivity) this.target;
                // Cleared first, so updateStatusTitle posts the next refresh.
                mainActivity.titleUpdated = false;
                mainActivity.updateStatusTitle();
                return;
            }
            case 4: {
                WifimonService wifimonService = (WifimonService) this.target;
                wifimonService.running = true;
                // Returns only once the capture is stopped.
                WifimonService.e(wifimonService, String.valueOf(wifimonService.usbFd),
                        wifimonService.dumpEnabled ? WifimonService.buildDumpPath(wifimonService.getFilesDir().getAbsolutePath()) : null,
                        WifimonService.getFixedChannel(), false);
                return;
            }
            default: {
                StationListFragment stationListFragment = (StationListFragment) this.target;
                stationListFragment.adapter.notifyDataSetChanged();
                return;
            }
        }
    }
}
