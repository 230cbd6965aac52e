package com.dallanor.dalilse7tak;

import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.widget.TextView;

/*
Shows the full description of the current message
*/

public class DetailsActivity1 extends AppCompatActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.details);
		Message message = ((MainApplication) getApplication()).getCurrentMessage();

		((TextView) findViewById(R.id.txtTitle)).setText(message.getTitle());
		TextView txtDescription = (TextView) findViewById(R.id.txtDescription);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) txtDescription.setText(Html.fromHtml(message.getfullDescription(), Html.FROM_HTML_MODE_LEGACY));
		else txtDescription.setText(Html.fromHtml(message.getfullDescription()));
	}
}
