/*
 * Implements a countdown widget made of a progress bar, a play/pause icon and an editable duration
 * field. One linear ValueAnimator runs from the percentage already elapsed up to 100 over the
 * remaining milliseconds; each frame updates the bar and the time shown. A debounced tap toggles
 * between start and pause, and a double tap resets. Text typed in the field is reformatted as it
 * is typed, and it takes effect when the field loses focus or when the user starts the timer.
 * duration and elapsed are held in milliseconds, and the listener hears about starts, stops and
 * duration changes.
 */
package com.mirotec.fitnessbuilder.view;

import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.EditText;
import android.widget.FrameLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.mirotec.fitnessbuilder.R;
import com.mirotec.fitnessbuilder.util.DebouncedClickListener;
import com.mirotec.fitnessbuilder.util.FormatUtils;
import com.mirotec.fitnessbuilder.util.SelectionState;
import com.mirotec.fitnessbuilder.util.SimpleTextWatcher;

public class RestTimer extends FrameLayout {

    public interface OnRestTimerListener {
        void onStarted(long millis);
        void onStopped(long millis);
        void onDurationChanged(long millis);
    }

    @Bind(R.id.progress)
    AlphaBackProgressBar progressBar;

    @Bind(R.id.icon_text)
    IconTextView iconTextView;

    @Bind(R.id.duration_edit)
    EditText durationEditText;

    /**
     * The animated value is the percentage of duration completed, from 0 to 100.
     */
    final ValueAnimator animator = new ValueAnimator();
    private final ValueAnimator.AnimatorUpdateListener updateListener;
    private final DebouncedClickListener controlListener;
    private final TextWatcher textWatcher;
    private OnRestTimerListener listener;

    long duration = 5000;
    /**
     * elapsed is nonzero only after restoreState; startTimer uses it to begin part-way through.
     */
    long elapsed = 0;

    /**
     * This flag stops the text watcher from reformatting text that the code sets itself.
     */
    private boolean updatingText = false;

    /**
     * init runs last in each constructor because it uses the final listener fields assigned just
     * before it.
     */
    private void init(Context context) {
        inflate(context, R.layout.rest_timer, this);
        // The layout must be inflated before binding, so that the child views exist.
        ButterKnife.bind(this);
        setOnClickListener(controlListener);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(updateListener);
        showDuration(duration);
        durationEditText.addTextChangedListener(textWatcher);
        durationEditText.setOnFocusChangeListener((view, hasFocus) -> onDurationFocusChanged(view, hasFocus));
    }

    public RestTimer(Context context) {
        this(context, null);
    }

    public RestTimer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RestTimer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        updateListener = valueAnimator -> updateProgress(valueAnimator);
        controlListener = new DebouncedClickListener() {

            @Override
            public void onDoubleClick(View v) {
                reset();
            }

            @Override
            public void onClickExpired(View v) {
                // A running, unpaused timer is paused. An idle, paused or finished timer is
                // started.
                if (animator.isRunning() && !animator.isPaused()) {
                    pauseTimer();
                } else {
                    startTimer(true);
                }
            }

        };

        textWatcher = new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                // Setting the text fires the watcher again, and the flag turns that nested call
                // into a no-op. SelectionState keeps the cursor in place across the rewrite.
                if (!updatingText) {
                    updatingText = true;
                    SelectionState state = new SelectionState(durationEditText);
                    String formattedText = FormatUtils.formatTime(editable, false, false);
                    durationEditText.setText(formattedText);
                    state.restoreSelection(durationEditText, formattedText);
                    updatingText = false;
                }
            }
        };

        init(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public RestTimer(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        // This constructor does the same wiring as the three-argument constructor.
        super(context, attrs, defStyleAttr, defStyleRes);
        updateListener = valueAnimator -> updateProgress(valueAnimator);
        controlListener = new DebouncedClickListener() {

            @Override
            public void onDoubleClick(View v) {
                reset();
            }

            @Override
            public void onClickExpired(View v) {
                if (animator.isRunning() && !animator.isPaused()) {
                    pauseTimer();
                } else {
                    startTimer(true);
                }
            }

        };

        textWatcher = new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                if (!updatingText) {
                    updatingText = true;
                    SelectionState state = new SelectionState(durationEditText);
                    String formattedText = FormatUtils.formatTime(editable, false, false);
                    durationEditText.setText(formattedText);
                    state.restoreSelection(durationEditText, formattedText);
                    updatingText = false;
                }
            }
        };

        init(context);
    }

    // Applies the typed duration once the edit field loses focus
    private void onDurationFocusChanged(View view, boolean hasFocus) {
        if (!hasFocus) {
            long enteredValue = getEnteredDuration();
            // The comparison happens before changeDuration, because changeDuration replaces
            // duration and would make the two values equal.
            boolean changed = enteredValue != duration;
            changeDuration(enteredValue);
            if (changed) {
                reset();
            }
        }
    }

    public EditText getDurationEditText() {
        return durationEditText;
    }

    public void setOnRestTimerListener(OnRestTimerListener listener) {
        this.listener = listener;
    }

    /**
     * For example, setValue 60000 with 15000 remaining gives elapsed 45000, which shows 75%
     * progress and 15 s remaining. A later start() then runs from 75 to 100.
     */
    public void restoreState(long setValue, long remaining) {
        animator.cancel();
        duration = setValue;
        elapsed = duration - remaining;
        progressBar.setProgress((float) elapsed / (float) setValue * 100f);
        showDuration(remaining);
    }

    public void setDuration(long value) {
        // Full remaining time means elapsed is 0 and progress is 0.
        restoreState(value, value);
    }

    private void showDuration(float value) {
        updatingText = true;
        // The value is rounded to whole seconds before formatting. For example, 4600 ms becomes
        // 4.6, which rounds to 5, shown as 5000 ms.
        durationEditText.setText(FormatUtils.formatElapsedMillis(Math.round(value / 1000) * 1000));
        updatingText = false;
    }

    final long getEnteredDuration() {
        // This is the fallback used when parsing throws: the current duration truncated to whole
        // seconds. For example, 5500 gives 5, which returns 5000.
        long enteredValue = duration / 1000;
        try {
            String enteredString = FormatUtils.formatTime(durationEditText.getText(), true, false);
            enteredValue = FormatUtils.parseTimeToSeconds(enteredString);

            long enteredMillis = enteredValue * 1000;
            // On success, the field is rewritten in its normalized form.
            showDuration(enteredMillis);

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return enteredValue * 1000;
    }

    public void start() {
        startTimer(false);
    }

    private void startTimer(boolean userInitiated) {
        iconTextView.setIconDrawables("pause", null, null, null);
        durationEditText.setEnabled(false);
        long enteredValue = getEnteredDuration();

        long displayRemaining = 0;
        // A running or paused animator gives the remaining time from its percentage; otherwise it
        // comes from duration - elapsed. Both are rounded to whole seconds so they can be compared
        // with the entered value.
        if (animator.isRunning()) {
            displayRemaining =
                    Math.round(remainingTime((float) animator.getAnimatedValue()) / 1000) * 1000;
        } else {
            displayRemaining = Math.round((duration - elapsed) / 1000f) * 1000;
        }

        // The timer resumes only if it is paused and the field still matches the remaining time.
        // An edit made while paused restarts the timer instead.
        if (animator.isPaused() && enteredValue == displayRemaining) {
            animator.resume();
        } else {
            // elapsed is zeroed, so an edited time runs in full.
            if (userInitiated && enteredValue != displayRemaining) {
                changeDuration(enteredValue);
                elapsed = 0;
            }

            // The run covers only the remaining milliseconds and starts at the current percentage.
            // For example, duration 60000 with elapsed 45000 runs 15000 ms from 75 to 100.
            animator.setDuration(duration - elapsed);
            animator.setFloatValues((float) elapsed / (float) duration * 100f, 100f);
            animator.start();
        }

        // Only user-initiated starts notify the listener; start() stays silent.
        if (userInitiated && listener != null) {
            listener.onStarted(enteredValue);
        }
    }

    private void changeDuration(long newDuration) {
        // Setting the same value does nothing. A new value zeroes elapsed and notifies the
        // listener.
        if (duration != newDuration) {
            duration = newDuration;
            elapsed = 0;
            if (listener != null) {
                listener.onDurationChanged(duration);
            }
        }
    }

    private void pauseTimer() {
        animator.pause();
        iconTextView.setIconDrawables("play", null, null, null);
        durationEditText.setEnabled(true);
        if (listener != null) {
            // For example, duration 60000 at an animated value of 25 gives 45000 ms remaining.
            long msRemaining = (long) remainingTime((float) animator.getAnimatedValue());
            listener.onStopped(msRemaining);
        }
    }

    final float remainingTime(float animatedValue) {
        return ((float) duration * (100f - animatedValue) / 100f);
    }

    /**
     * Cancels the run, empties the bar, shows the full duration again, and reports onStopped(0).
     */
    final void reset() {
        animator.cancel();
        progressBar.setProgress(0);
        iconTextView.setIconDrawables("play", null, null, null);
        durationEditText.setEnabled(true);
        elapsed = 0;
        showDuration(duration);
        if (listener != null) {
            listener.onStopped(0);
        }
    }

    private void updateProgress(ValueAnimator valueAnimator) {
        float progress = (Float) animator.getAnimatedValue();
        progressBar.setProgress(progress);
        showDuration(remainingTime(progress));
        // Reaching 100 restores the idle controls and zeroes elapsed, so the next start runs the
        // full duration.
        if (progress == 100f) {
            progressBar.complete();
            iconTextView.setIconDrawables("play", null, null, null);
            durationEditText.setEnabled(true);
            elapsed = 0;
            showDuration(duration);
        }
    }

}
