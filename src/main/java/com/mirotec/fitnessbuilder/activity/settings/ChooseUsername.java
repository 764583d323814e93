/*
 * Asks for a username, checks with the server that it is free, and if it is, starts ChoosePassword
 * with the username and any email received earlier. goClicked rejects an empty name and otherwise
 * starts CheckUsername, which attaches the name to returnIntent and flags success. The
 * availableSuccess callback then starts ChoosePassword. returnIntent is built in onCreate, which
 * always runs before the callback can fire.
 */
package com.mirotec.fitnessbuilder.activity.settings;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.mirotec.fitnessbuilder.R;
import com.mirotec.fitnessbuilder.activity.FBFragActivity;
import com.mirotec.fitnessbuilder.api.APIAsyncTask;
import com.mirotec.fitnessbuilder.api.APICaller;
import com.mirotec.fitnessbuilder.protobuf.FitnessBuilderProtos;

public class ChooseUsername extends FBFragActivity
{
	public static final String EXTRA_USERNAME = "username";

	private EditText etUsername;

	private Button bSubmit;
	
	private String email;

	private Intent returnIntent;
	
	/**
	 * Reads returnIntent when it runs, not when it is created, so it sees the username that
	 * CheckUsername added.
	 */
	APIAsyncTask.OnSuccessCallback availableSuccess = new APIAsyncTask.OnSuccessCallback()
	{
		@Override
		public void onSuccess()
		{
			startActivity(returnIntent);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings_choose_username);		

		returnIntent = new Intent(getApplicationContext(), ChoosePassword.class);
		// Only the email is forwarded here; the username is added after the server confirms it.
		if (getIntent().hasExtra(ChangeEmail.EXTRA_EMAIL_ADDRESS))
		{
			returnIntent.putExtra(ChangeEmail.EXTRA_EMAIL_ADDRESS, getIntent().getStringExtra(ChangeEmail.EXTRA_EMAIL_ADDRESS));
		}
		
		etUsername = (EditText) findViewById(R.id.etUsername);
		etUsername.setOnEditorActionListener(new TextView.OnEditorActionListener()
		{
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event)
			{
				if (actionId == EditorInfo.IME_ACTION_GO)
				{
					goClicked(etUsername);
					return true;
				}

				return false;
			}
		});
	}

	public void goClicked(View v)
	{
		String username = etUsername.getText().toString();
		// Only empty input is rejected locally; everything else is left to the server check.
		if (TextUtils.isEmpty(username))
		{
			etUsername.setError("Enter a username");
		}
		else
		{
			new CheckUsername(ChooseUsername.this, true, availableSuccess)
					.execute(username);
		}
	}

	private class CheckUsername extends APIAsyncTask
	{

		public CheckUsername(Context context, boolean showDialog,
				APIAsyncTask.OnSuccessCallback osc)
		{
			super(context, showDialog, osc);
		}

		@Override
		protected void runRequest(Object... params)
		{
			super.runRequest(params);

			// Any exception leaves usernameAvailable false, so a failed call counts as a taken
			// name.
			FitnessBuilderProtos.ValidateResponse usernameResponse;
			boolean usernameAvailable = false;
			try
			{
				usernameResponse = APICaller.getInstance(getApplicationContext())
						.checkUsername((String) params[0]);

				if (usernameResponse.hasError())
				{
					// A server error ends the task right away with that message and no success
					// flag.
					mErrorMessage = usernameResponse.getError().getMessage();
					return;
				}
				else
				{

					usernameAvailable = usernameResponse.getIsValid();
					// Set before the outcome is known, so a false answer from the server already
					// carries this message; on success the flag takes over.
					mErrorMessage = "username already registered";

				}

			}
			catch (Exception ee)
			{
				ee.printStackTrace();
			}

			if (usernameAvailable)
			{
				// The name goes into returnIntent before success is flagged, so ChoosePassword
				// receives it when the callback starts it.
				returnIntent.putExtra(EXTRA_USERNAME, (String) params[0]);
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
}
