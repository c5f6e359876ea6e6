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

    public RemoveRunnable(BaseScanFragment baseScanFragment, String str, int i) {
        this.kind = i;
        this.fragment = baseScanFragment;
        this.mac = str;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0: {
                StationListFragment stationListFragment = (StationListFragment) this.fragment;
                String str = this.mac;
                StationListAdapter stationListAdapter = stationListFragment.adapter;
                // notifyDataSetChanged runs only when a mapping was actually removed.
                if (stationListAdapter.apByMac.remove(str) != null) {
                    stationListAdapter.notifyDataSetChanged();
                    return;
                }
                return;
            }
            case 1: {
                StationListFragment stationListFragment2 = (StationListFragment) this.fragment;
                String str2 = this.mac;
                stationListFragment2.adapter.removeByMac(str2);
                return;
            }
            default: {
                ApListFragment apListFragment = (ApListFragment) this.fragment;
                String str3 = this.mac;
                ApListAdapter apListAdapter = apListFragment.adapter;
                // Removes only the first AP with this MAC. It returns straight away, so removing
                // never shifts the loop index. An unknown MAC changes nothing.
                for (int i = 0; i < apListAdapter.getCount(); i++) {
                    AP aP = (AP) apListAdapter.getItem(i);
                    if (aP.mac.equals(str3)) {
                        apListAdapter.remove(aP);
                        return;
                    }
                }
                return;
            }
        }
    }
}
