/*
 * Shared base for feed parsers. It turns the feed address into a URL once, at construction, and
 * opens a new connection stream each time getInputStream is called. Subclasses in this package
 * implement FeedParser and can reuse the static tag names.
 */
package com.dallanor.parser;

import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

abstract public class BaseFeedParser implements FeedParser {

	// names of the XML tags
	static String channelTag = "channel";
	static String lastBuildDateTag = "lastBuildDate";
    static String pubDateTag = "pubDate";

	static String descriptionTag = "description";
	static String linkTag = "link";
	static String titleTag = "title";
	static String itemTag = "item";
    static String guidTag = "guid";


	private final URL url;

	protected BaseFeedParser(String feedUrl, ProtocolType protocolType) {
		try {
			this.url = new URL(feedUrl);
		} catch (MalformedURLException e) {
			// A malformed address fails at construction as an unchecked exception, so no parser
			// exists without a parsed URL.
			throw new RuntimeException(e);
		}
	}

	protected InputStream getInputStream() {
		try {
			return url.openConnection().getInputStream();
		} catch (IOException e) {
			Log.v("InputStream", "getInputStream");
			throw new RuntimeException(e);
		}
	}

}
