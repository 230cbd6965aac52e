/*
 * Loads the current message's link into a WebView made in code with no layout resource, so the
 * application's current message, with a link, must be set before launch.
 */
package com.dallanor.dalilse7tak;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;

/*
Shows the page that the current message links to
*/

public class DetailsWebActivity extends AppCompatActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WebView webView = new WebView(this);
		setContentView(webView);
		webView.loadUrl(((MainApplication) getApplication()).getCurrentMessage().getLink().toString());
	}
}
