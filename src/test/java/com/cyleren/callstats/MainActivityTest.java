/*
 * Tests MainActivity's list and the Prefs screen under Robolectric. The tests seed DeviceProvider
 * through Start's static helpers and read the screens with rows, pick and summaries. setUp
 * registers a fresh provider for both authorities before each test, and a test can replace one of
 * them with its own subclass.
 */
package com.cyleren.callstats;

import static com.cyleren.callstats.host.Start.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.net.Uri;
import android.preference.ListPreference;
import android.provider.CallLog;
import android.text.format.DateUtils;
import android.view.Window;

import com.cyleren.callstats.device.DeviceProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	
	@Before
	public void setUp() {
		setUpDevice();
	}
	
	private void call(String number, String name, int duration, int type, int daysAgo) {
		// The int daysAgo is widened to long when multiplied by DAY_IN_MILLIS, so this cannot
		// overflow. Dates count back from now, so the time-period filters give the same result
		// whatever day the tests run.
		addCall(number, name, "" + duration, "" + type, System.currentTimeMillis() - daysAgo * DateUtils.DAY_IN_MILLIS);
	}
	
	/** Keeps the last call-log cursor that it hands out. */
	public static class WatchedDevice extends DeviceProvider {
		/**
		 * This field is static because Robolectric creates the provider instance, so the test has
		 * no other handle on it.
		 */
		static Cursor last;
		
		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
			return last = super.query(uri, projection, selection, selectionArgs, sortOrder);
		}
	}
	
	private ActivityController<MainActivity> start() {
		return Robolectric.buildActivity(MainActivity.class).setup();
	}
	
	@Test
	public void listMergesCallsOnLastSevenDigitsAndSortsByCallsNumber() {
		// This replaces the call-log provider registered in setUp, so MainActivity's call-log
		// query goes through WatchedDevice; contacts stay with the plain DeviceProvider.
		Robolectric.setupContentProvider(WatchedDevice.class, CallLog.AUTHORITY);
		call("+15550001111", "Alice", 30, CallLog.Calls.INCOMING_TYPE, 1);
		call("5550001111", "", 40, CallLog.Calls.OUTGOING_TYPE, 2);
		call("+49301234567", "", 200, CallLog.Calls.INCOMING_TYPE, 3);
		call("0301234567", null, 100, CallLog.Calls.OUTGOING_TYPE, 4);
		call("0301234567", null, 0, CallLog.Calls.MISSED_TYPE, 5);
		call("777", "Carol", 500, CallLog.Calls.INCOMING_TYPE, 6);
		// "+15550001111" and "5550001111" share the last seven digits 0001111 and merge under the
		// name Alice: 30+40 = 70 s, shown as 1 min 10 sec. "+49301234567" and "0301234567" share
		// 1234567 and, having no name, show the number; 200+100 = 300 s gives 5 min 0 sec with 2
		// calls, so the missed zero-second call is not counted. The rows are ordered 2, 2, 1 by
		// number of calls.
		assertEquals(Arrays.asList(
				"+49301234567 | calls: 2, duration: 5 min 0 sec | null",
				"Alice | calls: 2, duration: 1 min 10 sec | null",
				"Carol | calls: 1, duration: 8 min 20 sec | null"), rows(start().get()));
		// This checks that the call-log cursor is closed once the list is built.
		assertTrue(WatchedDevice.last.isClosed());
	}
	
	@Test
	public void sortByDurationReordersTheListOnResume() {
		call("111", "Short", 10, CallLog.Calls.INCOMING_TYPE, 1);
		call("111", "Short", 10, CallLog.Calls.INCOMING_TYPE, 2);
		call("222", "Long", 500, CallLog.Calls.INCOMING_TYPE, 3);
		call("333", "Tie", 250, CallLog.Calls.INCOMING_TYPE, 4);
		call("333", "Tie", 250, CallLog.Calls.INCOMING_TYPE, 5);
		ActivityController<MainActivity> main = start();
		// Under the default sort, Tie and Short both have 2 calls and come before Long with 1.
		assertEquals(Arrays.asList(
				"Tie | calls: 2, duration: 8 min 20 sec | null",
				"Short | calls: 2, duration: 20 sec | null",
				"Long | calls: 1, duration: 8 min 20 sec | null"), rows(main.get()));
		pick(main, Prefs.OPT_SORT_BY, Prefs.OPT_SORT_BY_CALLS_DURATION);
		// By duration, Tie (2 × 250 = 500 s) and Long (500 s) both come before Short (20 s); Tie
		// stays ahead of Long in both orders.
		assertEquals(Arrays.asList(
				"Tie | calls: 2, duration: 8 min 20 sec | null",
				"Long | calls: 1, duration: 8 min 20 sec | null",
				"Short | calls: 2, duration: 20 sec | null"), rows(main.get()));
	}
	
	@Test
	public void directionFilterKeepsOnlyTheChosenDirection() {
		call("111", "In", 10, CallLog.Calls.INCOMING_TYPE, 1);
		call("222", "Out", 20, CallLog.Calls.OUTGOING_TYPE, 1);
		call("333", "Missed", 30, CallLog.Calls.MISSED_TYPE, 1);
		ActivityController<MainActivity> main = start();
		assertEquals(3, rows(main.get()).size());
		pick(main, Prefs.OPT_INCOMING_OUTGOING_CALLS, Prefs.OPT_INCOMING_OUTGOING_CALLS_INCOMING);
		assertEquals(Arrays.asList("In | calls: 1, duration: 10 sec | null"), rows(main.get()));
		// This pick replaces the incoming filter rather than adding to it, so only Out remains.
		pick(main, Prefs.OPT_INCOMING_OUTGOING_CALLS, Prefs.OPT_INCOMING_OUTGOING_CALLS_OUTGOING);
		assertEquals(Arrays.asList("Out | calls: 1, duration: 20 sec | null"), rows(main.get()));
	}
	
	@Test
	public void timePeriodFilterLeavesOutOlderCalls() {
		// The calls are 2, 10 and 40 days old: last week keeps only the 2-day call, and last month
		// keeps the 2-day and 10-day calls.
		call("111", "Recent", 10, CallLog.Calls.INCOMING_TYPE, 2);
		call("222", "Older", 20, CallLog.Calls.INCOMING_TYPE, 10);
		call("333", "Oldest", 30, CallLog.Calls.INCOMING_TYPE, 40);
		ActivityController<MainActivity> main = start();
		assertEquals(3, rows(main.get()).size());
		pick(main, Prefs.OPT_TIME_PERIOD, Prefs.OPT_TIME_PERIOD_LAST_WEEK);
		assertEquals(Arrays.asList("Recent | calls: 1, duration: 10 sec | null"), rows(main.get()));
		pick(main, Prefs.OPT_TIME_PERIOD, Prefs.OPT_TIME_PERIOD_LAST_MONTH);
		assertEquals(2, rows(main.get()).size());
	}
	
	@Test
	public void badgePointsAtTheContactOnlyWhereTheNumberIsOne() {
		// The contact is stored with exactly the call's number text, since DeviceProvider's lookup
		// matches exact text; "999" matches nothing, and its badge URI stays null.
		Uri alice = addContact("Alice", "+15550001111");
		call("+15550001111", "Alice", 10, CallLog.Calls.INCOMING_TYPE, 1);
		call("999", "", 20, CallLog.Calls.INCOMING_TYPE, 2);
		assertEquals(Arrays.asList(
				"999 | calls: 1, duration: 20 sec | null",
				"Alice | calls: 1, duration: 10 sec | " + alice), rows(start().get()));
	}
	
	@Test
	public void settingsMenuItemStartsPrefs() {
		MainActivity main = start().get();
		main.getWindow().performPanelIdentifierAction(Window.FEATURE_OPTIONS_PANEL, R.id.menu_settings, 0);
		assertEquals(Prefs.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}
	
	@Test
	public void settingsShowEachChosenEntryAsItsSummary() {
		// Built without MainActivity, so the summaries are the defaults when no choice has been
		// stored.
		ActivityController<Prefs> prefs = Robolectric.buildActivity(Prefs.class).setup();
		assertEquals(Arrays.asList("incoming_outgoing_calls: All Calls", "time_period: All Calls",
				"sort_by: Calls Number"), summaries(prefs.get()));
		((ListPreference) prefs.get().findPreference(Prefs.OPT_SORT_BY)).setValue(Prefs.OPT_SORT_BY_CALLS_DURATION);
		assertEquals("sort_by: Calls Duration", summaries(prefs.get()).get(2));
	}
}
