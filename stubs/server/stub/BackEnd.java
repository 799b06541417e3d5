package stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

/**
 * Stand-in for the school's back-end: the app server (URL_BASE), the e-pay server (PAY_BASE) and the
 * library loan system (LIB_BASE), none of which can be had here. It listens on this machine, keeps its
 * state in memory, seeded from data.txt beside it, and computes every reply from the request and that
 * state. Parameter and tag names are those the app's GetXml_* classes send and parse.
 *
 * Run: java -cp target/test-classes stub.BackEnd [port]   (default 18480, as Util.SERVER)
 */
public class BackEnd {

	/** One table of data.txt: rows of named columns. */
	public static class Table extends ArrayList<Map<String, String>> {
		public Map<String, String> find(String column, String value) {
			for (Map<String, String> row : this) {
				if (value != null && value.equals(row.get(column))) return row;
			}
			return null;
		}

		public List<Map<String, String>> all(String column, String value) {
			List<Map<String, String>> rows = new ArrayList<>();
			for (Map<String, String> row : this) {
				if (value != null && value.equals(row.get(column))) rows.add(row);
			}
			return rows;
		}
	}

	public final Map<String, Table> tables = new LinkedHashMap<>();
	/** Uploaded pictures and files by name. */
	public final Map<String, byte[]> files = new LinkedHashMap<>();
	private final Map<String, Function<Map<String, String>, Object>> routes = new LinkedHashMap<>();
	private HttpServer server;

	public BackEnd() throws IOException {
		load(BackEnd.class.getResourceAsStream("data.txt"));
		Home.routes(this);
		Pay.routes(this);
		Library.routes(this);
		Seats.routes(this);
		Attendance.routes(this);
		BoardPush.routes(this);
	}

	public void route(String path, Function<Map<String, String>, Object> handler) {
		routes.put(path, handler);
	}

	public Table table(String name) {
		return tables.computeIfAbsent(name, k -> new Table());
	}

	/**
	 * data.txt: "= name: col1 | col2 ..." opens a table, each following line is a row, "#" starts a
	 * comment line.
	 */
	private void load(InputStream in) throws IOException {
		String text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
		Table current = null;
		String[] columns = null;
		for (String line : text.split("\n")) {
			line = line.strip();
			if (line.isEmpty() || line.startsWith("#")) continue;
			if (line.startsWith("=")) {
				String[] head = line.substring(1).split(":", 2);
				current = table(head[0].strip());
				columns = head[1].split("\\|");
				for (int i = 0; i < columns.length; i++) columns[i] = columns[i].strip();
				continue;
			}
			String[] values = line.split("\\|", -1);
			Map<String, String> row = new LinkedHashMap<>();
			for (int i = 0; i < columns.length; i++) row.put(columns[i], i < values.length ? values[i].strip() : "");
			current.add(row);
		}
	}

	public BackEnd start(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::handle);
		server.start();
		return this;
	}

	public void stop() {
		server.stop(0);
	}

	public String base() {
		return "http://127.0.0.1:" + port();
	}

	public int port() {
		return server.getAddress().getPort();
	}

	private void handle(HttpExchange ex) throws IOException {
		byte[] reply;
		int status = 200;
		String type = "text/xml; charset=utf-8";
		try {
			URI uri = ex.getRequestURI();
			Map<String, String> params = new LinkedHashMap<>();
			byte[] body = ex.getRequestBody().readAllBytes();
			String ctype = ex.getRequestHeaders().getFirst("Content-Type");
			if (ctype != null && ctype.startsWith("multipart/form-data")) {
				multipart(body, ctype.substring(ctype.indexOf("boundary=") + 9).split(";")[0].replace("\"", ""), params);
			} else {
				form(new String(body, StandardCharsets.UTF_8), params);
			}
			form(uri.getRawQuery(), params);
			params.put("path", uri.getPath());
			Function<Map<String, String>, Object> handler = routes.get(uri.getPath());
			for (String prefix : routes.keySet()) {
				if (handler == null && prefix.endsWith("/") && uri.getPath().startsWith(prefix)) handler = routes.get(prefix);
			}
			if (handler == null) {
				status = 404;
				reply = ("no route " + uri.getPath()).getBytes(StandardCharsets.UTF_8);
			} else {
				Object out;
				synchronized (this) {
					out = handler.apply(params);
				}
				if (out instanceof byte[]) {
					reply = (byte[]) out;
					type = "application/octet-stream";
				} else {
					if (out.toString().startsWith("<html")) type = "text/html; charset=utf-8";
					reply = out.toString().getBytes(StandardCharsets.UTF_8);
				}
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			status = 500;
			reply = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, reply.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(reply);
		}
	}

	static void form(String body, Map<String, String> params) {
		if (body == null || body.isEmpty()) return;
		for (String pair : body.split("&")) {
			int eq = pair.indexOf('=');
			if (eq < 0) continue;
			params.put(pair.substring(0, eq), decode(pair.substring(eq + 1)));
		}
	}

	/**
	 * A multipart/form-data body: a text part becomes a parameter; a file part gives its file name
	 * as the parameter and its bytes (ISO-8859-1 text) as "file:" + the part's name.
	 */
	static void multipart(byte[] body, String boundary, Map<String, String> params) {
		String all = new String(body, StandardCharsets.ISO_8859_1);
		for (String part : all.split("--" + java.util.regex.Pattern.quote(boundary))) {
			int split = part.indexOf("\r\n\r\n");
			if (split < 0) continue;
			String head = part.substring(0, split);
			String content = part.substring(split + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
			java.util.regex.Matcher name = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(head);
			java.util.regex.Matcher file = java.util.regex.Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
			if (!name.find()) continue;
			if (file.find()) {
				params.put(name.group(1), file.group(1));
				params.put("file:" + name.group(1), content);
			} else {
				params.put(name.group(1), new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
			}
		}
	}

	private static String decode(String value) {
		try {
			return URLDecoder.decode(value, StandardCharsets.UTF_8);
		} catch (IllegalArgumentException e) {
			return value;
		}
	}

	/** An XML reply: tag, value, tag, value ... inside one root. */
	public static String xml(String... tagsAndValues) {
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<result>\n");
		for (int i = 0; i + 1 < tagsAndValues.length; i += 2) {
			sb.append(element(tagsAndValues[i], tagsAndValues[i + 1]));
		}
		return sb.append("</result>\n").toString();
	}

	/** A list reply: the items inside one root. */
	public static String list(CharSequence items) {
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<result>\n" + items + "</result>\n";
	}

	public static String element(String tag, String value) {
		String v = value == null ? "" : value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
		return "<" + tag + ">" + v + "</" + tag + ">\n";
	}

	/** A plain HTML page, as the school's web servers serve them to the app's WebViews. */
	static String page(String title, CharSequence body) {
		return "<html><head><meta charset=\"utf-8\"><title>" + escape(title) + "</title></head><body><h3>" + escape(title) + "</h3>\n" + body + "</body></html>\n";
	}

	/** A table of the given columns of the rows. */
	static String rows(List<Map<String, String>> rows, String... columns) {
		StringBuilder sb = new StringBuilder("<table>\n");
		for (Map<String, String> row : rows) {
			sb.append("<tr>");
			for (String c : columns) sb.append("<td>").append(escape(row.get(c))).append("</td>");
			sb.append("</tr>\n");
		}
		return sb.append("</table>\n").toString();
	}

	static String button(String onclick, String label) {
		return "<button onclick=\"" + onclick + "\">" + escape(label) + "</button>";
	}

	/** A call of a page script (the app's bridge) with string arguments, escaped for an attribute. */
	static String call(String function, String... args) {
		StringBuilder sb = new StringBuilder(function).append("(");
		for (int i = 0; i < args.length; i++) sb.append(i > 0 ? "," : "").append("'").append(args[i].replace("\\", "\\\\").replace("'", "\\'")).append("'");
		return escape(sb.append(")").toString());
	}

	static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 18480;
		new BackEnd().start(port);
		System.out.println("back-end stand-in on http://127.0.0.1:" + port);
	}
}
