package server;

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
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/*
Stand-in for the app's PHP server: GET /FCM/data/getData.php answers the feed file's current content,
POST /FCM/registerFCM.php keeps and prints each registration (regId, enabled, appname).
Run: java stubs/server/FeedServer.java PORT FEEDFILE
*/

public class FeedServer {
	public static final List<Map<String, String>> registrations = new ArrayList<>();

	public static void main(String[] args) throws IOException {
		HttpServer server = start(Integer.parseInt(args[0]), Paths.get(args[1]));
		System.out.println("serving " + args[1] + " at http://localhost:" + server.getAddress().getPort() + "/FCM/data/getData.php");
	}

	public static HttpServer start(int port, Path feed) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/FCM/data/getData.php", exchange -> {
			exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
			answer(exchange, 200, Files.readAllBytes(feed));
		});
		server.createContext("/FCM/registerFCM.php", exchange -> {
			if (!exchange.getRequestMethod().equals("POST")) { answer(exchange, 405, new byte[0]); return; }
			Map<String, String> form = new LinkedHashMap<>();
			for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
				String[] kv = pair.split("=", 2);
				form.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
			}
			synchronized (registrations) { registrations.add(form); }
			System.out.println("registered " + form);
			answer(exchange, 200, "OK".getBytes(StandardCharsets.UTF_8));
		});
		server.start();
		return server;
	}

	private static void answer(HttpExchange exchange, int status, byte[] body) throws IOException {
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = exchange.getResponseBody()) { out.write(body); }
	}
}
