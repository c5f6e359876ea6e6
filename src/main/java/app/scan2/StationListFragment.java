package app.scan2;

import android.os.Bundle;
import android.os.Handler;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.beltanex.app.R;
import com.beltanex.app.WifimonService;
import com.beltanex.app.model.AP;
import com.beltanex.app.model.Station;

import app.scan.StationListAdapter;
import app.ui.AppUtils;

/**
 * Shows stations. APs are kept only in apByMac for looking up an ESSID by BSSID, never as rows.
 */
public class StationListFragment extends BaseScanFragment implements Station.StationListener, AP.ApListener {
    public StationListAdapter adapter;
    public Handler handler;
    public MenuItem hideUnassocItem;
    public Station selectedStation;
    public MenuItem showUnassocItem;

    @Override
    public final void clear() {
        StationListAdapter stationListAdapter = this.adapter;
        if (stationListAdapter != null) {
            stationListAdapter.clear();
        }
    }

    @Override
    public final boolean onContextItemSelected(MenuItem menuItem) {
        int itemId = menuItem.getItemId();
        Station station = this.selectedStation;
        // Cleared before dispatching so a later pick cannot reuse a stale station.
        this.selectedStation = null;
        if (station == null) {
            return super.onContextItemSelected(menuItem);
        }
        if (itemId == R.id.mac) {
            AppUtils.copyToClipboard(requireContext(), "MAC", menuItem.getTitle().toString());
            return true;
        } else if (itemId == R.id.bssid) {
            AppUtils.copyToClipboard(requireContext(), "BSSID", menuItem.getTitle().toString());
            return true;
        } else if (itemId == R.id.essid) {
            AppUtils.copyToClipboard(requireContext(), "ESSID", menuItem.getTitle().toString());
            return true;
        } else if (itemId == R.id.ip) {
            AppUtils.copyToClipboard(requireContext(), "IP address", station.ip);
            return true;
        } else {
            return super.onContextItemSelected(menuItem);
        }
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setHasOptionsMenu(true);
    }

    @Override
    public final void onCreateContextMenu(ContextMenu contextMenu, View view, ContextMenu.ContextMenuInfo contextMenuInfo) {
        super.onCreateContextMenu(contextMenu, view, contextMenuInfo);
        AdapterView.AdapterContextMenuInfo adapterContextMenuInfo = (AdapterView.AdapterContextMenuInfo) contextMenuInfo;
        if (adapterContextMenuInfo == null) {
            return;
        }
        Station station = this.adapter.getItem(adapterContextMenuInfo.position);
        if (station == null) {
            return;
        }
        this.selectedStation = station;
        requireActivity().getMenuInflater().inflate(R.menu.station_context_menu, contextMenu);
        contextMenu.findItem(R.id.mac).setTitle(station.mac);
        if (!station.bssid.isEmpty()) {
            contextMenu.findItem(R.id.bssid).setVisible(true).setTitle(station.bssid);
            // The ESSID shows only when the BSSID matches an AP already in apByMac.
            AP ap = this.adapter.apByMac.get(station.bssid);
            if (ap != null) {
                contextMenu.findItem(R.id.essid).setVisible(true).setTitle(ap.ssid);
            }
        }
        if (!station.ip.isEmpty()) {
            contextMenu.findItem(R.id.ip).setVisible(true).setTitle(station.ip);
        }
    }

    @Override
    public final void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        menuInflater.inflate(R.menu.stations_action_bar, menu);
        this.showUnassocItem = menu.findItem(R.id.show_unassoc);
        MenuItem hideUnassocItem = menu.findItem(R.id.hide_unassoc);
        this.hideUnassocItem = hideUnassocItem;
        // Exactly one of the two items is visible, the opposite of showHidden.
        boolean showHidden = this.adapter.showHidden;
        hideUnassocItem.setVisible(showHidden);
        this.showUnassocItem.setVisible(!showHidden);
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        return layoutInflater.inflate(R.layout.fragment_stations, viewGroup, false);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == R.id.show_unassoc) {
            StationListAdapter stationListAdapter = this.adapter;
            stationListAdapter.showHidden = true;
            stationListAdapter.notifyDataSetChanged();
            // Both branches flip the two items so exactly one stays visible.
            this.hideUnassocItem.setVisible(true);
            this.showUnassocItem.setVisible(false);
            return true;
        } else if (menuItem.getItemId() != R.id.hide_unassoc) {
            // Returns false for other items so they can be handled elsewhere.
            return false;
        } else {
            StationListAdapter stationListAdapter = this.adapter;
            stationListAdapter.showHidden = false;
            stationListAdapter.notifyDataSetChanged();
            this.hideUnassocItem.setVisible(false);
            this.showUnassocItem.setVisible(true);
            return true;
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
        synchronized (WifimonService.class) {
            WifimonService.stationListeners.remove(this);
        }
        synchronized (WifimonService.class) {
            WifimonService.apListeners.remove(this);
        }
        this.adapter.clear();
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Registering and replaying existing stations share one lock. The replay rebuilds the list
        // that onPause cleared.
        synchronized (WifimonService.class) {
            WifimonService.stationListeners.add(this);
            WifimonService wifimonService = WifimonService.instance;
            if (wifimonService != null) {
                for (Station station : wifimonService.stations.values()) {
                    // Goes through handler, so the replayed rows appear after onResume returns.
                    onStationAdded(station);
                }
            }
        }
        WifimonService.addApListener(this);
    }

    @Override
    public final void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        ListView listView = view.findViewById(R.id.sta_list);
        StationListAdapter stationListAdapter = new StationListAdapter(view.getContext());
        this.adapter = stationListAdapter;
        listView.setAdapter(stationListAdapter);
        registerForContextMenu(listView);
        this.handler = new Handler();
    }

    @Override
    public final void onApAdded(AP ap) {
        // Kinds 0 and 1 run the same code in PutRunnable.
        this.handler.post(new PutRunnable(this, ap, 0));
    }

    @Override
    public final void onApChanged(AP ap) {
        this.handler.post(new PutRunnable(this, ap, 1));
    }

    @Override
    public final void onApRemoved(String mac) {
        // Kind 0 drops the AP from apByMac only; station rows are untouched.
        this.handler.post(new RemoveRunnable(this, mac, 0));
    }

    @Override
    public final void onRefresh() {
        this.handler.post(new ScanRunnable(this, 5));
    }

    @Override
    public final void onStationAdded(Station station) {
        this.handler.post(new ListAddRunnable(this, station, 1));
    }

    @Override
    public final void onStationRemoved(String mac) {
        this.handler.post(new RemoveRunnable(this, mac, 1));
    }

    @Override
    public final void handleTouch(MotionEvent motionEvent) {
        StationListAdapter stationListAdapter;
        boolean sortEnabled;
        // ACTION_DOWN disables sorting and ACTION_UP re-enables it.
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            stationListAdapter = this.adapter;
            sortEnabled = false;
        } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
            stationListAdapter = this.adapter;
            sortEnabled = true;
        } else {
            return;
        }
        stationListAdapter.sortEnabled = sortEnabled;
    }
}
