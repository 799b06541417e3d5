/*
 * routes passes two handlers to b.route. The loan.do handler joins the class, method and optional
 * vcheck parameters into one action name and switches on it. Its loan case moves a row from the
 * reservation table into the loan table, due 14 days after today, and its return case removes the
 * loan row, so later list calls see both changes. tagInfo.do only checks the caller's kind and the
 * tag ID's form before it picks a fixed command string.
 */
package stub;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the library loan system (LIB_BASE, the action picked by class= and method=) and the
 * app server's tag-security lookup (tagInfo.do): reservations ready for check-out, loans and
 * returns, computed from the books, reservations and loans of data.txt.
 */
class Library {

	static void routes(BackEnd b) {
		BackEnd.Table users = b.table("user");
		BackEnd.Table books = b.table("book");
		BackEnd.Table reservations = b.table("reservation");
		BackEnd.Table loans = b.table("loan");

		b.route("/lib/loan.do", p -> {
			String action = p.get("class") + "." + p.get("method") + (p.containsKey("vcheck") ? "." + p.get("vcheck") : "");
			switch (action) {
			case "NexlisLasLoanApi.loanReservationList": {
				StringBuilder sb = new StringBuilder();
				for (Map<String, String> r : reservations) {
					if (!r.get("user").equals(p.get("vuserid")) && !r.get("accno").equals(p.get("vaccno"))) continue;
					Map<String, String> book = books.find("accno", r.get("accno"));
					Map<String, String> u = users.find("id", r.get("user"));
					sb.append("<record>").append(BackEnd.element("REQUEST_NO", r.get("no"))).append(BackEnd.element("USER_ID", u.get("id")))
							.append(BackEnd.element("USER_NAME", u.get("name"))).append(BackEnd.element("USER_POSITION_NM", Home.kindName(u.get("kind"))))
							.append(BackEnd.element("DEPT_NM", u.get("dept"))).append(BackEnd.element("RESERVATION_DATE", r.get("date")))
							.append(BackEnd.element("STATUS_CODE_NM", "Ready for check-out")).append(bookTags(book)).append("</record>\n");
				}
				return BackEnd.list(sb);
			}
			case "NexlisLasLoanLon.loanProcApi.loanUserCheck": {
				Map<String, String> u = users.find("id", p.get("vuserid"));
				return u == null ? BackEnd.xml("error_code", "E01", "message", "No such library user.")
						: BackEnd.xml("user_name", u.get("name"), "error_code", "", "message", "");
			}
			case "NexlisLasLoanApi.loanBookList": {
				StringBuilder sb = new StringBuilder();
				for (Map<String, String> l : loans.all("user", p.get("vuserid"))) {
					sb.append("<record>").append(bookTags(books.find("accno", l.get("accno")))).append(BackEnd.element("LOAN_DATE", l.get("date")))
							.append(BackEnd.element("RETURN_PLAN_DATE", l.get("due"))).append("</record>\n");
				}
				return BackEnd.list(sb);
			}
			case "NexlisLasLoanLon.loanProcApi.loan": {
				Map<String, String> r = null;
				for (Map<String, String> x : reservations.all("user", p.get("vuserid"))) if (x.get("accno").equals(p.get("vaccno"))) r = x;
				if (r == null) return BackEnd.xml("ErrorCode", "1", "not_reason", "The book is not reserved for this user.");
				reservations.remove(r);
				Map<String, String> loan = new LinkedHashMap<>();
				loan.put("user", r.get("user"));
				loan.put("accno", r.get("accno"));
				loan.put("date", day(0));
				loan.put("due", day(14));
				loans.add(loan);
				Map<String, String> u = users.find("id", r.get("user"));
				Map<String, String> book = books.find("accno", r.get("accno"));
				return BackEnd.xml("ErrorCode", "0", "user_id", u.get("id"), "user_name", u.get("name"), "accession_no", book.get("accno"),
						"title", book.get("title"), "author", book.get("author"), "loan_datetime", loan.get("date"), "return_plan_date", loan.get("due"),
						"loan_book_cnt", String.valueOf(loans.all("user", u.get("id")).size()), "loan_flag", "Y", "sub_location_nm", "Main stacks");
			}
			case "NexlisLasLoanReturnM.returnProcApi.return": {
				Map<String, String> l = loans.find("accno", p.get("vaccno"));
				if (l == null) return BackEnd.xml("return_yn", "N", "not_reason", "The book is not on loan.");
				loans.remove(l);
				Map<String, String> book = books.find("accno", l.get("accno"));
				return BackEnd.xml("return_yn", "Y", "accession_no", book.get("accno"), "title", book.get("title"), "author", book.get("author"),
						"return_datetime", day(0), "reserve_exist_yn", "N");
			}
			default:
				return BackEnd.xml("error_code", "E99", "message", "Unknown action " + action);
			}
		});

		// GetXml_TagSecure: userID (staff), tagID (the tag's 8-byte UID in hex), tagInfo OFF
		// (check-out) or ON (return) -> the ISO 15693 command that resets (A3) or sets (A2) the
		// tag's security (EAS) bit
		b.route("/app/tagInfo.do", p -> {
			Map<String, String> u = users.find("id", p.get("userID"));
			if (u == null || !"L".equals(u.get("kind"))) return BackEnd.xml("result_code", "1", "result_msg", "Library staff only.");
			if (p.get("tagID") == null || !p.get("tagID").matches("[0-9a-fA-F]{16}")) return BackEnd.xml("result_code", "2", "result_msg", "No such tag ID.");
			return BackEnd.xml("result_code", "0", "result_msg", "", "tagInfo", "ON".equals(p.get("tagInfo")) ? "02A204" : "02A304");
		});
	}

	private static String bookTags(Map<String, String> book) {
		return BackEnd.element("ACCESSION_NO", book.get("accno")) + BackEnd.element("TITLE", book.get("title"))
				+ BackEnd.element("AUTHOR", book.get("author")) + BackEnd.element("PUBLISHER", book.get("publisher"))
				+ BackEnd.element("CALL_NO", book.get("callno"));
	}

	private static String day(int plus) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DATE, plus);
		return new SimpleDateFormat("yyyyMMdd").format(c.getTime());
	}
}
