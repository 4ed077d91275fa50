/*
 * Stand-in for the scores web service (nueva.php, lista.php) that AlmacenPuntuacionesSW_PHP calls;
 * the real one can't be had here. Scores are kept in memory. The app keeps its URLs and reaches
 * this server through the JVM's proxy setting (http.proxyHost, http.proxyPort), so requests come
 * with absolute URIs and are served by path. Run alone: java stubs/ScoresServer.java 8080
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ScoresServer {

	private static final String BASE = "/android/rompe_cocos/";

	private final HttpServer server;
	private final List<Map.Entry<Integer, String>> scores = new ArrayList<>();

	public ScoresServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public static void main(String[] args) throws IOException {
		new ScoresServer(Integer.parseInt(args[0]));
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException {
		Map<String, String> query = new HashMap<>();
		String raw = exchange.getRequestURI().getRawQuery();
		for (String pair : raw == null ? new String[0] : raw.split("&")) {
			String[] kv = pair.split("=", 2);
			query.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
		}
		String body;
		try {
			switch (exchange.getRequestURI().getPath()) {
				case BASE + "nueva.php": body = nueva(query); break;
				case BASE + "lista.php": body = lista(Integer.parseInt(query.get("max"))); break;
				default: exchange.sendResponseHeaders(404, -1); exchange.close(); return;
			}
		} catch (IllegalArgumentException e) {
			body = "Error: " + e.getMessage() + "\n";
		}
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(200, bytes.length);
		exchange.getResponseBody().write(bytes);
		exchange.close();
	}

	private synchronized String nueva(Map<String, String> query) {
		int p = Integer.parseInt(query.get("puntos"));
		Long.parseLong(query.get("fecha"));
		String nombre = query.get("nombre");
		if (nombre == null || nombre.isEmpty()) {
			return "Error: falta nombre\n";
		}
		scores.add(Map.entry(p, nombre));
		return "OK\n";
	}

	/** Best first, at most max lines "puntos nombre", then the empty line that ends the list. */
	private synchronized String lista(int max) {
		StringBuilder sb = new StringBuilder();
		scores.stream().sorted(Map.Entry.<Integer, String>comparingByKey().reversed()).limit(max)
				.forEach(e -> sb.append(e.getKey()).append(' ').append(e.getValue()).append('\n'));
		return sb.append('\n').toString();
	}
}
