/*
 * Runs the app's main screen and settings screen off-device, driven from the command line, and
 * prints what they show. JUnitCore only builds the test class itself, so main hands the arguments
 * over through a system property. run then registers DeviceProvider for both authorities, seeds
 * calls and contacts, starts MainActivity and prints its rows. Each later key=value argument goes
 * through the menu, the settings screen and back. MainActivityTest imports the same static
 * helpers, so both share one way of seeding data and reading the screens.
 */
package com.cyleren.callstats.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.net.Uri;
import android.preference.ListPreference;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.view.View;
import android.view.Window;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cyleren.callstats.MainActivity;
import com.cyleren.callstats.Prefs;
import com.cyleren.callstats.R;
import com.cyleren.callstats.device.DeviceProvider;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * The app's start on Robolectric, its host here: Start CALLS CONTACTS [key=value ...]. Fills the device
 * stand-in from a call log file (number,name,duration,type,yyyy-MM-dd HH:mm) and a contacts file
 * (name,number), starts MainActivity and prints its rows, then picks each setting through the
 * settings screen, prints its summaries and, back on the main screen, the rows again.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
	
	public static void main(String[] args) {
		// The arguments are joined with newlines and run splits them again, so an argument that
		// itself holds a newline arrives as two. A run with fewer than two arguments fails inside
		// run.
		System.setProperty("start.args", String.join("\n", args));
		Result result = JUnitCore.runClasses(Start.class);
		for(Failure failure : result.getFailures()) {
			// Every failure's trace goes to stderr, and any failure makes the exit code 1.
			System.err.println(failure.getTrace());
		}
		// Robolectric leaves a non-daemon thread behind.
		System.exit(result.wasSuccessful() ? 0 : 1);
	}
	
	@Test
	public void run() throws Exception {
		String[] args = System.getProperty("start.args").split("\n");
		// This must come before the inserts below, or the content resolver has no provider for
		// either authority.
		setUpDevice();
		// Dates are read in the JVM's default time zone; a malformed date throws ParseException
		// and fails the run.
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		for(String[] call : read(args[0])) {
			// Fields are positional, so a call line with fewer than five fields throws
			// ArrayIndexOutOfBoundsException.
			addCall(call[0], call[1], call[2], call[3], dateFormat.parse(call[4]).getTime());
		}
		for(String[] contact : read(args[1])) {
			addContact(contact[0], contact[1]);
		}
		// setup() carries the activity through create to resume, so it reads calls that were
		// inserted before this line; calls added later are not shown here.
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		print("Calls:", rows(main.get()));
		// Settings are applied in argument order, and ListPreference.setValue persists each one,
		// so later picks add to earlier ones rather than replacing them.
		for(int i = 2; i < args.length; i++) {
			// A limit of 2 lets the value contain '='; an argument with no '=' gives a one-element
			// array, and setting[1] throws.
			String[] setting = args[i].split("=", 2);
			print("Settings after " + args[i] + ":", pick(main, setting[0], setting[1]));
			print("Calls:", rows(main.get()));
		}
	}
	
	private static List<String[]> read(String file) throws Exception {
		List<String[]> records = new ArrayList<String[]>();
		for(String line : Files.readAllLines(Paths.get(file))) {
			if(!line.trim().isEmpty()) {
				// Limit -1 keeps trailing empty fields, so the contact line "Bob," gives ["Bob",
				// ""] rather than ["Bob"]. There is no quoting, so a comma inside a name splits
				// that field.
				records.add(line.split(",", -1));
			}
		}
		return records;
	}
	
	private static void print(String heading, List<String> lines) {
		System.out.println(heading);
		for(String line : lines) {
			System.out.println("  " + line);
		}
	}
	
	public static void setUpDevice() {
		Robolectric.setupContentProvider(DeviceProvider.class, CallLog.AUTHORITY);
		Robolectric.setupContentProvider(DeviceProvider.class, ContactsContract.AUTHORITY);
	}
	
	/**
	 * Duration and type are passed as text, and DeviceProvider's INTEGER columns hold them.
	 */
	public static void addCall(String number, String name, String duration, String type, long date) {
		ContentValues values = new ContentValues();
		values.put(CallLog.Calls.NUMBER, number);
		values.put(CallLog.Calls.CACHED_NAME, name);
		values.put(CallLog.Calls.DURATION, duration);
		values.put(CallLog.Calls.TYPE, type);
		values.put(CallLog.Calls.DATE, date);
		insert(CallLog.Calls.CONTENT_URI, values);
	}
	
	/** Returns the contact's URI. */
	public static Uri addContact(String name, String number) {
		ContentValues values = new ContentValues();
		values.put(ContactsContract.Contacts.DISPLAY_NAME, name);
		// "number" is a column of DeviceProvider's contacts table, not a ContactsContract column;
		// its phone lookup matches this text exactly.
		values.put("number", number);
		// The URI carries the new row id appended to the contacts URI, which rows() later shows
		// for the matching badge.
		return insert(ContactsContract.Contacts.CONTENT_URI, values);
	}
	
	private static Uri insert(Uri uri, ContentValues values) {
		return RuntimeEnvironment.getApplication().getContentResolver().insert(uri, values);
	}
	
	/** Each list row as "title | text | badge's contact URI". */
	public static List<String> rows(Activity main) {
		ListView list = main.findViewById(R.id.mainListView);
		ListAdapter adapter = list.getAdapter();
		List<String> rows = new ArrayList<String>();
		for(int i = 0; i < adapter.getCount(); i++) {
			// Passing null as convertView makes the adapter inflate and bind a fresh row for each
			// position, even when the ListView has laid out no children.
			View row = adapter.getView(i, null, list);
			rows.add(((TextView) row.findViewById(R.id.title)).getText() + " | "
					+ ((TextView) row.findViewById(R.id.desc)).getText() + " | "
					+ ReflectionHelpers.getField(row.findViewById(R.id.icon), "mContactUri"));
		}
		return rows;
	}
	
	/**
	 * Opens Settings through the main screen's options menu, picks the value in the key's list
	 * preference as a user would, and goes back so the main screen resumes. Returns the summaries
	 * that the settings screen showed after the pick.
	 */
	public static List<String> pick(ActivityController<MainActivity> main, String key, String value) {
		ActivityController<Prefs> prefs = openSettings(main);
		((ListPreference) prefs.get().findPreference(key)).setValue(value);
		// The summaries are read while the settings screen is still resumed, before closeSettings
		// tears it down.
		List<String> summaries = summaries(prefs.get());
		closeSettings(main, prefs);
		return summaries;
	}
	
	/** Picks menu_settings in the main screen's options menu and opens the screen it starts. */
	private static ActivityController<Prefs> openSettings(ActivityController<MainActivity> main) {
		// This acts as a tap on the menu item, so MainActivity's own menu handling runs;
		// Robolectric records any startActivity call instead of launching it.
		main.get().getWindow().performPanelIdentifierAction(Window.FEATURE_OPTIONS_PANEL, R.id.menu_settings, 0);
		// The recorded intent is used, so Prefs is given whatever extras MainActivity put on it.
		ActivityController<Prefs> prefs = Robolectric.buildActivity(Prefs.class,
				shadowOf(main.get()).getNextStartedActivity());
		// This follows Android's order for a new screen: the old one pauses, the new one is
		// created and resumed, and then the old one stops.
		main.pause();
		prefs.setup();
		main.stop();
		return prefs;
	}
	
	/** Goes back from the settings screen, so the main screen resumes. */
	private static void closeSettings(ActivityController<MainActivity> main, ActivityController<Prefs> prefs) {
		// This reverses the opening order: Prefs pauses, MainActivity restarts and resumes, and
		// only then is Prefs stopped and destroyed.
		prefs.pause();
		main.restart().start().resume();
		prefs.stop().destroy();
	}
	
	/** The settings screen's summaries, one a list preference. */
	public static List<String> summaries(Prefs prefs) {
		List<String> summaries = new ArrayList<String>();
		// The fixed order puts sort_by at index 2, which MainActivityTest relies on.
		for(String key : new String[] {Prefs.OPT_INCOMING_OUTGOING_CALLS, Prefs.OPT_TIME_PERIOD, Prefs.OPT_SORT_BY}) {
			summaries.add(key + ": " + prefs.findPreference(key).getSummary());
		}
		return summaries;
	}
}
