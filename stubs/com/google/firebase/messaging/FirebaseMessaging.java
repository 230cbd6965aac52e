package com.google.firebase.messaging;

/* Stand-in for Firebase Cloud Messaging's FirebaseMessaging: there is no push service here to subscribe to. */
public class FirebaseMessaging {
	private static final FirebaseMessaging instance = new FirebaseMessaging();

	public static FirebaseMessaging getInstance() { return instance; }

	public void subscribeToTopic(String topic) { }
}
