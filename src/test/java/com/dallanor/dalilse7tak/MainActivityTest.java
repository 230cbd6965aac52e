/*
 * Drives MainActivity, its two detail screens and the settings screen under Robolectric against
 * the local feed. Each test serves a feed through Fixtures, launches through Start.launch, which
 * waits for the fetch task, and then inspects row views built from the list's adapter or the
 * intents the activity starts. The menu helpers look items up by their displayed title, so if a
 * menu string is renamed, the lookup fails with an AssertionError that names the title.
 */
package com.dallanor.dalilse7tak;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.CheckBoxPreference;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.PopupMenu;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static com.dallanor.dalilse7tak.Fixtures.item;
import static com.dallanor.dalilse7tak.Fixtures.serveItems;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	/**
	 * Longer than the cut limit and wrapped in a paragraph tag, so it tests both cutting and tag
	 * stripping. FeedTest reuses it.
	 */
	static final String LONG = "<p>المشي نصف ساعة كل يوم يقوي القلب ويحسن المزاج ويساعد على النوم الهادئ ويخفف التوتر.</p>";
	/**
	 * A file URI of the launcher icon, so image loading reads a local file instead of the network.
	 */
	static final String IMAGE = new File("src/main/res/drawable/ic_launcher.png").toURI().toString();

	/**
	 * Passing a null convertView makes the adapter build a fresh row every time, so each call
	 * reflects the current data.
	 */
	private static View row(MainActivity activity, int position) {
		return activity.listView.getAdapter().getView(position, null, activity.listView);
	}

	/**
	 * The PopupMenu only supplies an empty Menu; the activity fills it exactly as it would fill
	 * its options menu.
	 */
	private static Menu menu(MainActivity activity) {
		Menu menu = new PopupMenu(activity, activity.listView).getMenu();
		activity.onCreateOptionsMenu(menu);
		return menu;
	}

	/**
	 * A linear search by displayed title that returns the first match.
	 */
	private static MenuItem menuItem(MainActivity activity, String title) {
		Menu menu = menu(activity);
		for (int i = 0; i < menu.size(); i++)
			if (menu.getItem(i).getTitle().toString().equals(title)) return menu.getItem(i);
		throw new AssertionError(title);
	}

	@Test
	public void listShowsTheFeed() throws Exception {
		// The second image points at port 1 on localhost, where nothing listens, so that row must
		// fall back to the app's default image.
		serveItems(item("<b>المشي</b> #صحة", LONG, "https://example.org/1", IMAGE), item("الماء", "اشرب الماء", "", "http://127.0.0.1:1/missing.png"));
		MainActivity activity = Start.launch();
		MainApplication app = (MainApplication) activity.getApplication();

		assertEquals(2, activity.listView.getAdapter().getCount());
		View first = row(activity, 0);
		assertEquals("المشي صحة", Start.text(first, R.id.txtTitle));
		assertEquals("المشي نصف ساعة كل يوم يقوي القلب ويحسن المزاج ويساعد على النوم الهادئ\nاقرأ المزيد...", Start.text(first, R.id.txtDescription).trim());
		assertEquals("https://example.org/1", Start.text(first, R.id.txtLink));
		// The row shows the very bitmap held in the app's image cache under IMAGE, not a copy of
		// it.
		assertSame(app.getImageCache().get(IMAGE), ((BitmapDrawable) ((ImageView) first.findViewById(R.id.imgImage)).getDrawable()).getBitmap());
		View second = row(activity, 1);
		assertEquals("", Start.text(second, R.id.txtLink));
		assertSame(app.getDefaultImg(), ((BitmapDrawable) ((ImageView) second.findViewById(R.id.imgImage)).getDrawable()).getBitmap());
	}

	@Test
	public void offlineStartFetchesNothing() throws Exception {
		serveItems(item("المشي", "قصير", "", ""));
		ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// Without an active network, no fetch task is created, no adapter is set and a toast
		// reports that the internet is unavailable.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		MainActivity activity = Start.launch();

		assertNull(activity.fetchTask);
		assertNull(activity.listView.getAdapter());
		assertEquals("خدمة الانترنت غير متوفرة حاليا...", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void pullDownAndMenuRefreshTheList() throws Exception {
		serveItems(item("الأول", "قصير", "", ""));
		MainActivity activity = Start.launch();
		// The test keeps the old adapter so that it can detect when a refresh replaces it.
		ListAdapter before = activity.listView.getAdapter();

		serveItems(item("الثاني", "قصير", "", ""), item("الثالث", "قصير", "", ""));
		long now = SystemClock.uptimeMillis();
		// A press at y=100 followed by a move to y=400 is a 300-pixel pull, which starts the swipe
		// refresh.
		activity.swipeRefresh.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 100, 0));
		activity.swipeRefresh.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 100, 400, 0));
		Start.waitFor(() -> activity.listView.getAdapter() != before);
		assertEquals(2, activity.listView.getAdapter().getCount());
		assertEquals("الثاني", Start.text(row(activity, 0), R.id.txtTitle));

		serveItems(item("الرابع", "قصير", "", ""));
		// The menu refresh is awaited through the task status, because the adapter may already
		// have been replaced by the earlier refresh.
		activity.onOptionsItemSelected(menuItem(activity, "تحديث"));
		Start.waitFor(() -> activity.fetchTask.getStatus() == AsyncTask.Status.FINISHED);
		assertEquals(1, activity.listView.getAdapter().getCount());
		assertEquals("الرابع", Start.text(row(activity, 0), R.id.txtTitle));
	}

	@Test
	public void shareSendsTitleLinkAndStoreLine() throws Exception {
		serveItems(item("المشي", "قصير", "https://example.org/1", ""));
		MainActivity activity = Start.launch();

		row(activity, 0).findViewById(R.id.imgShare).performClick();
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser wraps the send intent in EXTRA_INTENT. The text is the title, the link, a
		// blank line and a sharing line, and it ends with the store address.
		String body = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
		assertTrue(body, body.startsWith("المشي\nhttps://example.org/1\n\nShared via 'دليل صحتك'."));
		assertTrue(body, body.endsWith("https://play.google.com/store/apps/details?id=com.dallanor.dalilse7tak"));
	}

	@Test
	public void menuShowsAboutMoreAppsAndExits() throws Exception {
		serveItems();
		MainActivity activity = Start.launch();
		Menu menu = menu(activity);
		// These three menu items are absent from the inflated menu.
		assertNull(menu.findItem(R.id.itemPrefs));
		assertNull(menu.findItem(R.id.itemShare));
		assertNull(menu.findItem(R.id.itemFacebook));

		activity.onOptionsItemSelected(menuItem(activity, "حول البرنامج"));
		assertEquals("دليل صحتك\nversion 1.0", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		activity.onOptionsItemSelected(menuItem(activity, "برامج اخرى"));
		assertEquals("market://search?q=examplesoft", shadowOf(activity.getApplication()).getNextStartedActivity().getDataString());

		activity.onOptionsItemSelected(menuItem(activity, "خروج"));
		assertTrue(activity.isFinishing());

		// Only create runs here, so the fetch task may still be running when "exit" is chosen; the
		// test then waits for the task and checks that the activity is finishing anyway.
		MainActivity fetching = Robolectric.buildActivity(MainActivity.class).create().get();
		fetching.onOptionsItemSelected(menuItem(fetching, "خروج"));
		Start.waitFor(() -> fetching.fetchTask.getStatus() == AsyncTask.Status.FINISHED);
		assertTrue(fetching.isFinishing());
	}

	@Test
	public void backKeyAsksForARatingOnce() throws Exception {
		serveItems();
		MainActivity activity = Start.launch();
		// The first back press shows the rating dialog instead of finishing.
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("لا تنسى التصويت اذا اعجبك البرنامج؟", shadowOf(dialog).getMessage().toString());
		assertFalse(activity.isFinishing());

		// The positive button stores dontshowagain1 and opens the store page; idling the looper
		// lets the click's work run.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.getSharedPreferences("apprater1", 0).getBoolean("dontshowagain1", false));
		assertEquals("market://details?id=com.dallanor.dalilse7tak", shadowOf(activity.getApplication()).getNextStartedActivity().getDataString());

		// The stored flag persists into a new launch, so back finishes at once and no new dialog
		// appears.
		MainActivity again = Start.launch();
		again.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(again.isFinishing());
		assertSame(dialog, ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void rowsOpenTheFullTextOrTheLink() throws Exception {
		serveItems(item("المشي", LONG, "https://example.org/1", ""), item("الماء", "اشرب الماء", "https://example.org/2", ""));
		MainActivity activity = Start.launch();

		// Both rows have links. The row whose description was cut opens the full text without
		// tags; the short row opens its link in a web view.
		activity.listView.performItemClick(row(activity, 0), 0, 0);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(DetailsActivity1.class.getName(), intent.getComponent().getClassName());
		DetailsActivity1 details = Robolectric.buildActivity(DetailsActivity1.class, intent).setup().get();
		assertEquals("المشي", Start.text(details.getWindow().getDecorView(), R.id.txtTitle));
		assertEquals("المشي نصف ساعة كل يوم يقوي القلب ويحسن المزاج ويساعد على النوم الهادئ ويخفف التوتر.",
				Start.text(details.getWindow().getDecorView(), R.id.txtDescription).trim());

		activity.listView.performItemClick(row(activity, 1), 1, 1);
		intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(DetailsWebActivity.class.getName(), intent.getComponent().getClassName());
		DetailsWebActivity web = Robolectric.buildActivity(DetailsWebActivity.class, intent).setup().get();
		// The WebView is the first child of the content view.
		WebView webView = (WebView) ((ViewGroup) web.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals("https://example.org/2", shadowOf(webView).getLastLoadedUrl());
	}

	@Test
	public void settingsChangeWhatTheAppReads() throws Exception {
		serveItems();
		MainActivity activity = Start.launch();
		activity.onOptionsItemSelected(menuItem(activity, "اعدادات"));
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(PrefsActivityNew.class.getName(), intent.getComponent().getClassName());

		PrefsActivityNew prefs = Robolectric.buildActivity(PrefsActivityNew.class, intent).setup().get();
		MainApplication app = (MainApplication) activity.getApplication();
		// Vibration starts off, and checking the box on the settings screen is seen by the app
		// immediately.
		assertFalse(app.isVibrateEnabled());
		((CheckBoxPreference) prefs.findPreference("vibrate_preference")).setChecked(true);
		assertTrue(app.isVibrateEnabled());
	}
}
