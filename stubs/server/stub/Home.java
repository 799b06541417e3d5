package stub;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * Stand-in for the school's app server, home part: log-in, version check, ID card, user kind, staff
 * check, app-signature check and push-key registration; and the school's web pages (help, contacts,
 * cafeteria menu, transport) as plain HTML made from data.txt.
 */
class Home {

	static void routes(BackEnd b) {
		BackEnd.Table users = b.table("user");
		BackEnd.Table settings = b.table("setting");
		BackEnd.Table pushKeys = b.table("pushkey");

		// GetXml_Las_Check: userID, passWd, lang -> result_code / result_msg
		b.route("/app/login.do", p -> {
			Map<String, String> u = users.find("id", p.get("userID"));
			if (u == null) return BackEnd.xml("result_code", "1", "result_msg", "No such user ID.");
			if (!u.get("password").equals(p.get("passWd"))) return BackEnd.xml("result_code", "3", "result_msg", "The password is wrong.");
			return BackEnd.xml("result_code", "PART".equals(u.get("auth")) ? "5" : "0", "result_msg", "Welcome, " + u.get("name") + ".");
		});

		// GetXml_Version: version, lang -> "1" when the app is older than the current version
		b.route("/app/versionCheck.do", p -> {
			String current = settings.find("name", "version").get("value");
			if (compareVersions(p.get("version"), current) < 0) {
				return BackEnd.xml("result_code", "1", "result_msg", "Version " + current + " is out. Please update the app.");
			}
			return BackEnd.xml("result_code", "0", "result_msg", "");
		});

		// GetXml_Sign_Check: keyHash -> "0" when it is a registered signature
		b.route("/app/signCheck.do", p -> settings.all("name", "keyhash").stream().anyMatch(r -> r.get("value").equals(p.get("keyHash")))
				? BackEnd.xml("result_code", "0", "result_msg", "")
				: BackEnd.xml("result_code", "1", "result_msg", "This app is not an official build."));

		// GetXml_SinbunChk: userID -> sinbun (S, P, CA or the user's other kind)
		b.route("/app/sinbunCheck.do", p -> {
			Map<String, String> u = users.find("id", p.get("userID"));
			return BackEnd.xml("sinbun", u == null ? "" : u.get("kind"));
		});

		// GetXml_AdminChk: userID -> "0" for library staff
		b.route("/app/adminCheck.do", p -> {
			Map<String, String> u = users.find("id", p.get("userID"));
			return u != null && "L".equals(u.get("kind"))
					? BackEnd.xml("result_code", "0", "result_msg", "")
					: BackEnd.xml("result_code", "1", "result_msg", "Library staff only.");
		});

		// GetXml_StuID_QR: userID -> the card; "0" means no card is issued
		b.route("/app/idQr.do", p -> {
			Map<String, String> u = users.find("id", p.get("userID"));
			if (u == null || !"Y".equals(u.get("card"))) return BackEnd.xml("result_code", "0", "result_msg", "No ID card is issued.");
			String now = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
			return BackEnd.xml("result_code", "1", "result_msg", "", "user_id", u.get("id"), "user_posName", kindName(u.get("kind")),
					"user_code", u.get("id"), "user_deptCode", u.get("dept").replaceAll("[^A-Z]", ""), "user_deptName", u.get("dept"),
					"user_name", u.get("name"), "photo_url", b.base() + "/app/photo.do?id=" + u.get("id"), "sysdate", now,
					"qr_code", "KDI-" + u.get("id") + "-" + now);
		});

		// The card photo: a picture made from the user's id
		b.route("/app/photo.do", p -> png(new Color(p.get("id").hashCode() & 0xffffff), 90, 110));

		// GetXml_Push_Insert: userID, pushKey, deviceGB, lang -> stores the key
		b.route("/app/pushKeyInsert.do", p -> {
			if (users.find("id", p.get("userID")) == null || p.get("pushKey") == null || p.get("pushKey").isEmpty()) {
				return BackEnd.xml("result_code", "1", "result_msg", "Push registration refused.");
			}
			Map<String, String> row = pushKeys.find("user", p.get("userID"));
			if (row == null) {
				row = new java.util.LinkedHashMap<>();
				row.put("user", p.get("userID"));
				pushKeys.add(row);
			}
			row.put("key", p.get("pushKey"));
			row.put("device", p.get("deviceGB"));
			return BackEnd.xml("result_code", "0", "result_msg", "");
		});

		// The school's web pages that Help, Contact, Cafeteria and SejongLife show
		b.route("/APP_WEB/help.do", p -> {
			StringBuilder sb = new StringBuilder();
			for (Map<String, String> h : b.table("help")) sb.append("<p>").append(BackEnd.escape(h.get("text"))).append("</p>\n");
			return BackEnd.page("Help", sb);
		});
		// contacts: each row's buttons call the app's "mobile" bridge with the row's values
		b.route("/LIB_WEB/contactList.do", p -> {
			StringBuilder sb = new StringBuilder("<table>\n");
			for (Map<String, String> c : b.table("contact")) {
				sb.append("<tr><td>").append(BackEnd.escape(c.get("name"))).append("</td><td>").append(BackEnd.escape(c.get("phone"))).append("</td><td>")
						.append(BackEnd.escape(c.get("email"))).append("</td><td>").append(BackEnd.button(BackEnd.call("mobile.setPhoneNum", c.get("name"), c.get("phone")), "Save"))
						.append(BackEnd.button(BackEnd.call("mobile.setCall", c.get("phone")), "Call"))
						.append(BackEnd.button(BackEnd.call("mobile.setEmail", c.get("email")), "Mail")).append("</td></tr>\n");
			}
			return BackEnd.page("Contacts", sb.append("</table>\n"));
		});
		b.route("/LIB_WEB/cafeteria.do", p -> BackEnd.page("Cafeteria menu", BackEnd.rows(b.table("menu"), "day", "meal", "dish")));
		// traffic: 0 the train (KTX), 1 the shuttle bus
		b.route("/APP_WEB/ktxBusInfo.do", p -> BackEnd.page("Transport", BackEnd.rows(b.table("transport").all("traffic", p.get("traffic")), "line", "from", "to", "departs")));
	}

	static String kindName(String kind) {
		switch (kind) {
		case "S": return "Student";
		case "P": return "Professor";
		case "CA": return "Course assistant";
		case "L": return "Library staff";
		default: return "Staff";
		}
	}

	static int compareVersions(String a, String b) {
		String[] x = (a == null ? "0" : a).split("\\."), y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int d = Integer.parseInt(i < x.length ? x[i] : "0") - Integer.parseInt(i < y.length ? y[i] : "0");
			if (d != 0) return d;
		}
		return 0;
	}

	static byte[] png(Color color, int w, int h) {
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < w; x++) for (int y = 0; y < h; y++) img.setRGB(x, y, color.getRGB());
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			ImageIO.write(img, "png", out);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		return out.toByteArray();
	}
}
