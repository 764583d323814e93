/*
 * Seeds the database in one content provider batch: a screen row, a broadcast program, two
 * workouts on days 1 and 2 of that program, and a deleted log. It then opens Home and finds the
 * BroadcastProgramsFragment child that lists all programs rather than only products. Clicking its
 * single row yields an intent to the program screen, which the test builds itself and polls until
 * both workouts appear by name. The names helper reads name_text from each attached row and skips
 * rows lacking that view.
 */
package com.mirotec.fitnessbuilder;

import static com.mirotec.fitnessbuilder.Waits.waitFor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProviderOperation;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.mirotec.fitnessbuilder.controller.MainActivity;
import com.mirotec.fitnessbuilder.controller.broadcast.BroadcastProgramActivity;
import com.mirotec.fitnessbuilder.controller.home.broadcast.BroadcastProgramsFragment;
import com.mirotec.fitnessbuilder.db.DBProvider;
import com.mirotec.fitnessbuilder.db.dao.Tables;
import com.mirotec.fitnessbuilder.model.Exercise;
import com.mirotec.fitnessbuilder.model.LogEntry;
import com.mirotec.fitnessbuilder.model.Trainer;
import com.mirotec.fitnessbuilder.model.User;
import com.mirotec.fitnessbuilder.model.WorkoutEntity;
import com.mirotec.fitnessbuilder.model.WorkoutLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.joda.time.LocalDateTime;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A broadcast program of two workouts, as synced rows hold it, is listed on Home; its row opens
 * the program screen with its workouts; a workout whose log was deleted shows no last-logged date.
 */
@RunWith(RobolectricTestRunner.class)
public class BroadcastProgramTest {

    private static List<String> names(RecyclerView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View name = list.getChildAt(i).findViewById(R.id.name_text);
            if (name != null) names.add(((TextView) name).getText().toString());
        }
        return names;
    }

    @Test
    public void aProgramRowOnHomeOpensTheProgramWithItsWorkouts() throws Exception {
        Robolectric.setupContentProvider(DBProvider.class, "com.mirotec.fitnessbuilder.db.DBProvider");
        App app = (App) RuntimeEnvironment.getApplication();
        app.currentUser.setLoggedInUser(new User.UserBuilder().setUserId("u-1").setEmail("a@b.org").setAuthToken("t")
                .setAccessLevel(User.AccessLevel.STANDARD).create());
        // setGdprDate is keyed by user id, so it uses u-1, the same id as the logged-in user.
        app.preferences.edit().setGdprDate("u-1", new Date()).apply();

        // program 5 (no product) holds the workouts w-1 and w-2, days 1 and 2, each with screen s-1
        Exercise screen = new Exercise.ExerciseBuilder().setServerId("s-1").setTitle("Plank").setType(Exercise.MediaType.EXERCISE).build();
        // The one Trainer entry links screen s-1, and the same list is given to both workouts.
        List<Trainer> screens = Collections.singletonList(new Trainer.Builder().setScreenServerId("s-1").setAvatar(screen).create());
        // The screen row goes first in the batch, ahead of the program, workouts and log.
        // applyBatch runs operations in list order.
        ArrayList<ContentProviderOperation> ops = new ArrayList<>(Tables.screenTable.toOperations(Collections.singletonList(screen)));
        // The program is a LogEntry with id 5, which both workouts then name as their program
        // device id.
        ops.addAll(Tables.broadcastProgramDao.insertOperations(new LogEntry.LogEntryBuilder().setId(5).setName("Core month").create()));
        ops.addAll(Tables.workoutTable.insertOperations(new WorkoutEntity.WorkoutBuilder().setServerId("w-1").setName("Plank day")
                .setProgramDeviceId(5).setBroadcastDailyIndex(1).setExercises(screens).create()));
        ops.addAll(Tables.workoutTable.insertOperations(new WorkoutEntity.WorkoutBuilder().setServerId("w-2").setName("Side plank day")
                .setProgramDeviceId(5).setBroadcastDailyIndex(2).setExercises(screens).create()));
        // w-1's only log was deleted by the user
        ops.add(Tables.WorkoutLogOperations.insert(new WorkoutLog.Builder().setServerId("log-1").setWorkoutServerId("w-1")
                .setLoggedAt(new LocalDateTime(2024, 3, 5, 18, 30)).setMarkDeleted(true).create()).build());
        // The batch is applied under the same authority the provider was registered with above.
        app.getContentResolver().applyBatch("com.mirotec.fitnessbuilder.db.DBProvider", ops);

        MainActivity main = Robolectric.buildActivity(MainActivity.class, MainActivity.createHomeIntent(app)).setup().get();
        // Home can hold more than one BroadcastProgramsFragment. The one whose only_show_products
        // argument is false lists every program, including this one without a product. If several
        // match, the last wins. If none matches, programs stays null and the next line throws.
        BroadcastProgramsFragment programs = null;
        for (Fragment f : main.getCurrentFragment().getChildFragmentManager().getFragments()) {
            if (f instanceof BroadcastProgramsFragment && !f.getArguments().getBoolean("only_show_products")) {
                programs = (BroadcastProgramsFragment) f;
            }
        }
        RecyclerView rows = programs.getView().findViewById(R.id.recycler);
        // Rows are attached later than setup, so the test waits for at least one child before
        // reading names.
        waitFor(() -> rows.getChildCount() > 0);
        assertEquals(Arrays.asList("Core month"), names(rows));

        // The whole row is clicked. The program screen's start is recorded, not performed, so the
        // test builds that screen from the intent.
        rows.getChildAt(0).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(BroadcastProgramActivity.class.getName(), next.getComponent().getClassName());
        BroadcastProgramActivity program = Robolectric.buildActivity(BroadcastProgramActivity.class, next).setup().get();
        RecyclerView workouts = program.findViewById(R.id.programs_recycler);
        // Waiting on two names rather than on child count ignores rows that have no name_text.
        waitFor(() -> names(workouts).size() == 2);
        assertEquals(Arrays.asList("Plank day", "Side plank day"), names(workouts));
        // so Plank day shows no last-logged date
        for (int i = 0; i < workouts.getChildCount(); i++) {
            TextView name = workouts.getChildAt(i).findViewById(R.id.name_text);
            // contentEquals compares the CharSequence text directly, styled text included, without
            // building a String.
            if (name != null && "Plank day".contentEquals(name.getText())) {
                // Not VISIBLE accepts either GONE or INVISIBLE. The deleted log must not count as
                // the last log of workout w-1.
                assertNotEquals(View.VISIBLE, workouts.getChildAt(i).findViewById(R.id.workout_last_logged).getVisibility());
            }
        }
    }
}
