package app.scan2;

import com.beltanex.app.model.AP;

import app.scan.StationListAdapter;

/**
 * Both kinds store the AP by MAC in apByMac, so station rows can resolve a BSSID, then refresh.
 */
public final class PutRunnable implements Runnable {
    public final int kind;
    public final StationListFragment fragment;
    public final AP ap;

    public PutRunnable(StationListFragment fragment, AP ap, int kind) {
        this.kind = kind;
        this.fragment = fragment;
        this.ap = ap;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0: {
                StationListFragment stationListFragment = this.fragment;
                AP entry = this.ap;
                StationListAdapter stationListAdapter = stationListFragment.adapter;
                // put replaces any AP with the same MAC, so both added and changed APs work.
                stationListAdapter.apByMac.put(entry.mac, entry);
                stationListAdapter.notifyDataSetChanged();
                return;
            }
            default: {
                StationListFragment stationListFragment = this.fragment;
                AP entry = this.ap;
                StationListAdapter stationListAdapter = stationListFragment.adapter;
                stationListAdapter.apByMac.put(entry.mac, entry);
                stationListAdapter.notifyDataSetChanged();
                return;
            }
        }
    }
}
