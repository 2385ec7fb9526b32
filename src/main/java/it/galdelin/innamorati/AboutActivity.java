/*
 * Shows a bundled HTML page in a WebView, loaded from the app's assets under a name taken from a
 * string resource, with JavaScript off, UTF-8 as default text encoding and built-in pinch zoom.
 */
package it.galdelin.innamorati;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;

public class AboutActivity extends Activity {

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);

		WebView wv = (WebView) findViewById(R.id.webView);
		wv.loadUrl("file:///android_asset/"+getString(R.string.about_html));
		
		WebSettings webSettings = wv.getSettings();
		webSettings.setJavaScriptEnabled(false); 

		webSettings.setDefaultTextEncodingName("utf-8");
		webSettings.setSupportZoom(true);
		webSettings.setBuiltInZoomControls(true);
	}

}
