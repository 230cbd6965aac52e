/*
 * Provides the feed that the tests read: a temporary JSON file that a FeedServer, started once
 * when this class loads, serves at the port taken from Constants.FEED_URL. serve overwrites the
 * whole file, and serveItems wraps the items in a JSON array. Each write replaces the previous
 * content, so the last write before a fetch is what the app receives.
 */
package com.dallanor.dalilse7tak;

import com.google.gson.JsonObject;

import java.io.IOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import server.FeedServer;

/* The tests' feed, served from this machine at the address that Constants.FEED_URL names. */
public class Fixtures {
	static final Path feed;

	static {
		try {
			feed = Files.createTempFile("feed", ".json");
			feed.toFile().deleteOnExit();
			// Loading this class starts the server, so the first use of any helper binds the port
			// for the rest of the run.
			FeedServer.start(new URL(Constants.FEED_URL).getPort(), feed);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Every item gets the same id "1" and the same date, so tests vary only the title,
	 * description, link and image.
	 */
	static String item(String title, String description, String link, String image) {
		JsonObject item = new JsonObject();
		item.addProperty("title", title);
		item.addProperty("id", "1");
		item.addProperty("link", link);
		item.addProperty("description", description);
		item.addProperty("image", image);
		item.addProperty("date", "Mon, 07 Dec 2026 09:30:00 +0300");
		return item.toString();
	}

	static void serve(String text) throws IOException {
		Files.write(feed, text.getBytes(StandardCharsets.UTF_8));
	}

	static void serveItems(String... items) throws IOException {
		serve("[" + String.join(",", items) + "]");
	}
}
