/*
 * Checks the push side: a "Notice" data message becomes a notification whose sound and vibration
 * follow the settings, a new token is posted to the registration server and kept by
 * MainApplication, and postData throws when the post fails. Notifications come from Start.deliver,
 * and registrations are read from FeedServer's static list.
 */
package com.dallanor.dalilse7tak;

import android.app.Notification;

import com.dallanor.gcm.MyFirebaseMessagingService;
import com.dallanor.utilities.clsHTTP;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import server.FeedServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

	@Test
	public void noticeBecomesANotificationWithTheSettingsSoundAndVibration() {
		// With default settings, sound is on and vibration is off; the text loses its tags and
		// '#', as a feed title does.
		Notification notification = Start.deliver("<b>خبر</b> جديد #صحة");
		assertEquals("دليل صحتك", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals("خبر جديد صحة", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertNotNull(notification.sound);
		assertNull(notification.vibrate);

		MainApplication app = (MainApplication) RuntimeEnvironment.getApplication();
		// commit writes synchronously, so the next notification reads the new values.
		app.getPrefs().edit().putBoolean("sound_preference", false).putBoolean("vibrate_preference", true).commit();
		notification = Start.deliver("خبر");
		assertNull(notification.sound);
		assertNotNull(notification.vibrate);
	}

	@Test
	public void newTokenIsRegisteredAndKept() {
		// The server URL-decodes the form, so an exact match shows that the '+', '/' and space in
		// the token were encoded on the way out; an unencoded '+' would come back as a space.
		Robolectric.setupService(MyFirebaseMessagingService.class).onNewToken("to+ken/1 2");

		List<Map<String, String>> registrations = FeedServer.registrations;
		// The last registration is the one just made, and its keys print in the order in which the
		// form listed them.
		assertEquals("{regId=to+ken/1 2, enabled=1, appname=medical}", registrations.get(registrations.size() - 1).toString());
		assertEquals("to+ken/1 2", ((MainApplication) RuntimeEnvironment.getApplication()).getRegID());
	}

	@Test
	public void postDataThrowsWhenThePostFails() {
		try {
			// No handler exists for missing.php, so the server answers 404 and the post must end
			// in an IOException.
			new clsHTTP().postData(Constants.REGISTER_URL.replace("registerFCM.php", "missing.php"), "regId=1");
			fail();
		} catch (IOException expected) {
		}
	}
}
