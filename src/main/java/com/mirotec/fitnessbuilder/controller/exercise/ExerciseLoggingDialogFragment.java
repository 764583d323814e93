/*
 * Asks the user to confirm starting exercise logging and reports the confirmation to whichever
 * host implements OnExerciseStartLoggingListener. onCreateDialog resolves that host before
 * building the dialog, and the positive button, through LoggingDialogClickListener, calls
 * onStartClicked, which invokes onLoggingStart on the stored listener.
 */
package com.mirotec.fitnessbuilder.controller.exercise;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;

import com.mirotec.fitnessbuilder.R;
import com.mirotec.fitnessbuilder.controller.BaseDialogFragment;

public class ExerciseLoggingDialogFragment extends BaseDialogFragment {
    public static final String TAG = "com.mirotec.fitnessbuilder.controller.exercise.bc";
    /**
     * Set in onCreateDialog; onStartClicked dereferences it, so the dialog must have been created
     * first.
     */
    OnExerciseStartLoggingListener listener;

    public void show(FragmentManager fragmentManager) {
        fragmentManager.beginTransaction().add(this, TAG).commitAllowingStateLoss();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // A parent fragment wins over the activity when both implement the listener; if neither
        // does, creating the dialog fails with RuntimeException.
        if (getParentFragment() instanceof OnExerciseStartLoggingListener) {
            listener = (OnExerciseStartLoggingListener) getParentFragment();
        } else if (getActivity() instanceof OnExerciseStartLoggingListener) {
            listener = (OnExerciseStartLoggingListener) getActivity();
        } else {
            throw new RuntimeException("Parent fragment or activity should implement OnExerciseStartLoggingListener");
        }
        // The Cancel button has a null listener, so it closes the dialog without notifying the
        // host.
        return new AlertDialog.Builder(getActivity())
                .setTitle(getString(R.string.exercise_logging_title))
                .setMessage(getString(R.string.exercise_logging_message))
                .setCancelable(true)
                .setPositiveButton(R.string.exercise_logging_start, LoggingDialogClickListener.create(this))
                .setNegativeButton(R.string.cancel, null)
                .create();
    }

    static void onStartClicked(ExerciseLoggingDialogFragment fragment, DialogInterface dialogInterface, int which) {
        fragment.listener.onLoggingStart();
    }

    public interface OnExerciseStartLoggingListener {
        void onLoggingStart();
    }
}
