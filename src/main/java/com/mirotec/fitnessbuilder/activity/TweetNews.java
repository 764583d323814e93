package com.mirotec.fitnessbuilder.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.mirotec.fitnessbuilder.R;
import com.mirotec.fitnessbuilder.utils.SocialUtils;
import com.valmerix.twitter.TwitterHelper;

/**
 * Tweets a news item: the text the caller passes in Intent.EXTRA_TEXT, which the user may edit.
 * Without a Twitter sign-in it first asks for one (Authorize).
 */
public class TweetNews extends FBFragActivity {

	private static final int TWITTER_LOGIN = 1;
	private static final int TWEET_LENGTH = 140;

	private EditText etTweet;
	private TextView tvCount;
	private TwitterHelper mTwitter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tweet_news);
		mTwitter = SocialUtils.getTwitter(getApplicationContext());
		etTweet = (EditText) findViewById(R.id.etTweet);
		tvCount = (TextView) findViewById(R.id.tvCount);
		String text = getIntent().getStringExtra(Intent.EXTRA_TEXT);
		if (savedInstanceState == null && text != null) {
			etTweet.setText(text.length() > TWEET_LENGTH ? text.substring(0, TWEET_LENGTH) : text);
		}
		etTweet.addTextChangedListener(new android.text.TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(android.text.Editable s) {
				showCount();
			}
		});
		showCount();
	}

	private void showCount() {
		tvCount.setText(String.valueOf(TWEET_LENGTH - etTweet.length()));
	}

	public void tweetClicked(View v) {
		if (TextUtils.isEmpty(etTweet.getText())) {
			etTweet.setError("Enter something to tweet");
		} else if (TextUtils.isEmpty(mTwitter.getToken())) {
			new StartSignIn().execute();
		} else {
			new PostTweet().execute(etTweet.getText().toString());
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == TWITTER_LOGIN && resultCode == RESULT_OK && data != null) {
			new SignIn().execute(data);
		}
	}

	/** Asks Twitter for a request token (network) and opens its sign-in page. */
	private class StartSignIn extends AsyncTask<Void, Void, Intent> {
		@Override
		protected Intent doInBackground(Void... params) {
			try {
				return mTwitter.getLoginIntent(getApplicationContext());
			} catch (RuntimeException e) {
				// its failure toast needs the main thread; the failure is told below
				return null;
			}
		}

		@Override
		protected void onPostExecute(Intent login) {
			if (login != null) {
				startActivityForResult(login, TWITTER_LOGIN);
			} else {
				Toast.makeText(getApplicationContext(), "Check your internet connection", Toast.LENGTH_LONG).show();
			}
		}
	}

	private class SignIn extends AsyncTask<Intent, Void, Boolean> {
		@Override
		protected Boolean doInBackground(Intent... params) {
			return mTwitter.setVerifier(params[0]);
		}

		@Override
		protected void onPostExecute(Boolean signedIn) {
			if (signedIn) {
				new PostTweet().execute(etTweet.getText().toString());
			} else {
				Toast.makeText(getApplicationContext(), "Twitter sign-in failed", Toast.LENGTH_SHORT).show();
			}
		}
	}

	private class PostTweet extends AsyncTask<String, Void, Boolean> {
		@Override
		protected Boolean doInBackground(String... params) {
			return mTwitter.postUpdate(params[0]);
		}

		@Override
		protected void onPostExecute(Boolean posted) {
			Toast.makeText(getApplicationContext(), posted ? "Tweet posted" : "Error posting to Twitter", Toast.LENGTH_SHORT).show();
			if (posted) {
				finish();
			}
		}
	}
}
