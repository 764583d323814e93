/*
 * Final screen of the workout player: it shows a running clock since the workout began and, on
 * save, turns the session into one batch of content provider writes. A save click restarts loader
 * 0, which queries workoutScreenLogTable by the current workout's id. onLoadFinished passes the
 * rows to setExercises, which separates exercises with recorded data from untouched ones and calls
 * saveWorkout. saveWorkout builds the finished WorkoutLog and the batch for contentTask;
 * processCursorResult applies the batch and posts a sticky event that onStickyEvent uses to open
 * the log screen. The host must be an ExerciseScreenActivity, since several methods cast
 * getActivity() to it.
 */
package com.mirotec.fitnessbuilder.controller.exercise;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.os.Bundle;
import android.os.RemoteException;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Chronometer;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.mirotec.fitnessbuilder.R;
import com.mirotec.fitnessbuilder.analytics.AnalyticsEvent;
import com.mirotec.fitnessbuilder.controller.BaseFragment;
import com.mirotec.fitnessbuilder.controller.log.LogSelectedActivity;
import com.mirotec.fitnessbuilder.db.dao.Tables;
import com.mirotec.fitnessbuilder.model.Athlete;
import com.mirotec.fitnessbuilder.model.Exercise;
import com.mirotec.fitnessbuilder.model.ExerciseGroup;
import com.mirotec.fitnessbuilder.model.Trainer;
import com.mirotec.fitnessbuilder.model.WorkoutEntity;
import com.mirotec.fitnessbuilder.model.WorkoutLog;
import com.mirotec.fitnessbuilder.task.ContentTask;
import com.mirotec.fitnessbuilder.util.RestTimer;
import com.mirotec.fitnessbuilder.util.FormatUtils;
import com.mirotec.fitnessbuilder.view.IconTextView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import me.grantland.widget.AutofitTextView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ExerciseEndWorkoutFragment extends BaseFragment implements LoaderManager.LoaderCallbacks<Cursor> {

    RestTimer restTimer;
    ContentTask contentTask;

    @Bind(R.id.button_back)
    IconTextView iconBack;

    @Bind(R.id.button_save)
    TextView iconSave;

    @Bind(R.id.workout_time)
    AutofitTextView workoutTime;

    @Bind(R.id.chronometer)
    Chronometer chronometer;

    private static final String TAG_NAME = ExerciseEndWorkoutFragment.class.getName();

    /**
     * remainingExercises ends with only the exercises that have nothing recorded; allExercises
     * keeps every row for findExerciseType. Both are rebuilt on each load.
     */
    private List<Trainer> remainingExercises = new ArrayList<>();
    private List<Trainer> allExercises = new ArrayList<>();

    /**
     * Carries the saved log from processCursorResult to onStickyEvent through the event bus.
     */
    private static class WorkoutCompletedEvent {
        public final WorkoutLog workout;

        public WorkoutCompletedEvent(WorkoutLog workout) {
            this.workout = workout;
        }
    }

    public static ExerciseEndWorkoutFragment newInstance() {
        return new ExerciseEndWorkoutFragment();
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getAppComponent().inject(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_end_workout, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    /**
     * Throws ClassCastException if the host is not ExerciseScreenActivity; the returned log's
     * startDate drives both the clock and the saved duration.
     */
    private WorkoutLog getWorkout() {
        return ((ExerciseScreenActivity) getActivity()).getWorkoutLog();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        iconSave.setBackground(colorTheme.getPrimaryPressedDrawable());

        // Wall-clock time at boot, used to move the wall-clock start onto the elapsedRealtime
        // scale that Chronometer counts in. Example: wall time 1,600,000 ms with 600,000 ms since
        // boot gives 1,000,000; a start at 1,300,000 gives base 300,000, so a tick shows 300,000
        // ms, five minutes.
        long uptime = System.currentTimeMillis() - SystemClock.elapsedRealtime();
        chronometer.setOnChronometerTickListener(EndWorkoutTickListener.create(this));

        long startTimeInMillis = getWorkout().startDate.toDate().getTime();
        chronometer.setBase(startTimeInMillis - uptime);
        chronometer.start();
    }

    // Chronometer tick: shows the time elapsed since the workout started
    static void onTimerTick(ExerciseEndWorkoutFragment fragment, Chronometer chronometer) {
        long elapsed = SystemClock.elapsedRealtime() - chronometer.getBase();
        fragment.workoutTime.setText(FormatUtils.formatElapsedMillis(elapsed));
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && getActivity() != null) {
            ((ExerciseScreenActivity) getActivity()).dismissKeyboard(true);
        }
    }

    @OnClick(R.id.button_save)
    public void onButtonSaveClick() {
        // restartLoader discards any earlier loader 0, so each click runs a fresh query; the save
        // itself starts from onLoadFinished.
        getLoaderManager().restartLoader(0, null, this);
    }

    /**
     * Example: exercises with orderNum 1, 2 and 3 whose sets sit at positions 1, 2 and 3, where
     * sets 1 and 3 hold rep 10 and set 2 is all zeros with no comment, leave only orderNum 2
     * remaining.
     */
    private void setExercises(List<Trainer> exercises) {
        remainingExercises.clear();
        allExercises.clear();
        remainingExercises.addAll(exercises);
        allExercises.addAll(exercises);

        // Remove the exercises that are done from the list
        HashSet<Integer> doneExercisesSet = new HashSet<>();
        for (Trainer exercise : exercises) {
            // A set counts as done with a non-empty comment or any positive numeric field; a null
            // historyRep never counts.
            if (exercise.historyRep != null && (
                    !TextUtils.isEmpty(exercise.historyRep.comment) ||
                            exercise.historyRep.rep > 0 ||
                            exercise.historyRep.weight > 0 ||
                            exercise.historyRep.time > 0 ||
                            exercise.historyRep.distance > 0 ||
                            exercise.historyRep.speed > 0 ||
                            exercise.historyRep.level > 0 ||
                            exercise.historyRep.incline > 0 ||
                            exercise.historyRep.seconds > 0 ||
                            exercise.historyRep.minHr > 0 ||
                            exercise.historyRep.maxHr > 0 ||
                            exercise.historyRep.calories > 0
            )) {
                doneExercisesSet.add(exercise.historyRep.position);
            }
        }
        // Removal matches a set's position against an exercise's orderNum; the set holds each
        // position once.
        for (int exerciseId : doneExercisesSet) {
            Iterator<Trainer> iter = remainingExercises.iterator();
            while (iter.hasNext()) {
                if (iter.next().orderNum == exerciseId) {
                    iter.remove();
                }
            }
        }

        saveWorkout();
    }

    /**
     * For each remaining exercise that has a set row, adds a Tables.SetOperations delete for that
     * row's id.
     */
    private ArrayList<ContentProviderOperation> buildSummaryOperations() {
        ArrayList<ContentProviderOperation> stats = new ArrayList<>();
        for (Trainer exercise : remainingExercises) {
            if (exercise.historyRep != null) {
                stats.add(Tables.SetOperations.delete(exercise.historyRep.id).build());
            }
        }
        return stats;
    }

    @OnClick(R.id.button_back)
    public void backPressed() {
        ((ExerciseScreenActivity) getActivity()).goToEndScreen();
    }

    /**
     * The batch runs in this order: the log insert, the save operation for the activity's screen
     * items, one insert per exercise screen, then deletes for untouched sets. Back is disabled
     * first so the screen can't be left while saving.
     */
    public void saveWorkout() {
        restTimer.cancel(getActivity().getIntent());

        chronometer.stop();
        iconBack.setEnabled(false);

        WorkoutLog inProgress = getWorkout();
        // Duration is whole seconds, truncated by integer division: a start 125,900 ms ago gives
        // 125.
        final WorkoutLog workout = new WorkoutLog.Builder(inProgress)
                .setDurationSeconds((org.joda.time.LocalDateTime.now().toDate().getTime() - inProgress.startDate.toDate().getTime()) / 1000)
                .setLoggedAt(org.joda.time.LocalDateTime.now())
                .create();

        final ArrayList<ContentProviderOperation> operations = new ArrayList<>();
        operations.add(Tables.WorkoutLogOperations.insert(workout).build());
        operations.add(buildWorkoutOperation(workout));
        operations.addAll(buildExerciseOperations(workout));
        operations.addAll(buildSummaryOperations());

        // The batch and log go to contentTask wrapped in EndWorkoutResultCallback; this method
        // does not wait for the write.
        contentTask.runWith(EndWorkoutResultCallback.create(operations, workout));
    }

    // Stores the batch, then posts the completion event
    static void processCursorResult(ArrayList<ContentProviderOperation> operations, WorkoutLog workout, Context context,
            ContentResolver resolver, EventBus bus) {
        // A failed batch is only printed and no event is sent, so the screen stays put when
        // nothing was stored.
        try {
            resolver.applyBatch("com.mirotec.fitnessbuilder.db.DBProvider", operations);
            // A sticky post stays held by the bus until removed, so it still reaches onStickyEvent
            // if the fragment registers after the post.
            bus.postSticky(new WorkoutCompletedEvent(workout));
        } catch (RemoteException | OperationApplicationException e) {
            e.printStackTrace();
        }
    }

    private ContentProviderOperation buildWorkoutOperation(WorkoutLog workout) {
        return Tables.SetOperations.save(workout, ((ExerciseScreenActivity) getActivity()).screenItems).build();
    }

    private ArrayList<ContentProviderOperation> buildExerciseOperations(WorkoutLog workout) {
        ArrayList<ContentProviderOperation> operations = new ArrayList<>();

        for (Trainer exerciseScreen : ((ExerciseScreenActivity) getActivity()).screenItems) {
            // Only screens whose avatar type is EXERCISE get a row. SYSTEM workouts take the
            // gender flag from the workout, other types from the screen.
            if (exerciseScreen.avatar.type == Exercise.MediaType.EXERCISE) {
                Athlete athlete = new Athlete.Builder()
                        .setWorkoutLogServerId(workout.serverId)
                        .setScreenServerId(exerciseScreen.screenServerId)
                        .setOrderNum(exerciseScreen.orderNum)
                        .setMale(workout.type == WorkoutEntity.WorkoutType.SYSTEM ? workout.isMale : exerciseScreen.male)
                        .setCustomType(exerciseScreen.customType)
                        .setTrackingType(findExerciseType(exerciseScreen.orderNum))
                        .create();
                operations.add(Tables.workoutLogScreenTable.insertOperation(athlete).build());
            }
        }

        return operations;
    }

    /**
     * Returns the goal level of the first row in allExercises with this orderNum that has one; no
     * match, or only null levels, falls back to STRENGTH.
     */
    private ExerciseGroup.GoalLevel findExerciseType(int exerciseId) {
        for (Trainer exercise : allExercises) {
            if (exercise.orderNum == exerciseId) {
                if (exercise.historyRep != null && exercise.historyRep.goalLevel != null) {
                    return exercise.historyRep.goalLevel;
                }
            }
        }

        return ExerciseGroup.GoalLevel.STRENGTH;
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onStickyEvent(WorkoutCompletedEvent event) {
        // Removing the sticky event first keeps a later registration from delivering it again and
        // opening the log screen twice.
        eventBus.removeStickyEvent(event);
        analytics.track(AnalyticsEvent.userInteraction("workoutPlayer", "completed"));
        startActivity(LogSelectedActivity.createIntent(getActivity(), event.workout, false));
        transitionNext();
    }

    @Override
    public String getFragmentTag() {
        return TAG_NAME;
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        return Tables.workoutScreenLogTable.queryByLogId(getWorkout().id)
                .createLoader(getActivity());
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // A null cursor leaves both lists unchanged and skips the save.
        if (data != null) {
            setExercises(Tables.workoutScreenLogTable.fromCursorList(data));
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }

}
