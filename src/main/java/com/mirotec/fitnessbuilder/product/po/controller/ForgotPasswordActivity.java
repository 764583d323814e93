/*
 * Reset requests go through toggleTask under RESET_PASSWORD: a click checks the field and queues
 * ForgotPasswordRunnable, which calls resetPassword back off the main thread. The outcome comes
 * back as EventBus events on the main thread, a PasswordResetResult or an ApiError. ToggleState
 * events and onStart keep the progress dialog in step with whether that key runs.
 */
package com.mirotec.fitnessbuilder.product.po.controller;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.EditText;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.mirotec.fitnessbuilder.R;
import com.mirotec.fitnessbuilder.api.ApiCommands;
import com.mirotec.fitnessbuilder.controller.ProgressDialogFragment;
import com.mirotec.fitnessbuilder.controller.ToolbarActivity;
import com.mirotec.fitnessbuilder.product.auth.AuthManager;
import com.mirotec.fitnessbuilder.task.ToggleTask;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Asks the backend to e-mail a password reset for the address entered (AuthManager.resetPassword,
 * on featureToggles' thread). A sent reset is confirmed and closes the screen; a refused one or a
 * connection failure is shown and the screen stays.
 */
public class ForgotPasswordActivity extends ToolbarActivity {
	/**
	 * One key serves three places: starting the task, refusing a second tap and showing progress.
	 */
	private static final String RESET_PASSWORD = "reset_password";

	ToggleTask toggleTask;
	AuthManager authService;

	private EditText emailEdit;

	@Override
	protected void initialize(@Nullable Bundle savedInstanceState) {
		super.initialize(savedInstanceState);
		// Comes before the click listener is set, so a click finds toggleTask and authService in
		// place.
		getAppComponent().inject(this);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		emailEdit = findViewById(R.id.email);
		findViewById(R.id.reset_password_button).setOnClickListener(v -> onResetClick());
	}

	@Override
	public int getLayoutResId() {
		return R.layout.activity_forgot_password;
	}

	private void onResetClick() {
		String email = emailEdit.getText().toString().trim();
		// A tap while a reset runs is ignored, so at most one request is out at a time; it is
		// checked first, so no empty-field error shows then.
		if (toggleTask.isRunning(RESET_PASSWORD)) {
			return;
		}
		// The text was trimmed, so an entry of only spaces counts as empty.
		if (email.isEmpty()) {
			emailEdit.setError(getString(R.string.error_email_empty));
			emailEdit.requestFocus();
			return;
		}
		toggleTask.execute(ForgotPasswordRunnable.create(this, email), RESET_PASSWORD);
	}

	/**
	 * Runs on featureToggles' thread (ForgotPasswordRunnable).
	 */
	void resetPassword(String email) {
		authService.resetPassword(email);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Matches the dialog to the task on each start, for example when the screen returns while
		// a reset still runs.
		refreshProgress();
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(ToggleTask.ToggleState state) {
		refreshProgress();
	}

	private void refreshProgress() {
		ProgressDialogFragment.setProgressVisible(getSupportFragmentManager(), toggleTask.isRunning(RESET_PASSWORD));
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(AuthManager.PasswordResetResult result) {
		if (!result.success) {
			showMessageDialog(getTitle().toString(), getString(R.string.forgot_password_failed));
			return;
		}
		new AlertDialog.Builder(this)
				.setMessage(R.string.forgot_password_sent)
				.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						finish();
						transitionBack();
					}
				})
				.show();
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
