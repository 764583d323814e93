/*
 * resetClicked checks the address and connectivity, shows a wait dialog and restarts loader 0 with
 * the address, and onCreateLoader builds ResetPasswordLoader from those arguments. When the loader
 * finishes it is destroyed, and a posted runnable dismisses the dialog. The screen then either
 * closes with a confirmation or shows the error and stays open.
 */
package com.mirotec.fitnessbuilder.activity.settings;

import android.os.Bundle;
import android.os.Handler;
import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.mirotec.fitnessbuilder.R;
import com.mirotec.fitnessbuilder.activity.FBFragActivity;
import com.mirotec.fitnessbuilder.fragment.WaitDialogFragment;
import com.mirotec.fitnessbuilder.loaders.ResetPasswordLoader;
import com.mirotec.fitnessbuilder.settings.SettingsHelper;

/**
 * Asks the server to send a password reset to the given email address (ResetPasswordLoader, which
 * answers null or the error to show). The address of the signed-in user is filled in.
 */
public class ForgotPassword extends FBFragActivity implements LoaderManager.LoaderCallbacks<String> {

	private EditText etEmail;
	/**
	 * Posts the dialog dismissal out of onLoadFinished, where fragment transactions may not be
	 * run.
	 */
	private final Handler mHandler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings_forgot_password);
		((TextView) findViewById(R.id.tvTitle)).setText("Forgot Password");
		etEmail = (EditText) findViewById(R.id.etEmail);
		// Filled in only on first creation, so a restored edit is kept.
		if (savedInstanceState == null) {
			String email = SettingsHelper.getInstance(getApplicationContext()).getUser().getProfile().getEmail();
			if (!TextUtils.isEmpty(email)) {
				etEmail.setText(email);
			}
		}
	}

	public void resetClicked(View v) {
		String email = etEmail.getText().toString().trim();
		// A light check: any non-empty text containing @ passes, such as "a@b", and the server
		// decides the rest.
		if (TextUtils.isEmpty(email) || !email.contains("@")) {
			etEmail.setError("Invalid email");
		} else if (!SettingsHelper.getInstance(getApplicationContext()).isInternetAvailable()) {
			Toast.makeText(getApplicationContext(), getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
		} else {
			WaitDialogFragment.getInstance("Sending...").show(getSupportFragmentManager(), WaitDialogFragment.TAG);
			Bundle args = new Bundle();
			args.putString("email", email);
			// restartLoader, so each tap runs a new request rather than getting the last result
			// again.
			getSupportLoaderManager().restartLoader(0, args, this);
		}
	}

	@Override
	public Loader<String> onCreateLoader(int id, Bundle args) {
		return new ResetPasswordLoader(getApplicationContext(), args.getString("email"));
	}

	@Override
	public void onLoadFinished(Loader<String> loader, final String message) {
		// Destroyed at once so this finished result is not handed back again.
		getSupportLoaderManager().destroyLoader(0);
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				Fragment f = getSupportFragmentManager().findFragmentByTag(WaitDialogFragment.TAG);
				// Looked up by tag, since the dialog may be gone or recreated since it was shown.
				if (f instanceof WaitDialogFragment && f.isAdded()) {
					((WaitDialogFragment) f).dismiss();
				}
				// null: the server took the request; otherwise its error
				if (TextUtils.isEmpty(message)) {
					Toast.makeText(getApplicationContext(), "A password reset email has been sent", Toast.LENGTH_LONG).show();
					// Finishes only on success, so a rejected address can be corrected and sent
					// again.
					finish();
				} else {
					Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
				}
			}
		});
	}

	@Override
	public void onLoaderReset(Loader<String> loader) {
	}
}
