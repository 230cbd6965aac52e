/*
 * Holds process-wide state shared by the app's screens and services: the feed parser, the loaded
 * message list, the selected message, an image cache, a placeholder bitmap and a service-running
 * flag. It also wraps the default SharedPreferences in typed getters and setters, and offers
 * helpers that open store pages and check network connectivity. onCreate builds the parser, cache,
 * bitmap and preferences. Every preference accessor depends on that, so none may run before
 * onCreate.
 */
package com.dallanor.dalilse7tak;

import android.app.Application;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.preference.PreferenceManager;

import com.dallanor.parser.FeedParser;
import com.dallanor.parser.FeedParserFactory;
import com.dallanor.parser.ParserType;
import com.dallanor.parser.ProtocolType;

import java.text.ParseException;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MainApplication extends Application {

	private ConnectivityManager connectivityManager;
	private FeedParser parser;
	private List<Message> messages;
	/**
	 * Unbounded map filled by callers through getImageCache; nothing here evicts entries.
	 */
	private Map<String,Bitmap> imageCache;
	private Bitmap defaultImg;
	private SharedPreferences prefs;
	/**
	 * Kept only in memory, so it reads false again after the process restarts.
	 */
	private boolean serviceRunning;
	private Message currentMessage;
	
    public FeedParser getParser() { return parser;}

	public Bitmap getDefaultImg() { return defaultImg; }

	public List<Message> getLstMessages() { return messages;}
	public void setLstMessages(List<Message> lstMessages) { this.messages = lstMessages;}

	public Map<String, Bitmap> getImageCache() { return imageCache; }

	/**
	 * Replaces the parser built in onCreate with one for the given URL, still of JSON type and
	 * protocol.
	 */
	public void setParser(String url) {
		this.parser=FeedParserFactory.getParser(ParserType.JSON,  ProtocolType.JSON, url);
	}

	public boolean isServiceRunning() {	return serviceRunning;	}
	public void setServiceRunning(boolean serviceRunning) { this.serviceRunning = serviceRunning; }

	/**
	 * The defaults differ when the key was never saved: vibration is off and sound is on.
	 */
	public boolean isVibrateEnabled() { return prefs.getBoolean("vibrate_preference", false); }
	public boolean isSoundNotificationEnabled() {return prefs.getBoolean("sound_preference", true); }
	
	public long getInterval() { 
		// Throws NumberFormatException if the string resource is not a plain integer.
		return Long.parseLong(this.getString(R.string.DEFAULTINTERVAL)); 
	}

	public void OpenGoogleApps() {
		// Tries the store app's market scheme first and falls back to the web URL if no activity
		// handles it. NEW_TASK is required because an Application context, not an Activity, starts
		// the activity.
		try {

			Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse("market://search?q=examplesoft"));

			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);

		} catch (ActivityNotFoundException a) {
			Intent intent = new Intent(Intent.ACTION_VIEW,
					Uri.parse("https://play.google.com/store/search?q=examplesoft"));
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
		}
	}

	public void OpenMyGoogleApp() {
		try {
			String myUrl="market://details?id=" + this.getPackageName();
			Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse(myUrl));

			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);

		} catch (ActivityNotFoundException a) {
			String myUrl="https://play.google.com/store/apps/details?id=" + this.getPackageName();
			Intent intent = new Intent(Intent.ACTION_VIEW,
					Uri.parse(myUrl));
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
		}
	}

	/**
	 * Integer.MIN_VALUE means no version was saved, so any real version code compares as
	 * different.
	 */
	public int getAppVersion() {	return prefs.getInt("appVersion", Integer.MIN_VALUE); }

	/**
	 * commit writes synchronously, so the value is on disk when this returns.
	 */
	public void setAppVersion(int appVersionCode) { getPrefs().edit().putInt("appVersion", appVersionCode).commit();	}

	public String getRegID() {	return prefs.getString("registration_id", "");  }
	public void setRegID(String registration_id) { getPrefs().edit().putString("registration_id", registration_id).commit(); }

	public String getDayofAdsAppear() {	return prefs.getString("ADSAppear", "1");   }
	public void setDayofAdsAppear(String ads) { getPrefs().edit().putString("ADSAppear", ads).commit(); }

	public Message getCurrentMessage() {  return currentMessage;	}
	public void setCurrentMessage(Message currentMessage) { this.currentMessage = currentMessage; }

	public void OpenFacebook() {
		try {

			// Same pattern as the store helpers: an app-specific scheme first, then the fallback
			// URI if no handler exists.
			Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse("fb://page/ "));

			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);

		} catch (ActivityNotFoundException a) {
			Intent intent = new Intent(Intent.ACTION_VIEW,
					Uri.parse(" "));
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
		}
	}

	public String getCurrentBuildDate() {
		try
		{
			String cur=""+prefs.getString("builddate", "");
			// An empty or missing value returns "" without attempting a parse.
			if (cur.equalsIgnoreCase("")){return "";}

			// Parsing and re-formatting with the same FORMATTER normalizes the stored text to its
			// pattern; unparseable text is returned unchanged by the catch.
			Date curDate=Constants.FORMATTER.parse(cur);
			return Constants.FORMATTER.format(curDate);
				
		} catch (ParseException e) {
            e.printStackTrace(); return ""+prefs.getString("builddate", "");
        } 
	}
	public void setCurrentBuildDate(String curBuildDate) { getPrefs().edit().putString("builddate", curBuildDate).commit();	}
	public SharedPreferences getPrefs() { return prefs;	}

	public String getAbout(){
	       String version="1.0";
	      
			try {
				// If the package lookup fails, version keeps its "1.0" default.
				version = this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionName;
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
    
	       // With app name "News" and version "2.3", the template gives "News\nversion 2.3".
	       return "@AppName\nversion @versionName".replace("@versionName", version)
	    		   .replace("@AppName", this.getString(R.string.app_name));
	   }
	

	 @Override
	  public void onCreate() {
	    super.onCreate();
	    // Decoded once and exposed through getDefaultImg as a shared placeholder.
	    defaultImg = BitmapFactory.decodeResource(getResources(), R.drawable.downloading);
	    this.connectivityManager = 
	      (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
	    // URL that returns the feed
	    this.parser=FeedParserFactory.getParser(ParserType.JSON,  ProtocolType.JSON, Constants.FEED_URL);
	    this.imageCache= new HashMap<String,Bitmap>();
	    // Set last, but onCreate runs before any activity or service is created, so prefs is ready
	    // before other components call the getters.
	    prefs = PreferenceManager.getDefaultSharedPreferences(this);
	  }
	 
	 public String getAdsID() {	return prefs.getString("ads_id", ""); } 
	 public void setAdsID(String ads) { getPrefs().edit().putString("ads_id", ads).commit(); }

	 @Override
	 public void onTerminate() {
	    super.onTerminate();
	  }
	 public boolean connectionPresent() {
		  NetworkInfo info = connectivityManager.getActiveNetworkInfo();
		  // A null NetworkInfo means there is no active network. Only CONNECTED counts, so
		  // CONNECTING returns false.
		  if ((info == null) || (info.getState() == null))
		   return false;
		  return info.getState().equals(NetworkInfo.State.CONNECTED);
	  }
	
}
