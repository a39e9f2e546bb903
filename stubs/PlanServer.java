/*
 * Stand-in for the plan server. Its PHP scripts (YE003 to YE011) can't be had, so this small server
 * on the JDK's com.sun.net.httpserver does their work: it keeps users, plans and daily start/end
 * records in memory and answers from them. The app's URLs stay as written: the JVM's proxy setting
 * (http.proxyHost=127.0.0.1, http.proxyPort=<port>) sends both of its server hosts here.
 * By itself: java stubs/PlanServer.java PORT user:password ...   (user ids count from 0)
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PlanServer {
	public static class Plan {
		public int id, uid;
		public String date, start, end, txt;

		public Plan(int id, int uid, String date, String start, String end, String txt) {
			this.id = id; this.uid = uid; this.date = date; this.start = start; this.end = end; this.txt = txt;
		}
	}

	private final List<String[]> m_Users = new ArrayList<>();
	public final List<Plan> m_Plans = new ArrayList<>();
	// "uid date" -> {start, end}, "" until recorded
	public final Map<String, String[]> m_Records = new HashMap<>();
	private int m_NextId = 1;
	private final HttpServer m_Server;

	public PlanServer(int port, String... users) throws IOException {
		for (String u : users) {
			m_Users.add(u.split(":", 2));
		}
		m_Server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		m_Server.createContext("/plan/php/", this::handle);
		m_Server.start();
	}

	public int getPort() {
		return m_Server.getAddress().getPort();
	}

	public void stop() {
		m_Server.stop(0);
	}

	private synchronized void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		// the login (YE005) takes its name and password from the POST body alone, never the URL
		Map<String, String> q = parse(path.endsWith("/YE005.php") ? null : ex.getRequestURI().getRawQuery());
		q.putAll(parse(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
		String s_ret;
		int code = 200;
		try {
			s_ret = answer(path.substring(path.lastIndexOf('/') + 1), q);
		} catch (RuntimeException e) {
			s_ret = e.toString();
			code = 400;
		}
		if (s_ret == null) {
			s_ret = "not found";
			code = 404;
		}
		byte[] b = s_ret.getBytes(StandardCharsets.UTF_8);
		ex.sendResponseHeaders(code, b.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(b);
		}
	}

	private String answer(String script, Map<String, String> q) {
		switch (script) {
		case "YE005.php":
			for (int i = 0; i < m_Users.size(); i++) {
				String[] u = m_Users.get(i);
				if (u[0].equals(q.get("usr")) && u.length > 1 && u[1].equals(q.get("pass"))) {
					return String.valueOf(i);
				}
			}
			return "-1";
		case "YE003.php": {
			int uid = Integer.parseInt(q.get("uid"));
			String[] ym = q.get("yymm").split("-");
			StringBuilder s = new StringBuilder("[");
			for (Plan p : m_Plans) {
				String[] d = p.date.split("-");
				if (p.uid == uid && Integer.parseInt(d[0]) == Integer.parseInt(ym[0])
						&& Integer.parseInt(d[1]) == Integer.parseInt(ym[1])) {
					s.append(s.length() > 1 ? "," : "").append("{\"id\":\"").append(p.id)
						.append("\",\"s_date\":").append(json(p.date)).append(",\"start_date\":").append(json(p.start))
						.append(",\"end_date\":").append(json(p.end)).append(",\"yotei_txt\":").append(json(p.txt)).append("}");
				}
			}
			return s.append("]").toString();
		}
		case "YE006.php":
			return String.valueOf(find(Integer.parseInt(q.get("uid")), q.get("sdate")) == null ? 0 : 1);
		case "YE009.php": {
			int uid = Integer.parseInt(q.get("uid"));
			Plan p = find(uid, q.get("yote_date"));
			if (p == null) {
				p = new Plan(m_NextId++, uid, q.get("yote_date"), "", "", "");
				m_Plans.add(p);
			}
			p.start = hhmm(q.get("yote_hh"), q.get("yote_mm"));
			p.end = hhmm(q.get("yote_hh_end"), q.get("yote_mm_end"));
			p.txt = q.get("yote_txt");
			return "0";
		}
		case "YE008.php": {
			int uid = Integer.parseInt(q.get("uid"));
			int id = Integer.parseInt(q.get("id"));
			m_Plans.removeIf(p -> p.uid == uid && p.id == id);
			return "0";
		}
		case "YE010.php": {
			String[] r = m_Records.computeIfAbsent(Integer.parseInt(q.get("uid")) + " " + q.get("yote_date"),
					k -> new String[] {"", ""});
			if (q.get("mode").equals("0")) {
				r[0] = hhmm(q.get("yote_hh"), q.get("yote_mm"));
			} else {
				r[1] = hhmm(q.get("yote_hh_end"), q.get("yote_mm_end"));
			}
			return "0";
		}
		case "YE011.php": {
			String[] r = m_Records.get(Integer.parseInt(q.get("uid")) + " " + q.get("yote_date"));
			if (r == null) {
				return "1";
			}
			return "[{\"START_HHMM\":" + json(r[0]) + ",\"END_HHMM\":" + json(r[1]) + "}]";
		}
		default:
			return null;
		}
	}

	private Plan find(int uid, String date) {
		for (Plan p : m_Plans) {
			if (p.uid == uid && p.date.equals(date)) {
				return p;
			}
		}
		return null;
	}

	private static String hhmm(String hh, String mm) {
		return String.format("%02d:%02d", Integer.parseInt(hh), Integer.parseInt(mm));
	}

	private static String json(String s) {
		StringBuilder b = new StringBuilder("\"");
		for (char c : s.toCharArray()) {
			if (c == '"' || c == '\\') {
				b.append('\\').append(c);
			} else if (c < ' ') {
				b.append(String.format("\\u%04x", (int) c));
			} else {
				b.append(c);
			}
		}
		return b.append('"').toString();
	}

	private static Map<String, String> parse(String s) {
		Map<String, String> q = new HashMap<>();
		if (s == null || s.isEmpty()) {
			return q;
		}
		for (String kv : s.split("&")) {
			int i = kv.indexOf('=');
			String k = i < 0 ? kv : kv.substring(0, i);
			q.put(URLDecoder.decode(k, StandardCharsets.UTF_8),
					i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
		}
		return q;
	}

	public static void main(String[] args) throws IOException {
		String[] users = java.util.Arrays.copyOfRange(args, 1, args.length);
		PlanServer s = new PlanServer(Integer.parseInt(args[0]), users);
		System.out.println("plan server stand-in on 127.0.0.1:" + s.getPort());
	}
}
