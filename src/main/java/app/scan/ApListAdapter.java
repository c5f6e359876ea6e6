/*
 * Binds a list of AP records to rows of the ap_item layout, and re-sorts them with ApComparator
 * when notifyDataSetChanged runs and at least 3000 ms of elapsed realtime have passed since the
 * last sort. Each row shows the vendor, the SSID with its client count, the channel, security, a
 * signal percentage, frame counts, an address and three flag icons.
 */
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

/**
 *  Custom array adapter for displaying Access Point information in a list. Sorts the APs at most
 *  once every 3 seconds and shows their flags as icons.
 */
public final class ApListAdapter extends ArrayAdapter<AP> {

	public static final int NONE = 0;

	public final LayoutInflater inflater;
	/**
	 * Elapsed-realtime deadline for the next sort; the starting value of 0 makes the first
	 * notification sort.
	 */
	public long nextSortTime = 0;
	public boolean sortEnabled = true;

	public ApListAdapter(Context context) {
		super(context, 0);
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public final void notifyDataSetChanged() {
		long now = SystemClock.elapsedRealtime();
		if (sortEnabled && (now >= nextSortTime)) {
			// With notifications on, sort would itself call notifyDataSetChanged and re-enter this
			// method before the deadline moves.
			setNotifyOnChange(false);
			sort(ApComparator.INSTANCE);
			setNotifyOnChange(true);
			nextSortTime = now + 3000; //ms
		}
		super.notifyDataSetChanged();
	}

	public final void setFlagVisibility(View v, int flag) {
		v.setVisibility(flag != NONE ? View.VISIBLE : View.INVISIBLE);
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.ap_item, parent, false);
		}
		AP ap = getItem(position);

		TextView mac = convertView.findViewById(R.id.mac);
		TextView ssid = convertView.findViewById(R.id.ssid);
		TextView chan = convertView.findViewById(R.id.channel);
		TextView frames = convertView.findViewById(R.id.frames);
		TextView signal = convertView.findViewById(R.id.signal);
		TextView crypto = convertView.findViewById(R.id.security);
		TextView ipaddr = convertView.findViewById(R.id.ipaddr);

		ImageView handshake = convertView.findViewById(R.id.handshake_flag);
		ImageView assoc = convertView.findViewById(R.id.assoc_flag);
		ImageView fragmented = convertView.findViewById(R.id.fragattacks_flag);

		// An icon is visible when any bit of its mask is set in flags. For example, flags 0x10
		// shows only the first icon, because 0x10 & 0x38 is nonzero while the other two masks give
		// 0.
		setFlagVisibility(handshake, ap.flags & 0x38);
		setFlagVisibility(fragmented, ap.flags & 0x80);
		setFlagVisibility(assoc, ap.flags & 0x42);

		final String shownSsid = (!ap.ssid.isEmpty()) ? ap.ssid : "<hidden>";
		// An empty SSID shows as <hidden>, and a positive client count is appended, e.g. "net
		// [3]".
		final String ssidText = (ap.clientCount > 0) ? (shownSsid + " [" + ap.clientCount + "]") : shownSsid;
		mac.setText(AppUtils.lookupVendor(ap.mac));
		ssid.setText(ssidText);
		chan.setText(AppUtils.formatChannel(ap.channel, ap.channelType));
		crypto.setText(ap.security);
		// maps -100..-50 dBm linearly onto 0..100 %
		int percent = 100;
		if (ap.signal <= -100) {
			percent = 0;
		} else if (ap.signal < -50) {
			// Example: -75 dBm gives (-75 + 100) * 2 = 50 %, while -50 and above stay at 100.
			percent = (ap.signal + 100) * 2;
		}
		signal.setText(String.format("%d%%", percent));
		frames.setText(String.format("%s / %s",
				AppUtils.formatCount(ap.frames),
				AppUtils.formatCount(ap.frameTotal)));
		// Falls back to hostInfo when the IP string is empty.
		ipaddr.setText(!ap.ip.isEmpty() ? ap.ip : ap.hostInfo);
		return convertView;
	}

}
