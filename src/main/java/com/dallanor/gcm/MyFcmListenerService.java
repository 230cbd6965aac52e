package com.dallanor.gcm;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.text.Html;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.dallanor.dalilse7tak.Constants;
import com.dallanor.dalilse7tak.MainActivity;
import com.dallanor.dalilse7tak.MainApplication;
import com.dallanor.dalilse7tak.R;

import java.util.Map;

/**
 * Shows the "Notice" field of incoming data messages as a single, replaceable notification.
 */
public class MyFcmListenerService extends FirebaseMessagingService {

	public static final int NOTIFICATION_ID = 1;
	private NotificationManager notificationManager;

	@Override
	public void onMessageReceived(RemoteMessage message) {
		String from = message.getFrom();
		Map<String, String> data = message.getData();

		if (Constants.isDebug)
			Log.d("MyFcmListenerService", "RemoteMessage From: " + from);

		// Check if message contains a data payload.
		if (message.getData().size() > 0) {
			if (Constants.isDebug)
				Log.d("MyFcmListenerService", "Message data payload: " + message.getData());

			String enotif = message.getData().get("enotif");
			// Only a data payload with a non-empty "Notice" value raises a notification, and that
			// value is decoded as HTML.
			if (message.getData().get("Notice").length() > 0)
				showNotification(message.getData().get("Notice"));

			if (Constants.isDebug)
				Log.i("MyFcmListenerService", "Received: " + message.getData());
		}

		// Check if message contains a notification payload.
		if (message.getNotification() != null && Constants.isDebug) {
			Log.d("MyFcmListenerService", "Message Notification Body: " + message.getNotification().getBody());
		}
	}

	// Creates a notification showing the received message text
	private void showNotification(String message) {
		MainApplication application = ((MainApplication) getApplication());

		notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);

		Intent intent = new Intent(this, MainActivity.class);
		PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, 0);
		String text = "";
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) text = Html.fromHtml(message, Html.FROM_HTML_MODE_LEGACY).toString();
		else text = Html.fromHtml(message).toString();

		// Hashes are stripped after decoding, so an encoded "&#35;" is removed as well.
		text = text.replace("#", "");

		NotificationCompat.Builder builder = new NotificationCompat.Builder(
				this)
				.setContentTitle(getString(R.string.app_name)).setSmallIcon(R.drawable.ic_launcher)
				.setStyle(new NotificationCompat.BigTextStyle().bigText(text))
				.setLights(Color.argb(255, 0, 255, 0), 1000, 1000)
				.setTicker(text).setContentText(text);

		if (application.isSoundNotificationEnabled()) builder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
		// The first value is a delay, then on/off alternate: a 300 ms wait, then two 300 ms buzzes
		// with a 300 ms pause between them.
		if (application.isVibrateEnabled()) builder.setVibrate(new long[] { 300, 300, 300, 300, 300 });

		builder.setContentIntent(pendingIntent);
		// A fixed id makes each new notice replace the previous one instead of stacking.
		notificationManager.notify(NOTIFICATION_ID, builder.build());
	}
}
