/*
 * Every route reads the payment table filtered by user and tells rows apart by their gb value: one
 * value counts as a charge and another as a use. balance adds charges, subtracts uses and ignores
 * any other value. Most list routes hand a predicate to items, which keeps the matching rows
 * newest date first and can add the sum of the kept uses to every row. Dates are yyyyMMddHHmm
 * strings and are compared as text.
 */
package stub;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Stand-in for the school's e-pay server (PAY_BASE): users' point balance, point use and charges,
 * monthly payments, settlements and the items of a payment, computed from the payment records.
 */
class Pay {

	static void routes(BackEnd b) {
		BackEnd.Table users = b.table("user");
		BackEnd.Table payments = b.table("payment");
		BackEnd.Table items = b.table("payitem");

		// GetXml_ifUserInfo: posId, userId -> the user's kind (P: point user) and balance
		b.route("/pay/ifUserInfo.do", p -> {
			Map<String, String> u = users.find("id", p.get("userId"));
			if (u == null) return BackEnd.xml("resultCd", "1", "resultMsg", "Not an e-pay user.");
			return BackEnd.xml("resultCd", "0", "resultMsg", "", "userId", u.get("id"), "userGb", u.get("paygb"),
					"rePoint", String.valueOf(balance(payments, u.get("id"))));
		});

		// GetXml_IfPointMst: userId -> balance = charges - uses (cancelled ones left out)
		b.route("/pay/ifPointMst.do", p -> {
			Map<String, String> u = users.find("id", p.get("userId"));
			if (u == null) return BackEnd.xml();
			return BackEnd.xml("strUserId", u.get("id"), "strUserNm", u.get("name"), "strPointAmt",
					String.valueOf(balance(payments, u.get("id"))), "strRegDt", "20260301", "strUpdDt", lastDate(payments, u.get("id")));
		});

		// GetXml_IfPointUse: page, rows, startTerm, endTerm (yyyyMMdd), userId -> uses in the range
		b.route("/pay/ifPointUse.do", p -> items(payments, p.get("userId"), r -> !r.get("gb").equals("충전")
				&& r.get("date").compareTo(p.get("startTerm")) >= 0 && r.get("date").substring(0, 8).compareTo(p.get("endTerm")) <= 0, false));

		// GetXml_ifPointSaveM: page, rows, userId -> point charges
		b.route("/pay/ifPointSaveM.do", p -> items(payments, p.get("userId"), r -> r.get("gb").equals("충전"), false));

		// GetXml_ifMonthPaymentMst: page, rows, userId -> payments with their total
		b.route("/pay/ifMonthPaymentMst.do", p -> items(payments, p.get("userId"), r -> !r.get("gb").equals("충전"), true));

		// GetXml_ifSettleMon: userId -> one row a month: yyyyMM and the sum of its payments
		b.route("/pay/ifSettleMon.do", p -> {
			TreeMap<String, Integer> months = new TreeMap<>();
			for (Map<String, String> r : payments.all("user", p.get("userId"))) {
				if (r.get("gb").equals("사용")) months.merge(r.get("date").substring(0, 6), Integer.parseInt(r.get("amount")), Integer::sum);
			}
			StringBuilder sb = new StringBuilder();
			for (Map.Entry<String, Integer> m : months.descendingMap().entrySet()) {
				sb.append("<item>").append(BackEnd.element("strSettleMon", m.getKey())).append(BackEnd.element("strSettleAmt", String.valueOf(m.getValue()))).append("</item>\n");
			}
			return BackEnd.list(sb);
		});

		// GetXml_IfSettleMonDet: userId, settleMon -> that month's payments
		b.route("/pay/ifSettleMonDet.do", p -> items(payments, p.get("userId"), r -> !r.get("gb").equals("충전") && r.get("date").startsWith(p.get("settleMon")), false));

		// GetXml_ifPaymentDet: paySeq -> the items of that payment
		b.route("/pay/ifPaymentDet.do", p -> {
			Map<String, String> pay = payments.find("seq", p.get("paySeq"));
			StringBuilder sb = new StringBuilder();
			if (pay != null) {
				Map<String, String> u = users.find("id", pay.get("user"));
				for (Map<String, String> it : items.all("seq", pay.get("seq"))) {
					sb.append("<item>").append(BackEnd.element("strPaySeq", pay.get("seq"))).append(BackEnd.element("strUserId", u.get("id")))
							.append(BackEnd.element("strUserNm", u.get("name"))).append(BackEnd.element("strPayDtF", shownDate(pay.get("date"))))
							.append(BackEnd.element("strPayMethCdF", pay.get("meth"))).append(BackEnd.element("strPayAmtF", it.get("amount")))
							.append(BackEnd.element("strStatusF", pay.get("gb"))).append(BackEnd.element("strPosId", pay.get("pos")))
							.append(BackEnd.element("strPosNm", pay.get("posnm"))).append(BackEnd.element("strItemNm", it.get("item"))).append("</item>\n");
				}
			}
			return BackEnd.list(sb);
		});
	}

	static int balance(BackEnd.Table payments, String user) {
		int sum = 0;
		for (Map<String, String> r : payments.all("user", user)) {
			int amount = Integer.parseInt(r.get("amount"));
			if (r.get("gb").equals("충전")) sum += amount;
			else if (r.get("gb").equals("사용")) sum -= amount;
		}
		return sum;
	}

	static String lastDate(BackEnd.Table payments, String user) {
		String last = "";
		for (Map<String, String> r : payments.all("user", user)) if (r.get("date").compareTo(last) > 0) last = r.get("date");
		return last.isEmpty() ? "" : last.substring(0, 8);
	}

	/** yyyyMMddHHmm -> yyyy.MM.dd HH:mm */
	static String shownDate(String d) {
		return d.substring(0, 4) + "." + d.substring(4, 6) + "." + d.substring(6, 8) + " " + d.substring(8, 10) + ":" + d.substring(10, 12);
	}

	static String items(BackEnd.Table payments, String user, java.util.function.Predicate<Map<String, String>> keep, boolean total) {
		List<Map<String, String>> rows = new ArrayList<>();
		int sum = 0;
		for (Map<String, String> r : payments.all("user", user)) {
			if (!keep.test(r)) continue;
			rows.add(0, r);
			if (r.get("gb").equals("사용")) sum += Integer.parseInt(r.get("amount"));
		}
		rows.sort((x, y) -> y.get("date").compareTo(x.get("date")));
		StringBuilder sb = new StringBuilder();
		for (Map<String, String> r : rows) {
			sb.append("<item>").append(BackEnd.element("strPaySeq", r.get("seq"))).append(BackEnd.element("strPointDt", shownDate(r.get("date"))))
					.append(BackEnd.element("strPointGb", r.get("gb"))).append(BackEnd.element("strPointAmt", r.get("amount")))
					.append(BackEnd.element("strPosNm", r.get("posnm"))).append(BackEnd.element("strUserId", user))
					.append(BackEnd.element("strPosId", r.get("pos"))).append(BackEnd.element("strPayMethCd", r.get("meth")));
			if (total) sb.append(BackEnd.element("totAmt", String.valueOf(sum)));
			sb.append("</item>\n");
		}
		return BackEnd.list(sb);
	}
}
