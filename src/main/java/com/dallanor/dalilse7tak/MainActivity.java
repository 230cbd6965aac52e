/*
 * Shows the feed's messages in a pull-to-refresh list, with a banner ad and an options menu.
 * Loading runs through FetchMessagesTask. It starts a one-thread executor that runs a WorkerThread
 * against Constants.FEED_URL. Once that ends, it reads the message list from the shared
 * MainApplication object and binds it to the list view. Tapping a row stores the chosen Message on
 * that object and opens either a web screen or a full-text screen; the intents carry no extras.
 * Fetches start on creation, on swipe and from the menu, each only when app.connectionPresent() is
 * true.
 */
package com.dallanor.dalilse7tak;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.firebase.messaging.FirebaseMessaging;

import java.net.URL;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public class MainActivity extends AppCompatActivity {
	/**
	 * Replaced by showResult after each successful fetch. onItemClick indexes it by row position,
	 * so it must be the same list the adapter was built from.
	 */
	protected List<Message> messages;
	/**
	 * Created anew in each fetchData run and shut down both there and in onCancelled, so it holds
	 * only the latest run's executor.
	 */
	ExecutorService executor;
	/**
	 * Holds the task started on creation or from the refresh menu item; that menu item cancels it
	 * before starting another.
	 */
	AsyncTask fetchTask;
	protected ListView listView;

	private AdView adView;
	SwipeRefreshLayout swipeRefresh;
	/**
	 * Assigned in onCreate before any listener can fire. The Exit menu item sets it to null, and
	 * showResult checks for that.
	 */
	private MainApplication app ;
	AtomicInteger requestCounter = new AtomicInteger();

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);

		// Clears every notification this app has posted once the main screen opens.
		NotificationManager notifyManger=(NotificationManager)getSystemService(NOTIFICATION_SERVICE);
		notifyManger.cancelAll();

		adView=findViewById(R.id.ad);

		AdRequest.Builder adReq = new AdRequest.Builder().addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
				.addTestDevice("TEST_DEVICE_ID");

		adView.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				super.onAdLoaded();
			}
		});

		adView.loadAd(adReq.build());


		swipeRefresh = findViewById(R.id.activity_main_swipe_refresh_layout);
		swipeRefresh.setColorSchemeResources(R.color.refresh_progress_1, R.color.refresh_progress_2, 		R.color.refresh_progress_3);
		swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				if (app.connectionPresent()) { new FetchMessagesTask().execute(new String[0]);}
				else{
					Toast.makeText(getBaseContext(), "خدمة الانترنت غير متوفرة حاليا...", Toast.LENGTH_LONG).show();

					// No task will run, so the spinner the swipe turned on is switched off here.
					swipeRefresh.setRefreshing(false) ;
				}
			}

		});


		// Status bar colouring needs API 21, and setStatusBarColor only takes effect with the
		// system-bar-background flag set and translucent status cleared.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			Window window = this.getWindow();
			window.addFlags( WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.clearFlags( WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.setStatusBarColor(getResources().getColor(R.color.ColorPrimaryDark));
		}

		//setup toolbar action bar
		 Toolbar toolbar = findViewById(R.id.toolbar);
		toolbar.setTitle(R.string.app_name);
		setSupportActionBar(toolbar);

		app = (MainApplication) getApplication();

		listView = findViewById(R.id.list);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The tapped message is handed on only through the application object, since
				// neither intent below carries extras.
				app.setCurrentMessage( messages.get(position));

				String shortAndTitleDescr= "";
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) { shortAndTitleDescr=  Html.fromHtml(app.getCurrentMessage().getDescription(),Html.FROM_HTML_MODE_LEGACY).toString();}
				else{ shortAndTitleDescr= Html.fromHtml(app.getCurrentMessage().getDescription()).toString();}
				String FullDescr="";
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) { FullDescr=  Html.fromHtml(app.getCurrentMessage().getfullDescription(),Html.FROM_HTML_MODE_LEGACY).toString();}
				else{ FullDescr= Html.fromHtml(app.getCurrentMessage().getfullDescription()).toString();}
				// Both descriptions are first reduced to plain text. Equal lengths mean the full
				// text adds nothing, so the link opens instead: for example, 120 against 120
				// characters opens the web screen, while 120 against 480 opens the full-text
				// screen.
				if (shortAndTitleDescr.length()==FullDescr.length()){ //start link activity
					URL url= app.getCurrentMessage().getLink();
					// With a null or empty link the tap does nothing.
					if (url!=null && ! url.toString().equalsIgnoreCase("")){
						Intent intent = new Intent(MainActivity.this, DetailsWebActivity.class);
						startActivity(intent);
					}
				}else{ //full description
					Intent intent = new Intent(MainActivity.this, DetailsActivity1.class);
					startActivity(intent);
				}


			}

		});

		// log the notification extras in debug builds
        if(Constants.isDebug) {
            // Logs each extra of the launching intent; getString yields null for values that are
            // not strings.
            if(getIntent().getExtras() != null) {
                for(String key: getIntent().getExtras().keySet()) {
                    String value = getIntent().getExtras().getString(key);
                    Log.d("GCMRelated", "Key: " + key + " Value: " + value);
                }
            }
        }

		// The topic subscription happens only on a launch that has a connection.
		if (app.connectionPresent()) {this.fetchTask= new FetchMessagesTask().execute(new String[0]);
			FirebaseMessaging.getInstance().subscribeToTopic("news");
		}
		else{
			Toast.makeText(getBaseContext(), "خدمة الانترنت غير متوفرة حاليا...", Toast.LENGTH_LONG).show();
		}

	}


	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}


	@Override
	public void onPause() {
		// The ad is paused before super.onPause, resumed after super.onResume and destroyed before
		// super.onDestroy.
		adView.pause();
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		adView.resume();
	}

	@Override
	public void onDestroy() {
		adView.destroy();
		super.onDestroy();

	}

	private void shareText(String s) {
        // The shared text gets the app name and the store page address appended after the caller's
        // text.
        String body = s+"\n\nShared via '" +this.getResources().getString(R.string.app_name) + "'.";

		body+="\n\n"+"https://play.google.com/store/apps/details?id=com.dallanor.dalilse7tak";

		Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
		sharingIntent.setType("text/plain");
		sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT,body);
		// The chooser lists the apps that accept plain text.
		startActivity(Intent.createChooser(sharingIntent, "Share via"));
	}

    public void onShare(View v) {
		// The parent of v must be a LinearLayout row holding txtTitle and txtLink; any other
		// parent type throws ClassCastException.
		LinearLayout row=(LinearLayout)v.getParent();
		TextView txtTitle=row.findViewById(R.id.txtTitle);
		TextView txtLink=row.findViewById(R.id.txtLink);
		String link=txtLink.getText().toString();
		String title=txtTitle.getText().toString();
		// The link is added on its own line only when non-empty: title "A" with link "x" gives
		// "A\nx".
		if (!link.equalsIgnoreCase("")) title+="\n"+link;



		shareText(title);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu, menu);
		// Adds a settings item that onOptionsItemSelected finds by its title, since an item added
		// by title alone has no resource id for the switch.
		MenuItemCompat.setShowAsAction(menu.add("اعدادات").setIcon(android.R.drawable.ic_menu_preferences),
				MenuItemCompat.SHOW_AS_ACTION_ALWAYS | MenuItemCompat.SHOW_AS_ACTION_WITH_TEXT);
		menu.removeItem(R.id.itemPrefs);
		menu.removeItem(R.id.itemShare);
		menu.removeItem(R.id.itemFacebook);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {


		// Items are matched first by title and then by id, and both checks run for every
		// selection.
		String itemMsg=item.getTitle().toString();
		if (itemMsg.equalsIgnoreCase("اعدادات")){
			Intent settingsActivity = new Intent(this,PrefsActivityNew.class);
			startActivity(settingsActivity);
		}else  if (itemMsg.equalsIgnoreCase("تحديث")){
				if (app.connectionPresent()) {

					// cancel(true) interrupts the background thread and makes isCancelled true,
					// which ends the wait loop in fetchData; onCancelled then shuts the executor
					// down.
					if (this.fetchTask!=null){this.fetchTask.cancel(true);}
					this.fetchTask= new FetchMessagesTask().execute(new String[0]);
				}else{
					Toast.makeText(getBaseContext(), "خدمة الانترنت غير متوفرة حاليا...", Toast.LENGTH_LONG).show();
				}

		}

		switch (item.getItemId()) {

			case R.id.itemExit:
				// With app null, a task finishing after exit skips updating the list.
				app=null;
				finish();
				break;
			case R.id.itemAbout:
				AlertDialog.Builder alert=new AlertDialog.Builder(this);
				alert.setIcon(R.drawable.ic_launcher)
						.setTitle("About");
				alert.setMessage(app.getAbout())
						.setPositiveButton("OK", null);
				alert.show();
				break;
			case R.id.itemPrefs:
				Intent settingsActivity = new Intent(this, PrefsActivityNew.class).addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivity(settingsActivity);
				break;
			case R.id.itemFacebook:
				app.OpenFacebook();
				break;
			case R.id.itemMoreApps:
				app.OpenGoogleApps();
				break;

			default:
				break;
		}
		return true;
	}




	/**
	 * Raw AsyncTask: the three overrides cast params, progress and result to String[], Integer[]
	 * and String.
	 */
	class FetchMessagesTask extends AsyncTask {
		@Override
		protected Object doInBackground(Object[] params) {
			// Every execute call here passes a String[], which arrives as params, so the cast
			// holds.
			return fetchData((String[]) params);
		}

		@Override
		protected void onPostExecute(Object result) {
			showResult((String) result);
		}

		@Override
		protected void onProgressUpdate(Object[] values) {
			handleProgress((Integer[]) values);
		}

		protected String fetchData(String... args) {

			try {
				// A fresh one-thread pool per run, and the worker is the only job it receives.
				executor=	Executors.newFixedThreadPool(1);
				publishProgress(new Integer[]{0});

				executor.execute(new WorkerThread(app,Constants.FEED_URL));

				// shutdown lets the queued worker finish while refusing new jobs, so isTerminated
				// turns true once the worker returns.
				executor.shutdown();
				// wait until the worker finishes or the task is cancelled
				while (true) {
					if (executor.isTerminated())
						break;
					if (isCancelled()){ break;}
				}
				// After a cancellation this interrupts the still-running worker; after normal
				// termination it changes nothing.
				executor.shutdownNow();
				// An empty string tells showResult the fetch succeeded; on any Throwable its
				// message is returned instead.
				return "";
			} catch (Throwable e) {
				return e.getMessage();
			}
		}

		@Override protected void onCancelled(){
			// Runs on the UI thread in place of onPostExecute once the task is cancelled.
			executor.shutdownNow();
			swipeRefresh.setRefreshing(false) ;
		}

		/**
		 * Receives the 0 published at the start of fetchData and does nothing with it.
		 */
		protected void handleProgress(Integer... progress) {
		}

		protected void showResult(String result) {
			// Only a successful fetch rebuilds the adapter; other results leave the list as it is.
			if (result.equals("") && app!=null){ // app is null once Exit was chosen
				messages=app.getLstMessages();
				if (Constants.isDebug){Log.v("messages count",String.valueOf(messages.size()));}
				CustomListViewAdapter adapter = new CustomListViewAdapter(getBaseContext(), R.layout.oneitem, messages);
				listView.setAdapter(adapter);
				swipeRefresh.setRefreshing(false) ;
			}

		}
	}

	protected void exitByBackKey() {
		// Once the user agrees in the dialog, the dontshowagain1 flag in the apprater1 preferences
		// is set, and from then on Back finishes the screen at once.
		SharedPreferences pref = getApplicationContext().getSharedPreferences("apprater1", MODE_PRIVATE);
		boolean willNotShow=pref.getBoolean("dontshowagain1", false);
		if (willNotShow) { finish();return;}
		AlertDialog myQuittingDialogBox = new AlertDialog.Builder(this)
				.setIcon(R.drawable.ic_launcher)
				.setMessage("لا تنسى التصويت اذا اعجبك البرنامج؟")
				.setPositiveButton("نعم", new DialogInterface.OnClickListener() { //if ok is clicked go to the play link
					public void onClick(DialogInterface dialog, int whichButton)
					{
						SharedPreferences.Editor editor = getApplicationContext().getSharedPreferences("apprater1", MODE_PRIVATE).edit();
						editor.putBoolean("dontshowagain1",true);
						editor.apply();
						app.OpenMyGoogleApp();
					}
				})
				.setNegativeButton("لا اريد حاليا", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton)
					{
						MainActivity.this.finish(); // finish the activity
					}
				})
				.show();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				exitByBackKey();
				break;

			default:
				break;
		}

		return super.onKeyDown(keyCode, event);
	}

}
