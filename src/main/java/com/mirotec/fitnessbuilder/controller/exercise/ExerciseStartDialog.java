/*
 * Shows a dialog with a workout title and the time since the workout began, counted by a running
 * Chronometer. The start time arrives in the arguments as wall-clock milliseconds and is converted
 * to the elapsedRealtime clock the Chronometer counts from. On each tick, onTimerTick refreshes
 * the elapsed-time text and dismisses the dialog once more than 300 ms have passed since it was
 * built.
 */
package com.mirotec.fitnessbuilder.controller.exercise;

import android.app.Dialog;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Chronometer;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.mirotec.fitnessbuilder.R;
import com.mirotec.fitnessbuilder.controller.BaseDialogFragment;
import com.mirotec.fitnessbuilder.util.FormatUtils;

import me.grantland.widget.AutofitTextView;

public class ExerciseStartDialog extends BaseDialogFragment {

    private static final String TAG = ExerciseStartDialog.class.getName();

    @Bind(R.id.chronometer)
    Chronometer chronometer;

    @Bind(R.id.workout_time)
    AutofitTextView workoutTime;

    @Bind(R.id.title)
    TextView titleTextView;

    private String title;
    private long startedTime;

    public static ExerciseStartDialog newInstance(long startedTime, String title) {
        Bundle args = new Bundle();
        args.putLong("started_time", startedTime);
        args.putString("title", title);
        ExerciseStartDialog fragment = new ExerciseStartDialog();
        fragment.setArguments(args);
        return fragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_start_workout, null);
        ButterKnife.bind(this, view);
        startedTime = getArguments().getLong("started_time");
        title = getArguments().getString("title");
        titleTextView.setText(title);

        // offset is the wall clock minus elapsedRealtime at this moment; subtracting it maps the
        // start time onto the Chronometer clock. With wall 10,000,000, elapsed 500,000 and a start
        // 60 s ago at 9,940,000, the base is 440,000 and the count reads one minute.
        long offset = System.currentTimeMillis() - SystemClock.elapsedRealtime();
        chronometer.setBase(startedTime - offset);
        chronometer.start();
        long startedAt = SystemClock.elapsedRealtime();

        // Shows the elapsed workout time and closes the dialog shortly after it opened
        chronometer.setOnChronometerTickListener(StartDialogTickListener.create(this, startedAt, dialog));

        dialog.setView(view);
        dialog.setCancelable(true);

        return dialog;
    }

    static void onTimerTick(ExerciseStartDialog fragment, long startedAt, AlertDialog dialog,
                            Chronometer chronometer) {
        // The elapsed time gets 1000 ms added before formatting, so 60,000 ms since the base is
        // shown as 61,000.
        long elapsed = SystemClock.elapsedRealtime() - chronometer.getBase() + 1000L;
        fragment.workoutTime.setText(FormatUtils.formatElapsedMillis(elapsed));
        if (SystemClock.elapsedRealtime() > startedAt + 300L) {
            dialog.dismiss();
        }
    }

    /**
     * Added by tag with commitAllowingStateLoss, which still commits after the host has saved its
     * state.
     */
    public void show(FragmentManager fragmentManager) {
        fragmentManager
                .beginTransaction()
                .add(this, TAG)
                .commitAllowingStateLoss();
    }
}
