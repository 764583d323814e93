/*
 * Hosts a WebView that loads the OAuth authorize URL passed as the intent's data, and watches each
 * page load for a redirect to the callback URL. When a URL starting with the callback begins
 * loading, it reads the oauth_verifier query parameter, returns it under
 * TwitterHelper.VERIFIER_KEY with RESULT_OK (or RESULT_CANCELED when empty) and finishes. After
 * each page finishes, injected JavaScript hands the page's HTML to MyJavaScriptInterface, which
 * finishes the activity if the markup contains "OAuthException".
 */
package com.valmerix.twitter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.mirotec.fitnessbuilder.R;

public class Authorize extends Activity{
	private WebView mWebView;
	private String mCallbackUrl;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		getWindow().requestFeature(Window.FEATURE_PROGRESS);
		setContentView(R.layout.twitter_authorize);
		// Default result, so the back button or the exit from MyJavaScriptInterface reports
		// cancelled; only reaching the callback URL replaces it.
		setResult(RESULT_CANCELED);
		
		mCallbackUrl = getIntent().getStringExtra("callbackUrl");

		mWebView = (WebView) findViewById(R.id.wvWebView);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setSaveFormData(true);
		// Registered under the name that the script injected in onPageFinished calls as
		// window.HTMLOUT.
		mWebView.addJavascriptInterface(new MyJavaScriptInterface(), "HTMLOUT");
		
		mWebView.setWebChromeClient(new WebChromeClient() {
			public void onProgressChanged(WebView view, int progress) {
				// WebView reports 0 to 100 while the window progress bar runs 0 to 10000, so 45
				// becomes 4500.
				setProgress(progress * 100);
			};
		});
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				Authorize.this.setTitle("Authorize");
				mWebView.loadUrl("javascript:window.HTMLOUT.showHTML('<head>'+document.getElementsByTagName('html')[0].innerHTML+'</head>');");
			}
			
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				Authorize.this.setTitle("Loading...");
				// A prefix match catches the callback with its query string appended, before that
				// page is actually loaded.
				if (url.startsWith(mCallbackUrl))
				{
					Uri uri = Uri.parse(url);
					String verifier = uri.getQueryParameter("oauth_verifier");
					Intent data = new Intent();
					int result =
							TextUtils.isEmpty(verifier) ? RESULT_CANCELED
									: RESULT_OK;
					data.putExtra(TwitterHelper.VERIFIER_KEY, verifier);
					setResult(result, data);
					finish();
					mWebView.clearView();
				}
				super.onPageStarted(view, url, favicon);
			}
		});

	}
	
	class MyJavaScriptInterface
    {
        @SuppressWarnings("unused")
        public void showHTML(String html)
        {
           if(!TextUtils.isEmpty(html) && html.contains("OAuthException"))
        	   finish();
        }
    }
	
	@Override
	protected void onResume() {
		Uri uri = getIntent().getData();
		// Only intent data matching AUTHORIZE_URL is loaded; anything else leaves the WebView
		// blank.
		if (uri != null && isAuthorizeUrl(uri))
			mWebView.loadUrl(uri.toString());
		super.onResume();

	}
	
	/**
	 * Scheme and host compare case-insensitively, port and path exactly, and the query is ignored
	 * so the token parameter may vary. String.valueOf turns a missing scheme or host into the text
	 * "null", so the comparison yields false instead of throwing.
	 */
	private static boolean isAuthorizeUrl(Uri uri) {
		Uri expected = Uri.parse(TwitterHelper.AUTHORIZE_URL);
		return expected.getScheme().equalsIgnoreCase(String.valueOf(uri.getScheme()))
				&& expected.getHost().equalsIgnoreCase(String.valueOf(uri.getHost()))
				&& expected.getPort() == uri.getPort()
				&& expected.getPath().equals(uri.getPath());
	}
	
}
