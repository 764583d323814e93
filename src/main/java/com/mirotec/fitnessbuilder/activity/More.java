/*
 * In-app browser for the URL in the launching intent's data. Links ending in a video suffix open
 * in PlayVideo instead of the page, and Back walks the WebView history before leaving the
 * activity.
 */
package com.mirotec.fitnessbuilder.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ViewSwitcher;

import com.mirotec.fitnessbuilder.R;
import com.mirotec.platform.PlayVideo;

public class More extends FBFragActivity {
	private WebView wv;
	private ViewSwitcher vsBack,vsForward;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.more);
		// Final so the WebViewClient below can switch it.
		final ViewSwitcher vsSwitcher = (ViewSwitcher)findViewById(R.id.vsSwitcher);
		vsBack = (ViewSwitcher)findViewById(R.id.vsBack);

		vsForward = (ViewSwitcher)findViewById(R.id.vsForward);

		wv = (WebView) findViewById(R.id.wvBrowser);
		wv.loadUrl(getIntent().getDataString());
		wv.getSettings().setJavaScriptEnabled(true);
		wv.setVerticalScrollbarOverlay(false);
		wv.getSettings().setSupportZoom(true);
		wv.getSettings().setBuiltInZoomControls(true);
		
		wv.setWebViewClient(new WebViewClient(){
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {

				// if the url ends with mp4, mov, or m4v then we will use the tutorial view activity to play the content
				if(url.endsWith("mp4") || url.endsWith("mov") || url.endsWith("m4v")){
					// endsWith is case-sensitive, so ".../clip.mp4" opens the player but
					// ".../clip.MP4" loads as a page.
					Intent tostart = new Intent(getApplicationContext(),PlayVideo.class);
					tostart.setData(Uri.parse(url));
					startActivity(tostart);

					return true;
				}

				// otherwise continue on just like any normal WebView
				view.loadUrl(url);
				// Other links load in this same view rather than an outside browser.
				return false;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				// The switcher shows its second child once a page finishes and its first child
				// while one is loading.
				vsSwitcher.setDisplayedChild(1);
				super.onPageFinished(view, url);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				vsSwitcher.setDisplayedChild(0);
				// The back and forward switchers go to their first child at the start of every
				// page load.
				vsBack.setDisplayedChild(0);
				vsForward.setDisplayedChild(0);
				super.onPageStarted(view, url, favicon);
			}
		});

	}

	@Override
	public void onBackPressed() {
		if(wv.canGoBack()){
			wv.goBack();	
		}else{
			super.onBackPressed();
		}
	}
}
