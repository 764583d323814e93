package com.mirotec.fitnessbuilder.product.po.controller;

import android.os.Bundle;
import android.widget.EditText;

import androidx.annotation.Nullable;

import com.mirotec.fitnessbuilder.R;

/**
 * Signs an existing user in with an e-mail and password (AuthManager.authenticate), or with
 * Facebook (FacebookLoginActivity).
 */
public class LoginActivity extends FacebookLoginActivity {
	private static final String LOGIN = "login";

	private EditText emailEdit;
	private EditText passwordEdit;

	@Override
	protected void initialize(@Nullable Bundle savedInstanceState) {
		super.initialize(savedInstanceState);
		getAppComponent().inject(this);

		emailEdit = findViewById(R.id.email);
		passwordEdit = findViewById(R.id.password);
		findViewById(R.id.login_button).setOnClickListener(v -> onLoginClick());
	}

	@Override
	public int getLayoutResId() {
		return R.layout.activity_login;
	}

	private void onLoginClick() {
		String email = emailEdit.getText().toString().trim();
		String password = passwordEdit.getText().toString();
		if (isSigningIn()
				|| !checkFilled(emailEdit, email, R.string.error_email_empty)
				|| !checkFilled(passwordEdit, password, R.string.error_password_empty)) {
			return;
		}
		featureToggles.execute(LoginRunnable.create(this, email, password), LOGIN);
	}

	/**
	 * Runs on featureToggles' thread (LoginRunnable).
	 */
	void authenticate(String email, String password) {
		authService.authenticate(this, email, password);
	}

	@Override
	protected boolean isSigningIn() {
		return super.isSigningIn() || featureToggles.isRunning(LOGIN);
	}
}
