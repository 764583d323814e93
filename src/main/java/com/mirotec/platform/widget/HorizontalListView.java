package com.mirotec.platform.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.Gallery;

/**
 * Pages sideways through an adapter's views, one page at a time: a swipe or fling moves to the
 * neighbouring page and selects it (OnItemSelectedListener), a tap reports the page
 * (OnItemClickListener). A horizontal drag that starts on a page's own controls still pages.
 */
@SuppressWarnings("deprecation")
public class HorizontalListView extends Gallery {

	private final int mTouchSlop;
	private MotionEvent mDown;

	public HorizontalListView(Context context) {
		this(context, null);
	}

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		setSpacing(0);
		setUnselectedAlpha(1f);
		setCallbackDuringFling(false);
	}

	public int getSelectedPosition() {
		return getSelectedItemPosition();
	}

	/** Scrolls to a neighbouring page; any other page is shown at once. */
	public void smoothScrollToPosition(int position) {
		int current = getSelectedItemPosition();
		if (position == current + 1) {
			onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, null);
		} else if (position == current - 1) {
			onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, null);
		} else {
			setSelection(position);
		}
	}

	/** A fling moves one page, whatever its speed. */
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		onKeyDown(velocityX < 0 ? KeyEvent.KEYCODE_DPAD_RIGHT : KeyEvent.KEYCODE_DPAD_LEFT, null);
		return true;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			recycleDown();
			mDown = MotionEvent.obtain(ev);
			break;
		case MotionEvent.ACTION_MOVE:
			if (mDown != null) {
				float dx = Math.abs(ev.getX() - mDown.getX());
				float dy = Math.abs(ev.getY() - mDown.getY());
				if (dx > mTouchSlop && dx > dy) {
					// the page's child had the down: hand it to the gesture first
					super.onTouchEvent(mDown);
					recycleDown();
					return true;
				}
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			recycleDown();
			break;
		}
		return super.onInterceptTouchEvent(ev);
	}

	private void recycleDown() {
		if (mDown != null) {
			mDown.recycle();
			mDown = null;
		}
	}
}
