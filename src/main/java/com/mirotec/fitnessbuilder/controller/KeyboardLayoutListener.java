/*
 * Global-layout listener that BaseActivity attaches to its content view to detect the soft
 * keyboard. It compares the content height with the window's root height and flips the activity's
 * keyboardVisible flag only when a threshold is crossed.
 */
package com.mirotec.fitnessbuilder.controller;

import android.view.View;
import android.view.ViewTreeObserver;

import com.mirotec.fitnessbuilder.util.FormatUtils;

final class KeyboardLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
	private final BaseActivity activity;
	private final View targetView;

	private KeyboardLayoutListener(BaseActivity activity, View targetView) {
		this.activity = activity;
		this.targetView = targetView;
	}

	public static ViewTreeObserver.OnGlobalLayoutListener create(BaseActivity activity, View targetView) {
		return new KeyboardLayoutListener(activity, targetView);
	}

	@Override public void onGlobalLayout() {
		// Space taken from the content view, for example a root of 2000 px and content of 1200 px
		// gives 800 px.
		int heightDiff = targetView.getRootView().getHeight() - targetView.getHeight();
		// 200 dp converted to pixels; if this comes to 400 px, the 800 px difference above counts
		// as a visible keyboard.
		int softKeyboardHeightSense = (int) FormatUtils.dpToPx(activity, 200f);

		if(heightDiff > softKeyboardHeightSense) {
			// The callback fires only on a change of state, not on every layout pass while the
			// keyboard stays shown or hidden.
			if(!activity.keyboardVisible) {
				activity.keyboardVisible = true;
				activity.onKeyboardVisibilityChanged(true);
			}
		} else if(activity.keyboardVisible) {
			activity.keyboardVisible = false;
			activity.onKeyboardVisibilityChanged(false);
		}
	}
}
