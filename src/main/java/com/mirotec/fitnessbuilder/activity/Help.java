package com.mirotec.fitnessbuilder.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.webkit.WebView;

/**
 * Help file for people to figure out how to do things with the app
 * 
 *
 */
public class Help extends FBFragActivity {
	public static final String EXTRA_HELP_FILE = "helpFile";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		WebView wv = new WebView(this);
		wv.setBackgroundColor(Color.BLACK);
		wv.setVerticalScrollBarEnabled(false);
		setContentView(wv);
		// The caller must pass EXTRA_HELP_FILE naming a file under assets/html. A missing extra
		// puts "null" into the path.
		wv.loadUrl(String.format("file:///android_asset/html/%s", getIntent()
				.getStringExtra(EXTRA_HELP_FILE)));
		
	}


}
