/*
 * routes fetches the code, lostfound, news and message tables from the BackEnd it is given and
 * passes one handler per path to b.route. Each handler reads its parameters from the map p and
 * builds its reply with the BackEnd element, list and xml helpers. Handlers share state through
 * those tables and b.files: the upload routes store bytes there under a name that the lostPic and
 * newsFile routes look up. News attachments are put into b.files before any route is set up.
 */
package stub;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the app server's board part: lost-and-found items (list with filters and pages,
 * detail, save, delete, pictures), the code lists, news and events with attachments, the users'
 * messages and the picture upload of the image screens.
 */
class BoardPush {

	static void routes(BackEnd b) {
		BackEnd.Table codes = b.table("code");
		BackEnd.Table items = b.table("lostfound");
		BackEnd.Table news = b.table("news");
		BackEnd.Table messages = b.table("message");
		for (Map<String, String> n : news) {
			if (!n.get("file").isEmpty()) b.files.put(n.get("file"), ("Attachment of notice " + n.get("no") + "\n").getBytes(StandardCharsets.UTF_8));
		}

		// GetXmlCategory: codeGb -> the codes of that kind
		b.route("/app/codeList.do", p -> {
			StringBuilder sb = new StringBuilder();
			for (Map<String, String> c : codes.all("gb", p.get("codeGb"))) {
				sb.append("<item>").append(BackEnd.element("strCodeGb", c.get("gb"))).append(BackEnd.element("strCodeGbNm", c.get("gb")))
						.append(BackEnd.element("strCode", c.get("code"))).append(BackEnd.element("strCodeNm", c.get("name"))).append("</item>\n");
			}
			return BackEnd.list(sb);
		});

		// GetXmlItemList (page, rows, category, foundDt, item, location) and GetXmlItemDetail (lostId)
		b.route("/app/lostFoundList.do", p -> {
			List<Map<String, String>> found = new ArrayList<>();
			for (Map<String, String> it : items) {
				if (p.containsKey("lostId") ? it.get("id").equals(p.get("lostId"))
						: matches(it.get("category"), p.get("category")) && it.get("date").startsWith(p.get("foundDt"))
								&& it.get("item").toLowerCase().contains(p.get("item").toLowerCase()) && matches(it.get("location"), p.get("location"))) {
					found.add(0, it);
				}
			}
			int rows = Integer.parseInt(p.get("rows")), from = (Integer.parseInt(p.get("page")) - 1) * rows;
			StringBuilder sb = new StringBuilder();
			for (Map<String, String> it : found.subList(Math.min(from, found.size()), Math.min(from + rows, found.size()))) {
				sb.append("<item>").append(BackEnd.element("strLostId", it.get("id"))).append(BackEnd.element("strFoundDt", it.get("date")))
						.append(BackEnd.element("strCategory", name(codes, "LOST_FOUND_CATEGORY", it.get("category"))))
						.append(BackEnd.element("strItem", it.get("item"))).append(BackEnd.element("strLocation", name(codes, "LOST_FOUND_LOCATION", it.get("location"))))
						.append(BackEnd.element("strStatus", it.get("status"))).append(BackEnd.element("strRemark", it.get("remark")))
						.append(BackEnd.element("strPicUrl", it.get("pic").isEmpty() ? "" : b.base() + "/app/lostPic/" + it.get("pic"))).append("</item>\n");
			}
			return BackEnd.list(sb);
		});

		// GetXmlSaveData: CRUD I (new), U (edit) or D (delete)
		b.route("/app/lostFoundCrud.do", p -> {
			Map<String, String> it = items.find("id", p.get("lostId"));
			switch (p.get("CRUD")) {
			case "D":
				if (it == null) return BackEnd.xml("resultCd", "1", "resultMsg", "There is no such item.");
				items.remove(it);
				return BackEnd.xml("resultCd", "0", "resultMsg", "The item is deleted.");
			case "I":
				it = new LinkedHashMap<>();
				int next = 1;
				for (Map<String, String> x : items) next = Math.max(next, Integer.parseInt(x.get("id")) + 1);
				it.put("id", String.valueOf(next));
				items.add(it);
				break;
			default:
				if (it == null) return BackEnd.xml("resultCd", "1", "resultMsg", "There is no such item.");
			}
			for (String[] f : new String[][] { { "category", "category" }, { "date", "foundDt" }, { "item", "item" }, { "location", "location" },
					{ "status", "status" }, { "remark", "remark" }, { "pic", "filename" } }) {
				it.put(f[0], p.get(f[1]) == null || p.get(f[1]).equals("null") ? "" : p.get(f[1]));
			}
			return BackEnd.xml("resultCd", "0", "resultMsg", "The item is saved.");
		});

		// MultipartUtility (LOSTFOUNDIMAGE): the picture part "input-file" is kept under its name
		b.route("/app/lostFoundImage.do", p -> {
			if (p.get("file:input-file") == null) return BackEnd.xml("resultCd", "1", "resultMsg", "No picture.");
			b.files.put(p.get("input-file"), p.get("file:input-file").getBytes(StandardCharsets.ISO_8859_1));
			return BackEnd.xml("resultCd", "0", "resultMsg", "The picture is uploaded.");
		});
		b.route("/app/lostPic/", p -> b.files.getOrDefault(p.get("path").substring("/app/lostPic/".length()), new byte[0]));

		// GetXml_NewsEventList (boardGB) and GetXml_NewsEventDetail (boardGB, no); attachments at
		// /app/newsFile/<name>
		b.route("/app/newsEventList.do", p -> {
			StringBuilder sb = new StringBuilder();
			for (Map<String, String> n : news.all("gb", p.get("boardGB"))) {
				sb.append("<item>").append(BackEnd.element("no", n.get("no"))).append(BackEnd.element("title", n.get("title")))
						.append(BackEnd.element("createDate", n.get("date"))).append("</item>\n");
			}
			return BackEnd.list(sb);
		});
		b.route("/app/newsEventDetail.do", p -> {
			for (Map<String, String> n : news.all("gb", p.get("boardGB"))) {
				if (!n.get("no").equals(p.get("no"))) continue;
				return BackEnd.xml("title", n.get("title"), "link", n.get("link"), "createDate", n.get("date"), "content", n.get("content"),
						"name", n.get("name"), "file_name", n.get("file"), "file_url", n.get("file").isEmpty() ? "" : b.base() + "/app/newsFile/" + n.get("file"));
			}
			return BackEnd.xml();
		});
		b.route("/app/newsFile/", p -> b.files.getOrDefault(p.get("path").substring("/app/newsFile/".length()), new byte[0]));

		// GetXml_MessageList: userID, pushGB (S push, P e-pay, A e-attendance) -> the user's messages
		b.route("/app/messageList.do", p -> {
			StringBuilder sb = new StringBuilder();
			for (Map<String, String> m : messages.all("user", p.get("userID"))) {
				if (!m.get("gb").equals(p.get("pushGB"))) continue;
				sb.append("<push_msg>").append(BackEnd.element("push_seq", m.get("seq"))).append(BackEnd.element("content", m.get("content")))
						.append(BackEnd.element("send_date", m.get("date"))).append(BackEnd.element("gubun", m.get("gb"))).append("</push_msg>\n");
			}
			return BackEnd.list(sb);
		});

		// GetXml_SendImage (IMAGE_SEND): multipart "attachfile" and "user_id" -> the picture is kept
		b.route("/app/imageSend.do", p -> {
			if (p.get("file:attachfile") == null) return BackEnd.xml("result_code", "1", "result_msg", "No picture was sent.");
			String name = p.get("user_id") + "_" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + "_" + p.get("attachfile");
			b.files.put(name, p.get("file:attachfile").getBytes(StandardCharsets.ISO_8859_1));
			return BackEnd.xml("result_code", "0", "result_msg", "The picture is saved as " + name + ".");
		});
	}

	private static boolean matches(String value, String filter) {
		return filter == null || filter.isEmpty() || filter.equals(value);
	}

	private static String name(BackEnd.Table codes, String gb, String code) {
		for (Map<String, String> c : codes.all("gb", gb)) if (c.get("code").equals(code)) return c.get("name");
		return code;
	}
}
