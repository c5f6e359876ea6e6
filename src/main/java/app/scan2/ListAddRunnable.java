package app.scan2;

import com.beltanex.app.model.AP;
import com.beltanex.app.model.Station;

import devices.ClientEntry;

/**
 * Posted to a fragment's Handler, so the adapter add runs on the thread that created it. The
 * fragment and entry must match kind, or the casts throw ClassCastException.
 */
public final class ListAddRunnable implements Runnable {
    // 0 adds an AP to the AP list, anything else adds a station to the station list
    public final int kind;
    public final BaseScanFragment fragment;
    public final ClientEntry entry;

    public ListAddRunnable(BaseScanFragment fragment, ClientEntry entry, int kind) {
        this.kind = kind;
        this.fragment = fragment;
        this.entry = entry;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                ApListFragment apListFragment = (ApListFragment) this.fragment;
                AP ap = (AP) this.entry;
                apListFragment.adapter.add(ap);
                return;
            default:
                StationListFragment stationListFragment = (StationListFragment) this.fragment;
                Station station = (Station) this.entry;
                stationListFragment.adapter.add(station);
                return;
        }
    }
}
