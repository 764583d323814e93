/*
 * Restores any saved session into a Facebook object and shows whether it is valid. Its one button
 * toggles the session: disconnecting clears the token, its expiry and the saved session, and
 * connecting runs the SDK's authorize flow, which saves the session when it completes.
 * onActivityResult passes results to authorizeCallback so that the flow can finish.
 */
package com.mirotec.fitnessbuilder.activity.settings;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.facebook.android.Facebook;
import com.mirotec.fitnessbuilder.R;
import com.mirotec.fitnessbuilder.activity.FBFragActivity;
import com.mirotec.fitnessbuilder.facebook.BaseDialogListener;
import com.mirotec.fitnessbuilder.facebook.SessionStore;

/**
 * Connects the app to the user's Facebook account, or disconnects it: the session kept by
 * SessionStore is what the Facebook posts use.
 */
public class ManageFacebook extends FBFragActivity {

	/**
	 * The permissions asked for on connect.
	 */
	private static final String[] PERMISSIONS = new String[] { "publish_stream", "offline_access" };

	private Facebook mFacebook;
	private TextView tvStatus;
	private Button bAction;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings_manage_social);
		((TextView) findViewById(R.id.tvTitle)).setText("Facebook");
		tvStatus = (TextView) findViewById(R.id.tvStatus);
		bAction = (Button) findViewById(R.id.bAction);
		mFacebook = new Facebook("YOUR_FACEBOOK_APP_ID");
		// The session is restored before showState, which reads whether it is valid.
		SessionStore.restore(mFacebook, getApplicationContext());
		showState();
	}

	private void showState() {
		boolean connected = mFacebook.isSessionValid();
		tvStatus.setText(connected ? "Connected to Facebook" : "Not connected to Facebook");
		bAction.setText(connected ? "Disconnect" : "Connect");
	}

	public void actionClicked(View v) {
		if (mFacebook.isSessionValid()) {
			// Clearing the in-memory token and expiry makes isSessionValid false, so showState
			// shows the screen as disconnected.
			mFacebook.setAccessToken(null);
			mFacebook.setAccessExpires(0);
			SessionStore.clear(getApplicationContext());
			showState();
		} else {
			mFacebook.authorize(this, PERMISSIONS, new BaseDialogListener() {
				@Override
				public void onComplete(Bundle values) {
					// Saved only when the authorize dialog completes, so later screens can restore
					// it.
					SessionStore.save(mFacebook, getApplicationContext());
					showState();
				}
			});
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		mFacebook.authorizeCallback(requestCode, resultCode, data);
	}
}
