/*
 * routes fetches six tables and passes one handler per path to b.route, and the handlers share
 * state only through those tables. A seat row holds room, seat, user, start and end as HH:mm, and
 * an extension count, and it exists only while the seat is held: setSeat adds it, mySeatCont moves
 * its end and mySeatReturn removes it and adds a seathistory row. Study-room bookings hold HHmm
 * start and end times and a status. code works out each half-hour slot's state from these bookings
 * and the clock, and seatStatus, studyRoomMap and studyRoomReserve all rely on it. Times from now
 * and addMinutes are capped at 23:59 of the same day.
 */
package stub;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the app server's seat part: reading rooms and their seats (issue, extend, return),
 * study rooms with 30-minute slots (timetable, booking, cancel) and the users' histories, computed
 * from the rooms, seats and bookings of data.txt; and the reading room's seat-map page.
 */
class Seats {

	static final int MAX_EXTENSIONS = 2;

	static void routes(BackEnd b) {
		BackEnd.Table users = b.table("user");
		BackEnd.Table rooms = b.table("readingroom");
		BackEnd.Table seats = b.table("seat");
		BackEnd.Table seatHistory = b.table("seathistory");
		BackEnd.Table studyRooms = b.table("studyroom");
		BackEnd.Table bookings = b.table("booking");

		// GetXml_SeatStatus: locationGB, lang -> reading rooms (used / remaining) and room groups
		b.route("/app/seatStatus.do", p -> {
			StringBuilder sb = new StringBuilder();
			for (Map<String, String> r : rooms.all("location", p.get("locationGB"))) {
				int total = Integer.parseInt(r.get("total")), used = seats.all("room", r.get("no")).size();
				sb.append("<room_list>").append(BackEnd.element("room_no", r.get("no"))).append(BackEnd.element("room_name", r.get("name")))
						.append(BackEnd.element("total_seat", String.valueOf(total))).append(BackEnd.element("use_seat", String.valueOf(used)))
						.append(BackEnd.element("remain_seat", String.valueOf(total - used))).append(BackEnd.element("use_rate", String.valueOf(used * 100 / total)))
						.append("</room_list>\n");
			}
			for (String group : new String[] { "1", "2" }) {
				List<Map<String, String>> inGroup = studyRooms.all("group", group);
				int free = 0;
				for (Map<String, String> room : inGroup) for (String[] slot : slots()) if (code(bookings, room.get("no"), today(0), slot[0]).equals("0")) free++;
				sb.append("<sroom_list>").append(BackEnd.element("sroom_no", group))
						.append(BackEnd.element("sroom_name", "Group study rooms " + inGroup.get(0).get("name") + "-" + inGroup.get(inGroup.size() - 1).get("name")))
						.append(BackEnd.element("sroom_status", free + " free slots today")).append(BackEnd.element("sroom_index", group)).append("</sroom_list>\n");
			}
			return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<root>\n" + sb + "</root>\n";
		});

		// SeatMap's page: roomNo -> the room's seats; a free one asks to be issued
		// (mobile.setSeat(room name, room no, seat no)), one in use tells until when (mobile.useTime)
		b.route("/mobile/seatMap.do", p -> {
			Map<String, String> room = rooms.find("no", p.get("roomNo"));
			if (room == null) return BackEnd.page("Seats", "<p>There is no such reading room.</p>\n");
			StringBuilder sb = new StringBuilder();
			for (int i = 1; i <= Integer.parseInt(room.get("total")); i++) {
				Map<String, String> used = null;
				for (Map<String, String> s : seats.all("room", room.get("no"))) if (s.get("seat").equals(String.valueOf(i))) used = s;
				sb.append(BackEnd.button(used == null ? BackEnd.call("mobile.setSeat", room.get("name"), room.get("no"), String.valueOf(i))
						: BackEnd.call("mobile.useTime", "Seat " + i + " is in use until " + used.get("end") + "."), String.valueOf(i))).append("\n");
			}
			return BackEnd.page(room.get("name"), sb);
		});

		// GetXml_SetSeat: userID, roomNo, seatNo, lang -> issues the seat for four hours
		b.route("/app/setSeat.do", p -> {
			Map<String, String> room = rooms.find("no", p.get("roomNo"));
			if (users.find("id", p.get("userID")) == null || room == null) return BackEnd.xml("result_code", "1", "result_msg", "The seat cannot be issued.");
			if (seats.find("user", p.get("userID")) != null) return BackEnd.xml("result_code", "2", "result_msg", "You already have a seat. Return it first.");
			int no = Integer.parseInt(p.get("seatNo"));
			if (no < 1 || no > Integer.parseInt(room.get("total"))) return BackEnd.xml("result_code", "3", "result_msg", "There is no such seat.");
			for (Map<String, String> s : seats.all("room", room.get("no"))) {
				if (s.get("seat").equals(p.get("seatNo"))) return BackEnd.xml("result_code", "4", "result_msg", "The seat is in use.");
			}
			Map<String, String> s = new LinkedHashMap<>();
			s.put("room", room.get("no"));
			s.put("seat", p.get("seatNo"));
			s.put("user", p.get("userID"));
			s.put("start", now(0));
			s.put("end", now(240));
			s.put("ext", "0");
			seats.add(s);
			return BackEnd.xml("result_code", "0", "result_msg", room.get("name") + " seat " + p.get("seatNo") + " is issued until " + s.get("end") + ".");
		});

		// GetXml_MySeatStatus: userID, lang -> the user's seat and study-room booking
		b.route("/app/mySeatStatusList.do", p -> {
			List<String> out = new ArrayList<>(List.of("result_code", "0"));
			Map<String, String> s = seats.find("user", p.get("userID"));
			if (s == null) {
				out.addAll(List.of("seatResult", "You have no seat."));
			} else {
				out.addAll(List.of("seatResult", "0", "seatRoomName", rooms.find("no", s.get("room")).get("name"), "seatRoomNO", s.get("room"),
						"seatSeatNO", s.get("seat"), "seatUseTime", s.get("start") + " ~ " + s.get("end"), "seatContTime", s.get("end"),
						"seatRoomCont", String.valueOf(MAX_EXTENSIONS), "seatUserCont", s.get("ext")));
			}
			Map<String, String> booking = null;
			for (Map<String, String> k : bookings) {
				if (k.get("users").split(",")[0].equals(p.get("userID")) && (k.get("stat").equals("5") || k.get("stat").equals("7"))) booking = k;
			}
			if (booking == null) {
				out.addAll(List.of("sRoomResult", "You have no study-room booking."));
			} else {
				Map<String, String> room = studyRooms.find("no", booking.get("room"));
				out.addAll(List.of("sRoomResult", "0", "sRoomName", room.get("name"), "sRoomReserveNO", booking.get("no"), "sRoomGubun",
						"Group " + room.get("group"), "sRoomUseTime", useTime(booking), "sRoomStat", booking.get("stat")));
			}
			return BackEnd.xml(out.toArray(new String[0]));
		});

		// GetXml_MySeatLibrary CONT: userID, seatNo, roomNo, lang -> two more hours, twice at most
		b.route("/app/mySeatCont.do", p -> {
			Map<String, String> s = heldSeat(seats, p);
			if (s == null) return BackEnd.xml("result_code", "1", "result_msg", "You have no seat.");
			int ext = Integer.parseInt(s.get("ext"));
			if (ext >= MAX_EXTENSIONS) return BackEnd.xml("result_code", "2", "result_msg", "No more extensions are allowed.");
			s.put("ext", String.valueOf(ext + 1));
			s.put("end", addMinutes(s.get("end"), 120));
			return BackEnd.xml("result_code", "0", "result_msg", "Extended until " + s.get("end") + ".");
		});

		// GetXml_MySeatLibrary RETURN: frees the seat and records it in the history
		b.route("/app/mySeatReturn.do", p -> {
			Map<String, String> s = heldSeat(seats, p);
			if (s == null) return BackEnd.xml("result_code", "1", "result_msg", "You have no seat.");
			seats.remove(s);
			Map<String, String> h = new LinkedHashMap<>();
			h.put("user", s.get("user"));
			h.put("room", rooms.find("no", s.get("room")).get("name"));
			h.put("seat", s.get("seat"));
			h.put("time", today(0) + " " + s.get("start") + " ~ " + now(0));
			seatHistory.add(h);
			return BackEnd.xml("result_code", "0", "result_msg", "Your seat is returned.");
		});

		// GetXml_MySeatHistory: userID -> the seats used
		b.route("/app/mySeatHistory.do", p -> {
			StringBuilder sb = new StringBuilder();
			for (Map<String, String> h : seatHistory.all("user", p.get("userID"))) {
				sb.append("<room_list>").append(BackEnd.element("room_name", h.get("room"))).append(BackEnd.element("use_time", h.get("time")))
						.append(BackEnd.element("seat_no", h.get("seat"))).append("</room_list>\n");
			}
			return BackEnd.list(sb);
		});

		// GetXml_MySeatHistory (study rooms): userID -> the bookings, reserve_stat 5 reserved,
		// 7 in use, 2 no-show, 4 used, 1 cancelled
		b.route("/app/mySeatSroomHistory.do", p -> {
			StringBuilder sb = new StringBuilder();
			for (Map<String, String> k : bookings) {
				if (!List.of(k.get("users").split(",")).contains(p.get("userID"))) continue;
				sb.append("<room_list>").append(BackEnd.element("room_name", studyRooms.find("no", k.get("room")).get("name")))
						.append(BackEnd.element("reserve_no", k.get("no"))).append(BackEnd.element("reserve_id", k.get("users").split(",")[0]))
						.append(BackEnd.element("reserve_stat", k.get("stat"))).append(BackEnd.element("use_time", useTime(k))).append("</room_list>\n");
			}
			return BackEnd.list(sb);
		});

		// GetXml_Study_Room_List: roomGB, reserveDate, lang, locationGB -> the group's three rooms,
		// the next seven days and a row of slot codes a half hour
		b.route("/app/studyRoomMap.do", p -> {
			List<Map<String, String>> group = studyRooms.all("group", p.get("roomGB"));
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < group.size(); i++) {
				sb.append(BackEnd.element("room_no_" + i, group.get(i).get("no"))).append(BackEnd.element("room_name_" + i, group.get(i).get("name")))
						.append(BackEnd.element("min_cnt_" + i, group.get(i).get("min")));
			}
			for (int d = 0; d < 7; d++) sb.append(BackEnd.element("select_day_0" + (d + 1), today(d)));
			for (String[] slot : slots()) {
				sb.append("<time_list>").append(BackEnd.element("time_period", slot[0] + slot[1]));
				for (int i = 0; i < group.size(); i++) sb.append(BackEnd.element("time_period_arr_" + i, code(bookings, group.get(i).get("no"), p.get("reserveDate"), slot[0])));
				sb.append("</time_list>\n");
			}
			return BackEnd.list(sb);
		});

		// GetXml_StudyRoom_Reserve: roomNO, reserveDate, userID (members joined by |), startTime,
		// endTime, lang, locationGB -> books the slots when every member is known and all are free
		b.route("/app/studyRoomReserve.do", p -> {
			Map<String, String> room = studyRooms.find("no", p.get("roomNO"));
			String[] members = p.get("userID").split("\\|");
			if (room == null) return BackEnd.xml("result_code", "1", "result_msg", "There is no such room.");
			for (String m : members) {
				if (users.find("id", m) == null) return BackEnd.xml("result_code", "2", "result_msg", "Unknown member ID: " + m + ".");
			}
			if (members.length < Integer.parseInt(room.get("min"))) {
				return BackEnd.xml("result_code", "3", "result_msg", "At least " + room.get("min") + " members are needed.");
			}
			for (String[] slot : slots()) {
				if (slot[0].compareTo(p.get("startTime")) >= 0 && slot[0].compareTo(p.get("endTime")) < 0
						&& !code(bookings, room.get("no"), p.get("reserveDate"), slot[0]).equals("0")) {
					return BackEnd.xml("result_code", "4", "result_msg", "The room is taken at " + slot[0].substring(0, 2) + ":" + slot[0].substring(2) + ".");
				}
			}
			Map<String, String> k = new LinkedHashMap<>();
			k.put("no", "B" + (1000 + bookings.size() + 1));
			k.put("room", room.get("no"));
			k.put("date", p.get("reserveDate"));
			k.put("start", p.get("startTime"));
			k.put("end", p.get("endTime"));
			k.put("users", p.get("userID").replace("|", ","));
			k.put("stat", "5");
			bookings.add(k);
			return BackEnd.xml("result_code", "0", "result_msg", "", "res_user_id", p.get("userID").replace("|", ", "), "res_use_time", useTime(k).substring(11),
					"res_room_info", room.get("name"), "res_date", useTime(k).substring(0, 10), "res_reserve_no", k.get("no"));
		});

		// GetXml_StudyRoom_Reserve_Cancel: userID, reserveNo, lang -> cancels a pending booking
		b.route("/app/studyRoomReserveCancel.do", p -> {
			Map<String, String> k = bookings.find("no", p.get("reserveNo"));
			if (k == null || !k.get("users").split(",")[0].equals(p.get("userID"))) return BackEnd.xml("result_code", "1", "result_msg", "There is no such booking.");
			if (!k.get("stat").equals("5")) return BackEnd.xml("result_code", "2", "result_msg", "Only a pending booking can be cancelled.");
			k.put("stat", "1");
			return BackEnd.xml("result_code", "0", "result_msg", "The booking is cancelled.");
		});
	}

	private static Map<String, String> heldSeat(BackEnd.Table seats, Map<String, String> p) {
		Map<String, String> s = seats.find("user", p.get("userID"));
		return s != null && s.get("seat").equals(p.get("seatNo")) && s.get("room").equals(p.get("roomNo")) ? s : null;
	}

	/** Half-hour slots from 09:00 to 21:00: { start HHmm, end HHmm }. */
	static List<String[]> slots() {
		List<String[]> out = new ArrayList<>();
		for (int m = 9 * 60; m < 21 * 60; m += 30) out.add(new String[] { hhmm(m), hhmm(m + 30) });
		return out;
	}

	/** A slot's code: 5 reserved, 7 in use, 10 past, 0 free. */
	static String code(BackEnd.Table bookings, String room, String date, String start) {
		for (Map<String, String> k : bookings) {
			if (k.get("room").equals(room) && k.get("date").equals(date) && (k.get("stat").equals("5") || k.get("stat").equals("7"))
					&& start.compareTo(k.get("start")) >= 0 && start.compareTo(k.get("end")) < 0) return k.get("stat");
		}
		if ((date + start).compareTo(today(0) + now(-30).replace(":", "")) < 0) return "10";
		return "0";
	}

	static String useTime(Map<String, String> k) {
		String d = k.get("date");
		return d.substring(0, 4) + "." + d.substring(4, 6) + "." + d.substring(6) + " " + k.get("start").substring(0, 2) + ":" + k.get("start").substring(2)
				+ " ~ " + k.get("end").substring(0, 2) + ":" + k.get("end").substring(2);
	}

	static String hhmm(int minutes) {
		return String.format("%02d%02d", minutes / 60, minutes % 60);
	}

	static String today(int plusDays) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DATE, plusDays);
		return new SimpleDateFormat("yyyyMMdd").format(c.getTime());
	}

	/** HH:mm now, plus minutes (kept within the day). */
	static String now(int plusMinutes) {
		Calendar c = Calendar.getInstance();
		int m = Math.max(0, Math.min(c.get(Calendar.HOUR_OF_DAY) * 60 + c.get(Calendar.MINUTE) + plusMinutes, 23 * 60 + 59));
		return String.format("%02d:%02d", m / 60, m % 60);
	}

	static String addMinutes(String hhColonMm, int minutes) {
		int m = Math.min(Integer.parseInt(hhColonMm.substring(0, 2)) * 60 + Integer.parseInt(hhColonMm.substring(3)) + minutes, 23 * 60 + 59);
		return String.format("%02d:%02d", m / 60, m % 60);
	}
}
