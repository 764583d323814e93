/*
 * Shows a bundled HTML page from the app's assets in a full-screen WebView with its vertical
 * scroll bar hidden, all set up in onCreate.
 */
package com.mirotec.platform;

import android.os.Bundle;
import android.webkit.WebView;

import com.mirotec.fitnessbuilder.activity.FBFragActivity;

public class About extends FBFragActivity {
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    WebView wv = new WebView(this);
    wv.setVerticalScrollBarEnabled(false);
    setContentView(wv);
    wv.loadUrl("file:///android_asset/html/About.html");
  }
}
