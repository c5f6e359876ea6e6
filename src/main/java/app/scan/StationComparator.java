/*
 * Orders stations with nulls last, active before inactive, then by signal descending, and breaks
 * signal ties by bssid string order.
 */
package app.scan;

import com.beltanex.app.model.Station;

import java.util.Comparator;

public final class StationComparator implements Comparator {

	public static final StationComparator INSTANCE = new StationComparator();

	@Override
	final public int compare(final Object lhs, final Object rhs) {
		Station l = (Station) lhs, r = (Station) rhs;
		// A null station, which the adapter's base list may hold, sorts last.
		if (l == null || r == null) {
			return (l == r) ? 0 : ((l == null) ? 1 : -1);
		}
		// Equal signals, e.g. both -60, fall through to bssid.compareTo.
		return ((l.isActive() != r.isActive())
			? (l.isActive() ? -1 : 1)
			: (l.signal == r.signal)
					? l.bssid.compareTo(r.bssid)
					: ((l.signal > r.signal) ? -1 : 1));
	}

}
