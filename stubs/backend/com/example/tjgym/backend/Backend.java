// Stand-in for the app's backend (the PHP service at index.php?g=home&m=M&a=A), which can't be
// had. One HTTP server on 127.0.0.1:80 answers whatever host the app names: the app reaches it
// as its HTTP proxy (-Dhttp.proxyHost/-Dhttp.proxyPort) and, for DefaultHttpClient, through
// stubs/hosts. Each area of the app has its own *Api class that registers its (m, a) pairs;
// answers are computed from the seed data (stubs/seed) and what the app sent before.
package com.example.tjgym.backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

public final class Backend {
	public static final int PORT = 80;
	/** The area classes, each with a static register(Backend). */
	private static final String[] AREAS = { "AccountApi", "FootballApi", "TrainingApi", "CourseApi", "VenueApi", "HomeApi", "PostApi", "PackageApi", "RingApi", "HealthApi", "PublishApi" };

	public interface Endpoint {
		/** Returns the body: a JSONArray, JSONObject, String or byte[]. */
		Object handle(Request request) throws Exception;
	}

	private static Backend instance;
	private final Map<String, Endpoint> routes = new HashMap<>();
	private final HttpServer server;

	private Backend() throws IOException {
		for (String area : AREAS) {
			try {
				Class.forName(Backend.class.getPackage().getName() + "." + area)
						.getMethod("register", Backend.class).invoke(null, this);
			} catch (ReflectiveOperationException e) {
				throw new IllegalStateException(area, e);
			}
		}
		String host = System.getProperty("http.proxyHost", "127.0.0.1");
		server = HttpServer.create(new InetSocketAddress(host, 0), 0);
		server.createContext("/", this::serve);
		server.setExecutor(Executors.newCachedThreadPool());
		server.start();
		// The app sends some parameters unencoded (Chinese names), which HttpServer refuses in a
		// request line: a front on PORT percent-encodes those bytes and hands the rest on as it is.
		ServerSocket front = new ServerSocket();
		front.bind(new InetSocketAddress(host, PORT));
		daemon(() -> {
			while (true)
				relay(front.accept(), server.getAddress());
		});
	}

	private interface Work {
		void run() throws IOException;
	}

	private static void daemon(Work work) {
		Thread thread = new Thread(() -> {
			try {
				work.run();
			} catch (IOException e) {
				// connection closed
			}
		});
		thread.setDaemon(true);
		thread.start();
	}

	/** One connection (one request: answers close it) from the app to the server. */
	private static void relay(Socket client, InetSocketAddress inner) {
		daemon(() -> {
			try (Socket app = client; Socket back = new Socket(inner.getAddress(), inner.getPort())) {
				InputStream in = app.getInputStream();
				OutputStream out = back.getOutputStream();
				StringBuilder line = new StringBuilder();
				for (int b; (b = in.read()) >= 0 && b != '\n';)
					line.append(b > 127 ? String.format("%%%02X", b) : String.valueOf((char) b));
				out.write((line + "\n").getBytes(StandardCharsets.ISO_8859_1));
				daemon(() -> copy(in, out));
				copy(back.getInputStream(), app.getOutputStream());
			}
		});
	}

	private static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[8192];
		for (int n; (n = in.read(buffer)) > 0;)
			out.write(buffer, 0, n);
		out.flush();
	}

	/** Starts the server once per JVM (Robolectric may load this class more than once). */
	public static synchronized void ensureStarted() {
		if (instance != null || System.getProperty("tjgym.backend") != null)
			return;
		try {
			instance = new Backend();
		} catch (IOException e) {
			throw new IllegalStateException("backend stand-in can't listen on port " + PORT, e);
		}
		System.setProperty("tjgym.backend", "started");
	}

	/**
	 * Registers the answer to index.php?m=M&a=A ("static" for static/index.php's action; "file"
	 * and a folder such as "/img/" for any file in it).
	 */
	public void on(String m, String a, Endpoint endpoint) {
		routes.put(m + "&" + a, endpoint);
	}

	private void serve(HttpExchange exchange) throws IOException {
		int status = 200;
		byte[] body;
		String type = "text/html; charset=utf-8";
		Request request = null;
		try {
			request = new Request(exchange);
			String path = exchange.getRequestURI().getPath();
			String key = path.endsWith("static/index.php") ? "static&" + request.param("action")
					: request.param("m") + "&" + request.param("a");
			Endpoint endpoint = routes.get(key);
			if (endpoint == null && !path.endsWith("index.php"))
				endpoint = routes.get("file&" + path.substring(0, path.lastIndexOf('/') + 1));
			if (endpoint == null) {
				status = 404;
				body = ("no endpoint " + key).getBytes(StandardCharsets.UTF_8);
			} else {
				Object answer = endpoint.handle(request);
				if (answer instanceof byte[]) {
					body = (byte[]) answer;
					type = "application/octet-stream";
				} else {
					body = String.valueOf(answer).getBytes(StandardCharsets.UTF_8);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			status = 500;
			body = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
		}
		if (request != null)
			exchange.getResponseHeaders().putAll(request.responseHeaders);
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.getResponseHeaders().set("Connection", "close");
		exchange.sendResponseHeaders(status, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	/** What the app sent: query and form parameters, headers, the raw body. */
	public static final class Request {
		public final Map<String, String> params = new HashMap<>();
		public final HttpExchange exchange;
		public final byte[] body;
		final Map<String, java.util.List<String>> responseHeaders = new HashMap<>();

		Request(HttpExchange exchange) throws IOException {
			this.exchange = exchange;
			parse(exchange.getRequestURI().getRawQuery());
			try (InputStream in = exchange.getRequestBody()) {
				ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				byte[] buffer = new byte[8192];
				for (int n; (n = in.read(buffer)) > 0;)
					bytes.write(buffer, 0, n);
				body = bytes.toByteArray();
			}
			String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
			if (contentType == null || contentType.startsWith("application/x-www-form-urlencoded"))
				parse(new String(body, StandardCharsets.UTF_8));
		}

		private void parse(String query) {
			if (query == null || query.isEmpty())
				return;
			for (String pair : query.split("&")) {
				int eq = pair.indexOf('=');
				String name = eq < 0 ? pair : pair.substring(0, eq);
				String value = eq < 0 ? "" : pair.substring(eq + 1);
				try {
					params.put(URLDecoder.decode(name, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
				} catch (IllegalArgumentException | java.io.UnsupportedEncodingException e) {
					params.put(name, value);
				}
			}
		}

		/** The parameter, or "" when it wasn't sent. */
		public String param(String name) {
			String value = params.get(name);
			return value == null ? "" : value;
		}

		public int intParam(String name, int absent) {
			try {
				return Integer.parseInt(param(name).trim());
			} catch (NumberFormatException e) {
				return absent;
			}
		}

		public String header(String name) {
			return exchange.getRequestHeaders().getFirst(name);
		}

		public void setHeader(String name, String value) {
			responseHeaders.put(name, java.util.Collections.singletonList(value));
		}
	}
}
