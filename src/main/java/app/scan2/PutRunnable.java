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

    public PutRunnable(StationListFragment stationListFragment, AP ap, int i) {
        this.kind = i;
        this.fragment = stationListFragment;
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
                StationListFragment stationListFragment2 = this.fragment;
                AP entry2 = this.ap;
                StationListAdapter stationListAdapter2 = stationListFragment2.adapter;
                stationListAdapter2.apByMac.put(entry2.mac, entry2);
                stationListAdapter2.notifyDataSetChanged();
                return;
            }
        }
    }
}
