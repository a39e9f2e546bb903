/*
 * Robolectric tests that start the app from its launcher intent and follow its screens through
 * login, the plan list, adding, picking a day, deleting, settings and the daily start/end record.
 * Each test checks the screens and, through PlanServer's public lists and map, what actually
 * reached the server. setUp starts a PlanServer for every test and points the JVM's HTTP proxy at
 * it, and tearDown stops it. Some tests stop the server partway through to reach the failure
 * dialogs. The helpers chain together: launch and next turn intents into running activities, click
 * and press drain the main looper so that dialogs and started screens exist before asserting, and
 * dialog checks the newest AlertDialog.
 */
package com.lannolix.app.plan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.lannolix.fw.AppConst;
import com.lannolix.fw.ComUtil;

import java.util.GregorianCalendar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;

import stubs.PlanServer;

/**
 * Each job of the app, started from its launcher as the app joins its screens, against the plan
 * server stand-in (stubs/PlanServer.java) reached through the JVM's proxy setting.
 */
@RunWith(RobolectricTestRunner.class)
public class PlanAppTest {
	private final AppConst m_Const = new AppConst();
	/**
	 * Computed once per test instance in the same "yyyy-MM-dd" form the plans and record keys use,
	 * e.g. "2026-03-05".
	 */
	private final String m_Today = new ComUtil().comConv_DateToString(new GregorianCalendar());
	private PlanServer m_Stub;

	@Before
	public void setUp() throws Exception {
		// user ids: taro 0, hanako 1
		m_Stub = new PlanServer(0, "taro:secret", "hanako:pass2");
		// Port 0 lets the OS choose a free port, and getPort reports the chosen one. The JDK's
		// HttpURLConnection honours these proxy properties, so the app's requests to its server
		// hosts arrive here.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(m_Stub.getPort()));
	}

	@After
	public void tearDown() {
		m_Stub.stop();
	}

	// ---- the jobs ----

	@Test
	public void loginFromLauncherSavesUserAndOpensPlanList() {
		Activity login = launch();
		assertTrue(login instanceof AAFM002Activity);
		Activity list = next(type_login(login, "hanako", "pass2"));
		assertTrue(list instanceof AAFM001Activity);
		assertTrue(login.isFinishing());
		// The saved id is the index the server returned for hanako, which is 1.
		assertEquals("1", pref().getString(m_Const.KEY_USR_ID, ""));
		// the saved name and password show again at the next start
		Activity again = launch();
		// A fresh launch fills the login fields from the saved preferences.
		assertEquals("hanako", text(again, R.id.txt_fm2_usr));
		assertEquals("pass2", text(again, R.id.txt_fm2_pass));
	}

	@Test
	public void planListShowsThisMonthsPlansOfTheUser() {
		m_Stub.m_Plans.add(new PlanServer.Plan(5, 1, m_Today, "09:00", "10:00", "Dentist"));
		// Plan 6 belongs to user 0, and plan 7 falls in another month, so only plan 5 may appear.
		m_Stub.m_Plans.add(new PlanServer.Plan(6, 0, m_Today, "11:00", "12:00", "Not mine"));
		m_Stub.m_Plans.add(new PlanServer.Plan(7, 1, "2001-01-02", "11:00", "12:00", "Long ago"));
		Activity list = login();
		ListView lv = ((AAFM001Activity) list).getListView();
		assertEquals(1, lv.getAdapter().getCount());
		// A row reads date ":" start "-" end, then a newline, then the text.
		assertEquals(m_Today + ":09:00-10:00\nDentist", text(row(lv), R.id.memo_fm004));
	}

	@Test
	public void addPlanPostsTodayWithDefaultTimes() {
		Activity add = next(click(login(), R.id.btn_fm01_add));
		assertTrue(add instanceof AAFM003Activity);
		GregorianCalendar now = new GregorianCalendar();
		// The add screen shows month/day without zero padding, e.g. "3/5".
		assertEquals((now.get(GregorianCalendar.MONTH) + 1) + "/" + now.get(GregorianCalendar.DAY_OF_MONTH),
				text(add, R.id.TextView02));
		((TextView) add.findViewById(R.id.EditText01)).setText("Meeting");
		click(add, R.id.btn_fm03_save2);
		// No plan exists for today, so the save goes straight to "Completed." without the
		// overwrite question.
		AlertDialog d = dialog("Completed.");
		press(d, DialogInterface.BUTTON_POSITIVE);
		assertTrue(add.isFinishing());
		// Untouched time pickers save 06:00 to 18:00.
		assertPlan(m_Today, "06:00", "18:00", "Meeting");
	}

	@Test
	public void pickedDaySavesThePlanOnThatDay() {
		Activity add = next(click(login(), R.id.btn_fm01_add));
		Activity pick = next(click(add, R.id.btn_fm3_date));
		assertTrue(pick instanceof AAFM005Activity);
		// Opening the picker finishes the add screen, so the add screen that follows is a new
		// activity.
		assertTrue(add.isFinishing());
		((DatePicker) pick.findViewById(R.id.date_picker)).updateDate(2027, 2, 5);
		// updateDate takes a zero-based month, so (2027, 2, 5) is March 5th, which appears as
		// "3/5" and is saved as "2027-03-05".
		Activity add2 = next(click(pick, R.id.btn_fm05_save2));
		assertTrue(add2 instanceof AAFM003Activity);
		assertEquals("3/5", text(add2, R.id.TextView02));
		((TextView) add2.findViewById(R.id.EditText01)).setText("Trip");
		click(add2, R.id.btn_fm03_save2);
		dialog("Completed.");
		assertPlan("2027-03-05", "06:00", "18:00", "Trip");
	}

	@Test
	public void rowOpensPlanAndDeleteRemovesIt() {
		m_Stub.m_Plans.add(new PlanServer.Plan(42, 1, m_Today, "09:00", "10:00", "Dentist"));
		Activity list = login();
		ListView lv = ((AAFM001Activity) list).getListView();
		// Taps the first row with the adapter's own id, just as a user tap would.
		lv.performItemClick(row(lv), 0, lv.getAdapter().getItemId(0));
		Activity plan = next(list);
		assertTrue(plan instanceof AAFM004Activity);
		assertEquals("Dentist", text(plan, R.id.lbl_fm4_text));
		assertEquals(m_Today, text(plan, R.id.lbl_date_fm4));
		assertEquals("09:00", text(plan, R.id.lbl_fm4_start));
		assertEquals("10:00", text(plan, R.id.lbl_fm4_end));
		click(plan, R.id.btn_fm04_del2);
		// The confirmation names the plan's date.
		press(dialog(m_Today + " Delete?"), DialogInterface.BUTTON_POSITIVE);
		press(dialog("Completed."), DialogInterface.BUTTON_POSITIVE);
		assertTrue(plan.isFinishing());
		assertTrue(m_Stub.m_Plans.isEmpty());
		// A new login reloads the list from the server, which is now empty.
		assertEquals(0, ((AAFM001Activity) login()).getListView().getAdapter().getCount());
		// a delete that fails says so and keeps the screen
		Activity again = Robolectric.buildActivity(AAFM004Activity.class).setup().get();
		// With the server stopped, the delete request cannot connect.
		m_Stub.stop();
		click(again, R.id.btn_fm04_del2);
		press(dialog(m_Today + " Delete?"), DialogInterface.BUTTON_POSITIVE);
		dialog("Delete Failure!");
		assertFalse(again.isFinishing());
	}

	@Test
	public void settingsKeepInputModeAndNextLoginFollowsIt() {
		Activity settings = next(menu(login(), 2));
		assertTrue(settings instanceof AAFM006Activity);
		CheckBox chk = (CheckBox) settings.findViewById(R.id.chk_fm06_mode);
		assertFalse(chk.isChecked());
		chk.setChecked(true);
		click(settings, R.id.btn_fm06_save);
		assertTrue(settings.isFinishing());
		// A checked box is saved as OK_CODE under KEY_INPUT_MODE.
		assertEquals(m_Const.OK_CODE, pref().getString(m_Const.KEY_INPUT_MODE, ""));
		Activity reopened = Robolectric.buildActivity(AAFM006Activity.class).setup().get();
		assertTrue(((CheckBox) reopened.findViewById(R.id.chk_fm06_mode)).isChecked());
		// In this mode, login leads to the record screen instead of the plan list.
		assertTrue(login() instanceof AAFM007Activity);
	}

	@Test
	public void todaysRecordShowsStartAndEnd() {
		// Records are keyed by "uid date", and user 1 is hanako.
		m_Stub.m_Records.put("1 " + m_Today, new String[] {"09:05", "18:30"});
		Activity rec = loginToRecord();
		GregorianCalendar now = new GregorianCalendar();
		// The record labels carry a leading space, and the date is year/month/day without padding.
		assertEquals(" " + now.get(GregorianCalendar.YEAR) + "/" + (now.get(GregorianCalendar.MONTH) + 1) + "/"
				+ now.get(GregorianCalendar.DAY_OF_MONTH), text(rec, R.id.lbl_fm07_date));
		assertEquals(" 09:05", text(rec, R.id.lbl_fm07_start));
		assertEquals(" 18:30", text(rec, R.id.lbl_fm07_end));
		// The End button appears only once a start time exists.
		assertEquals(View.VISIBLE, rec.findViewById(R.id.btn_fm07_end).getVisibility());
		Activity end = next(click(rec, R.id.btn_fm07_end));
		assertTrue(end instanceof AAFM008Activity);
		assertEquals("End", text(end, R.id.lbl_fm08_time_hd));
	}

	@Test
	public void recordStartTimeThenRecordShowsIt() {
		loginToRecord();
		// the same screen again, kept to be restarted when AAFM008 closes
		ActivityController<AAFM007Activity> ctl = Robolectric.buildActivity(AAFM007Activity.class).setup();
		AAFM007Activity rec = ctl.get();
		Activity time = next(click(rec, R.id.btn_fm07_start));
		assertTrue(time instanceof AAFM008Activity);
		assertEquals("Start", text(time, R.id.lbl_fm08_time_hd));
		TimePicker tp = (TimePicker) time.findViewById(R.id.TimePicker01_fm08);
		// The saved start appears as "09:05", because the hour and minute are zero-padded before
		// they are stored.
		tp.setHour(9);
		tp.setMinute(5);
		click(time, R.id.btn_fm08_save);
		press(dialog("Completed."), DialogInterface.BUTTON_POSITIVE);
		assertTrue(time.isFinishing());
		assertEquals("09:05", m_Stub.m_Records.get("1 " + m_Today)[0]);
		// pause, stop and restart mimic coming back to this screen after the time screen closes.
		ctl.pause().stop().restart();
		assertEquals(" 09:05", text(rec, R.id.lbl_fm07_start));
		assertEquals(View.VISIBLE, rec.findViewById(R.id.btn_fm07_end).getVisibility());
		// a save that fails says so and keeps the screen
		Activity time2 = next(click(rec, R.id.btn_fm07_end));
		// The server is stopped only after the time screen opens, so just the save fails.
		m_Stub.stop();
		click(time2, R.id.btn_fm08_save);
		dialog("Save Failure!");
		assertFalse(time2.isFinishing());
	}

	@Test
	public void menusCloseOpenLoginAndOpenSettings() {
		// On both the plan list and the record screen, item 0 closes the screen, item 1 opens
		// login and closes the screen, and item 2 opens settings and keeps the screen.
		for (Class<? extends Activity> cls : new Class[] {AAFM001Activity.class, AAFM007Activity.class}) {
			assertTrue(menu(Robolectric.buildActivity(cls).setup().get(), 0).isFinishing());
			Activity a = menu(Robolectric.buildActivity(cls).setup().get(), 1);
			assertTrue(next(a) instanceof AAFM002Activity);
			assertTrue(a.isFinishing());
			a = menu(Robolectric.buildActivity(cls).setup().get(), 2);
			assertTrue(next(a) instanceof AAFM006Activity);
			assertFalse(a.isFinishing());
		}
	}

	// ---- the rules the jobs rest on ----

	@Test
	public void loginFailsOnWrongPasswordOrNoServer() {
		Activity login = type_login(launch(), "hanako", "wrong");
		dialog("Login Failure!");
		// After a failed login no next screen was started and nothing was saved.
		assertNull(shadowOf(login).getNextStartedActivity());
		assertFalse(login.isFinishing());
		assertEquals("", pref().getString(m_Const.KEY_USR_ID, ""));
		// With no server at all, login fails the same way, and not even the name is kept.
		m_Stub.stop();
		type_login(launch(), "hanako", "pass2");
		dialog("Login Failure!");
		assertEquals("", pref().getString(m_Const.KEY_USR_NAME, ""));
	}

	@Test
	public void savedDayAsksBeforeOverwritingAndNoKeepsIt() {
		m_Stub.m_Plans.add(new PlanServer.Plan(3, 1, m_Today, "09:00", "10:00", "Old"));
		Activity add = next(click(login(), R.id.btn_fm01_add));
		((TextView) add.findViewById(R.id.EditText01)).setText("New");
		click(add, R.id.btn_fm03_save2);
		// NEGATIVE leaves the server's plan and the typed text untouched, and the screen stays
		// open.
		press(dialog(m_Today + " is already Save, Overwrite?"), DialogInterface.BUTTON_NEGATIVE);
		assertPlan(m_Today, "09:00", "10:00", "Old");
		assertFalse(add.isFinishing());
		assertEquals("New", text(add, R.id.EditText01));
		click(add, R.id.btn_fm03_save2);
		press(dialog(m_Today + " is already Save, Overwrite?"), DialogInterface.BUTTON_POSITIVE);
		dialog("Completed.");
		// Overwriting replaces the plan in place, so there is still exactly one plan, now with the
		// default times.
		assertPlan(m_Today, "06:00", "18:00", "New");
	}

	@Test
	public void endStaysHiddenUntilStartIsRecorded() {
		Activity rec = loginToRecord();
		// With no start recorded, both the End button and the end label are hidden.
		assertEquals(View.INVISIBLE, rec.findViewById(R.id.btn_fm07_end).getVisibility());
		assertEquals(View.INVISIBLE, rec.findViewById(R.id.lbl_fm07_end).getVisibility());
		Activity time = next(click(rec, R.id.btn_fm07_start));
		click(time, R.id.btn_fm08_save);
		dialog("Completed.");
		// An untouched save from the Start button fills only the start, so the end is still "".
		assertEquals("", m_Stub.m_Records.get("1 " + m_Today)[1]);
	}

	// ---- helpers ----

	private SharedPreferences pref() {
		// The same private preference file the app writes, so tests can both read and seed it.
		return RuntimeEnvironment.getApplication().getSharedPreferences(m_Const.KEY_PREF_USR, Activity.MODE_PRIVATE);
	}

	/** The activity the launcher starts, as the manifest names it. */
	private Activity launch() {
		// Takes the manifest's launcher activity. If there is none, the intent is null and start
		// fails with a NullPointerException.
		Intent i = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(m_Const.APP_PKG_NAME);
		return start(i);
	}

	private Activity login() {
		return next(type_login(launch(), "hanako", "pass2"));
	}

	private Activity loginToRecord() {
		// commit writes synchronously, so the mode is in place before login reads it.
		pref().edit().putString(m_Const.KEY_INPUT_MODE, m_Const.OK_CODE).commit();
		Activity rec = login();
		assertTrue(rec instanceof AAFM007Activity);
		return rec;
	}

	private Activity type_login(Activity login, String usr, String pass) {
		((TextView) login.findViewById(R.id.txt_fm2_usr)).setText(usr);
		((TextView) login.findViewById(R.id.txt_fm2_pass)).setText(pass);
		return click(login, R.id.btn_fm02_login);
	}

	/** Starts the screen that the given one opened last. */
	private Activity next(Activity from) {
		// getNextStartedActivity removes the intent it returns, so a second next on the same
		// screen gets null.
		return start(shadowOf(from).getNextStartedActivity());
	}

	@SuppressWarnings("unchecked")
	private Activity start(Intent i) {
		try {
			Class<Activity> cls = (Class<Activity>) Class.forName(i.getComponent().getClassName());
			// The intent is passed along so its extras reach the new screen, and setup takes it
			// through create, start and resume.
			Activity a = Robolectric.buildActivity(cls, i).setup().get();
			// every screen's title: the app name and the manifest's versionName
			assertEquals("es2.plan.AN v1.0", a.getTitle().toString());
			return a;
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	private Activity click(Activity a, int id) {
		a.findViewById(id).performClick();
		// Runs the work the click posted to the main looper, so any dialog or started activity
		// exists before the caller checks.
		shadowOf(Looper.getMainLooper()).idle();
		return a;
	}

	/** Picks the options menu's item at the index, as the app builds the menu. */
	private Activity menu(Activity a, int index) {
		RoboMenu m = new RoboMenu(a);
		// The menu is filled by the activity itself, so the index follows the app's own item
		// order.
		a.onCreateOptionsMenu(m);
		a.onOptionsItemSelected(m.getItem(index));
		return a;
	}

	private AlertDialog dialog(String msg) {
		// Only the newest dialog is examined, and any earlier ones are ignored.
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(d.isShowing());
		assertEquals(msg, shadowOf(d).getMessage().toString());
		return d;
	}

	private void press(AlertDialog d, int which) {
		d.getButton(which).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private View row(ListView lv) {
		// Builds the first row's view straight from the adapter, without a recycled view.
		return lv.getAdapter().getView(0, null, lv);
	}

	private String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private void assertPlan(String date, String start, String end, String txt) {
		assertEquals(1, m_Stub.m_Plans.size());
		PlanServer.Plan p = m_Stub.m_Plans.get(0);
		assertEquals(1, p.uid);
		// All fields are compared as one string, so a failure shows the whole plan at once.
		assertEquals(date + " " + start + "-" + end + " " + txt, p.date + " " + p.start + "-" + p.end + " " + p.txt);
	}
}
