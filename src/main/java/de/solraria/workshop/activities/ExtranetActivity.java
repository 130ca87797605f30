package de.solraria.workshop.activities;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import de.solraria.workshop.R;

/**
 * Shows the extranet in a WebView
 */
public class ExtranetActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_extranet);

		// Only the default WebView settings apply, so JavaScript stays off.
		WebView webView = (WebView) findViewById(R.id.webViewExtranet);
		// Links open in this view, not in the browser.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(getString(R.string.extranet_address));
	}
}
