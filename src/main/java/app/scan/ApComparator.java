package app.scan;

import com.beltanex.app.model.AP;

import java.util.Comparator;

/**
 * This is a raw Comparator, so both arguments must be AP or the cast throws.
 */
public final class ApComparator implements Comparator {

	public static final ApComparator INSTANCE = new ApComparator();

	@Override
	public final int compare(Object lhs, Object rhs) {
		AP lap = (AP) lhs, rap = (AP) rhs;
		final int NONE = ApListAdapter.NONE;
		// APs with flag bits 0x6 set come first, then by signal descending, then by SSID
		boolean lp = (lap.flags & 6) != NONE;
		boolean rp = (rap.flags & 6) != NONE;

		// A flagged AP sorts first, whatever its signal.
		if (lp != rp) {
			return lp ? -1 : 1;
		}
		if (lap.signal == rap.signal) {
			// Equal signals fall back to ascending SSID order.
			return lap.ssid.compareTo(rap.ssid);
		}
		return (lap.signal > rap.signal) ? -1 : 1;
	}
}
