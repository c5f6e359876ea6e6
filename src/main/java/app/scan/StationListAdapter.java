package app.scan;

import android.content.Context;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.ui.AppUtils;

import com.beltanex.app.R;
import com.beltanex.app.model.AP;
import com.beltanex.app.model.Station;

import java.util.ArrayList;
import java.util.HashMap;

/**
 *  Custom array adapter for displaying Station information in a list.
 */
public final class StationListAdapter extends ArrayAdapter<Station> {

	public final static int NONE = 0;

	public final LayoutInflater inflater;
	public final HashMap<String, AP> apByMac = new HashMap<>();
	/**
	 * This holds the base list filtered to stations with a non-empty bssid. It is used for
	 * positions only while showHidden is false.
	 */
	public final ArrayList<Station> visibleStations = new ArrayList<>();

	public boolean showHidden = false;
	public boolean sortEnabled = true;

	public long nextSortTime = 0;
	public StationListAdapter(Context context) {
		super(context, 0);
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public void add(Station sta) {
		if (sta != null) {
			// The same filter as the rebuild in notifyDataSetChanged. A null station is still
			// passed to the base list.
			if (showHidden || !sta.bssid.isEmpty()) {
				visibleStations.add(sta);
			}
		}
		super.add(sta);
	}

	@Override
	public void remove(Station sta) {
		if (sta != null) {
			visibleStations.remove(sta);
		}
		super.remove(sta);
	}

	@Override
	public void clear() {
		// The AP lookup is emptied too, so AP names are only resolved after the APs are re-added.
		apByMac.clear();
		visibleStations.clear();
		super.clear();
	}

	@Override
	public int getCount() {
		// With showHidden set, positions index the base list directly.
		return showHidden ? super.getCount() : visibleStations.size();
	}

	@Override
	public Station getItem(int position) {
		return showHidden ? super.getItem(position) : visibleStations.get(position);
	}

	@Override
	public void notifyDataSetChanged() {
		long now = SystemClock.elapsedRealtime();
		if (sortEnabled && (now >= nextSortTime)) {
			// Notifications are off so that sort() does not call this override again.
			setNotifyOnChange(false);
			sort(StationComparator.INSTANCE);
			setNotifyOnChange(true);
			nextSortTime = now + 3000; // ms
		}
		// The list is rebuilt from the base list, so a change to showHidden takes effect here.
		visibleStations.clear();
		int n = super.getCount();
		for (int i = 0; i < n; ++i) {
			Station sta = super.getItem(i);
			if (sta != null && (showHidden || !sta.bssid.isEmpty())) {
				visibleStations.add(sta);
			}
		}
		// Observers are told only now, so they read the rebuilt count.
		super.notifyDataSetChanged();
	}

	public void removeByMac(String mac) {
		// The base list is searched, so a hidden station is removed too.
		int n = super.getCount();
		for (int i = 0; i < n; ++i) {
			Station existing = super.getItem(i);
			if (existing == null) {
				continue;
			}
			if (existing.mac.equals(mac)) {
				visibleStations.remove(existing);
				super.remove(existing);
				// Only the first station with this MAC is removed.
				break;
			}
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.station_item, parent, false);
		}
		Station sta = getItem(position);
		// A null item leaves the recycled row as it is.
		if (sta == null) {
			return convertView;
		}

		TextView mac = convertView.findViewById(R.id.mac);
		TextView ap = convertView.findViewById(R.id.ap);
		TextView frames = convertView.findViewById(R.id.frames);
		TextView signal = convertView.findViewById(R.id.signal);
		TextView ipaddr = convertView.findViewById(R.id.ipaddr);
		TextView openPorts = convertView.findViewById(R.id.open_ports);
		ImageView assoc = convertView.findViewById(R.id.assoc_flag);

		// The AP label is its SSID, its BSSID when the SSID is empty, or the raw bssid when the AP
		// is unknown.
		final AP staAp = apByMac.get(sta.bssid);
		final String apLabel = (staAp != null)
						? (staAp.ssid.isEmpty() ? staAp.mac : staAp.ssid)
						: sta.bssid;

		ap.setText(apLabel);
		mac.setText(AppUtils.lookupVendor(sta.mac));
		// maps -100..-50 dBm linearly onto 0..100 %
		int percent = 100;
		if (sta.signal <= -100) {
			percent = 0;
		} else if (sta.signal < -50) {
			percent = (sta.signal + 100) * 2;
		}
		signal.setText(String.format("%d%%", percent));
		frames.setText(String.format("%s / %s",
				AppUtils.formatCount(sta.frames),
				AppUtils.formatCount(sta.frameTotal)));

		ipaddr.setText(sta.ip);
		openPorts.setText(sta.openPorts);
		assoc.setVisibility((sta.flags & 4) != 0 ? View.VISIBLE : View.INVISIBLE);
		return convertView;
	}
}
