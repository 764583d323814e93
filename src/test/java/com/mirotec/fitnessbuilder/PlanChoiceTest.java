/*
 * Drives the plan picker end to end under Robolectric. It registers DBProvider, signs a user in,
 * and writes one plan, one program under it and one workout under that program through the
 * ContentResolver. It then steps from MainActivity's fitness-level fragment into
 * SelectPlanActivity. Every tap goes through waitFor, which idles the main looper until the target
 * view exists. The rows are linked by device ids: plan 5, program 7 pointing at 5, and workout 11
 * pointing at 7. The expected "1 workout" text therefore depends on those ids matching.
 */
package com.mirotec.fitnessbuilder;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mirotec.fitnessbuilder.controller.MainActivity;
import com.mirotec.fitnessbuilder.controller.plan.SelectFitnessLevelFragment;
import com.mirotec.fitnessbuilder.controller.plan.SelectPlanActivity;
import com.mirotec.fitnessbuilder.db.DBProvider;
import com.mirotec.fitnessbuilder.db.dao.Tables;
import com.mirotec.fitnessbuilder.model.Plan;
import com.mirotec.fitnessbuilder.model.User;
import com.mirotec.fitnessbuilder.model.WorkoutEntity;
import com.mirotec.fitnessbuilder.model.WorkoutSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * From the drawer's plans section a signed-in user picks level, goal and equipment, then the one
 * plan that matches them, sees its program with its workout and saves it: it becomes the user's
 * current plan, at the chosen level.
 */
@RunWith(RobolectricTestRunner.class)
public class PlanChoiceTest {

    /**
     * DBProvider is registered under this authority, and the same string is passed to applyBatch,
     * so the batch reaches the provider set up in the test.
     */
    private static final String AUTHORITY = "com.mirotec.fitnessbuilder.db.DBProvider";

    /** Idles the main looper (loaders deliver there) until the view is in root. */
    private static View waitFor(View root, int id) throws InterruptedException {
        // Polls at most 200 rounds with a 25 ms sleep each, roughly 5 s of sleeping in all. If the
        // view never appears, it returns null rather than failing with a message.
        for (int i = 0; i < 200 && root.findViewById(id) == null; i++) {
            // Idling runs the work queued on the main thread; the sleep gives work running
            // elsewhere time to post its result before the next check.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        return root.findViewById(id);
    }

    private static void tap(Activity activity, int id) throws InterruptedException {
        // Searches the whole decor view, so the id may sit in any fragment of the activity. The
        // idle after the click runs what the click posted before the next step looks at the
        // screen.
        waitFor(activity.getWindow().getDecorView(), id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void savedPlanBecomesTheUsersCurrentPlan() throws Exception {
        // The provider is registered before any resolver call or screen, since both the inserts
        // below and the activities read through it.
        Robolectric.setupContentProvider(DBProvider.class, AUTHORITY);
        App app = (App) RuntimeEnvironment.getApplication();
        // The user must be set before MainActivity is built. The save at the end writes
        // currentPlanId and fitnessLevel into this same session user.
        app.currentUser.setLoggedInUser(new User.UserBuilder().setUserId("u-1").setEmail("a@b.org").setAuthToken("t")
                .setAccessLevel(User.AccessLevel.STANDARD).create());

        // a beginners' strength plan (goal 48: listed among plans) with one program and workout
        ContentResolver resolver = app.getContentResolver();
        // The plan goes in as a batch of insert operations. Device id 5 is the value the program
        // below gives to setProductDeviceId.
        resolver.applyBatch(AUTHORITY, Tables.productTable.insertOperations(new Plan.PlanBuilder()
                .setServerId("plan-1").setDeviceId(5).setName("Strong start").setKeywords("OBxBEG OBxST")
                .setGoalIds(new long[]{48}).setLocationIds(new long[0]).create()));
        // Program 7 hangs under plan 5, and the workout below hangs under program 7 through
        // setProgramDeviceId.
        resolver.insert(Tables.programTable.getUri(), Tables.programTable.toContentValues(
                new WorkoutSession.Builder().setServerId("p-1").setDeviceId(7).setName("Week 1").setProductDeviceId(5).build2()));
        resolver.insert(Tables.workoutTable.getUri(), Tables.workoutTable.toContentValues(
                new WorkoutEntity.WorkoutBuilder().setServerId("w-1").setDeviceId(11).setProgramDeviceId(7).setName("Day 1").create()));

        // createHomeIntent opens the main screen, and the level fragment is then shown on it
        // directly.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, MainActivity.createHomeIntent(app)).setup().get();
        main.showFragment(new SelectFitnessLevelFragment());
        shadowOf(Looper.getMainLooper()).idle();
        // Choosing beginner only records a start of SelectPlanActivity, so the next statement
        // builds that activity by hand from the recorded intent.
        tap(main, R.id.level_beginner_container);

        SelectPlanActivity picker = Robolectric.buildActivity(SelectPlanActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        // After goal and equipment are picked, the test waits for a row's name_text and clicks
        // child 0, the single stored plan.
        tap(picker, R.id.goal_strength_container);
        tap(picker, R.id.equipment_gym_container);
        ViewGroup plans = picker.findViewById(R.id.plans_recycler);
        waitFor(plans, R.id.name_text);
        plans.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The plan click fills programs_recycler. Its workouts_text counts the one workout reached
        // through program 7.
        TextView workouts = (TextView) waitFor(picker.findViewById(R.id.programs_recycler), R.id.workouts_text);
        assertEquals("1 workout", workouts.getText().toString());
        // The asserts below read the session's user: after the save it carries the plan's server
        // id and the level picked in the first step.
        tap(picker, R.id.save_plan_button);

        User user = app.currentUser.getLoggedInUser();
        assertEquals("plan-1", user.currentPlanId);
        assertEquals(User.FitnessLevel.BEGINNER, user.fitnessLevel);
    }
}
