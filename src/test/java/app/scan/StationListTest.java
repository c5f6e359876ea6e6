/*
 * Feeds stations through WifimonService.instance.handleStation, reusing ApListTest's helpers, and
 * checks the station page. Unassociated stations stay hidden until the menu shows them,
 * context-menu items appear only for fields that are known, rows sort active first and then by
 * signal and AP, and idling removes only the first row with a matching MAC.
 */
package app.scan;

import static app.scan.ApListTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.Menu;
import android.widget.ListView;
import androidx.viewpager2.widget.ViewPager2;
import app.scan2.*;
import com.beltanex.app.*;
import com.beltanex.app.model.Station;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The station list and its context menu, station order and idle removal. */
@RunWith(RobolectricTestRunner.class)
public class StationListTest {
	static Station sta(String mac, String bssid, int signal, boolean active) {
		Station s = new Station();
		s.mac = mac;
		s.bssid = bssid;
		s.signal = signal;
		s.active = active;
		return s;
	}

	static void feed(Station... s) {
		for (Station x : s) WifimonService.instance.handleStation(x);
		idle(0);
	}

	static String macs(ListView l) {
		String s = "";
		// Index 16 is the last hex digit of a 17-character MAC, so each row adds a single
		// character.
		for (int i = 0; i < l.getCount(); i++) s += ((Station) l.getItemAtPosition(i)).mac.charAt(16);
		return s;
	}

	static Station[] three() {
		// The AP is fed first so that the station associated with it can show the SSID "home"
		// instead of a BSSID.
		ApListTest.feed(ap("14:cc:20:11:22:33", -50, "home"));
		Station s = sta("00:1a:2b:44:55:66", "14:cc:20:11:22:33", -70, true);
		s.ip = "10.0.0.5";
		s.frames = 1500;
		s.frameTotal = 3000;
		s.openPorts = "22,80";
		s.flags = 4;
		// The second station is inactive and tied to an AP that was never seen, so it shows its
		// BSSID; the third has an empty BSSID and is therefore unassociated.
		return new Station[] {s, sta("00:00:00:00:00:08", "02:00:00:00:00:01", -60, false),
				sta("00:00:00:00:00:09", "", -60, false)};
	}

	@Test
	public void stationListHidesUnassociatedUntilAsked() {
		MainActivity act = start(2);
		ListView l = act.findViewById(R.id.sta_list);
		StationListFragment f = frag(act, StationListFragment.class);
		Station[] s = three();
		feed(s);
		// Only the two associated stations show; the first shows its vendor name, an active mark
		// and 60% for -70 dBm.
		assertEquals("Acme_44:55:66|+|60%|home|1.5 K / 3.0 K|10.0.0.5|22,80|"
				+ "00:00:00:00:00:08|-|80%|02:00:00:00:00:01|0 / 0|||", show(l));
		assertTrue(f.showUnassocItem.isVisible() && !f.hideUnassocItem.isVisible());
		assertTrue(shadowOf(act).clickMenuItem(R.id.show_unassoc));
		idle(0);
		assertEquals(3, l.getChildCount());
		assertTrue(!f.showUnassocItem.isVisible() && f.hideUnassocItem.isVisible());
		assertTrue(shadowOf(act).clickMenuItem(R.id.hide_unassoc));
		// the count that the list is notified of, before it lays out again
		assertEquals(2, l.getCount());
		idle(0);
		assertEquals(2, l.getChildCount());
		assertTrue(f.showUnassocItem.isVisible() && !f.hideUnassocItem.isVisible());
		// a null entry in the base list is skipped, also by a due sort
		idle(3);
		// A null row is added once a sort is due; it must neither count as a row nor break the
		// sort.
		f.adapter.add(null);
		idle(0);
		assertEquals(2, l.getCount());
		WifimonService.instance.idleStation(s[0].mac);
		idle(0);
		// Idling s[0] leaves only the station ending in 8, because the one ending in 9 is still
		// hidden.
		assertEquals("8", macs(l));
	}

	@Test
	public void stationContextMenuCopiesKnownFields() {
		MainActivity act = start(2);
		ListView l = act.findViewById(R.id.sta_list);
		StationListFragment f = frag(act, StationListFragment.class);
		Station[] s = three();
		feed(s);
		shadowOf(act).clickMenuItem(R.id.show_unassoc);
		idle(0);
		assertEquals(s[0].mac, copy(f, l, 0, R.id.mac));
		assertEquals(s[0].bssid, copy(f, l, 0, R.id.bssid));
		// The ESSID copied is the name of the AP the station's BSSID points to.
		assertEquals("home", copy(f, l, 0, R.id.essid));
		assertEquals("10.0.0.5", copy(f, l, 0, R.id.ip));
		Menu m = menu(f, l, 1);
		assertTrue(m.findItem(R.id.bssid).isVisible());
		// A BSSID alone brings the BSSID item, but with no known AP name and no IP the ESSID and
		// IP items stay hidden.
		assertFalse(m.findItem(R.id.essid).isVisible() || m.findItem(R.id.ip).isVisible());
		assertFalse(menu(f, l, 2).findItem(R.id.bssid).isVisible());
	}

	@Test
	public void stationsShowActiveThenSignalThenAp() {
		ListView l = start(2).findViewById(R.id.sta_list);
		String b = "02:00:00:00:00:02";
		Station a = sta("02:00:00:00:00:0a", b, -40, false);
		// Traced: d and c are both active at -60, so the tie falls to the AP, and d's
		// 02:00:00:00:00:01 comes before c's ...:02; b is active but weaker, and a is last despite
		// -40 because it is inactive.
		feed(a, sta("02:00:00:00:00:0b", b, -90, true), sta("02:00:00:00:00:0c", b, -60, true),
				sta("02:00:00:00:00:0d", "02:00:00:00:00:01", -60, true));
		idle(3);
		feed(a);
		assertEquals("dcba", macs(l));
	}

	@Test
	public void idleRemovesFirstMacMatchOnly() {
		MainActivity act = start(1);
		ListView l = act.findViewById(R.id.aps_list);
		ApListFragment af = frag(act, ApListFragment.class);
		// Two rows with the same MAC are added straight to the adapter, bypassing the service's
		// merge; idling an unknown MAC removes nothing, and idling 02:00:00:00:00:01 removes only
		// the first row.
		af.adapter.addAll(ap("02:00:00:00:00:01", -50, "x"), ap("02:00:00:00:00:01", -50, "y"));
		WifimonService.instance.idleAp("02:00:00:00:00:09");
		WifimonService.instance.idleAp("02:00:00:00:00:01");
		idle(0);
		assertEquals("y", ssids(l));

		((ViewPager2) act.findViewById(R.id.view_pager)).setCurrentItem(2, false);
		idle(0);
		l = act.findViewById(R.id.sta_list);
		StationListFragment f = frag(act, StationListFragment.class);
		Station[] s = three();
		feed(s);
		// A second row carrying s[0]'s MAC survives once the first is idled, so the only row left
		// is this duplicate, whose MAC ends in 6.
		f.adapter.add(sta(s[0].mac, "02:00:00:00:00:01", -50, false));
		for (Station x : s) WifimonService.instance.idleStation(x.mac);
		WifimonService.instance.idleStation("02:00:00:00:00:07");
		idle(0);
		shadowOf(act).clickMenuItem(R.id.show_unassoc);
		idle(0);
		assertEquals("6", macs(l));
	}
}
