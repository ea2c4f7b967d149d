/*
 * Stand-in for the forum server that the app's forum module talks to: a small HTTP server on this
 * machine that answers from its own data file (forum.properties beside this folder). It is not the
 * real forum software.
 *
 * Start it from the repository root with:
 *     java stubs/server/forumserver/ForumServer.java [port] [data file]
 * The port defaults to the system property forum.port, else 8089; the data file defaults to
 * stubs/server/forum.properties.
 *
 * Every request is a POST to /<action> with a UTF-8 form body (GET with a query string also works).
 * Every answer is status 200 with a body written by Properties.store; a refusal holds the key "error".
 * GET /avatars/<file> serves the members' pictures from avatars/ beside the data file.
 */
package forumserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Instant;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;
import java.util.TreeSet;

public class ForumServer {

	private final Properties data = new Properties();
	private Path avatars;
	private String base;

	public static void main(String[] args) throws IOException {
		int port = Integer.parseInt(args.length > 0 ? args[0] : System.getProperty("forum.port", "8089"));
		Path dataFile = Path.of(args.length > 1 ? args[1] : "stubs/server/forum.properties");
		start(port, dataFile);
		System.out.println("Forum stand-in on http://localhost:" + port);
	}

	public static HttpServer start(int port, Path dataFile) throws IOException {
		ForumServer forum = new ForumServer();
		try (Reader in = Files.newBufferedReader(dataFile, StandardCharsets.UTF_8)) {
			forum.data.load(in);
		}
		forum.avatars = dataFile.toAbsolutePath().getParent().resolve("avatars");
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", forum::handle);
		server.start();
		return server;
	}

	private synchronized void handle(HttpExchange exchange) throws IOException {
		try (exchange) {
			Map<String, String> params = new HashMap<>();
			parseForm(exchange.getRequestURI().getRawQuery(), params);
			if ("POST".equalsIgnoreCase(exchange.getRequestMethod())) {
				parseForm(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), params);
			}
			String path = exchange.getRequestURI().getPath();
			Path avatar = avatars.resolve(path.substring(path.lastIndexOf('/') + 1));
			if (path.startsWith("/avatars/") && Files.isRegularFile(avatar)) {
				exchange.getResponseHeaders().set("Content-Type", "image/png");
				exchange.sendResponseHeaders(200, Files.size(avatar));
				exchange.getResponseBody().write(Files.readAllBytes(avatar));
				return;
			}
			base = "http://" + exchange.getRequestHeaders().getFirst("Host");
			Properties answer = answer(path.substring(1), params);
			if (answer == null) {
				exchange.sendResponseHeaders(404, -1);
				return;
			}
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			answer.store(body, null);
			exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=ISO-8859-1");
			exchange.sendResponseHeaders(200, body.size());
			exchange.getResponseBody().write(body.toByteArray());
		}
	}

	private static void parseForm(String form, Map<String, String> params) {
		if (form == null || form.isEmpty()) {
			return;
		}
		for (String pair : form.split("&")) {
			int eq = pair.indexOf('=');
			String key = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			if (!key.isEmpty()) {
				params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
			}
		}
	}

	/** Computes the answer to one action, or null when the action is unknown. */
	private Properties answer(String action, Map<String, String> p) {
		Properties a = new Properties();
		switch (action) {
			case "config":
				for (String name : List.of("signUpEnabled", "guestPeopleAccess", "guestSearchEnabled",
						"messagesEnabled", "conversationsEnabled", "peopleDisabled")) {
					a.setProperty(name, data.getProperty("settings." + name, "0"));
				}
				return a;
			case "signin": {
				Integer id = signedIn(p);
				if (id == null) {
					return refuse("signInFailed");
				}
				a.setProperty("id", id.toString());
				a.setProperty("name", get("member", id, "name"));
				putIfPresent(a, "avatarUrl", avatarUrl(id));
				return a;
			}
			case "signup": {
				String name = p.getOrDefault("userName", "").trim();
				String password = p.getOrDefault("password", "");
				if (!setting("signUpEnabled")) {
					return refuse("signUpClosed");
				}
				if (name.isEmpty() || password.isEmpty() || memberByName(name) != null) {
					return refuse("nameTaken");
				}
				TreeSet<Integer> members = ids("member");
				int id = members.isEmpty() ? 1 : members.last() + 1;
				String now = Instant.now().toString();
				String prefix = "member." + id + ".";
				data.setProperty(prefix + "name", name);
				data.setProperty(prefix + "password", password);
				data.setProperty(prefix + "displayName", name);
				data.setProperty(prefix + "registerDate", now);
				data.setProperty(prefix + "lastActivity", now);
				data.setProperty(prefix + "online", "1");
				a.setProperty("id", String.valueOf(id));
				a.setProperty("name", name);
				return a;
			}
			case "statistics": {
				int active = 0;
				int online = 0;
				for (int id : ids("member")) {
					active += postCount(id) > 0 ? 1 : 0;
					online += "1".equals(get("member", id, "online")) ? 1 : 0;
				}
				int topics = ids("topic").size();
				a.setProperty("totalThreads", String.valueOf(topics));
				a.setProperty("totalPosts", String.valueOf(topics + ids("reply").size()));
				a.setProperty("totalMembers", String.valueOf(ids("member").size()));
				a.setProperty("activeMembers", String.valueOf(active));
				a.setProperty("totalOnline", String.valueOf(online));
				a.setProperty("guestOnline", data.getProperty("guests.online", "0"));
				return a;
			}
			case "profile": {
				Integer id = findMember(p);
				if (id == null) {
					return refuse("noSuchMember");
				}
				a.setProperty("displayName", data.getProperty("member." + id + ".displayName", get("member", id, "name")));
				putIfPresent(a, "avatarUrl", avatarUrl(id));
				a.setProperty("online", "1".equals(get("member", id, "online")) ? "1" : "0");
				a.setProperty("lastActivity", String.valueOf(millis(get("member", id, "lastActivity"))));
				a.setProperty("registerDate", String.valueOf(millis(get("member", id, "registerDate"))));
				int followers = 0;
				for (int other : ids("member")) {
					followers += idList(get("member", other, "following")).contains(id) ? 1 : 0;
				}
				a.setProperty("postCount", String.valueOf(postCount(id)));
				a.setProperty("followingCount", String.valueOf(idList(get("member", id, "following")).size()));
				a.setProperty("followerCount", String.valueOf(followers));
				String fieldPrefix = "member." + id + ".field.";
				TreeMap<String, String> fields = new TreeMap<>();
				for (String key : data.stringPropertyNames()) {
					if (key.startsWith(fieldPrefix)) {
						fields.put(key.substring(fieldPrefix.length()), data.getProperty(key));
					}
				}
				a.setProperty("fieldCount", String.valueOf(fields.size()));
				int i = 0;
				for (Map.Entry<String, String> field : fields.entrySet()) {
					a.setProperty("field." + i + ".key", field.getKey());
					a.setProperty("field." + i + ".value", field.getValue());
					i++;
				}
				return a;
			}
			case "topics": {
				Integer id = findMember(p);
				if (id == null) {
					return refuse("noSuchMember");
				}
				List<String> items = new ArrayList<>();
				boolean replied = "replied".equals(p.get("mode"));
				for (int item : ids(replied ? "reply" : "topic")) {
					if (!replied && toInt(get("topic", item, "author")) == id) {
						items.add(get("topic", item, "title"));
					} else if (replied && toInt(get("reply", item, "author")) == id) {
						String topic = get("topic", toInt(get("reply", item, "topic")), "title");
						items.add(topic + ": " + get("reply", item, "text"));
					}
				}
				return list(items);
			}
			case "search": {
				if (!setting("guestSearchEnabled") && signedIn(p) == null) {
					return refuse("signInRequired");
				}
				String query = p.getOrDefault("query", "").toLowerCase(Locale.ROOT);
				List<String> items = new ArrayList<>();
				for (int id : ids("topic")) {
					String title = get("topic", id, "title");
					if (title != null && title.toLowerCase(Locale.ROOT).contains(query)) {
						items.add(title);
					}
				}
				return list(items);
			}
			case "members": {
				if (setting("peopleDisabled")) {
					return refuse("disabled");
				}
				if (!setting("guestPeopleAccess") && signedIn(p) == null) {
					return refuse("signInRequired");
				}
				List<String> items = new ArrayList<>();
				for (int id : ids("member")) {
					items.add(get("member", id, "name"));
				}
				return list(items);
			}
			case "messages":
			case "conversations": {
				boolean messages = action.equals("messages");
				if (!setting(messages ? "messagesEnabled" : "conversationsEnabled")) {
					return refuse("disabled");
				}
				Integer me = signedIn(p);
				if (me == null) {
					return refuse("signInFailed");
				}
				List<String> items = new ArrayList<>();
				for (int id : ids(messages ? "message" : "conversation")) {
					if (messages && toInt(get("message", id, "to")) == me) {
						items.add(get("member", toInt(get("message", id, "from")), "name") + ": " + get("message", id, "title"));
					} else if (!messages && idList(get("conversation", id, "members")).contains(me)) {
						items.add(get("conversation", id, "title"));
					}
				}
				return list(items);
			}
			default:
				return null;
		}
	}

	private Properties refuse(String text) {
		Properties a = new Properties();
		a.setProperty("error", data.getProperty("text." + text, text));
		return a;
	}

	private static Properties list(List<String> items) {
		Properties a = new Properties();
		a.setProperty("count", String.valueOf(items.size()));
		for (int i = 0; i < items.size(); i++) {
			a.setProperty("item." + i, String.valueOf(items.get(i)));
		}
		return a;
	}

	private static void putIfPresent(Properties a, String key, String value) {
		if (value != null && !value.isEmpty()) {
			a.setProperty(key, value);
		}
	}

	/** The address of the member's picture in avatars/, served by this server too. */
	private String avatarUrl(int id) {
		String avatar = get("member", id, "avatar");
		return avatar == null ? null : base + "/avatars/" + avatar;
	}

	private boolean setting(String name) {
		return "1".equals(data.getProperty("settings." + name, "").trim());
	}

	private String get(String kind, int id, String attribute) {
		return data.getProperty(kind + "." + id + "." + attribute);
	}

	/** The numeric ids used under keys kind.<id>.*, in numeric order. */
	private TreeSet<Integer> ids(String kind) {
		TreeSet<Integer> ids = new TreeSet<>();
		for (String key : data.stringPropertyNames()) {
			int dot = key.indexOf('.', kind.length() + 1);
			if (key.startsWith(kind + ".") && dot > 0 && toInt(key.substring(kind.length() + 1, dot)) >= 0) {
				ids.add(toInt(key.substring(kind.length() + 1, dot)));
			}
		}
		return ids;
	}

	/** Topics started plus replies written by the member. */
	private int postCount(int member) {
		int posts = 0;
		for (String kind : List.of("topic", "reply")) {
			for (int id : ids(kind)) {
				posts += toInt(get(kind, id, "author")) == member ? 1 : 0;
			}
		}
		return posts;
	}

	private Integer memberByName(String name) {
		for (int id : ids("member")) {
			if (name != null && name.equalsIgnoreCase(get("member", id, "name"))) {
				return id;
			}
		}
		return null;
	}

	/** The member named by userId (when given) or else userName, or null. */
	private Integer findMember(Map<String, String> p) {
		String userId = p.getOrDefault("userId", "").trim();
		if (!userId.isEmpty()) {
			return get("member", toInt(userId), "name") != null ? toInt(userId) : null;
		}
		return memberByName(p.get("userName"));
	}

	/** The id of the member the userName and password sign in, or null. */
	private Integer signedIn(Map<String, String> p) {
		Integer id = memberByName(p.get("userName"));
		String password = p.get("password");
		return id != null && password != null && password.equals(get("member", id, "password")) ? id : null;
	}

	private static List<Integer> idList(String csv) {
		List<Integer> ids = new ArrayList<>();
		for (String part : csv == null ? new String[0] : csv.split(",")) {
			if (!part.isBlank()) {
				ids.add(toInt(part));
			}
		}
		return ids;
	}

	private static int toInt(String text) {
		try {
			return Integer.parseInt(text.trim());
		} catch (RuntimeException e) {
			return -1;
		}
	}

	private static long millis(String instant) {
		try {
			return Instant.parse(instant.trim()).toEpochMilli();
		} catch (RuntimeException e) {
			return 0;
		}
	}
}
