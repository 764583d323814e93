/*
 * Keeps a checked flag and adds state_checked to the layout's drawable state while the flag is
 * set, so state-list drawables on it can show the checked look. setChecked and toggle change the
 * flag, and onCreateDrawableState reads it when the state is rebuilt.
 */
package com.mirotec.fitnessbuilder.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Checkable;
import android.widget.RelativeLayout;

/**
 * A RelativeLayout that can be checked, like a toggle button: its drawable state (and that of the
 * children that duplicate it) carries state_checked.
 */
public class CheckedRelativeLayout extends RelativeLayout implements Checkable {

	private static final int[] CHECKED_STATE_SET = { android.R.attr.state_checked };

	private boolean mChecked;

	public CheckedRelativeLayout(Context context) {
		super(context);
	}

	public CheckedRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CheckedRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean isChecked() {
		return mChecked;
	}

	@Override
	public void setChecked(boolean checked) {
		// The drawable state is rebuilt only on a real change, so setting the same value again
		// costs nothing.
		if (mChecked != checked) {
			mChecked = checked;
			refreshDrawableState();
		}
	}

	@Override
	public void toggle() {
		setChecked(!mChecked);
	}

	@Override
	protected int[] onCreateDrawableState(int extraSpace) {
		// Asks for one more slot than the caller needs, which mergeDrawableStates fills with
		// state_checked.
		final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
		if (mChecked) {
			mergeDrawableStates(drawableState, CHECKED_STATE_SET);
		}
		return drawableState;
	}
}
