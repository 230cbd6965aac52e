/*
 * Hands each new Firebase token to the backend and then keeps it in the application object.
 * onNewToken runs registration before storage, and registerToken swallows its own exceptions, so
 * the token is stored even when the post fails.
 */
package com.dallanor.gcm;

import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.dallanor.dalilse7tak.Constants;
import com.dallanor.dalilse7tak.MainApplication;
import com.dallanor.utilities.clsHTTP;

import java.net.URLEncoder;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    @Override
    public void onNewToken(String s) {
        super.onNewToken(s);
        if (Constants.isDebug) Log.d("NEW_TOKEN",s);

        registerToken(s);

        storeRegId(s);
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
    }

    private void registerToken(String token) {
        clsHTTP httpServices = new clsHTTP();
        try {
            // The token is URL-encoded as UTF-8 because it goes into a form-style body; the other
            // fields are fixed values.
            httpServices.postData(Constants.REGISTER_URL,
                    "regId=" + URLEncoder.encode(token, "UTF-8") + "&enabled=1&appname=medical");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void storeRegId(String regId) {
        // keep the registration id in the application
        ((MainApplication) getApplicationContext()).setRegID(regId);
    }
}
