/*
 * Drives one purchase flow through the DBProvider, the in-process AppBackend server and
 * Robolectric activity controllers. Robolectric only records the Intents that screens start, so
 * each next screen is built by hand from the recorded Intent. The workout screen, then the offer
 * dialog, lead to the store; the store leads to the payment page, whose result is delivered
 * manually. The subscription is written straight onto the server before that result arrives. A
 * second WorkoutActivity for the same workout then has to start the exercise screen with no offer
 * shown.
 */
package com.mirotec.fitnessbuilder;

import static com.mirotec.fitnessbuilder.Waits.waitFor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.widget.TextView;

import com.mirotec.fitnessbuilder.controller.GetPlusAccessDialog;
import com.mirotec.fitnessbuilder.controller.MainActivity;
import com.mirotec.fitnessbuilder.controller.ask.WebActivity;
import com.mirotec.fitnessbuilder.controller.exercise.ExerciseScreenActivity;
import com.mirotec.fitnessbuilder.controller.workout.WorkoutActivity;
import com.mirotec.fitnessbuilder.db.DBProvider;
import com.mirotec.fitnessbuilder.db.dao.Tables;
import com.mirotec.fitnessbuilder.model.User;
import com.mirotec.fitnessbuilder.model.WorkoutEntity;
import com.mirotec.fitnessbuilder.product.po.controller.subscription.SubscriptionsActivity;

import backend.AppBackend;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A standard user starting a PLUS-only system workout is stopped and offered the subscriptions,
 * which show the store's prices; only when the backend holds a PLUS subscription does it start.
 */
@RunWith(RobolectricTestRunner.class)
public class LockedContentTest {

    /**
     * One server for the whole class; AskTest.signUp registers the email on it, so later
     * subscription changes for that email reach this user.
     */
    @ClassRule
    public static final AppBackend backend = new AppBackend();

    @Test
    public void lockedWorkoutOffersTheSubscriptionsAndOpensOnlyOnceTheBackendHoldsOne() throws Exception {
        // Registers DBProvider under its authority so the resolver calls below reach it; it has to
        // happen before any insert or query.
        Robolectric.setupContentProvider(DBProvider.class, "com.mirotec.fitnessbuilder.db.DBProvider");
        App app = (App) RuntimeEnvironment.getApplication();
        app.currentUser.setLoggedInUser(new User.UserBuilder().setEmail("plus@b.org").setAuthToken(AskTest.signUp(backend.server, "plus@b.org"))
                .setAccessLevel(User.AccessLevel.STANDARD).create());
        app.getContentResolver().applyBatch("com.mirotec.fitnessbuilder.db.DBProvider", Tables.workoutTable.insertOperations(
                new WorkoutEntity.WorkoutBuilder().setServerId("w-9").setName("Plus day").setType(WorkoutEntity.WorkoutType.SYSTEM)
                        .setPosition(User.AccessLevel.PLUS.id).create()));
        WorkoutEntity workout;
        // The entity passed to WorkoutActivity is the one read back from the table, not the
        // builder's object.
        try (Cursor cursor = Tables.workoutTable.queryByServerId("w-9").query(app.getContentResolver())) {
            workout = Tables.workoutTable.firstFromCursor(cursor);
        }

        WorkoutActivity locked = Robolectric.buildActivity(WorkoutActivity.class, WorkoutActivity.createIntent(app, workout)).setup().get();
        locked.findViewById(R.id.start_workout_button).performClick();
        // Runs the main looper's pending work so the dialog fragment is attached before it is
        // looked up by tag.
        shadowOf(Looper.getMainLooper()).idle();
        GetPlusAccessDialog offer = (GetPlusAccessDialog) locked.getSupportFragmentManager().findFragmentByTag(GetPlusAccessDialog.class.getName());
        offer.getDialog().findViewById(R.id.root).performClick();
        // getNextStartedActivity only returns the recorded Intent; nothing is launched until the
        // store is built from it below.
        Intent subscriptions = shadowOf(locked).getNextStartedActivity();
        assertEquals(SubscriptionsActivity.class.getName(), subscriptions.getComponent().getClassName());

        SubscriptionsActivity store = Robolectric.buildActivity(SubscriptionsActivity.class, subscriptions).setup().get();
        assertEquals("", ((TextView) store.findViewById(R.id.plus_status_text)).getText().toString());
        store.findViewById(R.id.plus_container).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The price is filled in asynchronously after the tap, so this polls until the monthly
        // text reads the expected amount.
        waitFor(() -> "$4.99".contentEquals(((TextView) store.findViewById(R.id.monthly_price_text)).getText()));

        // The payment page can't pay; the subscription is made on the backend, then the page returns.
        store.findViewById(R.id.choose_monthly_button).performClick();
        Intent pay = shadowOf(store).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), pay.getComponent().getClassName());
        // This has to come before receiveResult, so the store's handling of RESULT_OK already
        // finds the PLUS subscription on the server.
        backend.server.setSubscription("plus@b.org", User.AccessLevel.PLUS.id, false);
        shadowOf(store).receiveResult(pay, Activity.RESULT_OK, null);
        // Peeking leaves the Intent queued, so the next line can still take it with
        // getNextStartedActivity.
        waitFor(() -> shadowOf(store).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(store).getNextStartedActivity().getComponent().getClassName());

        // A fresh screen for the same stored workout, built only after the store has handed over
        // to MainActivity.
        WorkoutActivity open = Robolectric.buildActivity(WorkoutActivity.class, WorkoutActivity.createIntent(app, workout)).setup().get();
        open.findViewById(R.id.start_workout_button).performClick();
        waitFor(() -> shadowOf(open).peekNextStartedActivity() != null);
        assertEquals(ExerciseScreenActivity.class.getName(), shadowOf(open).getNextStartedActivity().getComponent().getClassName());
        assertNull(open.getSupportFragmentManager().findFragmentByTag(GetPlusAccessDialog.class.getName()));
    }
}
