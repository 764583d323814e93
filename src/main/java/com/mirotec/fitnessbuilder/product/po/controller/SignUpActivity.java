package com.mirotec.fitnessbuilder.product.po.controller;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.mirotec.fitnessbuilder.R;
import com.mirotec.fitnessbuilder.model.User;

/**
 * Creates an account for the access level the marketing pages offered (AuthManager.signUp), with
 * an e-mail and password or with Facebook (FacebookLoginActivity).
 */
public class SignUpActivity extends FacebookLoginActivity {
	private static final String SIGN_UP = "sign_up";

	public static Intent newIntent(Context context, User.AccessLevel accessLevel) {
		return new Intent(context, SignUpActivity.class).putExtra(EXTRA_ACCESS_LEVEL, accessLevel);
	}

	@Override
	protected void initialize(@Nullable Bundle savedInstanceState) {
		super.initialize(savedInstanceState);
		// No overload of its own: FacebookLoginActivity's fills every field this screen uses.
		getAppComponent().inject(this);

		findViewById(R.id.sign_up_button).setOnClickListener(v -> onEmailClick());
	}

	@Override
	public int getLayoutResId() {
		return R.layout.activity_sign_up;
	}

	@Override
	protected Runnable createEmailTask(String email, String password) {
		return SignUpRunnable.create(this, email, password);
	}

	@Override
	protected String getEmailTaskKey() {
		return SIGN_UP;
	}

	/**
	 * Runs on featureToggles' thread (SignUpRunnable).
	 */
	void signUp(String email, String password) {
		authService.signUp(this, email, password, getTargetAccess());
	}
}
