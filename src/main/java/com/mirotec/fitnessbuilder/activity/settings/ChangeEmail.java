/*
 * Collects a new email address twice, checks it, and then takes one of two paths picked by the
 * launching intent's action. Plain launches call the server through UpdateEmail, store the
 * returned user and finish with RESULT_OK. The "checkAvailability" action instead asks the server
 * whether the address is free and, if so, starts ChoosePassword with the address attached. Both
 * tasks run on APIAsyncTask and set mIsSuccessful and mErrorMessage, which decide whether the
 * success callback runs. returnIntent is shared: CheckEmail writes the address into it before the
 * callback reads it.
 */
package com.mirotec.fitnessbuilder.activity.settings;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.mirotec.fitnessbuilder.R;
import com.mirotec.fitnessbuilder.activity.FBFragActivity;
import com.mirotec.fitnessbuilder.api.APIAsyncTask;
import com.mirotec.fitnessbuilder.api.APICaller;
import com.mirotec.fitnessbuilder.protobuf.FitnessBuilderProtos;
import com.mirotec.fitnessbuilder.settings.SettingsHelper;

public class ChangeEmail extends FBFragActivity
{
	public static final String ACTION_CHECK_EMAIL_AVAILABILITY = "checkAvailability";
	public static final String EXTRA_EMAIL_ADDRESS = "emailAddress";

	private EditText etEmail;
	private EditText etEmail2;
	private Intent returnIntent;
	private boolean mCheckAvailability = false;

	private static final String regEx = "^[\\w\\-]+(\\.[\\w\\-]+)*@([A-Za-z0-9-]+\\.)+[A-Za-z]{2,4}$";	// valid Email Regex

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings_profile_change_email);
		setResult(RESULT_CANCELED); // In case the user cancels mid operation.
		((TextView) findViewById(R.id.tvTitle)).setText("Update Email");

		// Targets ChoosePassword; it is both the result intent for the update path and the next
		// screen in the availability path.
		returnIntent = new Intent(new Intent(getApplicationContext(),
				ChoosePassword.class));

		// Only this exact action turns on the availability check; any other action, or none,
		// updates the account email.
		if (ACTION_CHECK_EMAIL_AVAILABILITY.equals(getIntent().getAction()))
		{
			mCheckAvailability = true;
		}

		etEmail = (EditText) findViewById(R.id.etEmail);
		etEmail2 = (EditText) findViewById(R.id.etEmail2);
		etEmail2.setOnEditorActionListener(new TextView.OnEditorActionListener()
		{

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event)
			{
				if (actionId == EditorInfo.IME_ACTION_GO)
				{
					validateEmails();
					return true;
				}

				return false;
			}
		});
	}

	public void updateClicked(View v)
	{
		validateEmails();
	}

	/**
	 * Checks run in order and stop at the first failure: empty, then the basic format check, then
	 * whether the two fields match. Only when all pass does a server call start.
	 */
	private void validateEmails()
	{
		final String email1 = etEmail.getText().toString();
		final String email2 = etEmail2.getText().toString();

		if (TextUtils.isEmpty(email1))
		{
			etEmail.setError("Email cannont be empty");
		}
		else if (!checkEmail(email1))
		{
			etEmail.setError("Invalid email");
		}
		else if (!email1.equals(email2))
		{
			etEmail2.setError("Emails do not match");
		}
		else
		{
			APIAsyncTask.OnSuccessCallback osc = new APIAsyncTask.OnSuccessCallback()
			{
				@Override
				public void onSuccess()
				{
					// The update path hands the result back to the caller instead of opening a new
					// screen.
					setResult(RESULT_OK, returnIntent);
					finish();

					// Hide keyboard
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(etEmail2.getWindowToken(), 0);
				}
			};

			APIAsyncTask.OnSuccessCallback availableSuccess = new APIAsyncTask.OnSuccessCallback()
			{

				@Override
				public void onSuccess()
				{
					// The availability path goes forward to ChoosePassword; this activity stays on
					// the back stack.
					startActivity(returnIntent);
				}
			};

			if (!mCheckAvailability)
			{

				SettingsHelper settingsHelper = SettingsHelper
						.getInstance(getApplicationContext());
				new UpdateEmail(ChangeEmail.this, true, osc).execute(
						settingsHelper.getUser(), email1);
			}
			else
			{
				new CheckEmail(ChangeEmail.this, true, availableSuccess)
						.execute(email1);
			}
		}
	}

	private boolean checkEmail(String email)
	{

		return email.length() > 5 && email.contains("@");
	}

	private class CheckEmail extends APIAsyncTask
	{

		public CheckEmail(Context context, boolean showDialog,
				APIAsyncTask.OnSuccessCallback osc)
		{
			super(context, showDialog, osc);
		}

		@Override
		protected void runRequest(Object... params)
		{
			super.runRequest(params);

			// Any exception leaves emailAvailable false, so a failed call is treated as an
			// unavailable address.
			FitnessBuilderProtos.ValidateResponse emailResponse;
			boolean emailAvailable = false;
			try
			{
				emailResponse = APICaller.getInstance(getApplicationContext())
						.checkEmail((String) params[0]);

				if (emailResponse.hasError())
				{
					// A server error wins over the availability answer and ends the task without a
					// success flag.
					mErrorMessage = emailResponse.getError().getMessage();
					return;
				}
				else
				{

					emailAvailable = emailResponse.getIsValid();
					// Set before the outcome is known, so a false answer from the server already
					// carries this message; on success it is ignored because mIsSuccessful is
					// true.
					mErrorMessage = "Email already registered";

				}

			}
			catch (Exception ee)
			{
				ee.printStackTrace();
			}

			if (emailAvailable)
			{
				// The address is attached to the shared returnIntent before success is flagged, so
				// the callback starts ChoosePassword with it.
				returnIntent.putExtra(EXTRA_EMAIL_ADDRESS, (String) params[0]);
				mIsSuccessful = true;
			}
			else
			{
				// Covers an exception thrown before any message was set, so a failure always has
				// some text.
				if (TextUtils.isEmpty(mErrorMessage))
				{
					mErrorMessage = "Error";
				}
			}
		}
	}

	private class UpdateEmail extends APIAsyncTask
	{

		public UpdateEmail(Context context, boolean showDialog,
				APIAsyncTask.OnSuccessCallback osc)
		{
			super(context, showDialog, osc);
		}

		@Override
		protected void runRequest(Object... params)
		{
			super.runRequest(params);

			FitnessBuilderProtos.UserResponse userResponse = null;
			try
			{
				// Expects the stored user and the new address, in that order.
				FitnessBuilderProtos.User user = (FitnessBuilderProtos.User) params[0];
				String email = (String) params[1];
				// Without an auth token no request is made. userResponse stays null with an error
				// message set, so the null check below returns and nothing is stored.
				if (user.hasAuthToken())
				{
					userResponse = APICaller.getInstance(getApplicationContext())
							.updateEmail(user.getAuthToken(), email);
				}
				else
				{
					mErrorMessage = "Error";
				}

			}
			catch (Exception ee)
			{
				// A non-empty message from the exception's cause replaces any earlier message;
				// otherwise the fallback "Error" is used.
				if (ee.getCause() != null)
				{
					String errorMessage = ee.getCause().getMessage();
					if (!TextUtils.isEmpty(errorMessage))
					{
						mErrorMessage = errorMessage;
					}
				}
				if (TextUtils.isEmpty(mErrorMessage))
				{
					mErrorMessage = "Error";
				}
			}

			// The request failed; the error message is already set
			if (userResponse == null)
			{
				return;
			}

			if (userResponse.hasError())
			{
				mErrorMessage = userResponse.getError().getMessage();
			}
			else
			{
				// The stored user is replaced with the server's copy, so local settings show the
				// new address.
				SettingsHelper.getInstance(getApplicationContext()).setUser(
						userResponse.getUser());
				mIsSuccessful = true;
			}
		}

	}
}
