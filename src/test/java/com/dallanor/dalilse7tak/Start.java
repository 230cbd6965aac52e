package com.dallanor.dalilse7tak;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.dallanor.gcm.MyFcmListenerService;
import com.dallanor.gcm.MyFirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/*
The app's start on this machine, with Robolectric as its host: mvn -q test -Dtest=Start -Dfeed.url=URL
launches MainActivity, waits for its fetch and prints the list's rows;
-Dnotice=TEXT delivers a push message {"Notice": TEXT} and prints the notification,
-Dtoken=T (with -Dregister.url=URL) hands a new token to MyFirebaseMessagingService.
*/

@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void start() {
		MainActivity activity = launch();
		ListAdapter adapter = activity.listView.getAdapter();
		// The adapter is null after an offline start, and then nothing is printed.
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			View row = adapter.getView(i, null, activity.listView);
			// Line breaks in the description are flattened so each row takes three lines.
			System.out.println(text(row, R.id.txtTitle) + "\n\t" + text(row, R.id.txtDescription).replace("\n", " ") + "\n\t" + text(row, R.id.txtLink));
		}

		String notice = System.getProperty("notice");
		if (notice != null) {
			Notification notification = deliver(notice);
			System.out.println("notification: " + notification.extras.getCharSequence(Notification.EXTRA_TITLE) + ": " + notification.extras.getCharSequence(Notification.EXTRA_TEXT));
		}
		String token = System.getProperty("token");
		if (token != null) {
			Robolectric.setupService(MyFirebaseMessagingService.class).onNewToken(token);
			System.out.println("token: " + ((MainApplication) activity.getApplication()).getRegID());
		}
	}

	// delivers a push message {"Notice": notice} and gives back the notification that it posts
	static Notification deliver(String notice) {
		Robolectric.setupService(MyFcmListenerService.class).onMessageReceived(new RemoteMessage("start", Collections.singletonMap("Notice", notice)));
		NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
		// A notice posted under another id gives null here.
		return shadowOf(manager).getNotification(MyFcmListenerService.NOTIFICATION_ID);
	}

	static MainActivity launch() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// fetchTask is null after an offline start, so there is nothing to wait for.
		if (activity.fetchTask != null) waitFor(() -> activity.fetchTask.getStatus() == AsyncTask.Status.FINISHED);
		return activity;
	}

	// runs the main looper until done holds, for at most 30 seconds
	static void waitFor(BooleanSupplier done) {
		long deadline = System.currentTimeMillis() + 30000;
		while (!done.getAsBoolean() && System.currentTimeMillis() < deadline) {
			// Runs posted main-thread work; the sleep leaves time to the fetch's background
			// thread.
			shadowOf(Looper.getMainLooper()).idle();
			try { Thread.sleep(10); } catch (InterruptedException e) { throw new RuntimeException(e); }
		}
		// Checked once more so a condition met at the deadline still passes.
		assertTrue("timed out", done.getAsBoolean());
	}

	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}
}
