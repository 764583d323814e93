/*
 * Dialog offered when a workout log was left unfinished: it shows the log's start date and lets
 * the user resume or delete. newInstance stores the workout and log as arguments, onCreate injects
 * services and reads the arguments back, and onCreateDialog finds the listener and builds the
 * alert. The two button listeners read the dialog's package-private fields, so those fields must
 * be set before a button is clicked.
 */
package com.mirotec.fitnessbuilder.controller.exercise;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;

import com.mirotec.fitnessbuilder.App;
import com.mirotec.fitnessbuilder.R;
import com.mirotec.fitnessbuilder.UserProfile;
import com.mirotec.fitnessbuilder.analytics.AnalyticsTracker;
import com.mirotec.fitnessbuilder.controller.BaseDialogFragment;
import com.mirotec.fitnessbuilder.model.WorkoutEntity;
import com.mirotec.fitnessbuilder.model.WorkoutLog;

import java.util.Calendar;

public class UnfinishedWorkoutDialog extends BaseDialogFragment {

    public final static String TAG = "com.mirotec.fitnessbuilder.controller.exercise.n";

    public interface WorkoutResumeListener {
        void onWorkoutResume(String userName);
    }

    /**
     * Use this instead of the constructor so that the workout and log survive fragment re-creation
     * through the arguments bundle.
     */
    public static UnfinishedWorkoutDialog newInstance(WorkoutEntity workout, WorkoutLog workoutLog) {
        Bundle args = new Bundle();
        args.putParcelable("workout", workout);
        args.putParcelable("workout_log", workoutLog);

        UnfinishedWorkoutDialog df = new UnfinishedWorkoutDialog();
        df.setArguments(args);
        return df;
    }

    /**
     * Set in onCreateDialog and read by DeleteClickListener.
     */
    WorkoutResumeListener listener;
    WorkoutEntity workout;
    WorkoutLog workoutLog;
    /**
     * Filled by injection in onCreate or through UnfinishedWorkoutInjector.
     */
    protected UserProfile userProfile;
    protected AnalyticsTracker tracker;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection fills tracker and userProfile, which the button listeners read later.
        App.getAppComponent(getActivity()).inject(this);

        // The keys match those written by newInstance; a dialog created without it has no
        // arguments and fails here.
        workout = getArguments().getParcelable("workout");
        workoutLog = getArguments().getParcelable("workout_log");
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // A parent fragment wins over the activity when both implement the interface; if neither
        // implements it, building the dialog throws.
        if (getParentFragment() instanceof WorkoutResumeListener) {
            listener = (WorkoutResumeListener) getParentFragment();
        } else if (getActivity() instanceof WorkoutResumeListener) {
            listener = (WorkoutResumeListener) getActivity();
        } else {
            throw new RuntimeException("Parent fragment or activity should implement OnCompleteListener");
        }

        Calendar cal = Calendar.getInstance();
        // workoutLog.startDate must be non-null.
        cal.setTimeInMillis(workoutLog.startDate.toDate().getTime());
        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH);
        int day = cal.get(Calendar.DAY_OF_MONTH);
        // Calendar.MONTH counts from 0, hence month+1: a log started in January has month 0 and
        // shows as 1/day/year. setCancelable(false) forces the user to choose one of the two
        // buttons.
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.exercise_unfinished_workout)
                .setMessage(String.format(getString(R.string.exercise_unfinished_workout_message), (month+1) + "/" + day + "/" + year))
                .setPositiveButton(R.string.exercise_log_resume, ResumeClickListener.create(this))
                .setNegativeButton(R.string.exercise_log_delete, DeleteClickListener.create(this))
                .setCancelable(false)
                .create();
    }

    public void show(FragmentManager manager) {
        manager.beginTransaction()
                .add(this, TAG)
                .commitAllowingStateLoss();
    }
}
