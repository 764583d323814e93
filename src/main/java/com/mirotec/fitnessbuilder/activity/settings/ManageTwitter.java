/*
 * Shows whether a Twitter token is held and toggles it: disconnecting logs the helper out,
 * connecting runs the base class's sign-in, and onTwitterSignIn refreshes the screen whether or
 * not the sign-in worked.
 */
package com.mirotec.fitnessbuilder.activity.settings;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.mirotec.fitnessbuilder.R;
import com.mirotec.fitnessbuilder.activity.TwitterSignInActivity;

/**
 * Signs the app in to the user's Twitter account (Authorize), or signs it out: the token kept by
 * TwitterCache is what the tweets use.
 */
public class ManageTwitter extends TwitterSignInActivity {

	private TextView tvStatus;
	private Button bAction;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings_manage_social);
		((TextView) findViewById(R.id.tvTitle)).setText("Twitter");
		tvStatus = (TextView) findViewById(R.id.tvStatus);
		bAction = (Button) findViewById(R.id.bAction);
		showState();
	}

	private boolean isConnected() {
		// Connected means a non-empty token, read again on each call so the screen follows logout
		// and sign-in.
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
			startTwitterSignIn();
		}
	}

	@Override
	protected void onTwitterSignIn(boolean signedIn) {
		showState();
	}
}
