/*
 * Delayed task posted by BaseActivity after a touch lands outside the focused text field. It hides
 * the keyboard and drops focus unless the user has meanwhile moved to another text field.
 */
package com.mirotec.fitnessbuilder.controller;

import android.view.View;
import android.widget.EditText;

import com.mirotec.fitnessbuilder.util.KeyboardUtils;

final class FocusClearTask implements Runnable {
	private final BaseActivity activity;
	private final View focusedView;

	private FocusClearTask(BaseActivity activity, View focusedView) {
		this.activity = activity;
		this.focusedView = focusedView;
	}

	public static Runnable create(BaseActivity activity, View focusedView) {
		return new FocusClearTask(activity, focusedView);
	}

	@Override public void run() {
		View currentFocus = activity.getCurrentFocus();
		// Focus is cleared unless it moved to a different, enabled EditText. Still on the same
		// field, on a disabled EditText, on a non-EditText or on nothing (null) all clear.
		boolean shouldClear = !(currentFocus != focusedView && currentFocus instanceof EditText && currentFocus.isEnabled());

		if(shouldClear) {
			KeyboardUtils.hideKeyboard(focusedView);
			focusedView.clearFocus();
		}
	}
}
