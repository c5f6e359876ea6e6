/*
 * Robolectric tests that drive MainActivity's AP page by handing sightings to
 * WifimonService.instance and running the main looper, then read the rows back as text through
 * show. The static helpers here (start, idle, frag, menu, copy, ap, feed) are also used by
 * StationListTest and MainScreenTest. The tests cover row contents, how a repeated sighting
 * merges, idle removal, the context menu, re-sorting every 3 seconds that pauses while the list is
 * touched, and the formatting helpers.
 */
package app.scan;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.os.Looper;
import android.view.*;
import android.widget.*;
import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceManager;
import androidx.viewpager2.widget.ViewPager2;
import app.scan2.ApListFragment;
import app.ui.AppUtils;
import com.android.internal.view.menu.ContextMenuBuilder;
import com.beltanex.app.*;
import com.beltanex.app.model.AP;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowToast;

/** The AP list and its context menu, and the rules the lists rest on. */
@RunWith(RobolectricTestRunner.class)
public class ApListTest {
	static MainActivity start(int page) {
		// Robolectric does not run the stand-in's @Resetter between tests.
		stubs.ShadowWifimonService.reset();
		// An appver of 1 is stored before the activity is built, so each test starts from the same
		// saved value.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
				.edit().putInt("appver", 1).commit();
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		((ViewPager2) a.findViewById(R.id.view_pager)).setCurrentItem(page, false);
		// Runs the posted work so that the page's fragment exists before a test looks it up.
		idle(0);
		// Created after the page is shown; feed and the idle calls reach it through
		// WifimonService.instance.
		Robolectric.buildService(WifimonService.class).create();
		return a;
	}

	static void idle(int s) {
		// Advances the paused main looper's clock by s seconds and runs whatever falls due, so
		// idle(3) lets the 3-second sort come due, while idle(0) runs only what is due now.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(s));
	}

	public static <T> T frag(MainActivity a, Class<T> c) {
		for (Fragment f : a.getSupportFragmentManager().getFragments())
			if (c.isInstance(f)) return c.cast(f);
		return null;
	}

	/** A row as the user sees it: texts, and + or - for shown or hidden icons. */
	static String show(View v) {
		if (v instanceof TextView) return ((TextView) v).getText() + "|";
		if (v instanceof ImageView) return v.getVisibility() == View.VISIBLE ? "+|" : "-|";
		String s = "";
		// Groups are flattened depth-first, so one row reads as its texts and icon marks in layout
		// order.
		for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) s += show(((ViewGroup) v).getChildAt(i));
		return s;
	}

	public static ContextMenu menu(Fragment f, ListView l, int i) {
		ContextMenu m = new ContextMenuBuilder(f.requireContext());
		// Row i's view stands for the long-pressed row, with both position and id set to i.
		f.onCreateContextMenu(m, l, new AdapterView.AdapterContextMenuInfo(l.getChildAt(i), i, i));
		return m;
	}

	static String copy(Fragment f, ListView l, int i, int item) {
		assertTrue(f.onContextItemSelected(menu(f, l, i).findItem(item)));
		assertEquals("Copied", ShadowToast.getTextOfLatestToast());
		return f.requireContext().getSystemService(ClipboardManager.class)
				.getPrimaryClip().getItemAt(0).getText().toString();
	}

	public static AP ap(String mac, int signal, String ssid) {
		AP ap = new AP();
		ap.mac = mac;
		ap.signal = signal;
		ap.ssid = ssid;
		return ap;
	}

	public static void feed(AP... aps) {
		for (AP ap : aps) WifimonService.instance.handleAp(ap);
		// Lets the posted row refresh, a UiRunnable of the default kind, run before the test reads
		// the list.
		idle(0);
	}

	static String ssids(ListView l) {
		String s = "";
		for (int i = 0; i < l.getCount(); i++) s += ((AP) l.getItemAtPosition(i)).ssid;
		return s;
	}

	@Test
	public void apListShowsRefreshesAndDropsSightings() {
		ListView l = start(1).findViewById(R.id.aps_list);
		AP a = ap("14:cc:20:11:22:33", -70, "home"), h = ap("00:00:01:02:03:04", -100, "");
		a.clientCount = 3;
		a.channel = 6;
		a.channelType = 2;
		a.security = "WPA2";
		a.frames = 1500;
		a.frameTotal = 3000;
		a.flags = 0x10;
		a.ip = "10.0.0.1";
		h.hostInfo = "router";
		h.flags = 0xc0;
		feed(a, h);
		// The signal shows as 60% for -70 and 0% for -100, flags 0x10 shows only the first icon
		// while 0xc0 shows the other two, channel type 2 reads "CH 6-", and an empty SSID reads
		// <hidden>.
		assertEquals("home [3]|+|-|-|60%|TpLink_11:22:33|CH 6-|WPA2|10.0.0.1|1.5 K / 3.0 K|"
				+ "<hidden>|-|+|+|0%|00:00:01:02:03:04|CH 0bg||router|0 / 0|", show(l));
		// A sighting with the same MAC merges into the row: the empty SSID keeps "home" and the
		// known IP stays, but security, client count and frame counts are overwritten, so "[3]"
		// and "WPA2" vanish and the counts read 0 / 0.
		AP b = ap(a.mac, -50, "");
		b.channel = 11;
		b.channelType = 3;
		feed(b);
		WifimonService.instance.idleAp(h.mac);
		idle(0);
		assertEquals("home|-|-|-|100%|TpLink_11:22:33|CH 11+||10.0.0.1|0 / 0|", show(l));
		feed(h); // an AP that went idle comes back
		assertEquals(2, l.getCount());
	}

	@Test
	public void apContextMenuCopiesAndFixesChannel() {
		MainActivity act = start(1);
		ListView l = act.findViewById(R.id.aps_list);
		ApListFragment f = frag(act, ApListFragment.class);
		AP a = ap("14:cc:20:11:22:33", -60, "home"), b = ap("00:00:01:02:03:04", -60, "");
		a.channel = 6;
		a.channelType = 2;
		b.ip = "10.0.0.1";
		feed(a, b);
		Menu m = menu(f, l, 0), n = menu(f, l, 1);
		// The ESSID item appears only for a non-empty SSID, and the IP item only for a known IP.
		assertTrue(m.findItem(R.id.essid).isVisible() && !m.findItem(R.id.ip).isVisible());
		assertTrue(!n.findItem(R.id.essid).isVisible() && n.findItem(R.id.ip).isVisible());
		assertEquals(a.mac, copy(f, l, 0, R.id.mac));
		assertEquals("home", copy(f, l, 0, R.id.essid));
		assertEquals("10.0.0.1", copy(f, l, 1, R.id.ip));
		// Pinning from a row takes both the channel and its channel type.
		assertTrue(f.onContextItemSelected(menu(f, l, 0).findItem(R.id.fix_channel)));
		assertEquals(6, WifimonService.getFixedChannel());
		assertEquals(2, WifimonService.fixedChannelType);
	}

	@Test
	public void apListSortsFlaggedSignalSsidEvery3sButNotWhileTouched() {
		MainActivity act = start(1);
		ListView l = act.findViewById(R.id.aps_list);
		AP w = ap("02:00:00:00:00:01", -80, "w"), f = ap("02:00:00:00:00:03", -90, "f"),
				t = ap("02:00:00:00:00:04", -30, "t");
		f.flags = 4;
		t.flags = 0x10;
		feed(w, ap("02:00:00:00:00:02", -40, "s"), f, ap("02:00:00:00:00:05", -40, "r"));
		assertEquals("wsfr", ssids(l));
		// With 3 seconds gone a sort is due, and the next sighting runs it: f is flagged, then r
		// and s share -40 and order by SSID, then w at -80.
		idle(3);
		feed(w);
		assertEquals("frsw", ssids(l));
		ApListFragment af = frag(act, ApListFragment.class);
		af.handleTouch(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		idle(3);
		feed(t);
		// While a touch is held the order stays put, and t is appended even though it is the
		// strongest.
		assertEquals("frswt", ssids(l));
		af.handleTouch(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		feed(ap(w.mac, -20, ""));
		// On release, the sort that came due during the touch runs on the next sighting: w at -20
		// now leads t at -30. Flags 0x10 does not move t ahead the way flags 4 moves f.
		assertEquals("fwtrs", ssids(l));
		feed(ap("02:00:00:00:00:02", -10, ""));
		// Less than 3 seconds have passed since the last sort, so s rising to -10 does not move
		// yet.
		assertEquals("fwtrs", ssids(l));
		idle(3);
		feed(ap("02:00:00:00:00:02", -10, ""));
		assertEquals("fswtr", ssids(l));
	}

	@Test
	public void signalPercentEdgesAndFormats() {
		ListView l = start(1).findViewById(R.id.aps_list);
		feed(ap("02:00:00:00:00:01", -100, ""), ap("02:00:00:00:00:02", -70, ""),
				ap("02:00:00:00:00:03", -50, ""));
		String s = "";
		for (int i = 0; i < 3; i++) s += show(l.getChildAt(i).findViewById(R.id.signal));
		for (int t : new int[] {0, 2, 3, 1}) s += AppUtils.formatChannel(6, t) + "|";
		for (long c : new long[] {999, 1000, 2500000, 1000000000}) s += AppUtils.formatCount(c) + "|";
		// The three signals fit percent = 2 × (dBm + 100); counts of 1000 and above gain one
		// decimal and a K, M or G suffix; a known MAC prefix is replaced by a vendor name plus the
		// last three octets, and an unknown prefix returns the MAC unchanged.
		assertEquals("0%|60%|100%|CH 6bg|CH 6-|CH 6+|CH 6|999|1.0 K|2.5 M|1.0 G|Acme_44:55:66|14:cc:21:11:22:33",
				s + AppUtils.lookupVendor("00:1a:2b:44:55:66") + "|" + AppUtils.lookupVendor("14:cc:21:11:22:33"));
	}
}
