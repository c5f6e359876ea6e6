package app.scan2;

import com.beltanex.app.MainActivity;
import com.beltanex.app.WifimonService;

/**
 * Runnables that the app posts, one kind each. The target must match the kind, or the cast throws
 * ClassCastException.
 */
public final class ScanRunnable implements Runnable {
    // 3 refreshes MainActivity's status title, 4 runs WifimonService's capture, anything else
    // refreshes StationListFragment's rows
    public final int kind;
    public final Object target;

    public ScanRunnable(Object target, int kind) {
        this.kind = kind;
        this.target = target;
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
