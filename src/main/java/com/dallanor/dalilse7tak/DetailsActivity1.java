/*
 * Fills the details layout from the application's current message rather than from the intent, so
 * a caller must set that message before starting this activity; the full description is rendered
 * from HTML by JsonFeedParser.
 */
package com.dallanor.dalilse7tak;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.dallanor.parser.JsonFeedParser;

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
		((TextView) findViewById(R.id.txtDescription)).setText(JsonFeedParser.fromHtml(message.getfullDescription()));
	}
}
