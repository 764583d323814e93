/*
 * Reads the wizard's choices from the intent extras and the cached picture file. createClicked
 * checks the input, connectivity and that no account of this type exists, then runs CreateAccount.
 * CreateAccount registers the user by email and password and, when a username was chosen, sends a
 * profile update with it; a failed update keeps the first response and only shows a warning.
 * addAccount then runs on the main thread: it stores the user, hands the picture to the upload
 * service, adds the Android account and its token, and opens TrialOptions.
 */
package com.mirotec.fitnessbuilder.activity.settings;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.mirotec.fitnessbuilder.R;
import com.mirotec.fitnessbuilder.activity.FBFragActivity;
import com.mirotec.fitnessbuilder.activity.TrialOptions;
import com.mirotec.fitnessbuilder.api.APICaller;
import com.mirotec.fitnessbuilder.loaders.CreateNewUserLoader;
import com.mirotec.fitnessbuilder.protobuf.FitnessBuilderProtos;
import com.mirotec.fitnessbuilder.service.UploadProfilePicService;
import com.mirotec.fitnessbuilder.settings.SettingsHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The last step of the account wizard (ChangeEmail, ChooseUsername, ChoosePassword,
 * ChooseImage): shows the email, username and picture chosen and creates the account with them,
 * as Login does for a sign-up: the user is stored, the account added with its password and
 * token, the picture uploaded (UploadProfilePicService), and the trial offer opens.
 */
public class ConfirmAccount extends FBFragActivity {

	/**
	 * The wizard's choices; the username may be empty, and then it is not sent.
	 */
	private String mEmail;
	private String mUsername;
	private String mPassword;
	private File mImage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings_confirm_account);
		((TextView) findViewById(R.id.tvTitle)).setText("Confirm Account");

		mEmail = getIntent().getStringExtra(ChangeEmail.EXTRA_EMAIL_ADDRESS);
		mUsername = getIntent().getStringExtra(ChooseUsername.EXTRA_USERNAME);
		mPassword = getIntent().getStringExtra(ChoosePassword.EXTRA_PASSWORD);
		// where ChooseImage saves the picture
		mImage = new File(getCacheDir(), "tmpProfile");

		((TextView) findViewById(R.id.tvEmail)).setText(mEmail);
		TextView tvUsername = (TextView) findViewById(R.id.tvUsername);
		tvUsername.setText(mUsername);
		// Hidden when no username was chosen, since the account is then created without one.
		tvUsername.setVisibility(TextUtils.isEmpty(mUsername) ? View.GONE : View.VISIBLE);
		ImageView ivImage = (ImageView) findViewById(R.id.ivImage);
		// No file at this path means no picture was chosen.
		if (mImage.exists()) {
			ivImage.setImageBitmap(BitmapFactory.decodeFile(mImage.getAbsolutePath()));
		} else {
			ivImage.setImageResource(R.drawable.empty_profile_pic);
		}
	}

	public void createClicked(View v) {
		if (TextUtils.isEmpty(mEmail) || TextUtils.isEmpty(mPassword)) {
			Toast.makeText(getApplicationContext(), "Enter an email and a password first", Toast.LENGTH_SHORT).show();
		} else if (!SettingsHelper.getInstance(getApplicationContext()).isInternetAvailable()) {
			Toast.makeText(getApplicationContext(), getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
		} else if (AccountManager.get(getApplicationContext()).getAccountsByType("com.mirotec.fitnessbuilder").length > 0) {
			Toast.makeText(getApplicationContext(), "Only one account per phone is allowed", Toast.LENGTH_SHORT).show();
		} else {
			// Disabled so a second tap cannot start a second sign-up; it is enabled again when the
			// task ends.
			v.setEnabled(false);
			new CreateAccount(v).execute();
		}
	}

	private class CreateAccount extends AsyncTask<Void, Void, FitnessBuilderProtos.UserResponse> {
		private final View mButton;
		private boolean mUsernameFailed;

		CreateAccount(View button) {
			mButton = button;
		}

		@Override
		protected FitnessBuilderProtos.UserResponse doInBackground(Void... params) {
			// Runs the loader's work directly on this task's background thread instead of through
			// a LoaderManager.
			FitnessBuilderProtos.UserResponse response = new CreateNewUserLoader(getApplicationContext(), mEmail,
					mPassword, null).loadInBackground();
			if (response != null && !response.hasError() && !TextUtils.isEmpty(mUsername)) {
				// The update sends the whole user as created, with only the username changed.
				FitnessBuilderProtos.User.Builder user = FitnessBuilderProtos.User.newBuilder(response.getUser());
				user.getProfileBuilder().setUsername(mUsername);
				FitnessBuilderProtos.UserResponse updated = APICaller.getInstance(getApplicationContext())
						.updateProfile(user.build());
				// Only a successful update replaces the response; otherwise the created user is
				// still used, and the flag makes onPostExecute warn.
				if (updated != null && !updated.hasError()) {
					response = updated;
				} else {
					mUsernameFailed = true;
				}
			}
			return response;
		}

		@Override
		protected void onPostExecute(FitnessBuilderProtos.UserResponse response) {
			mButton.setEnabled(true);
			// null means no answer and an error answer shows the server's message; in both cases
			// no account is added.
			if (response == null || response.hasError()) {
				Toast.makeText(getApplicationContext(), response != null ? response.getError().getMessage()
						: "Error connecting to server. Try again later.", Toast.LENGTH_LONG).show();
				return;
			}
			if (mUsernameFailed) {
				Toast.makeText(getApplicationContext(), "The account was created but the username could not be set",
						Toast.LENGTH_LONG).show();
			}
			addAccount(response.getUser());
		}
	}

	private void addAccount(FitnessBuilderProtos.User user) {
		SettingsHelper settings = SettingsHelper.getInstance(getApplicationContext());
		// Stored first, then stored again with the picture flag once the upload has been started.
		settings.setUser(user);
		// UploadProfilePicService uploads what it finds there
		if (mImage.exists() && copy(mImage, new File(getExternalCacheDir(), "pic.jpg"))) {
			startService(new Intent(getApplicationContext(), UploadProfilePicService.class));
			// The picture flag is set only when the copy for the upload service worked.
			FitnessBuilderProtos.User.Builder builder = FitnessBuilderProtos.User.newBuilder(user);
			builder.getProfileBuilder().setHasProfileImage(true);
			settings.setUser(builder.build());
		}
		Account account = new Account(user.getProfile().getEmail(), "com.mirotec.fitnessbuilder");
		AccountManager am = AccountManager.get(getApplicationContext());
		// Returns false when the account cannot be added, for example if it already exists;
		// nothing more is done then, though the user is already stored.
		if (!am.addAccountExplicitly(account, mPassword, null)) {
			Toast.makeText(getApplicationContext(), "The account could not be added", Toast.LENGTH_LONG).show();
			return;
		}
		// Turns on automatic sync of the data provider for the new account.
		ContentResolver.setSyncAutomatically(account, "com.mirotec.fitnessbuilder.dataprovider", true);
		am.setAuthToken(account, "com.mirotec.fitnessbuilder", user.getAuthToken());
		Intent trial = new Intent(getApplicationContext(), TrialOptions.class);
		// CLEAR_TOP removes any screens above an existing TrialOptions before this one finishes.
		trial.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(trial);
		finish();
	}

	/**
	 * Copies in 8 KB chunks; returns true only when the whole copy ran without an IOException.
	 */
	private static boolean copy(File from, File to) {
		try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(to)) {
			byte[] buffer = new byte[8192];
			int n;
			// read returns -1 at the end of the file, which this > 0 test also stops on.
			while ((n = in.read(buffer)) > 0) {
				out.write(buffer, 0, n);
			}
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}
}
