package com.mirotec.fitnessbuilder;

import static com.mirotec.fitnessbuilder.Waits.waitFor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Intent;
import android.content.SyncResult;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.mirotec.fitnessbuilder.accounts.NetworkUtilities;
import com.mirotec.fitnessbuilder.adapter.ProductAdapter;
import com.mirotec.fitnessbuilder.activity.Share;
import com.mirotec.fitnessbuilder.activity.SharedSplash;
import com.mirotec.fitnessbuilder.activity.ShowShareTerms;
import com.mirotec.fitnessbuilder.activity.ShowWorkouts;
import com.mirotec.fitnessbuilder.api.APICaller;
import com.mirotec.fitnessbuilder.fragment.CreateImageFragment;
import com.mirotec.fitnessbuilder.fragment.MyWorkouts;
import com.mirotec.fitnessbuilder.protobuf.FitnessBuilderProtos;
import com.mirotec.fitnessbuilder.service.AddScreenService;
import com.mirotec.fitnessbuilder.service.AddWorkoutService;
import com.mirotec.fitnessbuilder.service.UnlockSharedWorkoutService;
import com.mirotec.fitnessbuilder.settings.SettingsHelper;
import com.mirotec.fitnessbuilder.sync.SyncAdapter;
import com.mirotec.fitnessbuilder.utils.Utils;
import com.mirotec.fitnessbuilder.workout_builder.CreateExercise;
import com.mirotec.fitnessbuilder.workout_builder.MyExerciseLibrary;
import com.mirotec.fitnessbuilder.workout_builder.Name;
import com.mirotec.fitnessbuilder.workout_builder.WorkoutBuilder;
import com.mirotec.platform.Workout;
import com.mirotec.platform.WorkoutDetails;
import com.mirotec.platform.model.DataModel;
import com.mirotec.platform.model.OlderScreenJoinsTest;
import com.mirotec.platform.model.DataProvider;

import androidx.loader.app.LoaderManager;
import androidx.viewpager.widget.ViewPager;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import backend.AppBackend;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * The older workout builder: a new workout is named, an exercise found by search is added to it
 * with a double tap, and saving stores it as the user's workout with that exercise, listed on My
 * Workouts, and done in the player ends on its completion page. An exercise held and dragged onto
 * the workout's list is added to it as well. A workout of My Workouts is shared: synced first,
 * then sent to the backend (also when the screen goes off during the sync); the friend it was
 * sent to accepts it on the Shared tab and opens it. A new exercise keeps the
 * photo chosen for it when the device rotates, and is saved with it, and handed back also when the
 * screen goes to the background while it saves. The builder menu's Edit My
 * Workouts list, filtered, still lists the workout when the user leaves it and comes back.
 */
@RunWith(RobolectricTestRunner.class)
public class OlderBuilderTest {

    // the older screens' image downloads ask the older API (APICaller) for pictures
    @ClassRule
    public static final AppBackend backend = new AppBackend();

    private ContentResolver resolver;

    private void insert(String path, Object... pairs) {
        OlderScreenJoinsTest.insert(resolver, path, pairs);
    }

    /** A touch of the list at the middle of that row, at the given time. */
    private static void touch(ListView list, View row, int action, long downTime, long time) {
        int[] at = new int[2];
        row.getLocationOnScreen(at);
        MotionEvent e = MotionEvent.obtain(downTime, time, action, at[0] + row.getWidth() / 2f, at[1] + row.getHeight() / 2f, 0);
        shadowOf(list).getOnTouchListener().onTouch(list, e);
    }

    @Test
    public void aNamedWorkoutWithAnExerciseIsSaved() throws Exception {
        Robolectric.setupContentProvider(DataProvider.class, DataModel.AUTHORITY);
        resolver = RuntimeEnvironment.getApplication().getContentResolver();
        SettingsHelper.getInstance(RuntimeEnvironment.getApplication()).setUser(FitnessBuilderProtos.User.newBuilder()
                .setUserId("u-1").setAuthToken("t").setAccessLevel(FitnessBuilderProtos.AccessLevel.forNumber(3)).build());
        insert("screens", "_id", 10, "type", "exercise", "title", "Squat", "text", "Sit back");
        insert("screens", "_id", 11, "type", "image", "title", "Good Job");

        // the builder menu's "create new workout"
        Name name = Robolectric.buildActivity(Name.class, new Intent(Intent.ACTION_INSERT)
                .setClass(RuntimeEnvironment.getApplication(), Name.class)).setup().get();
        ((EditText) name.findViewById(android.R.id.text1)).setText("Leg day");
        ArrayList<View> choose = new ArrayList<>();
        name.getWindow().getDecorView().findViewsWithText(choose, "Choose Exercises", View.FIND_VIEWS_WITH_TEXT);
        choose.get(0).performClick();
        Intent build = shadowOf(name).getNextStartedActivity();
        assertEquals(WorkoutBuilder.class.getName(), build.getComponent().getClassName());

        WorkoutBuilder builder = Robolectric.buildActivity(WorkoutBuilder.class, build).setup().get();
        ListView options = searchOptions(builder, "Squat");
        long t = SystemClock.uptimeMillis();
        View row = options.getChildAt(0);
        touch(options, row, MotionEvent.ACTION_DOWN, t, t);
        touch(options, row, MotionEvent.ACTION_UP, t, t + 50);
        touch(options, row, MotionEvent.ACTION_DOWN, t + 150, t + 150);
        touch(options, row, MotionEvent.ACTION_UP, t + 150, t + 200);
        builder.findViewById(R.id.bSave).performClick();

        Intent save = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(AddWorkoutService.class.getName(), save.getComponent().getClassName());
        Robolectric.buildIntentService(AddWorkoutService.class, save).create().handleIntent();
        // Android gives the broadcast its type from the provider before it matches receivers
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        Intent inserted = sent.get(sent.size() - 1);
        assertEquals(AddWorkoutService.ACTION_WORKOUT_INSERTED, inserted.getAction());
        RuntimeEnvironment.getApplication().sendBroadcast(
                new Intent(inserted).setDataAndType(inserted.getData(), inserted.resolveType(resolver)));
        shadowOf(Looper.getMainLooper()).idle();
        Intent shown = shadowOf(builder).getNextStartedActivity();
        assertEquals(ShowWorkouts.class.getName(), shown.getComponent().getClassName());
        // My Workouts lists it, also once its pictures' loader is done
        ShowWorkouts workouts = Robolectric.buildActivity(ShowWorkouts.class, shown).setup().get();
        MyWorkouts list = (MyWorkouts) workouts.getSupportFragmentManager().getFragments().get(0);
        waitFor(() -> list.getListAdapter() != null && !LoaderManager.getInstance(list).hasRunningLoaders());
        ArrayList<View> listed = new ArrayList<>();
        workouts.getWindow().getDecorView().findViewsWithText(listed, "Leg day", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, listed.size());

        try (Cursor w = resolver.query(DataModel.My_Workouts.CONTENT_URI, new String[] { "_id" }, "name=?",
                new String[] { "Leg day" }, null)) {
            assertTrue(w.moveToFirst());
            try (Cursor s = resolver.query(DataModel.My_Workout_Screens.CONTENT_URI, new String[] { "screen_id" },
                    "my_Workout_id=?", new String[] { w.getString(0) }, null)) {
                assertTrue(s.moveToFirst());
                assertEquals(10, s.getInt(0));
            }
        }

        // done in the player, it ends on the completion page
        ListView rows = list.getListView();
        rows.performItemClick(rows.getChildAt(0), 0, rows.getItemIdAtPosition(0));
        OlderWorkoutTest.bindTimer();
        Workout player = Robolectric.buildActivity(Workout.class, shadowOf(workouts).getNextStartedActivity()).setup().get();
        ViewPager pages = player.findViewById(R.id.vpViewPager);
        waitFor(() -> pages.getAdapter() != null && pages.getAdapter().getCount() == 2);
        pages.setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        player.findViewById(R.id.ibComplete).performClick();
        assertEquals(WorkoutDetails.class.getName(), shadowOf(player).getNextStartedActivity().getComponent().getClassName());
    }

    /** A touch of the screen at the middle of that view, sent through the window as Android does. */
    private static void touchScreen(Activity screen, View at, int action, long downTime) {
        int[] loc = new int[2];
        at.getLocationOnScreen(loc);
        MotionEvent e = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action,
                loc[0] + at.getWidth() / 2f, loc[1] + at.getHeight() / 2f, 0);
        screen.getWindow().getDecorView().dispatchTouchEvent(e);
        e.recycle();
    }

    @Test
    public void anExerciseHeldAndDraggedOntoTheWorkoutIsAdded() throws Exception {
        Robolectric.setupContentProvider(DataProvider.class, DataModel.AUTHORITY);
        resolver = RuntimeEnvironment.getApplication().getContentResolver();
        SettingsHelper.getInstance(RuntimeEnvironment.getApplication()).setUser(FitnessBuilderProtos.User.newBuilder()
                .setUserId("u-1").setAuthToken("t").setAccessLevel(FitnessBuilderProtos.AccessLevel.forNumber(3)).build());
        insert("screens", "_id", 10, "type", "exercise", "title", "Squat", "text", "Sit back");

        WorkoutBuilder builder = Robolectric.buildActivity(WorkoutBuilder.class, new Intent(RuntimeEnvironment.getApplication(),
                WorkoutBuilder.class).putExtra(WorkoutBuilder.EXTRA_WORKOUT_NAME, "Leg day")).setup().get();
        ListView options = searchOptions(builder, "Squat");
        ListView selected = builder.findViewById(R.id.lvSelectedImages);

        // the exercise is held still past the long press, then dragged onto the workout's list and dropped;
        // the drag layout sits below the action bar and the search rows, so the touches are at screen points
        long down = SystemClock.uptimeMillis();
        View row = options.getChildAt(0);
        touchScreen(builder, row, MotionEvent.ACTION_DOWN, down);
        // the drag layout times the hold on the wall clock (double-tap timeout + 200 ms)
        Thread.sleep(600);
        touchScreen(builder, row, MotionEvent.ACTION_MOVE, down);
        touchScreen(builder, selected, MotionEvent.ACTION_MOVE, down);
        touchScreen(builder, selected, MotionEvent.ACTION_UP, down);
        shadowOf(Looper.getMainLooper()).idle();

        // the workout's list shows it as its exercise 1, above the footer
        assertEquals(2, selected.getCount());
        assertEquals("1", ((TextView) selected.getChildAt(0).findViewById(android.R.id.text1)).getText().toString());
    }

    /** Signs the account's user in, with a workout "Leg day", and submits its share to a new user {@code to}. */
    private ActivityController<Share> shareLegDay(App app, Account account, String to) throws Exception {
        Robolectric.setupContentProvider(DataProvider.class, DataModel.AUTHORITY);
        resolver = app.getContentResolver();
        // a device where nobody agreed to the share terms yet; the user signs in, with a workout
        SettingsHelper.getInstance(app).logout(app);
        APICaller.getInstance(app).createUser(to, "pw");
        SettingsHelper.getInstance(app).setUser(APICaller.getInstance(app).createUser(account.name, "pw").getUser());
        AccountManager.get(app).addAccountExplicitly(account, "pw", null);
        insert("my_workouts", "_id", 4, "name", "Leg day");

        // My Workouts' share: the terms ("I ACCEPT"), then the share form
        ActivityController<Share> screen = Robolectric.buildActivity(Share.class, new Intent(app, Share.class)
                .setData(ContentUris.withAppendedId(DataModel.My_Workouts.CONTENT_URI, 4))).setup();
        Share share = screen.get();
        share.findViewById(R.id.bAction).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) share.findViewById(R.id.etEmails)).setText(to);
        share.findViewById(R.id.bSubmit).performClick();
        return screen;
    }

    @Test
    public void aSharedWorkoutReachesTheBackendAndIsReceived() throws Exception {
        App app = (App) RuntimeEnvironment.getApplication();
        Account account = new Account("share@b.org", "com.mirotec.fitnessbuilder");
        shareLegDay(app, account, "friend@b.org");
        // the sync the screen asked Android for gives the workout its server id
        new SyncAdapter(app, true).onPerformSync(account, new Bundle(), DataModel.AUTHORITY, null, new SyncResult());
        waitFor(() -> !backend.server.records("share").isEmpty());
        String shared = backend.server.records("share").get(0).toString();
        assertTrue(shared, shared.contains("friend@b.org") && shared.contains("my_workout_server_id"));

        // the friend (a plus account) signs in on the device, syncs and accepts it on the Shared tab
        SettingsHelper.getInstance(app).logout(app);
        backend.server.setSubscription("friend@b.org", 3, false);
        NetworkUtilities.getUserResponse(app, "friend@b.org", "pw");
        Account friend = new Account("friend@b.org", "com.mirotec.fitnessbuilder");
        AccountManager.get(app).addAccountExplicitly(friend, "pw", null);
        new SyncAdapter(app, true).onPerformSync(friend, new Bundle(), DataModel.AUTHORITY, null, new SyncResult());
        ShowWorkouts workouts = Robolectric.buildActivity(ShowWorkouts.class, new Intent(app, ShowWorkouts.class)
                .putExtra(ShowWorkouts.EXTRA_TAB, R.id.rbShared)).setup().get();
        MyWorkouts list = (MyWorkouts) workouts.getSupportFragmentManager().getFragments().get(0);
        waitFor(() -> list.getListAdapter() != null && list.getListAdapter().getCount() == 1);
        ListView rows = list.getListView();
        rows.performItemClick(rows.getChildAt(0), 0, rows.getItemIdAtPosition(0));
        Intent terms = shadowOf(workouts).getNextStartedActivity();
        Robolectric.buildActivity(ShowShareTerms.class, terms).setup().get().findViewById(R.id.bAction).performClick();
        shadowOf(workouts).receiveResult(terms, Activity.RESULT_OK, null);
        Robolectric.buildIntentService(UnlockSharedWorkoutService.class,
                OlderWorkoutTest.startedService(UnlockSharedWorkoutService.class)).create().handleIntent();
        waitFor(() -> list.getListAdapter().getCount() == 1 && rows.getChildAt(0) != null
                && Integer.valueOf(1).equals(rows.getChildAt(0).getTag()));
        rows.performItemClick(rows.getChildAt(0), 0, rows.getItemIdAtPosition(0));
        SharedSplash splash = Robolectric.buildActivity(SharedSplash.class, shadowOf(workouts).getNextStartedActivity()).setup().get();
        ViewSwitcher loaded = (ViewSwitcher) splash.getSupportFragmentManager().getFragments().get(0).getView();
        waitFor(() -> loaded.getDisplayedChild() == 1);
        assertEquals("Leg day", ((TextView) splash.findViewById(R.id.tvWorkout)).getText().toString());
    }

    @Test
    public void aShareIsSentThoughTheScreenGoesOffDuringItsSync() throws Exception {
        App app = (App) RuntimeEnvironment.getApplication();
        Account account = new Account("paused@b.org", "com.mirotec.fitnessbuilder");
        // the screen goes off (Share is paused) while the sync the share asked for still runs
        shareLegDay(app, account, "pal@b.org").pause();
        new SyncAdapter(app, true).onPerformSync(account, new Bundle(), DataModel.AUTHORITY, null, new SyncResult());
        waitFor(() -> backend.server.records("share").toString().contains("pal@b.org"));
    }

    @Test
    public void aChosenPhotoStaysAndIsSavedWhenTheDeviceRotates() throws Exception {
        App app = (App) RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(DataProvider.class, DataModel.AUTHORITY);
        resolver = app.getContentResolver();
        SettingsHelper.getInstance(app).setUser(FitnessBuilderProtos.User.newBuilder()
                .setUserId("u-1").setAuthToken("t").setAccessLevel(FitnessBuilderProtos.AccessLevel.forNumber(3)).build());

        // the builder's "add exercise": a new exercise on the user's screens
        ActivityController<CreateExercise> screen = Robolectric.buildActivity(CreateExercise.class,
                new Intent(app, CreateExercise.class).setAction(Intent.ACTION_INSERT)
                        .setData(DataModel.My_Screens.CONTENT_URI)).setup();
        // the picture is tapped and a photo chosen: the chooser saves it, cropped, in the upload folder
        screen.get().findViewById(R.id.ivImage).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        String photo = System.currentTimeMillis() + ".png";
        try (FileOutputStream out = new FileOutputStream(new File(Utils.getWaitingToUploadDirectory(app), photo))) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 90, out);
        }
        CreateImageFragment chooser = (CreateImageFragment) screen.get().getSupportFragmentManager().findFragmentByTag("profile");
        ((CreateImageFragment.OnImageCreatedListener) chooser.getActivity()).imageCreated(photo);
        chooser.dismiss();
        shadowOf(Looper.getMainLooper()).idle();

        // the device rotates; the photo is still shown and the exercise is saved with it
        CreateExercise rotated = screen.recreate().get();
        Drawable shown = ((ImageView) rotated.findViewById(R.id.ivImage)).getDrawable();
        assertTrue("the chosen photo is not shown", shown instanceof BitmapDrawable);
        assertEquals(40, ((BitmapDrawable) shown).getBitmap().getWidth());
        ((EditText) rotated.findViewById(R.id.etName)).setText("Wall sit");
        rotated.findViewById(R.id.bSave).performClick();
        // the screen goes to the background while it saves
        screen.pause().stop();
        Robolectric.buildIntentService(AddScreenService.class, OlderWorkoutTest.startedService(AddScreenService.class))
                .create().handleIntent();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("the saved exercise is not handed back", rotated.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(rotated).getResultCode());
        try (Cursor c = resolver.query(DataModel.My_Screens.CONTENT_URI, new String[] { "imageName" }, "title=?",
                new String[] { "Wall sit" }, null)) {
            assertTrue(c.moveToFirst());
            assertEquals(photo, c.getString(0));
        }
    }

    /**
     * Robolectric keeps a screen's managed cursors in a list of its own, so Android never requeries
     * them when the screen restarts; this hands them to Android as well, as on a device.
     */
    @Implements(Activity.class)
    public static class ShadowManagedCursors extends ShadowActivity {
        @RealObject
        private Activity activity;

        @Implementation
        @Override
        protected void startManagingCursor(Cursor c) {
            super.startManagingCursor(c);
            reflector(ActivityCursors.class, activity).startManagingCursor(c);
        }

        @ForType(Activity.class)
        interface ActivityCursors {
            @Direct
            void startManagingCursor(Cursor c);
        }
    }

    @Test
    @Config(shadows = ShadowManagedCursors.class)
    public void aFilteredMyWorkoutsListStillListsTheWorkoutAfterTheUserLeavesAndReturns() throws Exception {
        Robolectric.setupContentProvider(DataProvider.class, DataModel.AUTHORITY);
        resolver = RuntimeEnvironment.getApplication().getContentResolver();
        insert("my_workouts", "_id", 4, "name", "Leg day");

        // the builder menu's "edit my workouts"
        ActivityController<MyExerciseLibrary> screen = Robolectric.buildActivity(MyExerciseLibrary.class,
                new Intent(RuntimeEnvironment.getApplication(), MyExerciseLibrary.class).setAction(Intent.ACTION_EDIT)
                        .putExtra("isShared", 0).setData(DataModel.My_Workouts.CONTENT_URI)).setup();
        MyExerciseLibrary library = screen.get();
        ListView rows = library.getListView();
        ProductAdapter adapter = (ProductAdapter) library.getListAdapter();
        Cursor shown = adapter.getCursor();
        // the user types a search; the list reloads once the typing settles
        ((EditText) library.findViewById(R.id.etFilter)).setText("Leg");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(750));
        waitFor(() -> adapter.getCursor() != shown);

        // leaves the screen (another app) and comes back to it: Android requeries the screen's cursors
        screen.pause().stop().restart().start().resume();
        shadowOf(Looper.getMainLooper()).idle();
        ArrayList<View> listed = new ArrayList<>();
        rows.findViewsWithText(listed, "Leg day", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, listed.size());
    }

    /** Types the search into the builder and waits until its exercise options are listed. */
    static ListView searchOptions(WorkoutBuilder builder, String search) throws InterruptedException {
        ((EditText) builder.findViewById(R.id.etSearch)).setText(search);
        ListView options = builder.findViewById(R.id.lvImageOptions);
        long deadline = System.currentTimeMillis() + 10_000;
        while (options.getChildCount() == 0) {
            assertTrue("no exercise found", System.currentTimeMillis() < deadline);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        return options;
    }
}
