package com.mirotec.fitnessbuilder.product.po.controller;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.EditText;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.mirotec.fitnessbuilder.R;
import com.mirotec.fitnessbuilder.api.ApiCommands;
import com.mirotec.fitnessbuilder.controller.ProgressDialogFragment;
import com.mirotec.fitnessbuilder.controller.ToolbarActivity;
import com.mirotec.fitnessbuilder.model.User;
import com.mirotec.fitnessbuilder.product.auth.AuthManager;
import com.mirotec.fitnessbuilder.result.ErrorResult;
import com.mirotec.fitnessbuilder.task.ToggleTask;

import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Base of the screens that sign in with an e-mail and password or with Facebook (LoginActivity,
 * SignUpActivity). The sign-in itself runs on featureToggles' thread, because AuthManager blocks
 * on the network; a progress dialog shows while it runs. Success ends in AuthManager's
 * LaunchRequest, which App's event handler turns into the next screens; an ErrorResult or an
 * ApiError is shown here. Each subclass injects itself (FacebookLoginInjector fills the fields).
 */
public abstract class FacebookLoginActivity extends ToolbarActivity {
	public static final String EXTRA_ACCESS_LEVEL = "extra_access_level";
	private static final String FACEBOOK_LOGIN = "facebook_login";
	private static final List<String> READ_PERMISSIONS = Arrays.asList("public_profile", "email");

	ToggleTask featureToggles;
	AuthManager authService;
	private CallbackManager callbackManager;
	private EditText emailEdit;
	private EditText passwordEdit;

	@Override
	protected void initialize(@Nullable Bundle savedInstanceState) {
		super.initialize(savedInstanceState);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		callbackManager = CallbackManager.Factory.create();
		LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
			@Override
			public void onSuccess(LoginResult result) {
				featureToggles.execute(LoginResultRunnable.create(FacebookLoginActivity.this, result), FACEBOOK_LOGIN);
			}

			@Override
			public void onCancel() {
				// closed Facebook's screen: this one stays as it was
			}

			@Override
			public void onError(FacebookException error) {
				showMessageDialog(getTitle().toString(), getString(R.string.facebook_login_error));
			}
		});

		findViewById(R.id.facebook_login_button).setOnClickListener(v -> {
			if (!isSigningIn()) {
				LoginManager.getInstance().logInWithReadPermissions(this, READ_PERMISSIONS);
			}
		});
		emailEdit = findViewById(R.id.email);
		passwordEdit = findViewById(R.id.password);
	}

	/**
	 * The task that sends the e-mail and password entered; it runs on featureToggles' thread.
	 */
	protected abstract Runnable createEmailTask(String email, String password);

	/**
	 * The featureToggles key the e-mail task runs under.
	 */
	protected abstract String getEmailTaskKey();

	/**
	 * Runs the subclass' e-mail task (createEmailTask) when the e-mail and password are filled and
	 * no sign-in runs.
	 */
	protected void onEmailClick() {
		String email = emailEdit.getText().toString().trim();
		String password = passwordEdit.getText().toString();
		if (isSigningIn()
				|| !checkFilled(emailEdit, email, R.string.error_email_empty)
				|| !checkFilled(passwordEdit, password, R.string.error_password_empty)) {
			return;
		}
		featureToggles.execute(createEmailTask(email, password), getEmailTaskKey());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		callbackManager.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		LoginManager.getInstance().unregisterCallback(callbackManager);
		super.onDestroy();
	}

	/**
	 * Runs on featureToggles' thread (LoginResultRunnable).
	 */
	void loginWithFacebook(LoginResult result) {
		authService.loginWithFacebook(this, result.getAccessToken(), getTargetAccess());
	}

	/**
	 * The access level the screen signs up for (SignUpActivity.newIntent); FREE, which starts no
	 * trial, when it was given none.
	 */
	protected User.AccessLevel getTargetAccess() {
		User.AccessLevel accessLevel = (User.AccessLevel) getIntent().getSerializableExtra(EXTRA_ACCESS_LEVEL);
		return accessLevel != null ? accessLevel : User.AccessLevel.FREE;
	}

	/**
	 * Whether the Facebook sign-in or the subclass' e-mail task runs.
	 */
	protected boolean isSigningIn() {
		return featureToggles.isRunning(FACEBOOK_LOGIN) || featureToggles.isRunning(getEmailTaskKey());
	}

	/**
	 * Marks the field and returns false when it is empty.
	 */
	protected boolean checkFilled(EditText field, String text, @StringRes int error) {
		if (text.isEmpty()) {
			field.setError(getString(error));
			field.requestFocus();
			return false;
		}
		return true;
	}

	@Override
	protected void onStart() {
		super.onStart();
		refreshProgress();
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(ToggleTask.ToggleState state) {
		refreshProgress();
	}

	private void refreshProgress() {
		ProgressDialogFragment.setProgressVisible(getSupportFragmentManager(), isSigningIn());
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(ErrorResult errorResult) {
		showMessageDialog(getTitle().toString(), errorResult.getMessage());
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(ApiCommands.ApiError error) {
		showMessageDialog(getString(R.string.connection_error_title), getString(R.string.no_internet_connection));
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			onBackPressed();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		transitionBack();
	}
}
