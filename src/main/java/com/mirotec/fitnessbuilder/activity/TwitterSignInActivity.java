package com.mirotec.fitnessbuilder.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.Toast;

import com.mirotec.fitnessbuilder.utils.SocialUtils;
import com.valmerix.twitter.TwitterHelper;

/**
 * Base of the screens that sign the app in to the user's Twitter account (TweetNews,
 * ManageTwitter): startTwitterSignIn opens Twitter's sign-in page (Authorize), and its result
 * ends in onTwitterSignIn.
 */
public abstract class TwitterSignInActivity extends FBFragActivity {

	private static final int TWITTER_LOGIN = 1;

	protected TwitterHelper mTwitter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mTwitter = SocialUtils.getTwitter(getApplicationContext());
	}

	protected void startTwitterSignIn() {
		new StartSignIn().execute();
	}

	/**
	 * Told on the main thread whether the sign-in took; a failure has been shown already.
	 */
	protected abstract void onTwitterSignIn(boolean signedIn);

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
			if (!signedIn) {
				Toast.makeText(getApplicationContext(), "Twitter sign-in failed", Toast.LENGTH_SHORT).show();
			}
			onTwitterSignIn(signedIn);
		}
	}
}
