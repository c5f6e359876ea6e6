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
        AP aP = this.selectedAp;
        this.selectedAp = null;
        if (aP == null) {
            return super.onContextItemSelected(menuItem);
        }
        if (itemId == R.id.fix_channel) {
            WifimonService.setChannel(aP.channel, aP.channelType);
            return true;
        } else if (itemId == R.id.mac) {
            // MAC and SSID copy the item titles that onCreateContextMenu set. IP copies aP.ip
            // directly.
            AppUtils.copyToClipboard(requireContext(), "MAC", menuItem.getTitle().toString());
            return true;
        } else if (itemId == R.id.essid) {
            AppUtils.copyToClipboard(requireContext(), "SSID", menuItem.getTitle().toString());
            return true;
        } else if (itemId == R.id.ip) {
            AppUtils.copyToClipboard(requireContext(), "IP address", aP.ip);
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
        AP aP = (AP) this.adapter.getItem(adapterContextMenuInfo.position);
        if (aP == null) {
            return;
        }
        this.selectedAp = aP;
        requireActivity().getMenuInflater().inflate(R.menu.ap_context_menu, contextMenu);
        contextMenu.findItem(R.id.mac).setTitle(aP.mac);
        // An empty ESSID or IP leaves that item as inflated, without a title.
        if (!aP.ssid.isEmpty()) {
            contextMenu.findItem(R.id.essid).setVisible(true).setTitle(aP.ssid);
        }
        if (!aP.ip.isEmpty()) {
            contextMenu.findItem(R.id.ip).setVisible(true).setTitle(aP.ip);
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
        ListView listView = (ListView) view.findViewById(R.id.aps_list);
        ApListAdapter apListAdapter = new ApListAdapter(view.getContext());
        this.adapter = apListAdapter;
        listView.setAdapter(apListAdapter);
        registerForContextMenu(listView);
        // Callbacks use this handler, so registration in onResume relies on onViewCreated having
        // run first.
        this.handler = new Handler();
    }

    @Override
    public final void onApAdded(AP aP) {
        this.handler.post(new ListAddRunnable(this, aP, 0));
    }

    @Override
    public final void onApChanged(AP aP) {
        this.handler.post(new UiRunnable(this, 2));
    }

    @Override
    public final void onApRemoved(String str) {
        // Kind 2 falls to RemoveRunnable's default branch, which removes from the AP list by MAC.
        this.handler.post(new RemoveRunnable(this, str, 2));
    }

    @Override
    public final void handleTouch(MotionEvent motionEvent) {
        ApListAdapter apListAdapter;
        boolean z;
        // ACTION_DOWN (0) turns sorting off while touched, and ACTION_UP (1) turns it back on.
        // Other actions leave it unchanged.
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            apListAdapter = this.adapter;
            z = false;
        } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
            apListAdapter = this.adapter;
            z = true;
        } else {
            return;
        }
        apListAdapter.sortEnabled = z;
    }
}
