package com.mirotec.fitnessbuilder.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import com.facebook.android.AsyncFacebookRunner;
import com.facebook.android.Facebook;
import com.mirotec.fitnessbuilder.R;
import com.mirotec.fitnessbuilder.facebook.BaseDialogListener;
import com.mirotec.fitnessbuilder.facebook.SessionEvents;
import com.mirotec.fitnessbuilder.facebook.SessionStore;

public class NewsDetail extends FBFragActivity
{
	/**
	 * Intent extra holding the path joined to the site base.
	 */
	public static final String EXTRA_URL = "newsUrl";
	
	private WebView mWebView;
	private ViewSwitcher vsSwitcher;
	
	private String mEmailFooter;
	private String mUrl;
	private String mTitle;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.news_detail);

		// Joins the base and the extra with a slash; a missing extra becomes the text "null".
		mUrl = String.format("%s/%s", "http://app-site.example" , getIntent().getStringExtra(EXTRA_URL));
		// The title becomes the email subject and the tweet's lead text.
		mTitle = getIntent().getStringExtra(Intent.EXTRA_TITLE);
		
		mEmailFooter = "\n\nThis news item was sent to you from FitnessBuilder.\n\nJoin now at www.app-site.example";
		mWebView = (WebView) findViewById(R.id.wvBrowser);
		vsSwitcher = (ViewSwitcher)findViewById(R.id.vsSwitcher);
		
		// The client is set before loadUrl so the first load already drives the switcher.
		mWebView.setWebViewClient(mWebViewClient);
		mWebView.loadUrl(mUrl);
		
		// Create the Facebook Object using the app id.
		mFacebook = new Facebook("YOUR_FACEBOOK_APP_ID");		
		
		// Instantiate the asynrunner object for asynchronous api calls.
		mAsyncRunner = new AsyncFacebookRunner(mFacebook);	
		
		//Add the listener for facebook authentication
		SessionEvents.addAuthListener(new SampleAuthListener());

		//Get existing access_token if any
		SessionStore.restore(mFacebook, getApplicationContext());
		

	}

	private WebViewClient mWebViewClient = new WebViewClient()
	{
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url)
		{
			// Returning true for the three share schemes keeps the WebView from loading them; any
			// other link returns false and loads normally.
			if(url.startsWith("mail://")){
				sendMail();
			}else if(url.startsWith("twitter://")){
				sendTweet();
			}else if(url.startsWith("facebook://")){
				sendFacebook();
			}else{
				return false;
			}
			return true;
		}

		private void sendMail(){
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType("plain/text");
			intent.putExtra(Intent.EXTRA_SUBJECT, mTitle);
			// The body is the article URL followed by the app footer.
			intent.putExtra(Intent.EXTRA_TEXT, mUrl + mEmailFooter);
			startActivity(Intent.createChooser(intent, "Choose App:"));
		}
		
		
		private void sendTweet(){
			Intent intentTweet = new Intent(getApplicationContext(), TweetNews.class);
			// The tweet text reads "Title (url)".
			intentTweet.putExtra(Intent.EXTRA_TEXT, String.format("%s (%s)", mTitle,mUrl));
			startActivity(intentTweet);	
		}
		
		private void sendFacebook(){
		    Bundle params = new Bundle();
            // The feed dialog gets the article URL as its link.
            params.putString("link", mUrl);
            mFacebook.dialog(NewsDetail.this, "feed", params, new SampleDialogListener());
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			// The switcher shows its first child while loading and its second once the page is
			// done.
			vsSwitcher.setDisplayedChild(0);
			super.onPageStarted(view, url, favicon);
		}
		
		@Override
		public void onPageFinished(WebView view, String url) {
			vsSwitcher.setDisplayedChild(1);
			super.onPageFinished(view, url);
		}
	};
	
	//Facebook code
	private Facebook mFacebook;
	private AsyncFacebookRunner mAsyncRunner;
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Lets the Facebook SDK finish a login that ran in another activity.
		mFacebook.authorizeCallback(requestCode, resultCode, data);
	}
	
	public void moreNewsClicked(View v){
		// When opened through ACTION_VIEW, no News screen is started and this activity just
		// closes. Otherwise CLEAR_TOP brings an existing News screen forward and drops the
		// activities above it.
		if(!Intent.ACTION_VIEW.equals(getIntent().getAction())){
			Intent intent = new Intent(getApplicationContext(),News.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}
		finish();
	}
	
	
	public class SampleAuthListener implements SessionEvents.AuthListener {
		@Override
		public void onAuthSucceed() {
			// Stores the new session so later visits restore it.
			SessionStore.save(mFacebook, getApplicationContext());
		}

		@Override
		public void onAuthFail(String error) {
		}
	}
	
	public class SampleDialogListener extends BaseDialogListener {	// called when the user posts something to facebook

		@Override
		public void onComplete(Bundle values) {
		    // A post_id in the result means the post was made; its absence is shown as a failure.
		    final String postId = values.getString("post_id");
		    if (postId != null) {
		        Log.d("Facebook-Example", "Dialog Success! post_id=" + postId);
		        Toast.makeText(getApplicationContext(), "Post successful", Toast.LENGTH_SHORT).show();
		    } else {
		        Log.d("Facebook-Example", "No wall post made");
		        Toast.makeText(getApplicationContext(), "Post unsuccessful. Try again later.", Toast.LENGTH_SHORT).show();
		    }
		}
	}

		
	
}
