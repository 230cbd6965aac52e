package com.dallanor.dalilse7tak;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class Constants {
	public static final boolean isDebug = false;

	// RFC 822 dates of the feeds
	public static final SimpleDateFormat FORMATTER = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss Z", Locale.US);
	// ISO 8601 dates kept in each Message
	public static final SimpleDateFormat FCBFORMATTER = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US);

	// the app's server, settable to point the app at another machine
	public static final String FEED_URL = System.getProperty("feed.url", "https://feeds.example/FCM/data/getData.php?appname=medical");
	public static final String REGISTER_URL = System.getProperty("register.url", "https://push.example/FCM/registerFCM.php");
}
