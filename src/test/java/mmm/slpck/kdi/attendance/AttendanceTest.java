/*
 * Robolectric tests of the attendance screens for students and professors, each run against the
 * test server that the base class starts. Each test signs a user in, builds an activity and waits
 * for its background loads. It then clicks rows, buttons and dialog buttons and follows each
 * intent the screen starts into the next activity. The checks cover the texts and counts shown and
 * the gb codes held in the server's attend table. Helpers call the WebView's JavaScript bridge on
 * a separate thread, measure a row to prove its text is readable, and build the extras a student
 * map needs for today's class.
 */
package mmm.slpck.kdi.attendance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Method;
import java.util.Map;

import mmm.slpck.kdi.R;
import mmm.slpck.kdi.StandIn;

public class AttendanceTest extends StandIn {

	/**
	 * Returns the gb code of the first attend row for this student in this session. With no row it
	 * returns "A", the same code the table holds after a change to Absence.
	 */
	private String statusOf(String seq, String student) {
		for (Map<String, String> m : server.table("attend").all("seq", seq)) if (m.get("student").equals(student)) return m.get("gb");
		return "A";
	}

	@Test
	public void studentTodayOpensTheClassMapAndFromItThatCoursesHistory() {
		signIn("20230001"); // two courses of section A1: Microeconomics (today) and Policy Seminar
		MyCourseListView courses = Robolectric.buildActivity(MyCourseListView.class).setup().get();
		ListView today = list(courses, R.id.today_course_list_view);
		// Only one of the student's two courses is held today, so the today list has exactly one
		// row.
		assertEquals(1, today.getAdapter().getCount());
		assertEquals("Microeconomics", text(row(today, 0), R.id.my_course_course));
		assertReadable(row(today, 0), R.id.my_course_course);
		clickRow(today, 0);
		// The click on the today row starts the map, and its intent carries session S3 and the
		// professor's name taken from that row.
		Intent mapIntent = started(courses);
		assertEquals(StudentMap.class.getName(), mapIntent.getComponent().getClassName());
		assertEquals("S3", mapIntent.getStringExtra("SEQ_ID"));
		assertEquals("Lee Junho", mapIntent.getStringExtra("PROF_NAME"));

		StudentMap map = Robolectric.buildActivity(StudentMap.class, mapIntent).setup().get();
		click(map, R.id.attendance);
		// The map's attendance button starts the course history, and that history is built from
		// the intent the map started.
		MyCourseDetailView history = Robolectric.buildActivity(MyCourseDetailView.class, started(map)).setup().get();
		ListView rows = list(history, R.id.apply_his_listview);
		assertEquals(3, rows.getAdapter().getCount());
		// Of the three history rows, the second one shows the Late status.
		assertEquals("Late", text(row(rows, 1), R.id.apply_my_his_status));
	}

	/** Calls the page's bridge as the WebView does: on a background thread. */
	private static void bridge(Activity a, int webView, String method, String... arg) throws Exception {
		// Fetches the object the page script reaches under the name "mobile" through the WebView
		// shadow, since Robolectric runs no page script.
		Object mobile = shadowOf((WebView) a.findViewById(webView)).getJavascriptInterface("mobile");
		// Bridge methods take either no argument or one String, so the parameter types are chosen
		// from the number of arguments given.
		Method m = mobile.getClass().getMethod(method, arg.length == 0 ? new Class<?>[0] : new Class<?>[] {String.class});
		m.setAccessible(true);
		// A one-slot array lets the worker thread hand its exception back to the test thread,
		// because a lambda can only capture effectively final locals.
		Throwable[] failed = new Throwable[1];
		Thread t = new Thread(() -> {
			try {
				m.invoke(mobile, (Object[]) arg);
			} catch (Exception e) {
				failed[0] = e;
			}
		});
		// join blocks until the bridge method returns, so any work it posts to the main looper is
		// queued before the test goes on.
		t.start();
		t.join();
		// An exception thrown inside the method arrives wrapped by invoke, and rethrowing it as
		// AssertionError fails the test with that cause.
		if (failed[0] != null) throw new AssertionError(failed[0]);
	}

	/** A row's text view shows its whole line, not a strip of a few pixels. */
	private static void assertReadable(View row, int id) {
		// Measures the row exactly 480 px wide with unbounded height, as a list lays out a row. A
		// text view squeezed to a strip would measure shorter than one line height.
		row.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		TextView text = row.findViewById(id);
		assertTrue(text.getMeasuredHeight() >= text.getLineHeight());
	}

	/**
	 * Builds the extras StudentMap reads for session S3 of Microeconomics in room R301, section
	 * A1. The keys are written exactly as the screen reads them.
	 */
	private static Intent todayMap() {
		return new Intent().putExtra("SEQ_ID", "S3").putExtra("ROOM_NAME", "R301").putExtra("COUSRE_NAME", "Microeconomics")
				.putExtra("TIMETABLE", "09:00-10:30").putExtra("PROF_NAME", "Lee Junho").putExtra("SECTION", "A1");
	}

	@Test
	public void studentMapMovesToThePickedSeat() throws Exception {
		signIn("CA2001");
		StudentMap map = Robolectric.buildActivity(StudentMap.class, todayMap()).setup().get();
		assertEquals("Microeconomics", text(map, R.id.student_title));
		// On the student map, setSeat takes a seat number, and the confirmation text is the
		// seat_change string followed by a space and that number.
		bridge(map, R.id.student_webview, "setSeat", "5");
		assertEquals(map.getString(R.string.seat_change) + " 5", dialog());
		shownDialog().cancel(); // back: the next seat is asked for anew
		bridge(map, R.id.student_webview, "setSeat", "9");
		assertEquals(map.getString(R.string.seat_change) + " 9", dialog());
		// Confirming sends the seat change, and the server's reply text comes back as the next
		// dialog.
		clickDialogButton(DialogInterface.BUTTON_POSITIVE);
		assertEquals("Your seat is now 9.", nextDialog());
		clickDialogButton(DialogInterface.BUTTON_POSITIVE);
		// setSeatFail takes no argument and shows the seat-map failure title as its message.
		bridge(map, R.id.student_webview, "setSeatFail");
		assertEquals(map.getString(R.string.popup_title_seatmap_fail), dialog());
	}

	@Test
	public void studentTermCoursesShowAbsencesAndOpenTheCourseStatus() {
		signIn("20230001");
		MyCourseListView courses = Robolectric.buildActivity(MyCourseListView.class).setup().get();
		click(courses, R.id.attendance_status);
		// The term tab loads its own list, which holds both of the student's courses.
		ListView term = list(courses, R.id.total_course_list_view);
		assertEquals(2, term.getAdapter().getCount());
		// The absence column shows absences over total sessions, here 1 of 3 for the first course.
		assertTrue(text(row(term, 0), R.id.my_course_absence).contains("1 / 3"));
		clickRow(term, 0);
		Intent status = started(courses);
		assertEquals(StudentStatus.class.getName(), status.getComponent().getClassName());

		StudentStatus screen = Robolectric.buildActivity(StudentStatus.class, status).setup().get();
		ListView dates = list(screen, R.id.student_list);
		assertEquals(3, dates.getAdapter().getCount());
		// The three sessions split as one attended, one absent and one late, three in total.
		assertEquals("1", text(screen, R.id.student_attendance));
		assertEquals("1", text(screen, R.id.student_absence));
		assertEquals("1", text(screen, R.id.student_late));
		assertEquals("3", text(screen, R.id.student_total_classes));
		assertEquals("Late", text(row(dates, 1), R.id.apply_my_his_status));
	}

	@Test
	public void profMapShowsTheRosterAndOpensAStudentsInfo() throws Exception {
		signIn("P1001");
		ProfCourseList courses = Robolectric.buildActivity(ProfCourseList.class).setup().get();
		ListView today = list(courses, R.id.today_course_list_view);
		// The professor's course rows use their own layout, so readability is checked on that
		// layout too.
		assertReadable(row(today, 0), R.id.prof_course_course);
		clickRow(today, 0);
		Intent mapIntent = started(courses);
		assertEquals(ProfMap.class.getName(), mapIntent.getComponent().getClassName());

		ProfMap map = Robolectric.buildActivity(ProfMap.class, mapIntent).setup().get();
		ListView roster = list(map, R.id.prof_student_list);
		// Today's roster holds three students, one present and two absent.
		assertEquals(3, roster.getAdapter().getCount());
		assertEquals("1", text(map, R.id.prof_map_attendance));
		assertEquals("2", text(map, R.id.prof_map_absence));
		// The second roster row is CA2001, passed on with today's code P.
		clickRow(roster, 1);
		Intent info = started(map);
		assertEquals(StudentInfoView.class.getName(), info.getComponent().getClassName());
		assertEquals("CA2001", info.getStringExtra("STUDENT_ID"));
		assertEquals("P", info.getStringExtra("ABSENCE_CD"));

		StudentInfoView student = Robolectric.buildActivity(StudentInfoView.class, info).setup().get();
		waitFor(() -> text(student, R.id.student_name).equals("Park Sora"));
		assertEquals("Attendance", text(student, R.id.student_status));
		assertEquals("Part-time", text(student, R.id.student_category));
		click(student, R.id.student_change_status);
		Intent pop = started(student);
		// The change-status button opens the popup in TODAY mode.
		assertEquals("TODAY", pop.getStringExtra("POP_VAL"));

		// On the professor's map, setSeat carries a student id instead of a seat number and opens
		// that student's info.
		bridge(map, R.id.student_webview, "setSeat", "20230001"); // a seat tapped on the live map
		assertEquals("20230001", started(map).getStringExtra("STUDENT_ID"));
		bridge(map, R.id.student_webview, "setSeatFail");
		assertEquals(map.getString(R.string.popup_title_seatmap_fail), dialog());
	}

	@Test
	public void statusPopupChangesTodaysStatusAndAHistoryOne() {
		signIn("P1001");
		// A TODAY popup for student 20230001 in session S3, whose current code is A.
		Intent today = new Intent().putExtra("POP_VAL", "TODAY").putExtra("STUDENT_ID", "20230001").putExtra("ABSENCE_CD", "A").putExtra("SEQ_ID", "S3");
		StudentStatusChangePop pop = Robolectric.buildActivity(StudentStatusChangePop.class, today).setup().get();
		assertTrue(pop.findViewById(R.id.popup_absence_sel).getVisibility() != View.VISIBLE);
		click(pop, R.id.popup_confirm); // nothing chosen yet: nothing is sent
		// No dialog at all was created, so a confirm with no choice neither sent a request nor
		// showed a result.
		assertEquals(null, ShadowDialog.getLatestDialog());
		click(pop, R.id.popup_late_sel);
		click(pop, R.id.popup_confirm);
		assertTrue(dialog().startsWith("The status is now Late."));
		// The server now holds L for this student in S3.
		assertEquals("L", statusOf("S3", "20230001"));
		// A freshly built professor map reloads its counts. It should show one late and one
		// absent, down from two absent before the change.
		ProfMap map = Robolectric.buildActivity(ProfMap.class, new Intent().putExtra("SEQ_ID", "S3").putExtra("COURSE_NAME", "Microeconomics")
				.putExtra("ROOM_NAME", "R301")).setup().get();
		waitFor(() -> text(map, R.id.prof_map_late).equals("1"));
		assertEquals("1", text(map, R.id.prof_map_absence));

		// HISTORY mode edits a past session, S2 for CA2001, whose current code is E.
		Intent history = new Intent().putExtra("POP_VAL", "HISTORY").putExtra("STUDENT_ID", "CA2001").putExtra("ABSENCE_CD", "E").putExtra("SEQ_ID", "S2");
		// Closing the result dialog also finishes the popup that showed it.
		clickDialogButton(DialogInterface.BUTTON_POSITIVE);
		assertTrue(pop.isFinishing());
		StudentStatusChangePop past = Robolectric.buildActivity(StudentStatusChangePop.class, history).setup().get();
		click(past, R.id.popup_absence_sel);
		click(past, R.id.popup_confirm);
		assertTrue(nextDialog().startsWith("The status is now Absence."));
		assertEquals("A", statusOf("S2", "CA2001"));

		clickDialogButton(DialogInterface.BUTTON_POSITIVE);
		StudentStatusChangePop closed = Robolectric.buildActivity(StudentStatusChangePop.class, history).setup().get();
		click(closed, R.id.popup_attendance_sel);
		click(closed, R.id.popup_confirm);
		closed.finish(); // closed while the change is sent: no result is shown
		// The attendance choice still reaches the server as P. The extra idle pass lets any queued
		// result callback run before the check that no dialog is shown.
		waitFor(() -> statusOf("S2", "CA2001").equals("P"));
		waitFor(() -> true);
		assertEquals(null, shownDialog());
	}

	@Test
	public void profTermCourseListsStudentsAndTheirHistoryToChange() {
		signIn("P1001");
		ProfCourseList courses = Robolectric.buildActivity(ProfCourseList.class).setup().get();
		click(courses, R.id.attendance_status_prof);
		// The idle pass lets the switch to the term tab take effect before the wait for rows. The
		// term rows then fill the same list view id that the today rows used.
		waitFor(() -> true);
		ListView term = list(courses, R.id.today_course_list_view);
		assertEquals(2, term.getAdapter().getCount());
		clickRow(term, 0);
		Intent statusIntent = started(courses);
		ActivityController<ProfAttendanceStatus> statusScreen = Robolectric.buildActivity(ProfAttendanceStatus.class, statusIntent).setup();
		ProfAttendanceStatus status = statusScreen.get();
		ListView students = list(status, R.id.prof_attendance_status_listview);
		assertEquals(3, students.getAdapter().getCount());
		// The third student in the list has two absences.
		assertEquals("2", text(row(students, 2), R.id.prof_student_absence));
		clickRow(students, 1);
		Intent detailIntent = started(status);
		assertEquals("CA2001", detailIntent.getStringExtra("STUDENT_ID"));

		ActivityController<ProfAttendanceStatusDetail> controller = Robolectric.buildActivity(ProfAttendanceStatusDetail.class, detailIntent).setup();
		ProfAttendanceStatusDetail detail = controller.get();
		// The detail loads in the background, and waiting for the excused count means the loaded
		// counts are shown.
		waitFor(() -> text(detail, R.id.student_excused).equals("1"));
		assertEquals("2", text(detail, R.id.student_attendance));
		click(detail, R.id.date_select_btn);
		waitFor(() -> shownDialog() != null);
		// Picks the second date and then accepts the time picker's default. This selects a session
		// whose status is Excused.
		shadowOf(shownDialog()).clickOnItem(1);
		clickDialogButton(DialogInterface.BUTTON_POSITIVE);
		click(detail, R.id.time_select_btn);
		waitFor(() -> shownDialog() != null);
		clickDialogButton(DialogInterface.BUTTON_POSITIVE);
		assertEquals("Excused", text(detail, R.id.student_status));

		// Pausing and resuming the detail reloads it, and the idle pass lets that reload finish
		// before the change button is tapped.
		controller.pause().resume();
		waitFor(() -> true);
		click(detail, R.id.student_change_statue);
		assertEquals("It is not allowed to change the status because of the excused absence.", nextDialog());

		server.stop(); // the reloads on return fail: timeouts, and the rows shown still open their students
		server = null;
		controller.pause().resume();
		statusScreen.pause().resume();
		String timeout = detail.getString(R.string.server_delay_content);
		// Both screens reload on resume and each failed request shows the server_delay_content
		// message. The wait ends once three such dialogs have been shown.
		waitFor(() -> ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof AlertDialog
				&& timeout.equals(String.valueOf(shadowOf((AlertDialog) d).getMessage()))).count() == 3);
		// A row loaded before the failure still opens its own student, here E4001.
		clickRow(students, 2);
		assertEquals("E4001", started(status).getStringExtra("STUDENT_ID"));
	}

	@Test
	public void todaysClassesLoadingDialogGoesWithTheScreen() {
		signIn("20230001");
		synchronized (server) { // the stand-in answers only once the screen is gone
			ActivityController<MyCourseListView> courses = Robolectric.buildActivity(MyCourseListView.class).setup();
			Dialog loading = ShadowDialog.getLatestDialog();
			assertTrue(loading instanceof ProgressDialog && loading.isShowing());
			courses.pause().stop().destroy();
			// Destroying the activity must also dismiss its progress dialog, or the dialog's
			// window would outlive the screen.
			assertFalse(loading.isShowing());
		}
	}
}
