/*
 * Sends UTF-8 form-encoded text by HTTP POST and reads the whole reply as UTF-8.
 */
package com.dallanor.utilities;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class clsHTTP {

	// posts the form data to the url and returns the server's answer; throws when the post fails
	public String postData(String url, String data) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try {
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			// The body is written and its stream closed before getInputStream, which completes the
			// request; an error status makes that call throw IOException.
			try (OutputStream out = connection.getOutputStream()) {
				out.write(data.getBytes(StandardCharsets.UTF_8));
			}
			try (InputStream in = connection.getInputStream()) {
				return new String(in.readAllBytes(), StandardCharsets.UTF_8);
			}
		} finally {
			// Runs whether the post returns or throws.
			connection.disconnect();
		}
	}
}
