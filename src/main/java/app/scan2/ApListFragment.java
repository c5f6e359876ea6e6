package app.scan2;

import android.os.Bundle;
import android.os.Handler;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.beltanex.app.R;
import com.beltanex.app.WifimonService;
import com.beltanex.app.model.AP;

import app.scan.ApListAdapter;
import app.ui.AppUtils;
import settings.Prefs;

/**
 * Lists live APs. Service callbacks are reposted to handler so adapter changes never run on the
 * calling thread.
 */
public class ApListFragment extends BaseScanFragment implements AP.ApListener {
    public ApListAdapter adapter;
    public Handler handler;
    public AP selectedAp;

    @Override
    public final void clear() {
        ApListAdapter apListAdapter = this.adapter;
        if (apListAdapter != null) {
            apListAdapter.clear();
        }
    }

    @Override
    public final boolean onContextItemSelected(MenuItem menuItem) {
        int itemId = menuItem.getItemId();
        // The selection is cleared before dispatching, so a later menu pick cannot act on a stale
        // AP.
        AP ap = this.selectedAp;
        this.selectedAp = null;
        if (ap == null) {
            return super.onContextItemSelected(menuItem);
        }
        if (itemId == R.id.fix_channel) {
            WifimonService.setChannel(ap.channel, ap.channelType);
            return true;
        } else if (itemId == R.id.mac) {
            // MAC and SSID copy the item titles that onCreateContextMenu set. IP copies ap.ip
            // directly.
            AppUtils.copyToClipboard(requireContext(), "MAC", menuItem.getTitle().toString());
            return true;
        } else if (itemId == R.id.essid) {
            AppUtils.copyToClipboard(requireContext(), "SSID", menuItem.getTitle().toString());
            return true;
        } else if (itemId == R.id.ip) {
            AppUtils.copyToClipboard(requireContext(), "IP address", ap.ip);
            return true;
        } else {
            return super.onContextItemSelected(menuItem);
        }
    }

    @Override
    public final void onCreateContextMenu(ContextMenu contextMenu, View view, ContextMenu.ContextMenuInfo contextMenuInfo) {
        super.onCreateContextMenu(contextMenu, view, contextMenuInfo);
        AdapterView.AdapterContextMenuInfo adapterContextMenuInfo = (AdapterView.AdapterContextMenuInfo) contextMenuInfo;
        if (adapterContextMenuInfo == null) {
            return;
        }
        AP ap = this.adapter.getItem(adapterContextMenuInfo.position);
        if (ap == null) {
            return;
        }
        this.selectedAp = ap;
        requireActivity().getMenuInflater().inflate(R.menu.ap_context_menu, contextMenu);
        contextMenu.findItem(R.id.mac).setTitle(ap.mac);
        // An empty ESSID or IP leaves that item as inflated, without a title.
        if (!ap.ssid.isEmpty()) {
            contextMenu.findItem(R.id.essid).setVisible(true).setTitle(ap.ssid);
        }
        if (!ap.ip.isEmpty()) {
            contextMenu.findItem(R.id.ip).setVisible(true).setTitle(ap.ip);
        }
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        return layoutInflater.inflate(R.layout.fragment_aps, viewGroup, false);
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Removal locks on WifimonService.class, the same lock StationListFragment holds when it
        // registers.
        synchronized (WifimonService.class) {
            WifimonService.apListeners.remove(this);
        }
        // The list is emptied on pause and fills again through the listener after onResume.
        this.adapter.clear();
    }

    @Override
    public final void onResume() {
        super.onResume();
        WifimonService.addApListener(this);
    }

    @Override
    public final void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        Prefs.init(view.getContext());
        ListView listView = view.findViewById(R.id.aps_list);
        ApListAdapter apListAdapter = new ApListAdapter(view.getContext());
        this.adapter = apListAdapter;
        listView.setAdapter(apListAdapter);
        registerForContextMenu(listView);
        // Callbacks use this handler, so registration in onResume relies on onViewCreated having
        // run first.
        this.handler = new Handler();
    }

    @Override
    public final void onApAdded(AP ap) {
        this.handler.post(new ListAddRunnable(this, ap, 0));
    }

    @Override
    public final void onApChanged(AP ap) {
        this.handler.post(new UiRunnable(this, 2));
    }

    @Override
    public final void onApRemoved(String mac) {
        // Kind 2 falls to RemoveRunnable's default branch, which removes from the AP list by MAC.
        this.handler.post(new RemoveRunnable(this, mac, 2));
    }

    @Override
    public final void handleTouch(MotionEvent motionEvent) {
        ApListAdapter apListAdapter;
        boolean sortEnabled;
        // ACTION_DOWN (0) turns sorting off while touched, and ACTION_UP (1) turns it back on.
        // Other actions leave it unchanged.
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            apListAdapter = this.adapter;
            sortEnabled = false;
        } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
            apListAdapter = this.adapter;
            sortEnabled = true;
        } else {
            return;
        }
        apListAdapter.sortEnabled = sortEnabled;
    }
}
