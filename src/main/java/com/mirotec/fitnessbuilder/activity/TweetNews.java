/*
 * Shows the passed text in an editor, trimmed to TWEET_LENGTH characters on first creation, with a
 * live count of characters left. tweetClicked posts the text on a background AsyncTask when a
 * Twitter token exists. Otherwise it runs the base class's sign-in, and a sign-in that works posts
 * the same text through onTwitterSignIn.
 */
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

/**
 * Tweets a news item: the text the caller passes in Intent.EXTRA_TEXT, which the user may edit.
 * Without a Twitter sign-in it first asks for one (Authorize).
 */
public class TweetNews extends TwitterSignInActivity {

	/**
	 * The count shows this minus the text's length, so 130 characters leave 10.
	 */
	private static final int TWEET_LENGTH = 140;

	private EditText etTweet;
	private TextView tvCount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tweet_news);
		etTweet = (EditText) findViewById(R.id.etTweet);
		tvCount = (TextView) findViewById(R.id.tvCount);
		String text = getIntent().getStringExtra(Intent.EXTRA_TEXT);
		// Only on first creation, so restored edits are kept; longer text is cut to its first 140
		// characters.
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
		// Sets the starting count, since the watcher runs only on changes.
		showCount();
	}

	private void showCount() {
		tvCount.setText(String.valueOf(TWEET_LENGTH - etTweet.length()));
	}

	public void tweetClicked(View v) {
		if (TextUtils.isEmpty(etTweet.getText())) {
			etTweet.setError("Enter something to tweet");
		} else if (TextUtils.isEmpty(mTwitter.getToken())) {
			startTwitterSignIn();
		} else {
			new PostTweet().execute(etTweet.getText().toString());
		}
	}

	@Override
	protected void onTwitterSignIn(boolean signedIn) {
		if (signedIn) {
			// Posts only after a sign-in that worked; the base class has already shown a failure.
			new PostTweet().execute(etTweet.getText().toString());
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
			// After a failure the screen stays open so the user can try again.
			if (posted) {
				finish();
			}
		}
	}
}
