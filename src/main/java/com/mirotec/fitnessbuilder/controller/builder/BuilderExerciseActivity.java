/*
 * Pages through exercise screens in a ViewPager, either the exercises of a passed-in workout
 * (content type 0) or a filtered database query fed by a Loader (content type 1). The user can
 * favorite, edit or add the screen shown, or set intensities. Each page change goes through
 * selectScreen, which sets currentScreen and restarts the favorite loader whose row drives the
 * heart icon. Favorite writes run on contentTask, and static helpers write the row, start sync and
 * post sticky events that come back here as toasts. Edit and intensity results arrive in
 * onActivityResult and set flags that onBackPressed turns into the result for the caller.
 */
package com.mirotec.fitnessbuilder.controller.builder;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.viewpager.widget.ViewPager;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.mirotec.fitnessbuilder.R;
import com.mirotec.fitnessbuilder.adapter.CursorFragmentStatePagerAdapter;
import com.mirotec.fitnessbuilder.adapter.ItemFragmentPagerAdapter;
import com.mirotec.fitnessbuilder.controller.ProgressDialogFragment;
import com.mirotec.fitnessbuilder.controller.ToolbarActivity;
import com.mirotec.fitnessbuilder.controller.exercise.PermissionDialog;
import com.mirotec.fitnessbuilder.controller.exercise.my.MyExerciseActivity;
import com.mirotec.fitnessbuilder.db.dao.Tables;
import com.mirotec.fitnessbuilder.model.Exercise;
import com.mirotec.fitnessbuilder.model.Favorite;
import com.mirotec.fitnessbuilder.model.LogDetails;
import com.mirotec.fitnessbuilder.model.TemporaryIds;
import com.mirotec.fitnessbuilder.model.Trainer;
import com.mirotec.fitnessbuilder.model.WorkoutEntity;
import com.mirotec.fitnessbuilder.service.SyncService;
import com.mirotec.fitnessbuilder.task.ContentTask;
import com.mirotec.fitnessbuilder.view.IconTextView;
import com.mirotec.fitnessbuilder.view.UnderlinePageIndicator;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BuilderExerciseActivity extends ToolbarActivity
        implements LoaderManager.LoaderCallbacks<Cursor>, ViewPager.OnPageChangeListener, PermissionDialog.PermissionListener {

    /**
     * Empty marker events posted as sticky, so the toast still appears if this activity subscribes
     * only after the post.
     */
    private static class AddFavoriteEvent {
    }

    private static class RemoveFavoriteEvent {
    }

    /**
     * Loader ids; handleLoadResult tells the two results apart by loader.getId().
     */
    private static final int LOADER_EXERCISES_FILTERED = 0;
    private static final int LOADER_EXISTING_FAVORITE = 1;

    private static final String BUILDER_FILTER = "builder_filter";
    private static final String EXTRA_CONTENT_TYPE = "content_type";
    private static final String OPEN_POSITION = "open_position";
    private static final String WORKOUT = "workout";
    private static final String RESULT_ADDED_SCREENS = "added_screens";

    /**
     * Only one adapter is built per instance: screensAdapter in filtered mode (1), builderAdapter
     * in workout mode (0).
     */
    private CursorScreenAdapter screensAdapter;
    private ScreenPagerAdapter builderAdapter;


    @Bind(R.id.page_indicator)
    UnderlinePageIndicator pageIndicator;

    private LogDetails filter;
    @Bind(R.id.screens_pager)
    ViewPager screensPager;

    @Bind(R.id.icPlus)
    IconTextView icPlus;
    @Bind(R.id.icVideo)
    IconTextView icVideo;
    @Bind(R.id.icHeart)
    IconTextView icHeart;
    @Bind(R.id.icTarget)
    IconTextView icTarget;
    @Bind(R.id.edit_container)
    FrameLayout editContainer;
    @Bind(R.id.icEdit)
    ImageView icEdit;

    /**
     * Screens added with the plus icon in filtered mode, returned to the caller under
     * RESULT_ADDED_SCREENS; replaceScreen also swaps edited entries in here.
     */
    private ArrayList<Exercise> screens;
    private Exercise currentScreen;
    private BuilderFragment.BuilderType builderType;

    /**
     * Last page selected by the user, copied into openPosition so a rebuilt pager reopens on the
     * same page.
     */
    public int currentPage;

    private WorkoutEntity workout;
    private int openPosition;
    private int contentType;
    /**
     * workoutChanged is set by an intensity result and screensChanged by an edit result; both
     * decide between RESULT_OK and RESULT_CANCELED on back.
     */
    private boolean workoutChanged;
    private boolean screensChanged;

    /**
     * Switched only through toggleViewMode, which broadcasts every change as a ViewModeEvent.
     */
    private ViewMode viewMode = ViewMode.IMAGE;

    ContentTask contentTask;

    public boolean storagePermissionGranted;
    /**
     * Favorite row loaded for currentScreen by LOADER_EXISTING_FAVORITE, or null when the query
     * returns no row.
     */
    private Favorite currentFavorite;

    public static class ViewModeEvent {
        public final ViewMode mode;

        public ViewModeEvent(ViewMode viewMode) {
            this.mode = viewMode;
        }
    }

    public enum ViewMode {
        IMAGE, VIDEO
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_builder_exercise;
    }

    /**
     * Workout mode (content type 0) carries no filter.
     */
    public static Intent createIntent(Context context, int openPosition, WorkoutEntity workout, BuilderFragment.BuilderType builderType) {
        return createIntentOfType(context, openPosition, 0, null, workout, builderType);
    }

    /**
     * Filtered mode (content type 1) needs the filter: the query and every page fragment read it.
     */
    public static Intent createFilteredIntent(Context context, int openPosition, LogDetails filter, WorkoutEntity workout, BuilderFragment.BuilderType builderType) {
        return createIntentOfType(context, openPosition, 1, filter, workout, builderType);
    }

    private static Intent createIntentOfType(Context context, int openPosition,
                                             int contentType, LogDetails filter, WorkoutEntity workout, BuilderFragment.BuilderType builderType) {
        Intent intent = new Intent(context, BuilderExerciseActivity.class);
        intent.putExtra(OPEN_POSITION, openPosition);
        intent.putExtra(EXTRA_CONTENT_TYPE, contentType);
        intent.putExtra(BUILDER_FILTER, filter);
        intent.putExtra(WORKOUT, workout);
        intent.putExtra("extra_builder_type", builderType);
        return intent;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // In VIDEO mode, setupKeyboardListener toggles with VIDEO, which flips the mode back to
        // IMAGE and unchecks icVideo before the activity pauses.
        if (viewMode == ViewMode.VIDEO) setupKeyboardListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Calling toggleViewMode with IMAGE always ends in IMAGE, whatever the previous mode was,
        // and posts the event either way.
        toggleViewMode(ViewMode.IMAGE);
    }


    @Override
    protected void initialize(@Nullable Bundle savedInstanceState) {
        super.initialize(savedInstanceState);
        // Injection has to come before any use of contentTask or eventBus.
        getAppComponent().inject(this);
        ButterKnife.bind(this);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The added-screens list starts empty for each new instance.
        screens = new ArrayList<>();
        contentType = getIntent().getIntExtra(EXTRA_CONTENT_TYPE, 0);
        openPosition = getIntent().getIntExtra(OPEN_POSITION, 0);
        workout = getIntent().getParcelableExtra(WORKOUT);
        builderType = (BuilderFragment.BuilderType) getIntent().getSerializableExtra("extra_builder_type");

        // Content types other than 0 and 1 set up no pager at all.
        switch (contentType) {
            // screens of the given workout
            case 0:
                icPlus.setVisibility(View.GONE);
                // Needs a non-null workout whose exercise list has an entry at openPosition,
                // because selectScreen reads that index at once.
                setupWorkoutPager();
                break;
            // filtered screens that can be added to the workout
            case 1:
                icTarget.setVisibility(View.GONE);
                // filter has to be read before initLoader, since onCreateLoader and the page
                // fragments both use it.
                filter = getIntent().getParcelableExtra(BUILDER_FILTER);
                setupCursorPager();
                // In filtered mode, no screen is selected until the cursor arrives in
                // handleLoadResult.
                getSupportLoaderManager().initLoader(LOADER_EXERCISES_FILTERED, null, this);
                break;
        }
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Storage permissions are granted at runtime from API 23; older versions grant them at
        // install, so the flag is simply set.
        if(Build.VERSION.SDK_INT >= 23) {
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                    ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                storagePermissionGranted = true;
            } else {
                // The flag stays false until onRequestPermissionsResult reports back.
                requestPermissionsIfNeeded();
            }
        } else {
            storagePermissionGranted = true;
        }
        applyIconTint();
    }

    private void applyIconTint() {
        Drawable cursorDrawable = icEdit.getDrawable();
        // mutate gives this drawable its own state, so the tint does not spread to other views
        // sharing the same resource.
        cursorDrawable.mutate();
        DrawableCompat.setTint(cursorDrawable, ContextCompat.getColor(this, R.color.exercises_icon));
    }

    private void requestPermissionsIfNeeded() {
        // When a rationale should be shown, PermissionDialog is shown first and its onConfirm
        // issues the same request; otherwise the system prompt comes straight away.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                Manifest.permission.READ_EXTERNAL_STORAGE) || ActivityCompat.shouldShowRequestPermissionRationale(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            PermissionDialog dialog = new PermissionDialog();
            dialog.show(getSupportFragmentManager());
        } else {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    1);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case 1:

                // Only the first entry, the read permission, decides the flag.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    storagePermissionGranted = true;
                } else {
                    storagePermissionGranted = false;
                }
                return;
            default:
                break;
        }
    }

    /**
     * The cursor adapter starts with no cursor; handleLoadResult swaps one in once the query
     * finishes.
     */
    private void setupCursorPager() {
        screensAdapter = new CursorScreenAdapter(getSupportFragmentManager());
        screensPager.setAdapter(screensAdapter);
        screensPager.addOnPageChangeListener(this);
        pageIndicator.setViewPager(screensPager);
    }

    /**
     * Rebuilds the pager from workout.exercises, jumps to openPosition, and selects that screen
     * directly so currentScreen and the favorite lookup are set without waiting for a page change.
     */
    private void setupWorkoutPager() {
        builderAdapter = new ScreenPagerAdapter(getSupportFragmentManager(), workout.exercises);
        screensPager.setAdapter(builderAdapter);
        screensPager.addOnPageChangeListener(this);
        screensPager.setCurrentItem(openPosition);
        pageIndicator.setViewPager(screensPager);
        selectScreen(openPosition);
    }

    private boolean isFavorite() {
        // A row flagged markDeleted counts as not a favorite.
        return currentFavorite != null && !currentFavorite.markDeleted;
    }


    @OnClick(R.id.icHeart)
    public void onHeartIconClick() {
        // Adds or soft-deletes depending on the last loaded favorite row for the screen shown.
        if (isFavorite()) {
            removeFavorite();
        } else {
            addFavorite();
        }
    }

    @OnClick(R.id.icTarget)
    public void onTargetIconClick() {
        // Request code 3 is handled in onActivityResult, which takes the returned workout.
        startActivityForResult(BuilderSetIntensitiesActivity.createIntent(this, workout, builderType), 3);
        transitionNext();
    }

    @OnClick(R.id.edit_container)
    public void onEditContainerClick() {
        // Request code 2; the tap is only possible while editContainer is visible, which happens
        // for screens with useLocalPath.
        startActivityForResult(MyExerciseActivity.newIntent(this, currentScreen), 2);
        transitionNext();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result other than RESULT_OK is ignored here, but super is still called.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // exercise edited
                case 2:
                    screensChanged = true;
                    // Keeps the user on the same page once the pager is rebuilt below.
                    openPosition = currentPage;
                    switch (contentType) {
                        case 0:
                            // Workout mode: swap the edited screen into the workout, then rebuild
                            // the pager from the updated list.
                            updateWorkoutScreen((Exercise) data.getParcelableExtra("screen"));
                            setupWorkoutPager();
                            break;
                        case 1:
                            // Filtered mode: update the matching entries in both workout and
                            // screens, then rebuild the pager with an empty cursor adapter and
                            // rerun the query. The adapter starts with a null cursor, so
                            // needToSetPage is true and the pager jumps back to openPosition.
                            Exercise trainer = data.getParcelableExtra("screen");
                            updateWorkoutScreen(trainer);
                            replaceScreen(trainer);
                            setupCursorPager();
                            getSupportLoaderManager().restartLoader(LOADER_EXERCISES_FILTERED, null, this);
                            break;
                    }
                    break;
                // set intensities changed
                case 3:
                    // The returned workout replaces the current one as a whole.
                    workout = data.getParcelableExtra("extra_workout");
                    workoutChanged = true;
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Any task state change re-checks contentTask.isRunning() to show or hide the progress dialog.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ContentTask.State state) {
        // show dialog when a task is running
        showFavoriteDialog();
    }

    @Override
    protected void onStart() {
        // Brings the progress dialog in line with the task state, which may have changed while the
        // activity was stopped.
        showFavoriteDialog();
        super.onStart();
    }

    private void showFavoriteDialog() {
        // Shows the progress dialog while contentTask is running and hides it otherwise.
        ProgressDialogFragment.setProgressVisible(getSupportFragmentManager(), contentTask.isRunning());
    }

    private void replaceScreen(Exercise exercise) {
        // Replaces every entry with the same exerciseId; if none matches, the list is left as it
        // was.
        for (int i = 0; i < screens.size(); i++) {

            if (screens.get(i).exerciseId == exercise.exerciseId) {
                screens.set(i, exercise);
            }
        }
    }

    private void updateWorkoutScreen(Exercise exercise) {
        // A workout with no exercise list is left unchanged.
        if (workout.exercises == null) {
            return;
        }
        List<Trainer> exercises = workout.exercises;

        for (int i = 0; i < exercises.size(); i++) {
            // Each Trainer whose avatar has the edited exerciseId is rebuilt with the new avatar
            // and its server id; the list is changed in place and then handed to a new
            // WorkoutEntity.
            if (exercises.get(i).avatar.exerciseId == exercise.exerciseId) {
                exercises.set(i, new Trainer.Builder(exercises.get(i)).setAvatar(exercise).setScreenServerId(exercise.serverId).create());
            }
        }
        workout = new WorkoutEntity.WorkoutBuilder(workout).setExercises(exercises).build();
    }

    private void removeFavorite() {
        // Only reached when isFavorite() is true, so currentFavorite is non-null here.
        String favoriteId = currentFavorite.serverId;
        contentTask.runWith(ExerciseCallback.create(favoriteId));
    }

    /**
     * Static, so it needs no activity instance: it marks the favorite deleted by server id, starts
     * sync, then posts the sticky event that brings up the toast.
     */
    static void runExerciseTask(String favoriteId, Context context, ContentResolver resolver, EventBus bus) {
        Tables.favoriteDao.markDeletedByServerId(favoriteId).update(resolver);
        SyncService.start(context);
        bus.postSticky(new RemoveFavoriteEvent());
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onStickyEvent(RemoveFavoriteEvent event) {
        // Removing the sticky event stops it from being delivered again when a subscriber
        // registers later.
        eventBus.removeStickyEvent(event);
        showToast(R.string.builder_remove_favorite);
    }

    private void addFavorite() {
        // Start and end dates are both set to the same moment, now.
        org.joda.time.LocalDateTime now = new org.joda.time.LocalDateTime(System.currentTimeMillis());
        // The new favorite gets a locally generated id and is flagged for sync; screens with
        // useLocalPath are stored as MY_SCREEN, all others as SCREEN.
        Favorite.FavoriteBuilder builder = new Favorite.FavoriteBuilder()
                .setEntityDeviceId(currentScreen.deviceId)
                .setEntityServerId(currentScreen.serverId)
                .setServerId(TemporaryIds.newGeneratedId())
                .setMarkDeleted(false)
                .setNeedSync(true)
                .setFavoriteType(currentScreen.useLocalPath ? Favorite.FavoriteType.MY_SCREEN : Favorite.FavoriteType.SCREEN);
        builder.setStartDate(now).setEndDate(now);
        contentTask.runWith(ExerciseActivityCallback.create(builder));
    }

    static void onFavoriteCallback(Favorite.FavoriteBuilder builder, Context context, ContentResolver resolver, EventBus bus) {
        // Inserts the favorite, starts sync, and posts the sticky AddFavoriteEvent handled below.
        Tables.favoriteDao.buildInsert(builder.build()).insert(resolver);
        SyncService.start(context);
        bus.postSticky(new AddFavoriteEvent());
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onStickyEvent(AddFavoriteEvent event) {
        eventBus.removeStickyEvent(event);
        showToast(R.string.builder_add_favorite);
    }

    @OnClick(R.id.icVideo)
    public void onVideoIconClick() {
        // Each tap switches modes: IMAGE becomes VIDEO and checks icVideo, VIDEO becomes IMAGE and
        // unchecks it.
        setupKeyboardListener();
    }

    @OnClick(R.id.icPlus)
    public void onAddIconClick() {
        addToWorkout();

    }

    public void setupKeyboardListener() {
        toggleViewMode(ViewMode.VIDEO);
        updateIconState(icVideo);
    }

    private void showToast(int resString) {
        // With no current screen there is no toast; otherwise the text is the screen title
        // followed by the given string.
        if (currentScreen != null) {
            Toast.makeText(this, currentScreen.title + " " + getString(resString), Toast.LENGTH_SHORT).show();
        }
    }

    public void addToWorkout() {
        // The same screen can be added more than once; each tap appends another copy.
        screens.add(currentScreen);
        showToast(R.string.builder_add_to_workout);
    }

    private void toggleViewMode(ViewMode viewMode) {
        // Passing the current mode falls back to IMAGE, and passing the other mode switches to it.
        // For example, IMAGE with VIDEO gives VIDEO, and VIDEO with VIDEO gives IMAGE.
        this.viewMode = (this.viewMode == viewMode) ?
                ViewMode.IMAGE : viewMode;
        eventBus.post(new ViewModeEvent(this.viewMode));
    }

    public void refreshHeartIcon() {
        icHeart.setChecked(isFavorite());
    }

    private void updateIconState(IconTextView button) {
        // Checked exactly when the mode is VIDEO.
        button.setChecked(viewMode != ViewMode.IMAGE);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                // The up arrow goes through onBackPressed, so the result is set the same way as
                // for the back key.
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    private void finishWithFilteredResult() {
        // Cancels only when nothing was edited and nothing was added; otherwise returns the added
        // screens together with the workout.
        if (!screensChanged && screens.size() == 0) {
            setResult(Activity.RESULT_CANCELED);
        } else {
            setResult(Activity.RESULT_OK, new Intent()
                    .putExtra(EXTRA_CONTENT_TYPE, 1)
                    .putParcelableArrayListExtra(RESULT_ADDED_SCREENS, screens).putExtra("workout", workout));
        }
    }

    private void finishWithWorkoutResult() {
        // Cancels unless the intensities or a screen were changed.
        if (!workoutChanged && !screensChanged) {
            setResult(Activity.RESULT_CANCELED);
        } else {
            setResult(Activity.RESULT_OK, new Intent().putExtra(EXTRA_CONTENT_TYPE, 0)
                    .putExtra("workout", workout));
        }
    }

    @Override
    public void onBackPressed() {
        // setResult has to happen before super.onBackPressed finishes the activity.
        switch (contentType) {
            case 0:
                finishWithWorkoutResult();
                break;
            case 1:
                finishWithFilteredResult();
                break;
        }
        super.onBackPressed();
        transitionBack();
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {

        switch (id) {
            case LOADER_EXERCISES_FILTERED:
                return Tables.screenQueryDao.buildScreenQuery(getLoggedUser(), filter, true).createLoader(this);
            case LOADER_EXISTING_FAVORITE:
                // Looks up the favorite row for currentScreen; selectScreen restarts this loader
                // for each screen shown.
                return Tables.favoriteDao.selectByFilter(currentScreen).createLoader(this);
        }
        // Unknown loader ids get no loader.
        return null;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        handleLoadResult(loader, cursor);
    }

    public void handleLoadResult(Loader<Cursor> loader, Cursor cursor) {
        switch (loader.getId()) {
            case LOADER_EXERCISES_FILTERED:
                // An empty query closes the activity, returning whatever screens were added so
                // far.
                if (cursor.getCount() == 0) {
                    finishWithFilteredResult();
                    finish();
                    transitionBack();
                    return;
                }

                // Only the first non-empty cursor on a fresh adapter moves the pager to
                // openPosition; later swaps keep the page the user is on.
                boolean needToSetPage = screensAdapter.getCursor() == null && cursor != null && cursor.getCount() > 0;
                screensAdapter.swapCursor(cursor);
                if (needToSetPage) {
                    screensPager.setCurrentItem(openPosition, false);
                }
                // Selects the current page again so currentScreen is read from the new cursor.
                selectScreen(screensPager.getCurrentItem());
                break;
            case LOADER_EXISTING_FAVORITE:
                // Only the first row counts; with no rows, currentFavorite is cleared.
                if (cursor.moveToFirst()) {
                    currentFavorite = Tables.favoriteDao.fromCursor(cursor);
                } else {
                    currentFavorite = null;
                }
                refreshHeartIcon();
                break;
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Stored so that an edit result can reopen the pager on this page.
        this.currentPage = position;
        selectScreen(position);

        // In VIDEO mode the toggle returns to IMAGE and unchecks icVideo, so each newly selected
        // page starts in image mode.
        if (viewMode == ViewMode.VIDEO) {
            setupKeyboardListener();
        }

    }

    private void selectScreen(int position) {
        switch (contentType) {
            case 0:
                // Workout mode reads the Trainer's avatar at the position; filtered mode reads the
                // cursor row at the position.
                currentScreen = workout.exercises.get(position).avatar;
                break;
            case 1:
                currentScreen = Tables.screenQueryDao.fromCursor(screensAdapter.getCursorAt(position));
                break;
        }
        updateEditVisibility();
        getSupportLoaderManager().restartLoader(LOADER_EXISTING_FAVORITE, null, BuilderExerciseActivity.this);
    }

    private void updateEditVisibility() {
        // Editing is offered only for useLocalPath screens; INVISIBLE keeps the container's layout
        // space.
        editContainer.setVisibility(currentScreen.useLocalPath ? View.VISIBLE : View.INVISIBLE);


    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onConfirm() {
        // Called after the rationale dialog, with the same request code 1, so
        // onRequestPermissionsResult handles both paths.
        ActivityCompat.requestPermissions(this,
                new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                1);
    }


    /**
     * Builds one page fragment per cursor row, passing the filter's gender.
     */
    private class CursorScreenAdapter extends CursorFragmentStatePagerAdapter {

        public CursorScreenAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getFragment(Cursor cursor, int position) {
            return BuilderExerciseContainerFragment.newInstance(Tables.screenQueryDao.fromCursor(cursor),
                    filter.gender, position);
        }
    }

    /**
     * Builds one page fragment per workout Trainer, passing that Trainer's own gender.
     */
    private class ScreenPagerAdapter extends ItemFragmentPagerAdapter<Trainer> {

        public ScreenPagerAdapter(FragmentManager fm, List<Trainer> workouts) {
            super(fm, workouts);
        }

        @Override
        public Fragment createFragment(Trainer trainer, int position) {
            return BuilderExerciseContainerFragment.newInstance(trainer.avatar, trainer.getGender(), position);
        }
    }
}
