/*
 * Displays the bundled terms and conditions HTML page in a WebView as soon as the activity is
 * created.
 */
package com.mirotec.fitnessbuilder.activity.settings;

import android.os.Bundle;
import android.webkit.WebView;

import com.mirotec.fitnessbuilder.R;
import com.mirotec.fitnessbuilder.activity.FBFragActivity;

public class Terms extends FBFragActivity {
	private WebView wvWebView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.settings_terms);
		wvWebView = (WebView) findViewById(R.id.wvWebView);
		
		wvWebView.loadUrl("file:///android_asset/terms_and_conditions.html");
	}
}
