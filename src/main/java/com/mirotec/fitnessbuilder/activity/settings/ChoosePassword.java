/*
 * Handles two uses of one password form. If the launching intent has the change-password extra,
 * the old-password field is shown and ChangePasswordLoader runs under a wait dialog, and the
 * activity finishes with RESULT_OK when the loader returns an empty string. Otherwise the form is
 * a signup step: the password is checked and forwarded, along with any email and username extras,
 * to ChooseImage. goClicked does the validation, and onCreateLoader reads the current fields, so
 * the loader always uses what was typed when Go was pressed.
 */
package com.mirotec.fitnessbuilder.activity.settings;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.mirotec.fitnessbuilder.R;
import com.mirotec.fitnessbuilder.activity.FBFragActivity;
import com.mirotec.fitnessbuilder.fragment.WaitDialogFragment;
import com.mirotec.fitnessbuilder.loaders.ChangePasswordLoader;
import com.mirotec.fitnessbuilder.settings.SettingsHelper;

public class ChoosePassword extends FBFragActivity implements
		LoaderManager.LoaderCallbacks<String>
{
	public static final String EXTRA_CHANGE_PASSWORD = "changePassword";
	public static final String EXTRA_PASSWORD = "password";

	/**
	 * Also decides whether etOldPassword was looked up; outside change mode that field stays null.
	 */
	private boolean isChangePassword = false;

	private EditText etPassword;
	private EditText etPassword2;

	private EditText etOldPassword;
	private TextView tvOldPassword;
	private TextView tvPassword;

	private Handler mHandler;
	private SettingsHelper mSettingsHelper;
	private Intent returnIntent;
	

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// Stays cancelled unless a password change completes.
		setResult(RESULT_CANCELED); // In case the user cancels mid operation.
		
		mHandler = new Handler();
		mSettingsHelper = SettingsHelper.getInstance(getApplicationContext());

		setContentView(R.layout.settings_choose_password);
		((TextView) findViewById(R.id.tvTitle)).setText("Change Password");

		if (getIntent().hasExtra(EXTRA_CHANGE_PASSWORD))
		{ // Change password case
			isChangePassword = true;
			etOldPassword = (EditText) findViewById(R.id.etOldPassword);
			etOldPassword.setVisibility(View.VISIBLE);

			tvOldPassword = (TextView) findViewById(R.id.tvOldPassword);
			tvOldPassword.setVisibility(View.VISIBLE);

			tvPassword = (TextView) findViewById(R.id.tvPassword);
			tvPassword.setText("New Password");
		}
		
		// Used only in the signup path; the change path never starts another screen.
		returnIntent = new Intent(getApplicationContext(), ChooseImage.class);
		if (getIntent().hasExtra(ChangeEmail.EXTRA_EMAIL_ADDRESS))
		{		
			returnIntent.putExtra(ChangeEmail.EXTRA_EMAIL_ADDRESS, getIntent().getStringExtra(ChangeEmail.EXTRA_EMAIL_ADDRESS));
		}
		if (getIntent().hasExtra(ChooseUsername.EXTRA_USERNAME))
		{
			returnIntent.putExtra(ChooseUsername.EXTRA_USERNAME, getIntent().getStringExtra(ChooseUsername.EXTRA_USERNAME));
		}
		etPassword = (EditText) findViewById(R.id.etPassword);
		etPassword2 = (EditText) findViewById(R.id.etPassword2);
		etPassword2.setOnEditorActionListener(new TextView.OnEditorActionListener()
		{
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event)
			{
				if (actionId == EditorInfo.IME_ACTION_GO)
				{
					goClicked(etPassword2);
					return true;
				}

				return false;
			}
		});
	}

	/**
	 * Checks run in order and stop at the first failure: internet access, an old password in
	 * change mode, then a non-empty new password of at least 6 characters that matches the
	 * confirmation. For example, "abc12" (5 characters) is rejected before the match is checked.
	 */
	public void goClicked(View v)
	{
		if (!mSettingsHelper.isInternetAvailable())
		{
			Toast.makeText(getApplicationContext(),
					getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
		}
		else if (isChangePassword
				&& TextUtils.isEmpty(etOldPassword.getText().toString()))
		{
			etOldPassword.setError("Enter password");
		}
		else
		{
			String pass1 = etPassword.getText().toString();
			if (TextUtils.isEmpty(pass1))
			{
				etPassword.setError("Enter a password");
			}
			else if (pass1.length() < 6)
			{
				etPassword.setError("Enter at least 6 characters");
			}
			else if (!pass1.equals(etPassword2.getText().toString()))
			{
				etPassword2.setError("Passwords don't match");
			}
			else if (isChangePassword)
			{
				// Hide keyboard
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(etOldPassword.getWindowToken(), 0);
				
				// Start up dialog
				WaitDialogFragment waitDialog = new WaitDialogFragment();
				waitDialog.show(getSupportFragmentManager(),
						"waitDialogFragment");
				// restartLoader, not initLoader, so every press builds a new loader with the
				// current field values instead of reusing an earlier result. This branch only runs
				// in change mode, which onCreateLoader needs because it reads etOldPassword.
				getSupportLoaderManager().restartLoader(0, null, this);
			}
			else
			{
				// The password travels as an intent extra to ChooseImage, which passes it on to
				// the next screen.
				returnIntent.putExtra(EXTRA_PASSWORD, pass1);
				startActivity(returnIntent);
			}
		}
	}

	@Override
	public Loader<String> onCreateLoader(int id, Bundle args)
	{
		return new ChangePasswordLoader(getApplicationContext(),
				etOldPassword.getText().toString(), etPassword.getText()
						.toString());
	}

	@Override
	public void onLoadFinished(Loader<String> loader, String result)
	{
		// The dismiss is posted so it runs after this loader callback returns rather than inside
		// it; the null and isAdded checks cover a dialog that is already gone.
		mHandler.post(new Runnable()
		{
			@Override
			public void run()
			{
				WaitDialogFragment waitDialog = (WaitDialogFragment) getSupportFragmentManager()
						.findFragmentByTag("waitDialogFragment");
				if (waitDialog != null && waitDialog.isAdded())
				{
					waitDialog.dismiss();
				}
			}
		});

		// A non-empty result is an error message to show; an empty or null result means the change
		// succeeded.
		if (!TextUtils.isEmpty(result))
		{
			Toast.makeText(getApplicationContext(), result, Toast.LENGTH_SHORT)
					.show();
		}
		else
		{
			Toast.makeText(getApplicationContext(), "Password upated",
					Toast.LENGTH_SHORT).show();
			// Destroying loader 0 stops its result from being delivered again before the activity
			// finishes.
			getSupportLoaderManager().destroyLoader(0);
			setResult(RESULT_OK);
			finish();
		}
	}

	@Override
	public void onLoaderReset(Loader<String> loader)
	{
	}
}
