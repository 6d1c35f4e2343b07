// Stand-in for the app's servers: scores (scores.example, game-scores.example), config
// (config.example, HTTPS), promo code licence (api.example, HTTPS) and config images
// (images.example).
package stubserver;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.*;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.*;

/**
 * One HTTP proxy endpoint on 127.0.0.1 (port: system property stub.port, default 18089) that the
 * app reaches through the JVM's http(s).proxyHost/Port settings. Plain HTTP requests come with
 * absolute URIs; HTTPS comes as CONNECT, after which TLS is done here as server with the key for
 * api.example and config.example, by the first installed TLS provider (SunJSSE, or Conscrypt
 * under Robolectric). One request per connection (Connection: close).
 * <p>
 * Data dir (system property stub.data, default "stubs/data"):
 * <ul>
 * <li>scores.json: the seed of the scores server's tables, {"countries":{code:name},
 * "bg"|"im"|"ex":[{"u" uid,"n" name,"c" country,"m" comment,"r" result ms,"d" seconds ago,
 * "v" verified 0/1,"h" optional older results [[r,d],...]}]}.</li>
 * <li>config.json: the config server's reply, {"config":[{"name","value"}]}; a value that is not
 * a string is sent as its JSON text, since the app reads every value as a string.</li>
 * <li>image.png: every image of images.example.</li>
 * <li>stub-server.p12: key and self-signed certificate for api.example and config.example
 * (password stubpass); stub-trust.p12 holds only that certificate, for the client's
 * javax.net.ssl.trustStore.</li>
 * </ul>
 * The promo code licence server always refuses ({"responseCode":2}).
 */
public class StubServer {
	private static final char[] PASSWORD = "stubpass".toCharArray();
	private static final Comparator<Row> BY_RESULT = Comparator.<Row>comparingInt(r -> r.result)
			.thenComparingLong(r -> r.time);

	private static ServerSocket serverSocket;
	private static ExecutorService pool;
	private static KeyManager[] keyManagers;
	private static final Map<String, List<Row>> tables = new HashMap<>();
	private static Map<?, ?> countries;
	private static Map<String, String> config;
	private static int nextUid;
	private static String nextScoresReply;

	/** One player's best result on a level, and all his results there, newest first. */
	private static final class Row {
		int uid;
		String name, country, comment;
		int result;
		long time;
		boolean verified;
		final List<long[]> history = new ArrayList<>();
	}

	public static void main(String[] args) throws Exception {
		start();
		// Serving threads are daemons; this waits forever.
		Thread.currentThread().join();
	}

	/** Starts the server once and loads the scores seed; later calls only return the port. */
	public static synchronized int start() {
		if (serverSocket != null) {
			return serverSocket.getLocalPort();
		}
		try {
			KeyStore keyStore = KeyStore.getInstance("PKCS12");
			try (InputStream in = new FileInputStream(dataFile("stub-server.p12"))) {
				keyStore.load(in, PASSWORD);
			}
			// SunJSSE's key manager works with any TLS provider; the TLS side is chosen per tunnel.
			KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
			kmf.init(keyStore, PASSWORD);
			keyManagers = kmf.getKeyManagers();
			loadScores();

			serverSocket = new ServerSocket();
			// A restart right after stop() may find the old socket still closing.
			serverSocket.setReuseAddress(true);
			serverSocket.bind(new InetSocketAddress(InetAddress.getByName("127.0.0.1"),
					Integer.getInteger("stub.port", 18089)), 50);
			pool = Executors.newFixedThreadPool(8, r -> {
				Thread t = new Thread(r, "stub-server");
				t.setDaemon(true);
				return t;
			});
			ServerSocket listening = serverSocket;
			ExecutorService workers = pool;
			workers.execute(() -> {
				try {
					while (true) {
						Socket socket = listening.accept();
						workers.execute(() -> serve(socket));
					}
				} catch (IOException e) {
					// closed by stop()
				}
			});
			System.out.println("Stub server on 127.0.0.1:" + serverSocket.getLocalPort());
			return serverSocket.getLocalPort();
		} catch (Exception e) {
			throw new RuntimeException("Stub server failed to start", e);
		}
	}

	public static synchronized void stop() {
		if (serverSocket != null) {
			try {
				serverSocket.close();
			} catch (IOException e) {
			}
			pool.shutdownNow();
			serverSocket = null;
			pool = null;
		}
	}

	/** Adds or replaces one config entry; the next /api/startup reply carries it. */
	public static synchronized void setConfig(String name, String value) {
		config().put(name, value);
	}

	/** The next scores call gets this body instead of its answer, once: a refusal or garbage. */
	public static synchronized void replyNextScores(String body) {
		nextScoresReply = body;
	}

	public static synchronized void removeConfig(String name) {
		config().remove(name);
	}

	/** Goes back to the entries of config.json. */
	public static synchronized void resetConfig() {
		config = new LinkedHashMap<>();
		for (Object entry : (List<?>) ((Map<?, ?>) readJson("config.json")).get("config")) {
			Object value = ((Map<?, ?>) entry).get("value");
			config.put((String) ((Map<?, ?>) entry).get("name"),
					value instanceof String ? (String) value : toJson(value));
		}
	}

	private static Map<String, String> config() {
		if (config == null) {
			resetConfig();
		}
		return config;
	}

	private static File dataFile(String name) {
		return new File(System.getProperty("stub.data", "stubs/data"), name);
	}

	private static Object readJson(String name) {
		try {
			return new JsonReader(Files.readString(dataFile(name).toPath())).value();
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	private static void loadScores() {
		Map<?, ?> seed = (Map<?, ?>) readJson("scores.json");
		long now = System.currentTimeMillis();
		tables.clear();
		for (Map.Entry<?, ?> level : seed.entrySet()) {
			if ("countries".equals(level.getKey())) {
				countries = (Map<?, ?>) level.getValue();
				continue;
			}
			List<Row> table = new ArrayList<>();
			for (Object o : (List<?>) level.getValue()) {
				Map<?, ?> m = (Map<?, ?>) o;
				Row row = new Row();
				row.uid = ((Number) m.get("u")).intValue();
				row.name = (String) m.get("n");
				row.country = (String) m.get("c");
				row.comment = (String) m.get("m");
				row.result = ((Number) m.get("r")).intValue();
				row.time = now - ((Number) m.get("d")).longValue() * 1000;
				row.verified = ((Number) m.get("v")).intValue() == 1;
				row.history.add(new long[] {row.result, row.time});
				if (m.get("h") != null) {
					for (Object h : (List<?>) m.get("h")) {
						List<?> rd = (List<?>) h;
						row.history.add(new long[] {((Number) rd.get(0)).longValue(),
								now - ((Number) rd.get(1)).longValue() * 1000});
					}
				}
				row.history.sort(Comparator.comparingLong(rt -> -rt[1]));
				table.add(row);
				nextUid = Math.max(nextUid, row.uid + 1);
			}
			table.sort(BY_RESULT);
			tables.put((String) level.getKey(), table);
		}
	}

	/** Answers one connection: a plain proxied request, or a CONNECT followed by TLS. */
	private static void serve(Socket socket) {
		try (Socket s = socket) {
			s.setSoTimeout(15000);
			String[] line = readLine(s.getInputStream()).split(" ");
			if (!"CONNECT".equals(line[0])) {
				exchange(s, line, null);
				return;
			}
			while (!readLine(s.getInputStream()).isEmpty()) {
				// proxy headers are not needed
			}
			OutputStream out = s.getOutputStream();
			out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
			out.flush();
			String host = line[1].substring(0, line[1].lastIndexOf(':'));
			int port = Integer.parseInt(line[1].substring(line[1].lastIndexOf(':') + 1));
			// TLS comes from the first provider now, not at start: SunJSSE cannot handshake while
			// Conscrypt is first (Robolectric installs it per test), and Conscrypt is then used.
			SSLContext context = SSLContext.getInstance("TLS");
			context.init(keyManagers, null, null);
			try (SSLSocket tls = (SSLSocket) context.getSocketFactory().createSocket(s, host, port, true)) {
				tls.setUseClientMode(false);
				exchange(tls, readLine(tls.getInputStream()).split(" "), host);
			}
		} catch (Exception e) {
			// a bad request, or a client that gave up (an untrusted certificate, a timeout)
			System.out.println("Stub server: " + e);
		}
	}

	private static void exchange(Socket s, String[] line, String tunnelHost) throws IOException {
		InputStream in = s.getInputStream();
		int length = 0;
		for (String h = readLine(in); !h.isEmpty(); h = readLine(in)) {
			if (h.toLowerCase().startsWith("content-length:")) {
				length = Integer.parseInt(h.substring(15).trim());
			}
		}
		in.readNBytes(length);
		// A proxied request names its host; a tunnelled one gets it from the CONNECT line.
		URI uri = URI.create(line[1]);
		String host = uri.getHost() != null ? uri.getHost() : tunnelHost;
		String path = uri.getRawPath();
		Map<String, String> query = new HashMap<>();
		if (uri.getRawQuery() != null) {
			for (String pair : uri.getRawQuery().split("&")) {
				String[] kv = pair.split("=", 2);
				query.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
						kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
			}
		}

		int status = 200;
		String type = "application/json";
		byte[] body;
		if ((host.equals("scores.example") || host.equals("game-scores.example")) && path.startsWith("/api/")) {
			body = scoresReply(path.substring(5), query).getBytes(StandardCharsets.UTF_8);
		} else if (host.equals("config.example") && path.equals("/api/startup")) {
			body = toJson(configReply()).getBytes(StandardCharsets.UTF_8);
		} else if (host.equals("api.example") && path.equals("/api/promocode") && line[0].equals("POST")) {
			body = "{\"responseCode\":2}".getBytes(StandardCharsets.UTF_8);
		} else if (host.equals("images.example")) {
			type = "image/png";
			body = Files.readAllBytes(dataFile("image.png").toPath());
		} else {
			status = 404;
			type = "text/plain";
			body = "Not found".getBytes(StandardCharsets.UTF_8);
		}
		System.out.println("Stub server: " + line[0] + " " + host + line[1].replaceFirst("^https?://[^/]*", "")
				+ " -> " + status);

		OutputStream out = s.getOutputStream();
		out.write(("HTTP/1.1 " + status + (status == 200 ? " OK" : " Not Found")
				+ "\r\nContent-Type: " + type + "\r\nContent-Length: " + body.length
				+ "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
		out.write(body);
		out.flush();
	}

	private static synchronized Map<String, Object> configReply() {
		List<Object> list = new ArrayList<>();
		config().forEach((name, value) -> list.add(map("name", name, "value", value)));
		return map("config", list);
	}

	private static synchronized String scoresReply(String api, Map<String, String> q) {
		String reply = nextScoresReply != null ? nextScoresReply : toJson(scores(api, q));
		nextScoresReply = null;
		return reply;
	}

	private static synchronized Map<String, Object> scores(String api, Map<String, String> q) {
		List<Row> table = tables.getOrDefault(q.get("l"), new ArrayList<>());
		int uid = q.get("uid") != null ? Integer.parseInt(q.get("uid")) : 0;
		long now = System.currentTimeMillis();
		Row own = null;
		for (Row row : table) {
			if (row.uid == uid) {
				own = row;
			}
		}
		switch (api) {
		case "scores_set.php": {
			String name = q.get("n");
			if (!tables.containsKey(q.get("l")) || uid <= 0 || q.get("r") == null || name == null || name.isEmpty()) {
				return map("e", 1);
			}
			int result = Integer.parseInt(q.get("r"));
			if (own == null) {
				own = new Row();
				own.uid = uid;
				own.country = "";
				own.result = Integer.MAX_VALUE;
				table.add(own);
			}
			// The row shows the best game with the name and comment sent with it.
			if (result < own.result) {
				own.name = name;
				own.comment = q.getOrDefault("c", "");
				own.result = result;
				own.time = now;
				// The stand-in counts a game as verified when its board (m) and 3BV (b) came along.
				own.verified = q.containsKey("m") && q.containsKey("b");
			}
			own.history.add(0, new long[] {result, now});
			table.sort(BY_RESULT);
			nextUid = Math.max(nextUid, uid + 1);
			return map("e", 0);
		}
		case "scores_inf.php": {
			int result = Integer.parseInt(q.get("r"));
			int place = 1;
			for (Row row : table) {
				if (row.uid != uid && row.result <= result) {
					place++;
				}
			}
			Map<String, Object> reply = map("np", place);
			if (own != null) {
				reply.put("cp", table.indexOf(own) + 1);
			}
			if (uid <= 0) {
				reply.put("uid", nextUid++);
			}
			return reply;
		}
		case "scores_get.php": {
			List<Row> rows = new ArrayList<>(table);
			if ("1".equals(q.get("v"))) {
				rows.removeIf(row -> !row.verified);
			}
			int begin = q.get("b") != null ? Math.max(Integer.parseInt(q.get("b")), 1) : 1;
			int end = Math.min(begin + Integer.parseInt(q.get("c")), rows.size() + 1);
			List<Object> data = new ArrayList<>();
			for (int p = begin; p < end; p++) {
				Row row = rows.get(p - 1);
				data.add(map("p", p, "c", row.country, "u", row.uid, "n", row.name, "m", row.comment,
						"d", (now - row.time) / 1000, "r", row.result, "v", row.verified ? 1 : 0));
			}
			Map<String, Object> reply = map("ts", rows.size());
			if (rows.contains(own)) {
				reply.put("mp", rows.indexOf(own) + 1);
			}
			reply.put("data", data);
			return reply;
		}
		case "scores_hist.php": {
			if (own == null) {
				return map();
			}
			List<Object> data = new ArrayList<>();
			for (long[] rt : own.history.subList(0, Math.min(10, own.history.size()))) {
				data.add(map("r", rt[0], "d", (now - rt[1]) / 1000));
			}
			Object countryName = countries.get(own.country);
			return map("n", own.name, "cn", countryName != null ? countryName : "Unknown",
					"c", own.history.size(), "data", data);
		}
		default:
			throw new IllegalArgumentException("Unknown scores call " + api);
		}
	}

	private static Map<String, Object> map(Object... keysAndValues) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (int i = 0; i < keysAndValues.length; i += 2) {
			m.put((String) keysAndValues[i], keysAndValues[i + 1]);
		}
		return m;
	}

	/** Reads up to LF, byte by byte so nothing past the line is consumed (TLS may follow). */
	private static String readLine(InputStream in) throws IOException {
		StringBuilder sb = new StringBuilder();
		for (int c = in.read(); c != '\n'; c = in.read()) {
			if (c < 0) {
				throw new IOException("Connection closed");
			}
			if (c != '\r') {
				sb.append((char) c);
			}
		}
		return sb.toString();
	}

	/** Writes maps, lists, strings, numbers, booleans and null; non-ASCII is \\u-escaped. */
	private static String toJson(Object v) {
		if (v instanceof Map) {
			StringBuilder sb = new StringBuilder("{");
			for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
				sb.append(sb.length() > 1 ? "," : "").append(toJson(e.getKey())).append(':').append(toJson(e.getValue()));
			}
			return sb.append('}').toString();
		}
		if (v instanceof List) {
			StringBuilder sb = new StringBuilder("[");
			for (Object o : (List<?>) v) {
				sb.append(sb.length() > 1 ? "," : "").append(toJson(o));
			}
			return sb.append(']').toString();
		}
		if (v instanceof String) {
			StringBuilder sb = new StringBuilder("\"");
			for (char c : ((String) v).toCharArray()) {
				if (c == '"' || c == '\\') {
					sb.append('\\').append(c);
				} else if (c < 0x20 || c > 0x7e) {
					sb.append(String.format("\\u%04x", (int) c));
				} else {
					sb.append(c);
				}
			}
			return sb.append('"').toString();
		}
		return String.valueOf(v);
	}

	/** A small JSON reader for the data files: objects keep their key order, integers are Long. */
	private static final class JsonReader {
		private final String s;
		private int i;

		JsonReader(String s) {
			this.s = s;
		}

		Object value() {
			char c = next();
			if (c == '{' || c == '[') {
				Map<String, Object> object = new LinkedHashMap<>();
				List<Object> array = new ArrayList<>();
				for (i++; next() != (c == '{' ? '}' : ']'); i += next() == ',' ? 1 : 0) {
					if (c == '[') {
						array.add(value());
						continue;
					}
					String key = (String) value();
					next();
					i++; // the colon
					object.put(key, value());
				}
				i++;
				return c == '{' ? object : array;
			}
			if (c == '"') {
				StringBuilder sb = new StringBuilder();
				while ((c = s.charAt(++i)) != '"') {
					if (c == '\\') {
						c = s.charAt(++i);
						if (c == 'u') {
							c = (char) Integer.parseInt(s.substring(i + 1, i + 5), 16);
							i += 4;
						} else if ("bfnrt".indexOf(c) >= 0) {
							c = "\b\f\n\r\t".charAt("bfnrt".indexOf(c));
						}
					}
					sb.append(c);
				}
				i++;
				return sb.toString();
			}
			int start = i;
			while (i < s.length() && ",}] \t\r\n".indexOf(s.charAt(i)) < 0) {
				i++;
			}
			String token = s.substring(start, i);
			if (token.equals("true") || token.equals("false")) {
				return Boolean.valueOf(token);
			}
			return token.equals("null") ? null
					: token.matches("-?\\d+") ? (Object) Long.valueOf(token) : (Object) Double.valueOf(token);
		}

		/** Skips white space and returns the next character, without consuming it. */
		private char next() {
			while (Character.isWhitespace(s.charAt(i))) {
				i++;
			}
			return s.charAt(i);
		}
	}
}
