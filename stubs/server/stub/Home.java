package stub;

import java.util.Map;

/**
 * Stand-in for the school's app server, home part: log-in.
 */
class Home {

	static void routes(BackEnd b) {
		BackEnd.Table users = b.table("user");

		// GetXml_Las_Check: userID, passWd, lang -> result_code / result_msg
		b.route("/app/login.do", p -> {
			Map<String, String> u = users.find("id", p.get("userID"));
			if (u == null) return BackEnd.xml("result_code", "1", "result_msg", "No such user ID.");
			if (!u.get("password").equals(p.get("passWd"))) return BackEnd.xml("result_code", "3", "result_msg", "The password is wrong.");
			return BackEnd.xml("result_code", "PART".equals(u.get("auth")) ? "5" : "0", "result_msg", "Welcome, " + u.get("name") + ".");
		});
	}
}
