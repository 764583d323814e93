/*
 * Hosts the welcome flow. initialize injects dependencies, then either finishes a duplicate
 * launcher start or shows a SunsetFragment, and showMarketing pushes marketing pages on top of it.
 * setupKeyboardListener checks the network and runs a saved-account sign-in under the
 * "legacy_login" toggle task. The progress dialog mirrors whether that task is running and is
 * refreshed on start and on each ToggleState event. Offline checks and ErrorResult events both
 * raise an error dialog whose retry button repeats the sign-in attempt.
 */
package com.mirotec.fitnessbuilder.product.po.controller;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.mirotec.fitnessbuilder.R;
import com.mirotec.fitnessbuilder.controller.BaseFragment;
import com.mirotec.fitnessbuilder.controller.ProgressDialogFragment;
import com.mirotec.fitnessbuilder.controller.ToolbarActivity;
import com.mirotec.fitnessbuilder.result.ErrorResult;
import com.mirotec.fitnessbuilder.model.User;
import com.mirotec.fitnessbuilder.product.auth.AuthManager;
import com.mirotec.fitnessbuilder.product.po.controller.marketing.MarketingFragment;
import com.mirotec.fitnessbuilder.task.ToggleTask;
import com.mirotec.fitnessbuilder.util.NetworkUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WelcomeActivity extends ToolbarActivity {

	/**
	 * Assigned through WelcomeInjector (navigator by injectLoginManager, toggleTask by
	 * injectNavigator). Both must be set before setupKeyboardListener or refreshLoginState runs.
	 */
	AuthManager navigator;
	ToggleTask toggleTask;

	public static Intent createIntent(Context context) {
		Intent intent = new Intent(context, WelcomeActivity.class);
		return intent;
	}

	@Override
	protected void initialize(@Nullable final Bundle savedInstanceState) {
		super.initialize(savedInstanceState);
		// Injection has to come first because onStart, which follows, reads toggleTask through
		// refreshLoginState.
		getAppComponent().inject(this);

		// Started from the launcher on top of an already running task: keep the existing task
		final Intent intent = this.getIntent();
		// All three conditions must hold: the activity is not the task root, it has the launcher
		// category, and it has the main action. Any other start falls through and shows the first
		// fragment.
		if (!isTaskRoot() && intent.hasCategory(Intent.CATEGORY_LAUNCHER) && Intent.ACTION_MAIN.equals(intent.getAction())) {
			finish();
			return;
		}

		replaceFragment(R.id.content_frame, new SunsetFragment(), false);
	}

	@Override
	public int getLayoutResId() {
		return R.layout.activity_welcome;
	}

	final void setupKeyboardListener() {
		if (!NetworkUtils.isNetworkAvailable(this)) {
			showErrorDialog(getString(R.string.no_internet_message));
			return;
		}

		// Uses the key "legacy_login", the same key isLegacyLogin polls, so the progress dialog
		// follows exactly this sign-in task.
		toggleTask.execute(new Runnable() {
			@Override
			public void run() {
				navigator.signInWithSavedAccount(WelcomeActivity.this);
			}
		}, "legacy_login");
	}

	@Override
	public void onBackPressed() {
		final Fragment currentFragment = getSupportFragmentManager().findFragmentById(R.id.content_frame);
		// A fragment that reports itself as root consumes the press. MarketingFragment uses this
		// to step its pager back one page, so back moves between pages before leaving.
		if (((BaseFragment)currentFragment).isFragmentRoot()) {
			return;
		}
		super.onBackPressed();
	}

	public void showMarketing(User.AccessLevel accessLevel) {
		replaceFragment(R.id.content_frame, MarketingFragment.newInstance(accessLevel), true);
	}

	@Override
	public void onStart() {
		// Refreshing here lets the progress dialog match the current task state whenever the
		// activity comes back into view.
		refreshLoginState();
		super.onStart();
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(ToggleTask.ToggleState event) {
		refreshLoginState();
	}

	private void refreshLoginState() {
		ProgressDialogFragment.setProgressVisible(getSupportFragmentManager(), isLegacyLogin());
	}

	private boolean isLegacyLogin() {
		return toggleTask.isRunning("legacy_login");
	}

	private void showErrorDialog(String errorMessage) {
		new AlertDialog.Builder(this)
				.setMessage(errorMessage)
				.setPositiveButton(R.string.try_again, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The retry button re-runs the whole attempt, including the network check,
						// so the dialog can reappear while the device is still offline.
						setupKeyboardListener();
					}
				})
				.setNegativeButton(R.string.cancel, null)
				.show();
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(ErrorResult errorResult) {
		showErrorDialog(errorResult.getMessage());
	}
}
