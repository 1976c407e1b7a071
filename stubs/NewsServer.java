/*
 * Stand-in for the xnews news server, which can't be had here. It serves the app's two
 * endpoints, ShowMobile (columns, article lists, article bodies) and ShowImg (pictures), from the
 * small data folder beside it: columns.tsv, articles.tsv and img/<ruleid>/<path>.
 * An article's pubtime is its minutes_ago before the moment the server started.
 *
 *   java stubs/NewsServer.java PORT DATA_DIR
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NewsServer {
	private static final int PAGE = 20;
	private static final String[] ARTICLE_FIELDS = { "articleid", "topview", "colcatcode", "minutes_ago",
			"ruleid", "thumburi", "photouri", "videourl", "ratio", "author", "title", "abstract", "content" };

	private final Path dataDir;
	private final List<Map<String, String>> columns = new ArrayList<>();
	private final List<Map<String, String>> articles = new ArrayList<>();

	public NewsServer(Path dataDir) throws IOException {
		this.dataDir = dataDir.toAbsolutePath().normalize();
		SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		long now = System.currentTimeMillis();
		for (String[] row : read("columns.tsv")) {
			Map<String, String> c = new HashMap<>();
			c.put("colcatcode", row[0]);
			c.put("topview", row[1]);
			c.put("seqnum", row[2]);
			c.put("cnname", row[3]);
			c.put("enname", row[4]);
			columns.add(c);
		}
		for (String[] row : read("articles.tsv")) {
			Map<String, String> a = new HashMap<>();
			for (int i = 0; i < ARTICLE_FIELDS.length; i++) {
				if (i < row.length && !row[i].isEmpty()) {
					a.put(ARTICLE_FIELDS[i], row[i]);
				}
			}
			a.put("pubtime", fmt.format(new Date(now - Long.parseLong(a.get("minutes_ago")) * 60000L)));
			a.put("contenturi", "/content/" + a.get("articleid") + ".html");
			a.put("content", a.get("content").replace("\\n", "\r\n"));
			articles.add(a);
		}
		// Newest first, as the lists are paged.
		articles.sort(Comparator.comparing((Map<String, String> a) -> a.get("pubtime")).reversed()
				.thenComparing(a -> Long.parseLong(a.get("articleid")), Comparator.reverseOrder()));
	}

	private List<String[]> read(String name) throws IOException {
		List<String[]> rows = new ArrayList<>();
		for (String line : Files.readAllLines(dataDir.resolve(name), StandardCharsets.UTF_8)) {
			if (!line.isEmpty() && !line.startsWith("#")) {
				rows.add(line.split("\t", -1));
			}
		}
		return rows;
	}

	public static HttpServer start(int port, String dataDir) throws IOException {
		NewsServer news = new NewsServer(Paths.get(dataDir));
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/ShowMobile", news::showMobile);
		server.createContext("/ShowImg", news::showImg);
		server.start();
		return server;
	}

	public static void main(String[] args) throws IOException {
		start(Integer.parseInt(args[0]), args[1]);
		System.out.println("news server on http://127.0.0.1:" + args[0] + "/");
	}

	private static Map<String, String> query(HttpExchange ex) {
		Map<String, String> q = new HashMap<>();
		String raw = ex.getRequestURI().getRawQuery();
		if (raw != null) {
			for (String pair : raw.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					q.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
				}
			}
		}
		return q;
	}

	private void showMobile(HttpExchange ex) throws IOException {
		Map<String, String> q = query(ex);
		String objectnum = q.getOrDefault("objectnum", "");
		String topview = q.get("topview");
		StringBuilder out = new StringBuilder();
		if (objectnum.equals("1")) {
			out.append("{\"columns\":[");
			String sep = "";
			for (Map<String, String> c : columns) {
				if (c.get("topview").equals(topview)) {
					out.append(sep).append(json(c, "colcatcode", "cnname", "enname", "seqnum", "topview"));
					sep = ",";
				}
			}
			out.append("]}");
		} else if (objectnum.equals("2")) {
			List<Map<String, String>> list = new ArrayList<>();
			for (Map<String, String> a : articles) {
				if (a.get("topview").equals(topview) && a.get("colcatcode").equals(q.get("colcatcode"))) {
					list.add(a);
				}
			}
			int from = 0;
			if (q.containsKey("articleid")) {
				from = list.size();
				for (int i = 0; i < list.size(); i++) {
					if (list.get(i).get("articleid").equals(q.get("articleid"))) {
						from = i + 1;
					}
				}
			}
			out.append("{\"newslist\":[");
			for (int i = from; i < Math.min(list.size(), from + PAGE); i++) {
				out.append(i == from ? "" : ",").append(json(list.get(i), "articleid", "abstract", "contenturi",
						"pubtime", "ruleid", "thumburi", "title", "topview", "ratio"));
			}
			out.append("]}");
		} else if (objectnum.equals("3")) {
			Map<String, String> found = null;
			for (Map<String, String> a : articles) {
				if (a.get("articleid").equals(q.get("articleid")) && a.get("contenturi").equals(q.get("contenturi"))) {
					found = new HashMap<>(a);
				}
			}
			if (found == null) {
				reply(ex, 404, "text/plain", new byte[0]);
				return;
			}
			if (found.containsKey("videourl")) {
				found.put("videourl", "http://" + ex.getRequestHeaders().getFirst("Host") + found.get("videourl"));
			}
			out.append(json(found, "ruleid", "title", "contenturi", "content", "author", "pubtime", "photouri",
					"thumburi", "videourl"));
		} else {
			reply(ex, 404, "text/plain", new byte[0]);
			return;
		}
		reply(ex, 200, "application/json; charset=utf-8", out.toString().getBytes(StandardCharsets.UTF_8));
	}

	private void showImg(HttpExchange ex) throws IOException {
		Map<String, String> q = query(ex);
		Path file = dataDir.resolve("img").resolve(q.getOrDefault("ruleid", "")).toAbsolutePath().normalize();
		file = Paths.get(file + "/" + q.getOrDefault("path", "")).normalize();
		if (file.startsWith(dataDir.resolve("img")) && Files.isRegularFile(file)) {
			reply(ex, 200, "image/jpeg", Files.readAllBytes(file));
		} else {
			reply(ex, 404, "text/plain", new byte[0]);
		}
	}

	/** The named fields that the item has, all as JSON strings. */
	private static String json(Map<String, String> item, String... fields) {
		StringBuilder sb = new StringBuilder("{");
		for (String f : fields) {
			if (item.containsKey(f)) {
				sb.append(sb.length() > 1 ? "," : "").append('"').append(f).append("\":\"");
				for (char c : item.get(f).toCharArray()) {
					if (c == '"' || c == '\\') {
						sb.append('\\').append(c);
					} else if (c < 0x20) {
						sb.append(String.format("\\u%04x", (int) c));
					} else {
						sb.append(c);
					}
				}
				sb.append('"');
			}
		}
		return sb.append('}').toString();
	}

	private static void reply(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(body);
		}
	}
}
