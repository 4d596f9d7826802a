/*
 * Shows a screen holding a single WebView, which loads about.html from the app's assets with file
 * access and JavaScript switched on.
 */
package aa.ALib;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

public class About extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {


	super.onCreate(savedInstanceState);
	setContentView(R.layout.about);



	WebView aboutText = (WebView) findViewById(R.id.wv1);
	aboutText.getSettings().setAllowFileAccess(true);
	aboutText.getSettings().setJavaScriptEnabled(true);
	aboutText.getSettings().setLightTouchEnabled(true);
	aboutText.setClickable(true);
	aboutText.setFocusable(true);

	aboutText.loadUrl("file:///android_asset/about.html");

    }
}
