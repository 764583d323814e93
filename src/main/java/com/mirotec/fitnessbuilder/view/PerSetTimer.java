/*
 * A timer widget that either counts down from a given duration or counts up from a given elapsed
 * time. A countdown runs entirely on a linear ValueAnimator from its elapsed percent to 100, and
 * the update listener derives the remaining millis, text and bar fill from each value. A count-up
 * fills the bar over its first second with the same animator, while a Chronometer's tick listener
 * adds elapsed time to currentMillis. Callers pick the mode with startCountdown,
 * setTimerDownDuration or setTimerUpDuration, then taps start, pause and stop it; an optional
 * TimerListener hears each change.
 */
package com.mirotec.fitnessbuilder.view;

import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.os.SystemClock;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.widget.Chronometer;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.mirotec.fitnessbuilder.App;
import com.mirotec.fitnessbuilder.R;
import com.mirotec.fitnessbuilder.util.ColorTheme;
import com.mirotec.fitnessbuilder.util.FormatUtils;

public class PerSetTimer extends FrameLayout {
  public static final int highlightColor = Color.rgb(255, 165, 0);

  ColorTheme colorProvider;

  public enum TimerMode {TIMER_UP, TIMER_DOWN}

  @Bind(R.id.progress) ForwardProgressBar progressBar;
  @Bind(R.id.icon_start) IconTextView iconStart;
  @Bind(R.id.iv_stop) ImageView ivStop;

  @Bind(R.id.duration_text) TextView durationText;
  @Bind(R.id.chronometer) Chronometer chronometer;

  /**
   * One animator serves both modes. Its value is the percent of the countdown elapsed, or the
   * percent of the first count-up second.
   */
  final ValueAnimator progressAnimator = ValueAnimator.ofFloat(0, 100);

  /**
   * Holds the remaining time in countdown mode and the elapsed time in count-up mode.
   */
  long currentMillis = 0;
  /**
   * In count-up mode setTimerUpDuration fixes this at 1000.
   */
  private long totalMillis = 5 * 1000; // 5 seconds default
  /**
   * The countdown percent already elapsed, used as the animator's start value on a fresh start.
   */
  private float progressPercent = 0;

  TimerMode mode = TimerMode.TIMER_UP;
  /**
   * Reset on each start, so time spent paused is never added to currentMillis.
   */
  long lastTickTime = SystemClock.elapsedRealtime();

  /**
   * Drives the count-up tap toggle, while the countdown toggle checks the animator state instead.
   */
  private boolean running = false;

  TimerListener timerListener;

  public interface TimerListener {
    void onStart();

    void onPause(long millis);

    void onResume();

    void onStop(long millis);
  }

  public PerSetTimer(Context context) {
    this(context, null);
  }

  public PerSetTimer(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public PerSetTimer(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    setup(context);
  }

  @TargetApi(21)
  public PerSetTimer(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
    setup(context);
  }

  private void setup(Context context) {
    // colorProvider is filled here, and the view must be inflated and bound before
    // updateDurationText touches durationText.
    App.getAppComponent(getContext()).inject(this);

    inflate(context, R.layout.per_set_timer, this);
    ButterKnife.bind(this);

    progressAnimator.setInterpolator(new LinearInterpolator());
    progressAnimator.addUpdateListener(updateListener);

    updateDurationText(totalMillis);
  }

  @OnClick(R.id.iv_stop)
  void onStopTimer() {
    stopTimer(true);
  }

  @OnClick(R.id.frame_start)
  void onStartOrPauseTimer() {
    switch (mode) {
      case TIMER_DOWN:
        // A countdown that has finished is no longer started, so the next tap begins a fresh one.
        if (!progressAnimator.isStarted() || progressAnimator.isPaused()) {
          startTimer(true);
        } else {
          pauseTimer();
        }
        return;

      case TIMER_UP:
        if (!running) {
          startTimer(true);
        } else {
          pauseTimer();
        }
    }
  }

  /**
   * Set the TimerListener
   *
   * @param listener the TimerListener
   */
  public void setOnTimerListener(TimerListener listener) {
    this.timerListener = listener;
  }

  /**
   * Get the timer mode (up or down)
   *
   * @return the TimerMode
   */
  public TimerMode getTimerMode() {
    return mode;
  }

  /**
   * Set the timer to count down with the specified duration and remaining time
   *
   * @param totalMillis     the timer duration, in milliseconds
   * @param remainingMillis the time remaining on the timer, in milliseconds
   */
  public void startCountdown(long totalMillis, long remainingMillis) {
    mode = TimerMode.TIMER_DOWN;
    this.totalMillis = totalMillis;
    this.currentMillis = remainingMillis;
    // For example, a total of 60000 with 45000 remaining gives 25 percent elapsed, so the bar
    // shows 75.
    this.progressPercent = ((totalMillis - remainingMillis) * 100.0f) / totalMillis;

    updateDurationText(remainingMillis);
    updateProgressColor(remainingMillis);
    progressBar.setProgress(100f - progressPercent);
  }

  /**
   * Set the timer to count down from the specified amount of time
   *
   * @param millis the start time, in milliseconds
   */
  public void setTimerDownDuration(long millis) {
    startCountdown(millis, millis);
  }

  /**
   * Set the timer to count up from the specified amount of time
   *
   * @param millis the time, in milliseconds
   */
  public void setTimerUpDuration(long millis) {
    mode = TimerMode.TIMER_UP;
    // Count-up uses a fixed one-second scale, so the bar is full after a second. For example, 400
    // ms elapsed shows 40 percent.
    totalMillis = 1000;
    this.currentMillis = millis;
    updateDurationText(millis);
    updateProgressColor(millis);

    if (millis >= 1000) {
      progressBar.setProgress(100);
    } else {
      progressBar.setProgress(millis * 100.0f / 1000);
    }
  }

  private void updateDurationText(long millis) {
    // During the first second of a count-up the text stays blank while the bar fills.
    if (mode == TimerMode.TIMER_UP && millis < 1000) {
      durationText.setText(null);
    } else {
      durationText.setText(formatDuration(millis));
    }
  }

  private void updateProgressColor(long millis) {
    if (mode == TimerMode.TIMER_DOWN && millis <= 5000) {
      progressBar.setProgressColor(highlightColor);
    } else {
      progressBar.setProgressColor(colorProvider.getPrimaryColor());
    }
  }

  private String formatDuration(long millis) {
    // Countdown rounds up and count-up rounds to the nearest second, so 4200 ms shows 5 counting
    // down and 4 counting up. From one minute upward, FormatUtils formats the rounded value.
    millis = mode == TimerMode.TIMER_DOWN ? ((int) Math.ceil(millis / 1000f)) * 1000 : Math.round(millis / 1000f) * 1000;
    if (millis >= DateUtils.MINUTE_IN_MILLIS) {
      return FormatUtils.formatElapsedMillis(millis);
    } else {
      return String.valueOf(millis / 1000);
    }
  }

  /**
   * Resume the timer from where it left off without notifying the listener.
   */
  public void resume() {
    startTimer(false);
  }

  private void startTimer(boolean triggerListeners) {
    iconStart.setIconDrawables("pause", null, null, null);
    running = true;

    if (triggerListeners && timerListener != null) {
      // A fresh start is a countdown at its full duration or a count-up at zero, and those report
      // onStart. Other states report onResume.
      if (totalMillis != currentMillis && (mode != TimerMode.TIMER_UP || currentMillis != 0)) {
        timerListener.onResume();
      } else {
        timerListener.onStart();
      }
    }

    if (mode == TimerMode.TIMER_DOWN) {
      if (progressAnimator.isPaused()) {
        progressAnimator.resume();
      } else {
        // For example, 45000 ms remaining from 25 percent runs the animator from 25 to 100 over 45
        // s, so each percent matches 600 ms of a 60000 ms total.
        progressAnimator.setDuration(currentMillis);
        progressAnimator.setFloatValues(progressPercent, 100);
        progressAnimator.start();
      }
    }

    if (mode == TimerMode.TIMER_UP) {
      if (currentMillis < DateUtils.SECOND_IN_MILLIS) { // fill the progress bar over the first second
        if (progressAnimator.isPaused()) {
          progressAnimator.resume();
        } else {
          // For example, starting a count-up at 400 ms animates the bar from 40 to 100 over 600
          // ms.
          progressAnimator.setDuration(DateUtils.SECOND_IN_MILLIS - currentMillis);
          progressAnimator.setFloatValues(currentMillis * 100.0f / 1000, 100);
          progressAnimator.start();
        }
      }

      lastTickTime = SystemClock.elapsedRealtime();
      chronometer.start();

      // Count up on every tick, stopping the timer after ten hours
      chronometer.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {
        @Override
        public void onChronometerTick(Chronometer chronometer) {
          if (mode == TimerMode.TIMER_UP) {
            long currentTime = SystemClock.elapsedRealtime();
            // Adds the real gap since the last tick rather than a fixed second, so uneven tick
            // spacing does not skew the total.
            long delta = currentTime - lastTickTime;
            lastTickTime = currentTime;
            currentMillis += delta;

            if (currentMillis >= 36000000L) {
              currentMillis = 36000000L;
              stopTimer(true);
            }

            updateDurationText(currentMillis);
          }
        }
      });
    }
  }

  private void pauseTimer() {
    running = false;

    chronometer.stop();
    // Pauses the animator whether or not it is running. In a count-up past its first second,
    // nothing is animating.
    progressAnimator.pause();

    iconStart.setIconDrawables("play", null, null, null);

    if (timerListener != null) {
      timerListener.onPause(currentMillis);
    }
  }

  /**
   * Reset the timer
   */
  public void reset() {
    stopTimer(false);
  }

  private void stopTimer(boolean triggerListeners) {
    running = false;

    chronometer.stop();
    progressAnimator.cancel();

    if (triggerListeners && timerListener != null) {
      timerListener.onStop(currentMillis);
    }

    switch (mode) {
      case TIMER_DOWN:
        // A countdown returns to its full duration with a full bar. A count-up goes back to zero
        // with an empty bar and blank text.
        currentMillis = totalMillis;
        progressPercent = 0;
        progressBar.setProgress(100);
        updateDurationText(totalMillis);
        break;

      case TIMER_UP:
        currentMillis = 0;
        progressBar.setProgress(0);
        updateDurationText(0);
        break;
    }

    // Uses totalMillis, so a countdown of 5000 ms or less keeps the highlight color after a stop.
    updateProgressColor(totalMillis);

    iconStart.setIconDrawables("play", null, null, null);
  }

  final private ValueAnimator.AnimatorUpdateListener updateListener = new ValueAnimator.AnimatorUpdateListener() {
    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
      float progress = (float) progressAnimator.getAnimatedValue();

      switch (mode) {
        case TIMER_DOWN:
          // For example, a total of 60000 at progress 25 gives 45000 remaining.
          currentMillis = calculateRemaining(progress);
          updateDurationText(currentMillis);
          progressBar.setProgress(100.0f - progress);
          break;

        case TIMER_UP:
          progressBar.setProgress(progress);
          break;
      }

      // On completion a countdown is reset to its full duration after the final text update, so
      // the next start begins from the top, and the listener gets onStop(0). A count-up only
      // refreshes its text here.
      if (progress == 100) {
        if (mode == TimerMode.TIMER_DOWN) {
          iconStart.setIconDrawables("play", null, null, null);
        }

        updateDurationText(currentMillis);

        if (mode == TimerMode.TIMER_DOWN) {
          currentMillis = totalMillis;
          progressPercent = 0;
        }

        if (mode == TimerMode.TIMER_DOWN && timerListener != null) {
          timerListener.onStop(0);
        }
      }

      updateProgressColor(currentMillis);
    }
  };

  private long calculateRemaining(float progress) {
    // Rounded to the nearest millisecond, so progress 100 always yields 0.
    return Math.round(totalMillis * (100.0f - progress) / 100.0f);
  }
}
