/*
 * Covers the app's entry path and main menu with Robolectric: how Intro routes by network and
 * stored auto-login, how Login validates input and stores the login and its AUTH level, what Main
 * does at startup for push and version, and how its ID card, balance, menu buttons and logout
 * behave. User kinds come from signing in with ids the server knows, and the menus route
 * differently per id: 20230001 gets ALL, E4001 gets PART, and P1001, L3001 and CA2001 each get
 * their own attendance, pay or staff routing. Preferences such as AUTOLOGIN, REAL_ID, PASSWD, AUTH
 * and GCM are written by one screen and read by the next, so tests set them before building an
 * activity.
 */
package mmm.slpck.kdi.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import mmm.slpck.kdi.R;
import mmm.slpck.kdi.StandIn;
import mmm.slpck.kdi.attendance.MyCourseListView;
import mmm.slpck.kdi.attendance.ProfCourseList;
import mmm.slpck.kdi.materials.Materials;
import mmm.slpck.kdi.pay.PayList;
import mmm.slpck.kdi.pay.PayPointList;
import mmm.slpck.kdi.seat.SeatStatus;
import mmm.slpck.kdi.util.Util;

public class HomeTest extends StandIn {

	/**
	 * Builds Intro through setup and returns the activity it went on to start.
	 */
	private static Intent startedFromIntro() {
		Intro intro = Robolectric.buildActivity(Intro.class).setup().get();
		return started(intro);
	}

	@Test
	public void introWithoutAutoLoginOpensLogin() {
		assertEquals(Login.class.getName(), startedFromIntro().getComponent().getClassName());
	}

	@Test
	public void introOfflineStaysAndTellsTheUser() {
		ConnectivityManager cm = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network makes the device look offline.
		shadowOf(cm).setActiveNetworkInfo(null);
		Intro intro = Robolectric.buildActivity(Intro.class).setup().get();
		waitFor(() -> true);
		assertEquals(null, shadowOf(intro).getNextStartedActivity());
		assertEquals(intro.getString(R.string.network_not_connected), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void introWithAcceptedAutoLoginOpensMainAndRefusedOneClearsIt() {
		// Three launches in sequence. A full user and a partial user both reach Main, then a wrong
		// stored password sends the user to Login. That last case clears AUTOLOGIN and REAL_ID so
		// the next launch won't retry.
		Util.setPreferencesBool(context(), "AUTOLOGIN", true);
		Util.setPreferences(context(), "REAL_ID", "20230001");
		Util.setPreferences(context(), "PASSWD", "pass1");
		assertEquals(Main.class.getName(), startedFromIntro().getComponent().getClassName());

		Util.setPreferences(context(), "REAL_ID", "E4001");
		Util.setPreferences(context(), "PASSWD", "pay1");
		assertEquals(Main.class.getName(), startedFromIntro().getComponent().getClassName());

		Util.setPreferences(context(), "PASSWD", "changed");
		assertEquals(Login.class.getName(), startedFromIntro().getComponent().getClassName());
		assertFalse(Util.getPreferencesBool(context(), "AUTOLOGIN"));
		assertEquals("", Util.getPreferences(context(), "REAL_ID", ""));
	}

	/**
	 * Fills both fields without submitting, so a test can toggle options or click login itself.
	 */
	private static Login typeLogin(String id, String pwd) {
		Login login = Robolectric.buildActivity(Login.class).setup().get();
		((EditText) login.findViewById(R.id.login_id)).setText(id);
		((EditText) login.findViewById(R.id.login_pwd)).setText(pwd);
		return login;
	}

	@Test
	public void loginRightOpensMainAndStoresTheLogin() {
		Login login = typeLogin("20230001", "pass1");
		// The auto-login toggle is clicked before logging in so AUTOLOGIN ends up stored as true.
		click(login, R.id.login_auto_login_btn);
		click(login, R.id.login_login_btn);
		assertEquals(Main.class.getName(), started(login).getComponent().getClassName());
		assertEquals("20230001", Util.getPreferences(context(), "REAL_ID", ""));
		assertEquals("ALL", Util.getPreferences(context(), "AUTH", ""));
		assertTrue(Util.getPreferencesBool(context(), "AUTOLOGIN"));
	}

	@Test
	public void loginPartialUserGetsPartAuth() {
		Login login = typeLogin("E4001", "pay1");
		click(login, R.id.login_login_btn);
		started(login);
		assertEquals("PART", Util.getPreferences(context(), "AUTH", ""));
	}

	@Test
	public void loginWrongShowsTheServersMessageAndEmptyFieldsTheHint() {
		Login login = typeLogin("20230001", "nope");
		click(login, R.id.login_login_btn);
		// The wrong-password text comes from the server's reply, not from a resource.
		assertEquals("The password is wrong.", dialog());
		assertEquals(null, shadowOf(login).getNextStartedActivity());

		// The id is checked before the password. Empty fields show the id hint, and once only the
		// id is filled the password hint appears.
		Login empty = typeLogin("", "");
		click(empty, R.id.login_login_btn);
		assertEquals(empty.getString(R.string.login_hinttext_id), dialog());
		clickDialogButton(DialogInterface.BUTTON_POSITIVE);
		((EditText) empty.findViewById(R.id.login_id)).setText("20230001");
		click(empty, R.id.login_login_btn);
		assertEquals(empty.getString(R.string.login_hinttext_pass), dialog());
	}

	@Test
	public void upToDateMainAsksForPushAndTheTokenReachesTheServer() {
		// Only REAL_ID is set, with no sign-in, so Main shows the push prompt. Accepting it stores
		// a key starting with "fcm-" and then sets GCM.
		Util.setPreferences(context(), "REAL_ID", "20230001");
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		assertEquals(main.getString(R.string.popup_title_push), dialog());
		clickDialogButton(DialogInterface.BUTTON_POSITIVE);
		waitFor(() -> server.table("pushkey").find("user", "20230001") != null);
		assertTrue(server.table("pushkey").find("user", "20230001").get("key").startsWith("fcm-"));
		waitFor(() -> Util.getPreferencesBool(context(), "GCM"));
	}

	@Test
	public void refusedPushKeyTurnsGcmOff() {
		// The server refuses a key for an unknown id, so the failure dialog appears and GCM is
		// turned off.
		Util.setPreferences(context(), "REAL_ID", "nobody");
		Util.setPreferencesBool(context(), "GCM", true);
		Robolectric.buildActivity(Main.class).setup();
		assertEquals("Push registration failed.", dialog());
		assertFalse(Util.getPreferencesBool(context(), "GCM"));
	}

	@Test
	public void oldVersionForcesTheStoreDialog() {
		// Setting the server version to 2.1 forces the update dialog. Its positive button opens
		// the store page and finishes Main.
		server.table("setting").find("name", "version").put("value", "2.1");
		signIn("20230001");
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		assertEquals("Version 2.1 is out. Please update the app.", dialog());
		clickDialogButton(DialogInterface.BUTTON_POSITIVE);
		assertEquals("market://details?id=mmm.slpck.kdi", started(main).getData().toString());
		assertTrue(main.isFinishing());
	}

	private static Main main(String id) {
		signIn(id);
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		waitFor(() -> true);
		return main;
	}

	@Test
	public void idCardShowsTheServersDataAndAQrCode() {
		Main main = main("20230001");
		// The card button must already have a background before the card is opened.
		assertNotNull(main.findViewById(R.id.layout_ctrl_btn).getBackground());
		click(main, R.id.layout_ctrl_btn);
		// Card fields and the QR image arrive asynchronously, hence the waits.
		waitFor(() -> text(main, R.id.idcard_name).length() > 0);
		assertEquals("Kim Minji", text(main, R.id.idcard_name));
		assertEquals("20230001", text(main, R.id.idcard_no));
		assertEquals("Public Policy", text(main, R.id.idcard_dept));
		assertEquals("Student", text(main, R.id.idcard_pat));
		waitFor(() -> ((ImageView) main.findViewById(R.id.idcard_qr_img)).getDrawable() instanceof BitmapDrawable);
		View card = main.findViewById(R.id.user_info_layout);
		int[] at = new int[2];
		card.getLocationInWindow(at);
		// The card must sit fully inside the window: its top position plus its height may not pass
		// the decor view's bottom.
		assertTrue(card.getHeight() > 0 && at[1] + card.getHeight() <= main.getWindow().getDecorView().getHeight());
	}

	@Test
	public void userWithoutCardIsTold() {
		Main main = main("L3001");
		click(main, R.id.layout_ctrl_btn);
		assertEquals(main.getString(R.string.under_construction), dialog());
	}

	@Test
	public void balanceAndPayButtonFollowTheServer() {
		Main main = main("20230001");
		// Clicking the balance refreshes it from the server until it reads 39000.
		click(main, R.id.e_pay_balance_sc);
		waitFor(() -> text(main, R.id.e_pay_balance).equals("39000"));
		click(main, R.id.main_pay_btn);
		assertEquals(PayPointList.class.getName(), started(main).getComponent().getClassName());

		Main prof = main("P1001");
		click(prof, R.id.main_pay_btn);
		assertEquals(PayList.class.getName(), started(prof).getComponent().getClassName());
	}

	@Test
	public void attendanceButtonFollowsTheUsersKind() {
		Main student = main("20230001");
		click(student, R.id.main_attendance_btn);
		assertEquals(MyCourseListView.class.getName(), started(student).getComponent().getClassName());

		Main prof = main("P1001");
		click(prof, R.id.main_attendance_btn);
		assertEquals(ProfCourseList.class.getName(), started(prof).getComponent().getClassName());

		Main staff = main("L3001");
		click(staff, R.id.main_attendance_btn);
		assertEquals("This menu is not available.", dialog());

		Main ca = main("CA2001");
		click(ca, R.id.main_attendance_btn);
		// CA2001 gets a role popup. Each popup instance is built from the same intent, so each
		// starts on the default choice. Confirming the default opens MyCourseListView, while
		// picking popup_ca_sel first opens ProfCourseList and finishes the popup.
		Intent pop = started(ca);
		assertEquals(MainSetSinbunPop.class.getName(), pop.getComponent().getClassName());
		MainSetSinbunPop choice = Robolectric.buildActivity(MainSetSinbunPop.class, pop).setup().get();
		click(choice, R.id.popup_confirm);
		assertEquals(MyCourseListView.class.getName(), shadowOf(choice).getNextStartedActivity().getComponent().getClassName());
		MainSetSinbunPop other = Robolectric.buildActivity(MainSetSinbunPop.class, pop).setup().get();
		click(other, R.id.popup_ca_sel);
		click(other, R.id.popup_confirm);
		assertEquals(ProfCourseList.class.getName(), shadowOf(other).getNextStartedActivity().getComponent().getClassName());
		assertTrue(other.isFinishing());
	}

	@Test
	public void staffButtonOpensMaterialsOnlyForLibraryStaff() {
		Main staff = main("L3001");
		click(staff, R.id.main_nfc_btn);
		assertEquals(Materials.class.getName(), started(staff).getComponent().getClassName());

		Main student = main("20230001");
		click(student, R.id.main_nfc_btn);
		assertTrue(dialog().contains("only for Library Staff"));
	}

	@Test
	public void logoutClearsTheLoginAndClosesTheScreens() {
		Util.setPreferencesBool(context(), "AUTOLOGIN", true);
		Main main = main("20230001");
		ActivityController<SeatStatus> seats = Robolectric.buildActivity(SeatStatus.class).setup();
		// Logging out from another screen must finish Main as well, and clear REAL_ID and
		// AUTOLOGIN.
		click(seats.get(), R.id.logoutBtn);
		waitFor(() -> main.isFinishing() && seats.get().isFinishing());
		assertEquals("", Util.getPreferences(context(), "REAL_ID", ""));
		assertFalse(Util.getPreferencesBool(context(), "AUTOLOGIN"));
	}
}
