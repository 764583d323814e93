package com.mirotec.fitnessbuilder.activity.settings;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.mirotec.fitnessbuilder.R;
import com.mirotec.fitnessbuilder.activity.FBFragActivity;
import com.mirotec.fitnessbuilder.utils.SocialUtils;
import com.valmerix.twitter.TwitterHelper;

/**
 * Signs the app in to the user's Twitter account (Authorize), or signs it out: the token kept by
 * TwitterCache is what the tweets use.
 */
public class ManageTwitter extends FBFragActivity {

	private static final int TWITTER_LOGIN = 1;

	private TwitterHelper mTwitter;
	private TextView tvStatus;
	private Button bAction;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings_manage_social);
		((TextView) findViewById(R.id.tvTitle)).setText("Twitter");
		tvStatus = (TextView) findViewById(R.id.tvStatus);
		bAction = (Button) findViewById(R.id.bAction);
		mTwitter = SocialUtils.getTwitter(getApplicationContext());
		showState();
	}

	private boolean isConnected() {
		return !TextUtils.isEmpty(mTwitter.getToken());
	}

	private void showState() {
		tvStatus.setText(isConnected() ? "Connected to Twitter" : "Not connected to Twitter");
		bAction.setText(isConnected() ? "Disconnect" : "Connect");
	}

	public void actionClicked(View v) {
		if (isConnected()) {
			mTwitter.logout();
			showState();
		} else {
			new StartSignIn().execute();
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
			if (!signedIn) {
				Toast.makeText(getApplicationContext(), "Twitter sign-in failed", Toast.LENGTH_SHORT).show();
			}
			showState();
		}
	}
}
