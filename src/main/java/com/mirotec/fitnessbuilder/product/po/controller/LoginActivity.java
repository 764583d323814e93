package com.mirotec.fitnessbuilder.product.po.controller;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.mirotec.fitnessbuilder.R;

/**
 * Signs an existing user in with an e-mail and password (AuthManager.authenticate), or with
 * Facebook (FacebookLoginActivity).
 */
public class LoginActivity extends FacebookLoginActivity {
	private static final String LOGIN = "login";

	@Override
	protected void initialize(@Nullable Bundle savedInstanceState) {
		super.initialize(savedInstanceState);
		getAppComponent().inject(this);

		findViewById(R.id.login_button).setOnClickListener(v -> onEmailClick());
	}

	@Override
	public int getLayoutResId() {
		return R.layout.activity_login;
	}

	@Override
	protected Runnable createEmailTask(String email, String password) {
		return LoginRunnable.create(this, email, password);
	}

	@Override
	protected String getEmailTaskKey() {
		return LOGIN;
	}

	/**
	 * Runs on featureToggles' thread (LoginRunnable).
	 */
	void authenticate(String email, String password) {
		authService.authenticate(this, email, password);
	}
}
