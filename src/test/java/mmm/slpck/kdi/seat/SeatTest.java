/*
 * Tests the seat and study-room screens under Robolectric against the inherited server tables. day
 * and book seed bookings relative to today so they stay in the future. bridge calls the seat-map
 * page's JavaScript interface on a worker thread, and replyInParts swaps the server for a one-shot
 * socket that sends its reply in two pieces. Tests step through each screen's dialogs in turn,
 * confirming with the positive button, and then check the server rows the actions changed. The
 * last test checks the time and date helpers the seat screens call.
 */
package mmm.slpck.kdi.seat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.Map;

import mmm.slpck.kdi.R;
import mmm.slpck.kdi.StandIn;
import mmm.slpck.kdi.util.Util;

public class SeatTest extends StandIn {

	/**
	 * Today shifted by plus days, in yyyyMMdd. Calendar.add rolls over month and year ends, so
	 * day(1) on a month's last day gives the first of the next month.
	 */
	private static String day(int plus) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DATE, plus);
		return new SimpleDateFormat("yyyyMMdd").format(c.getTime());
	}

	/**
	 * Adds one row to the booking table, keeping key order. users is a comma-separated ID list
	 * with no spaces, and stat is stored exactly as given.
	 */
	private void book(String no, String room, String date, String start, String end, String users, String stat) {
		Map<String, String> k = new LinkedHashMap<>();
		k.put("no", no);
		k.put("room", room);
		k.put("date", date);
		k.put("start", start);
		k.put("end", end);
		k.put("users", users);
		k.put("stat", stat);
		server.table("booking").add(k);
	}

	@Test
	public void statusListsBothKindsOfRoomsAndOpensTheirScreens() {
		signIn("20230001");
		SeatStatus status = Robolectric.buildActivity(SeatStatus.class).setup().get();
		ListView rooms = list(status, R.id.status_room_list);
		assertEquals(2, rooms.getAdapter().getCount());
		assertEquals("Reading Room 1", text(row(rooms, 0), R.id.seat_room_name));
		assertEquals("38", text(row(rooms, 0), R.id.seat_rem));
		ListView groups = list(status, R.id.status_sroom_list);
		assertEquals(2, groups.getAdapter().getCount());
		clickRow(rooms, 1);
		Intent map = started(status);
		assertEquals(SeatMap.class.getName(), map.getComponent().getClassName());
		assertEquals("2", map.getStringExtra("ROOM_NO"));
		clickRow(groups, 1);
		Intent timetable = started(status);
		assertEquals(StudyRoomScheduel.class.getName(), timetable.getComponent().getClassName());
		assertEquals("2", timetable.getStringExtra("ROOMGB"));
	}

	/** Calls the page's bridge as the WebView does: on a background thread. */
	private static void bridge(Activity a, String method, String... args) throws Exception {
		// The page reaches the activity through the object registered as mobile. Its bridge
		// methods take only strings, so an array of args.length String types picks the method by
		// its number of parameters.
		Object mobile = shadowOf((WebView) a.findViewById(R.id.seat_map)).getJavascriptInterface("mobile");
		Class<?>[] types = new Class<?>[args.length];
		java.util.Arrays.fill(types, String.class);
		Method m = mobile.getClass().getMethod(method, types);
		// Without this, reflection refuses to call a public method when it is declared on a class
		// that is not public.
		m.setAccessible(true);
		// A lambda can assign only to effectively final variables, so the worker's exception is
		// kept in a one-element array. After join it is rethrown on the test thread, so a failure
		// inside the bridge fails the test.
		Throwable[] failed = new Throwable[1];
		Thread t = new Thread(() -> {
			try {
				m.invoke(mobile, (Object[]) args);
			} catch (Exception e) {
				failed[0] = e;
			}
		});
		t.start();
		t.join();
		if (failed[0] != null) throw new AssertionError(failed[0]);
	}

	/** In place of the stand-in, answers one request with the body sent in two parts, a moment apart. */
	private void replyInParts(String body) throws Exception {
		// Stops the server and rebinds its port on loopback with a backlog of one, so the app's
		// next request to the same address reaches the thread below.
		int port = server.port();
		server.stop();
		server = null;
		java.net.ServerSocket socket = new java.net.ServerSocket(port, 1, java.net.InetAddress.getByName("127.0.0.1"));
		new Thread(() -> {
			// Try-with-resources closes both sockets after this single exchange. One read consumes
			// the request without checking what it says.
			try (java.net.ServerSocket ss = socket; java.net.Socket c = ss.accept()) {
				c.getInputStream().read(new byte[8192]);
				java.io.OutputStream out = c.getOutputStream();
				// half is the index just past the first newline. For a body whose first line is 20
				// characters, half is 21. With no newline, indexOf gives -1, half becomes 0, and
				// the whole body goes in the second part.
				int half = body.indexOf('\n') + 1;
				// No Content-Length is sent and the connection is closed afterwards, so the client
				// reads until the socket closes and must put both parts together.
				out.write(("HTTP/1.1 200 OK\r\nContent-Type: text/xml; charset=utf-8\r\nConnection: close\r\n\r\n" + body.substring(0, half)).getBytes("UTF-8"));
				out.flush();
				Thread.sleep(300);
				out.write(body.substring(half).getBytes("UTF-8"));
			} catch (Exception e) {
				// An exception here ends only this worker thread. The test sees it only as a
				// missing or cut-off reply.
				throw new RuntimeException(e);
			}
		}).start();
	}

	@Test
	public void seatMapAsksThenIssuesTheTappedSeat() throws Exception {
		signIn("20230001");
		SeatMap map = Robolectric.buildActivity(SeatMap.class, new Intent().putExtra("ROOM_NO", "2")).setup().get();
		String url = shadowOf((WebView) map.findViewById(R.id.seat_map)).getLastLoadedUrl();
		// The map page is loaded from the server, with the intent's room number as roomNo.
		assertEquals(Util.SERVER + "/mobile/seatMap.do?roomNo=2", url);
		// The served page is expected to call setSeat with the room name, room number and seat.
		// The test then makes that same call through bridge.
		assertTrue(fetch(url).contains("mobile.setSeat('Reading Room 2','2','7')"));
		bridge(map, "setSeat", "Reading Room 2", "2", "7");
		assertEquals("Reading Room 2 seat 7 will be issued to you. OK?", dialog());
		clickDialogButton(DialogInterface.BUTTON_POSITIVE);
		String issued = nextDialog();
		// The expected message is built from the end time the server stored, so the check does not
		// depend on the clock.
		String end = server.table("seat").find("user", "20230001").get("end");
		assertEquals("Reading Room 2 seat 7 is issued until " + end + ".", issued);
		assertEquals("7", server.table("seat").find("user", "20230001").get("seat"));
		// After the seat is issued, the reloaded page reports it in use through useTime.
		assertTrue(fetch(url).contains("mobile.useTime('Seat 7 is in use until " + end + ".')"));

		clickDialogButton(DialogInterface.BUTTON_POSITIVE);
		// setSeatFail is the page's failure callback, and it must show the seat-map failure title.
		bridge(map, "setSeatFail");
		assertEquals(map.getString(R.string.popup_title_seatmap_fail), nextDialog());
		clickDialogButton(DialogInterface.BUTTON_POSITIVE);

		// The issue reply arrives split after its first line, and the message must still be read
		// whole.
		replyInParts(stub.BackEnd.xml("result_code", "0", "result_msg", "Reading Room 2 seat 8 is issued."));
		bridge(map, "setSeat", "Reading Room 2", "2", "8");
		// Consumes the confirmation question for seat 8 before OK is pressed.
		nextDialog();
		clickDialogButton(DialogInterface.BUTTON_POSITIVE);
		assertEquals("Reading Room 2 seat 8 is issued.", nextDialog());
	}

	@Test
	public void mySeatShowsSeatAndBookingAndExtendsReturnsAndCancels() {
		signIn("CA2001");
		// A study-room booking for tomorrow that includes this user, so the study-room half of the
		// screen has something to show.
		book("B2001", "102", day(1), "1400", "1500", "CA2001,P1001", "5");
		MySeat my = Robolectric.buildActivity(MySeat.class).setup().get();
		// The seat loads after the screen is built, and the seat number appearing marks it as
		// shown.
		waitFor(() -> text(my, R.id.myseat_lib_no).equals("6"));
		assertEquals("Reading Room 1", text(my, R.id.myseat_lib_name));
		assertEquals("1", text(my, R.id.myseat_lib_cont_cnt));
		assertEquals("GT02", text(my, R.id.myseat_study_name));
		assertEquals(my.getString(R.string.seat_reserved), text(my, R.id.myseat_study_status));

		click(my, R.id.myseat_lib_return_btn);
		shownDialog().cancel(); // back: the next button asks its own question
		click(my, R.id.myseat_lib_cont_btn);
		assertEquals(my.getString(R.string.popup_title_renewal), dialog());
		clickDialogButton(DialogInterface.BUTTON_POSITIVE);
		assertTrue(nextDialog().startsWith("Extended until"));
		clickDialogButton(DialogInterface.BUTTON_POSITIVE);
		// After the screen reloads, the extension count rises from 1 to 2.
		waitFor(() -> text(my, R.id.myseat_lib_cont_cnt).equals("2"));

		// The study-room booking is cancelled and then the seat returned. After both, the screen
		// shows its empty texts and the history holds one seat entry for this user.
		click(my, R.id.myseat_studyroom_cancel_btn);
		assertEquals(my.getString(R.string.popup_title_cancel), nextDialog());
		clickDialogButton(DialogInterface.BUTTON_POSITIVE);
		assertEquals("The booking is cancelled.", nextDialog());
		shownDialog().cancel(); // back: the next result is shown with its own message

		click(my, R.id.myseat_lib_return_btn);
		assertEquals(my.getString(R.string.popup_title_return), nextDialog());
		clickDialogButton(DialogInterface.BUTTON_POSITIVE);
		assertEquals("Your seat is returned.", nextDialog());
		clickDialogButton(DialogInterface.BUTTON_POSITIVE);
		waitFor(() -> text(my, R.id.myseat_lib_unseat).equals("You have no seat."));
		assertEquals("You have no study-room booking.", text(my, R.id.myseat_studyroom_unseat));
		assertEquals(1, server.table("seathistory").all("user", "CA2001").size());
	}

	@Test
	public void mySeatActsOnlyOnALoadedSeatAndStaysQuietOnceClosed() {
		signIn("CA2001");
		MySeat my = Robolectric.buildActivity(MySeat.class).setup().get();
		waitFor(() -> text(my, R.id.myseat_lib_no).equals("6"));
		click(my, R.id.myseat_lib_cont_btn);
		synchronized (server) { // closed while the extension is sent: no result is shown
			clickDialogButton(DialogInterface.BUTTON_POSITIVE);
			my.finish();
		}
		// The extension still reaches the server even though the screen has closed.
		waitFor(() -> server.table("seat").find("user", "CA2001").get("ext").equals("2"));
		waitFor(() -> true);
		assertEquals(null, shownDialog());

		server.stop(); // no seat loaded: extending sends nothing
		server = null;
		MySeat offline = Robolectric.buildActivity(MySeat.class).setup().get();
		// Without a server, the screen opens with the server-delay dialog.
		assertEquals(offline.getString(R.string.server_delay_content), dialog());
		clickDialogButton(DialogInterface.BUTTON_POSITIVE);
		click(offline, R.id.myseat_lib_cont_btn);
		clickDialogButton(DialogInterface.BUTTON_POSITIVE);
		assertEquals(null, shownDialog());
	}

	@Test
	public void historyListsSeatsAndBookingsAndCancelsAPendingOne() {
		signIn("20230001");
		// type 1 opens the seat history and type 2 the study-room history.
		MySeatHistory seats = Robolectric.buildActivity(MySeatHistory.class, new Intent().putExtra("type", "1")).setup().get();
		ListView seatRows = list(seats, R.id.seat_history_list);
		assertEquals("Reading Room 2", text(row(seatRows, 0), R.id.room_name));
		assertEquals("12", text(row(seatRows, 0), R.id.seat_info));

		book("B2002", "101", day(2), "1000", "1100", "20230001,P1001", "5");
		MySeatHistory rooms = Robolectric.buildActivity(MySeatHistory.class, new Intent().putExtra("type", "2")).setup().get();
		ListView roomRows = list(rooms, R.id.seat_history_list);
		assertEquals(2, roomRows.getAdapter().getCount());
		assertEquals(rooms.getString(R.string.seat_complete_use), text(row(roomRows, 0), R.id.seat_info));
		View pending = row(roomRows, 1);
		assertEquals(View.VISIBLE, pending.findViewById(R.id.reserve_cancel).getVisibility());
		// Passing the completed row's view as convertView tests recycling. The pending row must
		// hide seat_info even in a view where it had been shown.
		View reused = roomRows.getAdapter().getView(1, row(roomRows, 0), roomRows);
		assertEquals(View.GONE, reused.findViewById(R.id.seat_info).getVisibility());
		pending.findViewById(R.id.reserve_cancel).performClick();
		assertEquals(rooms.getString(R.string.popup_title_cancel), dialog());
		clickDialogButton(DialogInterface.BUTTON_POSITIVE);
		assertEquals("The booking is cancelled.", nextDialog());
		// Cancelling from the history screen sets the booking's stat to 1 on the server.
		assertEquals("1", server.table("booking").find("no", "B2002").get("stat"));
	}

	@Test
	public void timetableShowsTheSlotsOfTheChosenDayAndRoomGroup() {
		book("B2003", "105", day(1), "0900", "1000", "P1001,CA2001", "5");
		StudyRoomScheduel timetable = Robolectric.buildActivity(StudyRoomScheduel.class, new Intent().putExtra("ROOMGB", "1")).setup().get();
		ListView slots = list(timetable, R.id.schedule);
		// The timetable shows 24 slot rows.
		assertEquals(24, slots.getAdapter().getCount());

		click(timetable, R.id.room_select_btn);
		// Item 1 is each picker's second choice. The intent checks below show the picked date is
		// day(1).
		shadowOf(shownDialog()).clickOnItem(1);
		clickDialogButton(DialogInterface.BUTTON_POSITIVE);
		click(timetable, R.id.date_select_btn);
		shadowOf(shownDialog()).clickOnItem(1);
		clickDialogButton(DialogInterface.BUTTON_POSITIVE);
		// Waits for the redraw until the first slot's second cell shows group_study_09. On that
		// day B2003 books 0900 in room 105.
		waitFor(() -> {
			View first = row(slots, 0);
			return first.findViewById(R.id.tab_img_02).getBackground() != null
					&& shadowOf(first.findViewById(R.id.tab_img_02).getBackground()).getCreatedFromResId() == R.drawable.group_study_09;
		});
		View first = row(slots, 0);
		// The first cell shows group_study_08, and tapping it opens the booking form for room 104
		// at 0900.
		assertEquals(R.drawable.group_study_08, shadowOf(first.findViewById(R.id.tab_img_01).getBackground()).getCreatedFromResId());
		first.findViewById(R.id.tab_img_01).performClick();
		Intent insert = started(timetable);
		assertEquals(StudyRoomReserveInsert.class.getName(), insert.getComponent().getClassName());
		assertEquals("104", insert.getStringExtra("ROOMNUM"));
		assertEquals(day(1), insert.getStringExtra("SYSDATE"));
		assertEquals("0900", insert.getStringExtra("STARTTIME"));

		// Without ROOMGB, the timetable still builds its 24 rows.
		StudyRoomScheduel noGroup = Robolectric.buildActivity(StudyRoomScheduel.class, new Intent().putExtra("SCROLLY", "0")).setup().get();
		assertEquals(24, list(noGroup, R.id.schedule).getAdapter().getCount());
	}

	private StudyRoomReserveInsert insert() {
		// Opens the booking form as user 20230001 for room 101 on day(1) at 1300, with the
		// signed-in ID already in the first member field.
		signIn("20230001");
		Intent intent = new Intent().putExtra("ROOMNUM", "101").putExtra("ROOMNAME", "GT01").putExtra("LOCATION", "Sejong")
				.putExtra("ROOMGB", "1").putExtra("SYSDATE", day(1)).putExtra("STARTTIME", "1300").putExtra("SCROLLY", "8");
		return Robolectric.buildActivity(StudyRoomReserveInsert.class, intent).setup().get();
	}

	private static void member(Activity a, int field, String id) {
		((EditText) a.findViewById(field)).setText(id);
	}

	@Test
	public void bookingTakesAFreeSlotWithMembersForTheChosenDuration() {
		StudyRoomReserveInsert insert = insert();
		assertEquals("20230001", text(insert, R.id.reserve_text_1));
		member(insert, R.id.reserve_text_2, "P1001");
		// This duration button makes the booking run from 1300 to 1400.
		click(insert, R.id.reserve_time_sel2_btn);
		click(insert, R.id.reserve_request_btn);
		Intent popup = started(insert);
		assertEquals(StudyRoomReservePopUp.class.getName(), popup.getComponent().getClassName());
		Map<String, String> k = server.table("booking").find("room", "101");
		assertNotNull(k);
		// The seeded table already has a room-101 booking, so the new one is that room's second
		// row.
		k = server.table("booking").all("room", "101").get(1);
		assertEquals("1300", k.get("start"));
		assertEquals("1400", k.get("end"));
		// The popup receives the member IDs joined by a comma and a space.
		assertEquals("20230001, P1001", popup.getStringExtra("resUserId"));
		assertEquals("13:00 ~ 14:00", popup.getStringExtra("resUseTime"));
	}

	@Test
	public void bookingRefusesBadRepeatedOrUnknownIdsAndATakenSlot() {
		StudyRoomReserveInsert insert = insert();
		// Refusals are checked in turn: an ID with a character it may not contain, the user's own
		// ID repeated, an ID the server does not know, and a slot overlapping an existing booking.
		member(insert, R.id.reserve_text_2, "P-1001");
		click(insert, R.id.reserve_request_btn);
		assertEquals(insert.getString(R.string.login_fail_char), dialog());
		clickDialogButton(DialogInterface.BUTTON_POSITIVE);

		member(insert, R.id.reserve_text_2, "20230001");
		click(insert, R.id.reserve_request_btn);
		assertEquals(insert.getString(R.string.login_fail_dup), nextDialog());
		clickDialogButton(DialogInterface.BUTTON_POSITIVE);

		member(insert, R.id.reserve_text_2, "X999");
		click(insert, R.id.reserve_request_btn);
		assertEquals("Unknown member ID: X999.", nextDialog());
		clickDialogButton(DialogInterface.BUTTON_POSITIVE);

		// B2004 runs from 1330 to 1430 and overlaps the requested 1300 to 1400. The refusal names
		// 13:30, the first taken time.
		book("B2004", "101", day(1), "1330", "1430", "P1001,CA2001", "5");
		member(insert, R.id.reserve_text_2, "P1001");
		click(insert, R.id.reserve_time_sel2_btn);
		click(insert, R.id.reserve_request_btn);
		assertEquals("The room is taken at 13:30.", nextDialog());
	}

	@Test
	public void confirmationShowsTheBookingAndReturnsToTheTimetable() {
		// Every field the confirmation shows arrives as an extra. SYSDATE, ROOMGB and SCROLLY are
		// passed on so OK can reopen the timetable.
		Intent intent = new Intent().putExtra("resDate", "2026.12.18").putExtra("resUseTime", "13:00 ~ 14:00").putExtra("resRoomInfo", "GT01")
				.putExtra("resUserId", "20230001, P1001").putExtra("resCampus", "Sejong").putExtra("SYSDATE", "20261218").putExtra("ROOMGB", "1")
				.putExtra("SCROLLY", "8").putExtra("RESERVENO", "B1002");
		StudyRoomReservePopUp popup = Robolectric.buildActivity(StudyRoomReservePopUp.class, intent).setup().get();
		assertEquals("GT01", text(popup, R.id.resRoomInfo));
		assertEquals("20230001, P1001", text(popup, R.id.resUserId));
		click(popup, R.id.reserve_result_ok_btn);
		Intent back = started(popup);
		assertEquals(StudyRoomScheduel.class.getName(), back.getComponent().getClassName());
		assertEquals("20261218", back.getStringExtra("SYSDATE"));
		// The confirmation finishes itself after starting the timetable.
		assertTrue(popup.isFinishing());
	}

	@Test
	public void sumMinAndFormattedDateAsTheSeatScreensUseThem() {
		// sumMin adds minutes to an HHmm time. 0900 plus 90 gives 1030, and 2330 plus 30 wraps
		// past midnight to 0000.
		assertEquals("1030", Util.sumMin("0900", 90));
		assertEquals("0000", Util.sumMin("2330", 30));
		assertEquals("09:30", Util.formattedDate("0930", "HHmm", "HH:mm"));
		assertEquals("20261218", Util.formattedDate("2026/12/18", "yyyy/MM/dd", "yyyyMMdd"));
		assertEquals("2026.12.18", Util.formattedDate("20261218", "yyyymmdd", "yyyy.mm.dd"));
		// Text that does not parse with the given pattern comes back unchanged.
		assertEquals("bad", Util.formattedDate("bad", "yyyyMMdd", "yyyy.MM.dd"));
	}
}
