package com.dallanor.dalilse7tak;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/*
The settings screen: the notification's sound and vibration
*/

public class PrefsActivityNew extends PreferenceActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.preferences);
	}
}
