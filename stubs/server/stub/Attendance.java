package stub;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the app server's attendance part: courses, class sessions with their rosters, seats
 * and statuses (P attendance, A absence, L late, E excused), QR registration and the two seat-map
 * pages. Session dates in data.txt are days from today ("+0" today, "-7" a week ago).
 */
class Attendance {

	static final Map<String, String> LABEL = Map.of("P", "Attendance", "A", "Absence", "L", "Late", "E", "Excused");

	static void routes(BackEnd b) {
		BackEnd.Table users = b.table("user");
		BackEnd.Table courses = b.table("course");
		BackEnd.Table enrolls = b.table("enroll");
		BackEnd.Table sessions = b.table("session");
		BackEnd.Table marks = b.table("attend");
		BackEnd.Table aps = b.table("accesspoint");
		for (Map<String, String> s : sessions) s.put("date", day(Integer.parseInt(s.get("date"))));

		// GetXml_MyCourseList: STUDENT_ID -> today's classes and the term's courses with absences
		b.route("/app/applyMyCourseList.do", p -> {
			StringBuilder today = new StringBuilder(), term = new StringBuilder();
			for (Map<String, String> c : studentCourses(courses, enrolls, p.get("STUDENT_ID"))) {
				for (Map<String, String> s : sessions.all("course", c.get("code"))) {
					if (!s.get("date").equals(day(0))) continue;
					today.append("<item>").append(tags("seq_id", s.get("seq"), "room_name", c.get("room"), "course_name", c.get("name"),
							"section", c.get("section"), "time_table", s.get("time"), "prof_name", users.find("id", c.get("prof")).get("name"))).append("</item>");
				}
				List<Map<String, String>> held = held(sessions, c);
				term.append("<item>").append(tags("ac_year", c.get("year"), "ac_term", c.get("term"), "degree", c.get("degree"), "course_code", c.get("code"),
						"course_name", c.get("name"), "section", c.get("section"), "prof_name", users.find("id", c.get("prof")).get("name"),
						"room_name", c.get("room"), "STUDENT_ID", p.get("STUDENT_ID"), "absence_cnt", String.valueOf(count(marks, held, p.get("STUDENT_ID"), "A")),
						"absence_total_cnt", String.valueOf(held.size()), "time_table", c.get("time"))).append("</item>");
			}
			return BackEnd.list("<today_list>" + today + "</today_list>\n<term_list>" + term + "</term_list>\n");
		});

		// GetXml_ProfCourseList: PROF_ID -> today's classes and the term's courses
		b.route("/app/applyMobileProfCourseList.do", p -> {
			StringBuilder today = new StringBuilder(), term = new StringBuilder();
			for (Map<String, String> c : courses.all("prof", p.get("PROF_ID"))) {
				for (Map<String, String> s : sessions.all("course", c.get("code"))) {
					if (!s.get("date").equals(day(0))) continue;
					today.append("<item>").append(tags("seq_id", s.get("seq"), "room_name", c.get("room"), "course_name", c.get("name"),
							"time_table", s.get("time"), "section", c.get("section"))).append("</item>");
				}
				term.append("<item>").append(tags("ac_year", c.get("year"), "ac_term", c.get("term"), "degree", c.get("degree"), "course_code", c.get("code"),
						"course_name", c.get("name"), "section", c.get("section"), "day_table", c.get("day"), "time_table", c.get("time"),
						"room_name", c.get("room"))).append("</item>");
			}
			return BackEnd.list("<today_list>" + today + "</today_list>\n<term_list>" + term + "</term_list>\n");
		});

		// GetXml_ProfStudentList: SEQ_ID -> the session's counts and roster
		b.route("/app/applyTodayStuInfo.do", p -> {
			Map<String, String> s = sessions.find("seq", p.get("SEQ_ID"));
			StringBuilder sb = new StringBuilder();
			int[] n = new int[3];
			for (Map<String, String> e : enrolls.all("course", s.get("course"))) {
				String code = status(marks, s.get("seq"), e.get("student"));
				n["PLA".indexOf(code) < 0 ? 2 : "PLA".indexOf(code)]++;
				Map<String, String> u = users.find("id", e.get("student"));
				sb.append("<item>").append(tags("photo_url", b.base() + "/app/photo.do?id=" + u.get("id"), "student_id", u.get("id"),
						"student_name", u.get("name"), "absence_gb", LABEL.get(code))).append("</item>\n");
			}
			return BackEnd.list(tags("attendanceCnt", "" + n[0], "lateCnt", "" + n[1], "absenceCnt", "" + n[2],
					"totalCnt", "" + enrolls.all("course", s.get("course")).size()) + sb);
		});

		// GetXml_StudentInfo: STUDENT_ID, SEQ_ID -> the student and the status in that session
		b.route("/app/applyStudentInfo.do", p -> {
			Map<String, String> u = users.find("id", p.get("STUDENT_ID"));
			String code = status(marks, p.get("SEQ_ID"), u.get("id"));
			return BackEnd.xml("student_photourl", b.base() + "/app/photo.do?id=" + u.get("id"), "student_id", u.get("id"), "student_name", u.get("name"),
					"status_name", u.get("status"), "position_name", Home.kindName(u.get("kind")), "program", u.get("dept"), "category", u.get("category"),
					"day", sessions.find("seq", p.get("SEQ_ID")).get("date"), "absence_cd", code, "absence_gb", LABEL.get(code));
		});

		// GetXml_ApplyStudentStatus: STUDENT_ID, SEQ_ID -> status code, seat and label
		b.route("/app/applyStudentStatus.do", p -> {
			String code = status(marks, p.get("SEQ_ID"), p.get("STUDENT_ID"));
			Map<String, String> m = mark(marks, p.get("SEQ_ID"), p.get("STUDENT_ID"));
			return BackEnd.xml("absence_cd", code, "seat_no", m == null ? "" : m.get("seat"), "absence_gb", LABEL.get(code));
		});

		// GetXml_ApplyStudentStatusUpd (today) and GetXml_ApplyMISStudentUpd (history, by the
		// course's professor): the student's status in the session becomes ABSENCE_GB
		b.route("/app/applyStudentStatusUpd.do", p -> setStatus(marks, sessions, enrolls, p.get("SEQ_ID"), p.get("STUDENT_ID"), p.get("ABSENCE_GB"), null));
		b.route("/app/applyMISStudentUpd.do", p -> {
			Map<String, String> s = sessions.find("seq", p.get("SEQ_ID"));
			if (s == null || !courses.find("code", s.get("course")).get("prof").equals(p.get("PROF_ID"))) {
				return BackEnd.xml("result_code", "1", "result_msg", "Only the course's professor can change this.");
			}
			return setStatus(marks, sessions, enrolls, p.get("SEQ_ID"), p.get("STUDENT_ID"), p.get("ABSENCE_GB"), null);
		});

		// GetXml_SeatChange: STUDENT_ID, SEAT_NO, SEQ_ID -> moves the student to a free seat
		b.route("/app/applySeatChange.do", p -> {
			for (Map<String, String> m : marks.all("seq", p.get("SEQ_ID"))) {
				if (p.get("SEAT_NO").equals(m.get("seat")) && !m.get("student").equals(p.get("STUDENT_ID"))) {
					return BackEnd.xml("result_code", "1", "result_msg", "Seat " + p.get("SEAT_NO") + " is taken.");
				}
			}
			Map<String, String> m = mark(marks, p.get("SEQ_ID"), p.get("STUDENT_ID"));
			if (m == null) return BackEnd.xml("result_code", "2", "result_msg", "Register your attendance first.");
			m.put("seat", p.get("SEAT_NO"));
			return BackEnd.xml("result_code", "0", "result_msg", "Your seat is now " + p.get("SEAT_NO") + ".");
		});

		// GetXml_ApplyHis and GetXml_ApplyMyHistory: STUDENT_ID and the course -> counts and the
		// status of each class held so far
		b.route("/app/applyMyHistory.do", p -> {
			Map<String, String> c = null;
			for (Map<String, String> x : studentCourses(courses, enrolls, p.get("STUDENT_ID"))) {
				if (x.get("section").equals(p.get("SECTION")) && x.get("code").equals(p.get("COURSE_CODE"))) c = x;
			}
			if (c == null) return BackEnd.list("");
			StringBuilder sb = new StringBuilder();
			List<Map<String, String>> held = held(sessions, c);
			for (Map<String, String> s : held) {
				sb.append("<item>").append(tags("course_name", c.get("name"), "class_date", s.get("date"),
						"absence_gb", LABEL.get(status(marks, s.get("seq"), p.get("STUDENT_ID"))))).append("</item>\n");
			}
			return BackEnd.list(counts(marks, held, p.get("STUDENT_ID")) + sb);
		});

		// GetXml_ApplyProfAttendanceStatus: the course -> each student's absences
		b.route("/app/applyProfAttendanceStatus.do", p -> {
			Map<String, String> c = course(courses, p);
			StringBuilder sb = new StringBuilder();
			for (Map<String, String> e : enrolls.all("course", c.get("code"))) {
				sb.append("<item>").append(tags("student_id", e.get("student"), "student_name", users.find("id", e.get("student")).get("name"),
						"absence_cnt", String.valueOf(count(marks, held(sessions, c), e.get("student"), "A")))).append("</item>\n");
			}
			return BackEnd.list(sb);
		});

		// GetXml_ApplyProfHistoryCnt: STUDENT_ID and the course -> the student's counts
		b.route("/app/applyProfHistoryCnt.do", p -> BackEnd.list(counts(marks, held(sessions, course(courses, p)), p.get("STUDENT_ID"))));

		// GetXml_ApplyProfHistoryDate (PARAM_VAL D): the course's class dates so far;
		// GetXml_ApplyProfHistoryTime (T): the student's sessions of CLASS_DATE
		b.route("/app/applyProfHistoryTime.do", p -> {
			List<Map<String, String>> held = held(sessions, course(courses, p));
			StringBuilder sb = new StringBuilder();
			List<String> dates = new ArrayList<>();
			for (Map<String, String> s : held) {
				if ("D".equals(p.get("PARAM_VAL"))) {
					if (!dates.contains(s.get("date"))) sb.append("<item>").append(tags("class_date", s.get("date"))).append("</item>\n");
					dates.add(s.get("date"));
				} else if (s.get("date").equals(p.get("CLASS_DATE"))) {
					String code = status(marks, s.get("seq"), p.get("STUDENT_ID"));
					sb.append("<item>").append(tags("seq_id", s.get("seq"), "time", s.get("time"), "absence_gb", LABEL.get(code), "absence_cd", code)).append("</item>\n");
				}
			}
			return BackEnd.list(tags("message", held.isEmpty() ? "No class has been held yet." : "") + sb);
		});

		// GetXml_Wifi_Check (USER_IP, BSSID): is this the school's access point;
		// GetXmlRegisterClass (STUDENT_ID, ROOM_NAME, SEAT_NO, USER_IP, BSSID): records attendance
		// in today's class of that room
		b.route("/app/applyQRAttendance.do", p -> {
			if (aps.find("bssid", p.get("BSSID")) == null) return BackEnd.xml("result_code", "1", "result_msg", "Please connect to the school's Wi-Fi.");
			if (p.get("STUDENT_ID") == null) return BackEnd.xml("result_code", "0", "result_msg", "");
			for (Map<String, String> c : studentCourses(courses, enrolls, p.get("STUDENT_ID"))) {
				if (!c.get("room").equals(p.get("ROOM_NAME"))) continue;
				for (Map<String, String> s : sessions.all("course", c.get("code"))) {
					if (!s.get("date").equals(day(0))) continue;
					for (Map<String, String> m : marks.all("seq", s.get("seq"))) {
						if (p.get("SEAT_NO").equals(m.get("seat")) && !m.get("student").equals(p.get("STUDENT_ID"))) {
							return BackEnd.xml("result_code", "2", "result_msg", "Seat " + p.get("SEAT_NO") + " is taken.");
						}
					}
					setStatus(marks, sessions, enrolls, s.get("seq"), p.get("STUDENT_ID"), "P", p.get("SEAT_NO"));
					return BackEnd.xml("result_code", "0", "result_msg", "Attendance registered: " + c.get("name") + ", " + p.get("ROOM_NAME") + " seat " + p.get("SEAT_NO") + ".");
				}
			}
			return BackEnd.xml("result_code", "3", "result_msg", "You have no class in " + p.get("ROOM_NAME") + " today.");
		});

		// The two seat-map pages (URL_BASE_SEC): each seat calls the app's "mobile" bridge
		b.route("/app/applyStudentMap.do", p -> page(marks, p.get("SEQ_ID"), s -> "mobile.setSeat('" + s + "')"));
		b.route("/app/applyProfMap.do", p -> page(marks, p.get("SEQ_ID"), s -> {
			for (Map<String, String> m : marks.all("seq", p.get("SEQ_ID"))) if (s.equals(m.get("seat"))) return "mobile.setSeat('" + m.get("student") + "')";
			return "mobile.setSeatFail()";
		}));
	}

	private static String page(BackEnd.Table marks, String seq, java.util.function.Function<String, String> onTap) {
		StringBuilder sb = new StringBuilder("<html><body><h3>Seats</h3>\n");
		for (int i = 1; i <= 30; i++) {
			boolean taken = false;
			for (Map<String, String> m : marks.all("seq", seq)) taken |= String.valueOf(i).equals(m.get("seat"));
			sb.append("<button style=\"background:").append(taken ? "#c62828" : "#2e7d32").append("\" onclick=\"").append(onTap.apply(String.valueOf(i)))
					.append("\">").append(i).append("</button>\n");
		}
		return sb.append("</body></html>\n").toString();
	}

	private static List<Map<String, String>> studentCourses(BackEnd.Table courses, BackEnd.Table enrolls, String student) {
		List<Map<String, String>> out = new ArrayList<>();
		for (Map<String, String> e : enrolls.all("student", student)) out.add(courses.find("code", e.get("course")));
		return out;
	}

	private static Map<String, String> course(BackEnd.Table courses, Map<String, String> p) {
		for (Map<String, String> c : courses) {
			if (c.get("code").equals(p.get("COURSE_CODE")) && c.get("section").equals(p.get("SECTION")) && c.get("year").equals(p.get("AC_YEAR"))
					&& c.get("term").equals(p.get("AC_TERM"))) return c;
		}
		throw new IllegalArgumentException("no such course");
	}

	/** The course's sessions up to today, in date order. */
	private static List<Map<String, String>> held(BackEnd.Table sessions, Map<String, String> c) {
		List<Map<String, String>> out = new ArrayList<>();
		for (Map<String, String> s : sessions.all("course", c.get("code"))) if (s.get("date").compareTo(day(0)) <= 0) out.add(s);
		out.sort((x, y) -> (x.get("date") + x.get("time")).compareTo(y.get("date") + y.get("time")));
		return out;
	}

	private static Map<String, String> mark(BackEnd.Table marks, String seq, String student) {
		for (Map<String, String> m : marks.all("seq", seq)) if (m.get("student").equals(student)) return m;
		return null;
	}

	/** A student's status in a session: the recorded one, else absence. */
	static String status(BackEnd.Table marks, String seq, String student) {
		Map<String, String> m = mark(marks, seq, student);
		return m == null ? "A" : m.get("gb");
	}

	private static int count(BackEnd.Table marks, List<Map<String, String>> held, String student, String code) {
		int n = 0;
		for (Map<String, String> s : held) if (status(marks, s.get("seq"), student).equals(code)) n++;
		return n;
	}

	private static String counts(BackEnd.Table marks, List<Map<String, String>> held, String student) {
		return tags("attendanceCnt", "" + count(marks, held, student, "P"), "lateCnt", "" + count(marks, held, student, "L"),
				"excusedCnt", "" + count(marks, held, student, "E"), "absenceCnt", "" + count(marks, held, student, "A"), "totalCnt", "" + held.size());
	}

	private static String setStatus(BackEnd.Table marks, BackEnd.Table sessions, BackEnd.Table enrolls, String seq, String student, String code, String seat) {
		Map<String, String> s = sessions.find("seq", seq);
		if (s == null || enrolls.all("course", s.get("course")).stream().noneMatch(e -> e.get("student").equals(student))) {
			return BackEnd.xml("result_code", "1", "result_msg", "The student is not in this class.");
		}
		if (!LABEL.containsKey(code)) return BackEnd.xml("result_code", "2", "result_msg", "Choose a status.");
		Map<String, String> m = mark(marks, seq, student);
		if (m == null) {
			m = new LinkedHashMap<>();
			m.put("seq", seq);
			m.put("student", student);
			m.put("seat", "");
			marks.add(m);
		}
		m.put("gb", code);
		if (seat != null) m.put("seat", seat);
		return BackEnd.xml("result_code", "0", "result_msg", "The status is now " + LABEL.get(code) + ".");
	}

	private static String tags(String... tagsAndValues) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < tagsAndValues.length; i += 2) sb.append(BackEnd.element(tagsAndValues[i], tagsAndValues[i + 1]));
		return sb.toString();
	}

	static String day(int plus) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DATE, plus);
		return new SimpleDateFormat("yyyyMMdd").format(c.getTime());
	}
}
