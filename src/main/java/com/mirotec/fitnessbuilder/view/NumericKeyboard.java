/*
 * An on-screen number pad that turns taps on its keys into synthetic key events sent to the
 * hosting Activity, so the focused view receives them as if typed. Clicks reach onKeyClick, which
 * maps the tapped view's id through a static table to a key code and sends a down/up pair. Holding
 * the delete key starts a self-reposting runnable that sends a delete every 100 ms, until the
 * touch listener sees the finger lift or the gesture cancel. A styled attribute decides whether
 * the done and previous keys are shown.
 */
package com.mirotec.fitnessbuilder.view;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.SparseIntArray;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnLongClick;

import com.mirotec.fitnessbuilder.R;
import com.mirotec.fitnessbuilder.util.AppUtils;

public class NumericKeyboard extends FrameLayout {

  /**
   * Read from nk_showDoneKey, and false when the attribute is absent.
   */
  private boolean showDoneKey = false;

  @Bind(R.id.key_delete) View keyDeleteView;
  @Bind(R.id.key_divider) TextView keyDividerTextView;
  @Bind(R.id.key_done) View keyDoneView;
  @Bind(R.id.key_prev) View keyPrevView;

  public NumericKeyboard(Context context) {
    this(context, null);
  }

  public NumericKeyboard(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public NumericKeyboard(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initView(context, attrs, defStyleAttr, 0);
  }

  @TargetApi(21)
  public NumericKeyboard(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
    initView(context, attrs, defStyleAttr, defStyleRes);
  }

  private void initView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    // The layout must be inflated into this view before ButterKnife.bind, since bind finds the key
    // views among its children.
    inflate(context, R.layout.numeric_keyboard, this);
    ButterKnife.bind(this);

    TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.NumericKeyboard, defStyleAttr, defStyleRes);
    if (a != null) {
      showDoneKey = a.getBoolean(R.styleable.NumericKeyboard_nk_showDoneKey, false);
      a.recycle();
    }

    keyDoneView.setVisibility(showDoneKey ? View.VISIBLE : View.GONE);
    keyPrevView.setVisibility(showDoneKey ? View.VISIBLE : View.GONE);

    // The divider shows the separator from AppUtils as its label but still sends KEYCODE_PERIOD,
    // so receivers get the period code whatever the label reads.
    keyDividerTextView.setText(String.valueOf(AppUtils.getDecimalSeparator2()));

    // Stop repeating deletes once the delete key is released
    keyDeleteView.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
          case MotionEvent.ACTION_CANCEL:
          case MotionEvent.ACTION_UP:
            removeCallbacks(deleteRepeater);
            break;
        }
        // Returning false leaves the event to the view's own handling, so its click and long-click
        // listeners still fire.
        return false;
      }
    });
  }

  /**
   * Maps key view ids to the key codes sent. An id not in the table reads back as the -1 default
   * in onKeyClick, and nothing is sent.
   */
  private static final SparseIntArray keyCodes = new SparseIntArray();

  static {
    keyCodes.put(R.id.key_0, KeyEvent.KEYCODE_0);
    keyCodes.put(R.id.key_1, KeyEvent.KEYCODE_1);
    keyCodes.put(R.id.key_2, KeyEvent.KEYCODE_2);
    keyCodes.put(R.id.key_3, KeyEvent.KEYCODE_3);
    keyCodes.put(R.id.key_4, KeyEvent.KEYCODE_4);
    keyCodes.put(R.id.key_5, KeyEvent.KEYCODE_5);
    keyCodes.put(R.id.key_6, KeyEvent.KEYCODE_6);
    keyCodes.put(R.id.key_7, KeyEvent.KEYCODE_7);
    keyCodes.put(R.id.key_8, KeyEvent.KEYCODE_8);
    keyCodes.put(R.id.key_9, KeyEvent.KEYCODE_9);
    keyCodes.put(R.id.key_divider, KeyEvent.KEYCODE_PERIOD);
    keyCodes.put(R.id.key_delete, KeyEvent.KEYCODE_DEL);
    keyCodes.put(R.id.key_next, KeyEvent.KEYCODE_ENTER);
    // Next, done and previous send three different codes (enter, numeric-pad enter and left
    // shift), so a receiver can tell them apart.
    keyCodes.put(R.id.key_done, KeyEvent.KEYCODE_NUMPAD_ENTER);
    keyCodes.put(R.id.key_prev, KeyEvent.KEYCODE_SHIFT_LEFT);
  }

  @OnClick({R.id.key_0, R.id.key_1, R.id.key_2, R.id.key_3, R.id.key_4, R.id.key_5, R.id.key_6, R.id.key_7, R.id.key_8, R.id.key_9, R.id.key_divider, R.id.key_delete, R.id.key_done, R.id.key_next, R.id.key_prev})
  public void onKeyClick(View view) {
    int keyCode = keyCodes.get(view.getId(), -1);

    if (keyCode != -1) {
      sendKeyPress(keyCode);
    }
  }

  // Repeats the delete key while it is held down
  final Runnable deleteRepeater = new Runnable() {
    @Override
    public void run() {
      repeatDelete();
    }
  };

  /**
   * Removing pending callbacks before posting keeps at most one repeat queued. Without it, a
   * second long click would double the delete rate.
   */
  final void repeatDelete() {
    sendKeyPress(KeyEvent.KEYCODE_DEL);
    removeCallbacks(deleteRepeater);
    postDelayed(deleteRepeater, 100);
  }

  @OnLongClick(R.id.key_delete)
  public boolean onKeyLongClick() {
    repeatDelete();
    // Returning true consumes the long click, so the view does not also perform its click on
    // release.
    return true;
  }

  /**
   * The view's context must be an Activity, since it is cast directly. Both events share one
   * timestamp and carry the soft-keyboard and keep-touch-mode flags; the latter keeps the dispatch
   * from taking the window out of touch mode.
   */
  private void sendKeyPress(int keyCode) {
    long eventTime = SystemClock.uptimeMillis();

    Activity activity = (Activity) getContext();

    activity.dispatchKeyEvent(new KeyEvent(eventTime, eventTime, KeyEvent.ACTION_DOWN, keyCode, 0, 0, KeyCharacterMap.VIRTUAL_KEYBOARD, 0, KeyEvent.FLAG_SOFT_KEYBOARD | KeyEvent.FLAG_KEEP_TOUCH_MODE));
    activity.dispatchKeyEvent(new KeyEvent(eventTime, eventTime, KeyEvent.ACTION_UP, keyCode, 0, 0, KeyCharacterMap.VIRTUAL_KEYBOARD, 0, KeyEvent.FLAG_SOFT_KEYBOARD | KeyEvent.FLAG_KEEP_TOUCH_MODE));
  }

}
