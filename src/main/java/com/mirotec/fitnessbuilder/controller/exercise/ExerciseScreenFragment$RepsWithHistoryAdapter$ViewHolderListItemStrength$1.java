package com.mirotec.fitnessbuilder.controller.exercise;

import android.view.View;

import com.mirotec.fitnessbuilder.model.SetEntry;
import com.mirotec.fitnessbuilder.model.SetTimer;
import com.mirotec.fitnessbuilder.util.FormatUtils;
import com.mirotec.fitnessbuilder.view.PerSetTimer;

import logging.core.AppLogger;

/**
 * Timer listener for one strength set row. Every callback changes the set only through updateSet,
 * by returning the SetEntry to store.
 */
class ExerciseScreenFragment$RepsWithHistoryAdapter$ViewHolderListItemStrength$1 implements PerSetTimer.TimerListener {
    final ExerciseScreenFragment.RepsWithHistoryAdapter.ViewHolderListItemStrength this$2;
    final ExerciseScreenFragment.RepsWithHistoryAdapter val$adapter;

    ExerciseScreenFragment$RepsWithHistoryAdapter$ViewHolderListItemStrength$1(ExerciseScreenFragment.RepsWithHistoryAdapter.ViewHolderListItemStrength viewHolderListItemStrength, ExerciseScreenFragment.RepsWithHistoryAdapter repsWithHistoryAdapter) {
        this.this$2 = viewHolderListItemStrength;
        this.val$adapter = repsWithHistoryAdapter;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onResume() {
        // Resuming only replaces the set's timer. The time field and the stored time are left
        // untouched.
        this.this$2.updateSet(set -> {
            AppLogger.log("onTimerResume position: %d mode: %s editTime: %s", this$2.getAdapterPosition(),
                    this$2.perSetTimer.getTimerMode(), this$2.editTime.getText());
            // This assumes set.timer is not null. Unlike onStop, onResume has no null check.
            SetTimer timer = set.timer.resume();
            if (timer.hasNotification()) {
                this$2.this$1.this$0.timerNotifications.updateNotification(timer,
                        this$2.this$1.this$0.getActivity().getIntent(), false);
            }
            return new SetEntry.Builder(set).timer(timer).build();
        });
    }

    @Override
    public void onPause(long mills) {
        // While a notification exists for the timer, pausing refreshes the notification and keeps
        // the stored time as it was. Only without a notification is the elapsed time written back.
        this.this$2.updateSet(set -> {
            AppLogger.log("onTimerPause duration: %d position: %d mode: %s", mills, this$2.getAdapterPosition(),
                    this$2.perSetTimer.getTimerMode());
            SetTimer timer = set.timer.pause();
            SetEntry.Builder builder = new SetEntry.Builder(set);
            if (timer.hasNotification()) {
                this$2.this$1.this$0.timerNotifications.updateNotification(timer,
                        this$2.this$1.this$0.getActivity().getIntent());
            } else {
                // The cast applies to mills before the division, and the division truncates. For
                // example, 90500 ms gives 90 seconds.
                int seconds = (int) mills / 1000;
                this$2.editTime.setText(FormatUtils.normalizeTimeInput((CharSequence) FormatUtils.formatSeconds(seconds)));
                builder.time(seconds);
            }
            return builder.timer(timer).build();
        });
    }

    @Override
    public void onStop(long mills) {
        this.this$2.updateSet(set -> {
            AppLogger.log("onTimerStop duration: %d position: %d mode: %s editTime: %s", mills,
                    this$2.getAdapterPosition(), this$2.perSetTimer.getTimerMode(), this$2.editTime.getText());
            // A null timer or a detached fragment skips both the notification update and the
            // record in stoppedTimerIds. The set's timer is still cleared below.
            SetTimer timer = set.timer;
            if (timer != null && this$2.this$1.this$0.getActivity() != null) {
                if (timer.hasNotification()) {
                    this$2.this$1.this$0.timerNotifications.updateNotification(timer,
                            this$2.this$1.this$0.getActivity().getIntent());
                }
                this$2.this$1.this$0.stoppedTimerIds.add(timer.id);
            }
            // The timer is removed from the set in every case, whatever the timer mode.
            SetEntry.Builder builder = new SetEntry.Builder(set).timer((SetTimer) null);
            // Only a count-up timer writes the measured time back into the set
            if (this$2.perSetTimer.getTimerMode() == PerSetTimer.TimerMode.TIMER_UP) {
                int seconds = (int) mills / 1000;
                this$2.editTime.setText(FormatUtils.normalizeTimeInput((CharSequence) FormatUtils.formatSeconds(seconds)));
                builder.time(seconds);
            }
            // Stopping always swaps the row back from the timer view to the rep fields, including
            // when no time was written.
            this$2.repContainer.setVisibility(View.VISIBLE);
            this$2.perSetTimer.setVisibility(View.GONE);
            return builder.build();
        });
    }
}
