package app.scan2;

import com.beltanex.app.model.AP;

import app.scan.ApListAdapter;
import app.scan.StationListAdapter;

/**
 * Kinds 0 and 1 cast fragment to StationListFragment, so any other fragment type throws there.
 * Every other kind casts it to ApListFragment.
 */
public final class RemoveRunnable implements Runnable {
    // 0 drops a known AP, 1 drops a station, anything else drops an AP from the AP list
    public final int kind;
    public final BaseScanFragment fragment;
    public final String mac;

    public RemoveRunnable(BaseScanFragment fragment, String mac, int kind) {
        this.kind = kind;
        this.fragment = fragment;
        this.mac = mac;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0: {
                StationListFragment stationListFragment = (StationListFragment) this.fragment;
                StationListAdapter stationListAdapter = stationListFragment.adapter;
                // notifyDataSetChanged runs only when a mapping was actually removed.
                if (stationListAdapter.apByMac.remove(this.mac) != null) {
                    stationListAdapter.notifyDataSetChanged();
                    return;
                }
                return;
            }
            case 1: {
                StationListFragment stationListFragment = (StationListFragment) this.fragment;
                stationListFragment.adapter.removeByMac(this.mac);
                return;
            }
            default: {
                ApListFragment apListFragment = (ApListFragment) this.fragment;
                ApListAdapter apListAdapter = apListFragment.adapter;
                // Removes only the first AP with this MAC. It returns straight away, so removing
                // never shifts the loop index. An unknown MAC changes nothing.
                for (int i = 0; i < apListAdapter.getCount(); i++) {
                    AP ap = apListAdapter.getItem(i);
                    if (ap.mac.equals(this.mac)) {
                        apListAdapter.remove(ap);
                        return;
                    }
                }
                return;
            }
        }
    }
}
