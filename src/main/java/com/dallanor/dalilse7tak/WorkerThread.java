/*
 * Points the application's parser at the url, parses the messages, downloads each image not yet in
 * the shared image cache, and only then hands the list to the application.
 */
package com.dallanor.dalilse7tak;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.List;
import java.util.Map;

/*
Loads the feed and the images of its items into the application
*/

public class WorkerThread implements Runnable {
	private final MainApplication app;
	private final String url;

	public WorkerThread(MainApplication app, String url) {
		this.app = app;
		this.url = url;
	}

	@Override
	public void run() {
		app.setParser(url);
		List<Message> messages = app.getParser().parse();
		Map<String, Bitmap> imageCache = app.getImageCache();
		for (Message message : messages) {
			String image = message.getImage();
			// Null, empty and already cached keys are skipped, so an image shared by several
			// messages is fetched once.
			if (image == null || image.equals("") || imageCache.containsKey(image)) continue;
			try (InputStream in = new URL(image).openStream()) {
				Bitmap bitmap = BitmapFactory.decodeStream(in);
				// A stream that does not decode gives a null bitmap and stays out of the cache, so
				// the adapter shows the default image; a failed download is logged only when
				// debugging and the loop goes on.
				if (bitmap != null) imageCache.put(image, bitmap);
			} catch (IOException e) {
				if (Constants.isDebug) Log.v("WorkerThread", "image: " + e.getMessage());
			}
		}
		app.setLstMessages(messages);
	}
}
