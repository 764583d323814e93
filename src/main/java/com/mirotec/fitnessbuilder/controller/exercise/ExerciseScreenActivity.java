/*
 * Runs a workout player: a pager of exercise screens for one workout id, with a workout clock, a
 * rest timer and an on-screen numeric keyboard. Data arrives through numbered loaders. Loader 0
 * loads the workout, which starts loader 2 for the screens, loader 4 for the client when there is
 * one, and startWorkout when the workout was already started. startWorkout creates or reuses the
 * workout log and starts loader 1. Each page selection reloads the favorite state through loader 3
 * and stores the last position in the background. Other components learn about changes through
 * EventBus events declared at the end.
 */
package com.mirotec.fitnessbuilder.controller.exercise;

import android.Manifest;
import android.animation.ValueAnimator;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Chronometer;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.viewpager.widget.ViewPager;

import butterknife.Bind;
import butterknife.BindInt;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.mirotec.fitnessbuilder.App;
import com.mirotec.fitnessbuilder.R;
import com.mirotec.fitnessbuilder.adapter.CursorFragmentStatePagerAdapter;
import com.mirotec.fitnessbuilder.analytics.ScreenName;
import com.mirotec.fitnessbuilder.controller.ProgressDialogFragment;
import com.mirotec.fitnessbuilder.controller.SwipeActivity;
import com.mirotec.fitnessbuilder.db.dao.Tables;
import com.mirotec.fitnessbuilder.model.Exercise;
import com.mirotec.fitnessbuilder.model.ExerciseGroup;
import com.mirotec.fitnessbuilder.model.Favorite;
import com.mirotec.fitnessbuilder.model.TemporaryIds;
import com.mirotec.fitnessbuilder.model.Trainer;
import com.mirotec.fitnessbuilder.model.User;
import com.mirotec.fitnessbuilder.model.WorkoutEntity;
import com.mirotec.fitnessbuilder.model.WorkoutLog;
import com.mirotec.fitnessbuilder.model.Client;
import com.mirotec.fitnessbuilder.service.SyncService;
import com.mirotec.fitnessbuilder.task.ContentTask;
import com.mirotec.fitnessbuilder.util.FormatUtils;
import com.mirotec.fitnessbuilder.util.KeyboardUtils;
import com.mirotec.fitnessbuilder.view.IconTextView;
import com.mirotec.fitnessbuilder.view.NumericKeyboard;
import com.mirotec.fitnessbuilder.view.RestTimer;
import com.mirotec.fitnessbuilder.view.UnderlinePageIndicator;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as its own loader callback for ids 0 to 4, its own pager listener, the permission dialog's
 * listener and the rest timer's listener.
 */
@ScreenName(name = "workoutPlayer")
public class ExerciseScreenActivity extends SwipeActivity implements
        LoaderManager.LoaderCallbacks, ViewPager.OnPageChangeListener,
        PermissionDialog.PermissionListener, RestTimer.OnRestTimerListener {

    /**
     * Replaced with the full list of screens each time loader 2 delivers a cursor.
     */
    public List<Trainer> screenItems;
    /**
     * Client loaded by loader 4. When set, the edit menu item's title ends with the client's
     * formatted name.
     */
    public Client exerciseDetails;
    /**
     * Set when editing is requested and cleared in onStart. It is also carried across recreation
     * through the saved state.
     */
    public boolean goToBuilder;
    public boolean storagePermissionGranted;

    /**
     * Written only through setViewInFragmentFocused, and only for the page that is currently
     * selected.
     */
    public boolean fragmentFocused = false;
    @BindInt(android.R.integer.config_shortAnimTime)
    int toolbarAnimationDuration;
    @Bind(R.id.timer_hint)
    TextView timerHintTextView;
    @Bind(R.id.timer_chronometer)
    Chronometer timerChronometer;
    @Bind(R.id.page_indicator)
    UnderlinePageIndicator pageIndicator;
    @Bind(R.id.rest_timer)
    RestTimer restTimer;
    private MenuItem moreMenuItem;
    private ScreenMode displayMode = ScreenMode.IMAGE;
    /**
     * Comes first from the extras or the saved state and is used to open the pager on that page
     * once the screens load. After that, every page selection overwrites it.
     */
    private int currentPosition;
    /**
     * Last app bar offset reported to highlightWorkoutPosition. It is rebroadcast on each page
     * change so a newly shown page can match it.
     */
    private int appBarOffset;
    /**
     * Starts true. It decides which one of the strength and cardio menu items is shown, and it
     * changes only through setCardioMode.
     */
    private boolean cardioMode = true;
    /**
     * -1 means no workout was given, and initialize finishes the activity in that case.
     */
    private long workoutId = -1L;
    private WorkoutLog workoutLog;
    private Trainer currentScreen;
    private WorkoutEntity program;
    @Bind(R.id.layout_root)
    View rootContainer;
    private Favorite favorite;
    @Bind(R.id.keyboard)
    NumericKeyboard keyboard;
    /**
     * Whether the user wants the rest timer shown. It is combined with the page type in
     * onPageSelected.
     */
    private boolean restTimerShown = true;
    private boolean workoutStarted;
    private boolean showResumeDialog;
    /**
     * True when startWorkout must create a new log instead of resuming the one passed in.
     */
    private boolean startingNewWorkout;
    private boolean restTimerRunning = false;
    private boolean voiceEnabled;
    /**
     * Encodes the rest timer state with one number. While running it holds the wall-clock finish
     * time. After a stop it holds the remaining milliseconds negated, for example -15000 with 15 s
     * left. 0 means no timer has run. onResume reads this encoding.
     */
    private long restTimerFinishAt = 0;
    private IconTextView[] modeIcons;
    /**
     * Rest timer helper keyed by this activity's intent: onStarted schedules through it, and both
     * stopping and leaving the screen cancel it.
     */
    com.mirotec.fitnessbuilder.util.RestTimer navigator;
    ContentTask taskRunner;
    private ScreenPagerAdapter pagerAdapter;
    private int deletingSetPosition = -1;
    /**
     * Page that deletingSetPosition belongs to. It is fixed at initialize to the starting page.
     */
    private int deletingSetPage = -1;

    @Bind(R.id.screens_pager)
    ViewPager screensPager;

    @Bind(R.id.icBack)
    IconTextView icBack;
    @Bind(R.id.icVideo)
    IconTextView icVideo;
    @Bind(R.id.icDescription)
    IconTextView icDescription;

    /**
     * The extra keys must match those read in initialize, because the same keys are also used for
     * the saved state.
     */
    public static Intent newIntent(Context context, long workoutId, int position,
                                   boolean started,
                                   WorkoutLog workoutLog, boolean showResumeDialog) {
        Intent i = new Intent(context, ExerciseScreenActivity.class);
        i.putExtra("workout_id", workoutId);
        i.putExtra("position", position);
        i.putExtra("workoutStarted", started);
        i.putExtra("workout_log", workoutLog);
        i.putExtra("show_resume_dialog", showResumeDialog);
        return i;
    }

    /**
     * Acts only on an actual change, so neither the session nor the VoiceChangedEvent listeners
     * see no-op updates.
     */
    public void setVoiceEnabled(boolean voiceEnabled) {
        if (this.voiceEnabled != voiceEnabled) {
            this.voiceEnabled = voiceEnabled;
            session.setVoiceEnabled(voiceEnabled);
            eventBus.post(new ExerciseScreenActivity.VoiceChangedEvent());
        }
    }

    public boolean isVoiceEnabled() {
        return voiceEnabled;
    }

    public void setDeletingSetPosition(int deletingSetPosition) {
        this.deletingSetPosition = deletingSetPosition;
    }

    /**
     * Only the page recorded at startup gets the pending set position. For example, with page 3
     * and position 2, page 3 gets 2 and page 4 gets -1.
     */
    public int deletingSetPositionFor(int page) {
        return deletingSetPage == page ? deletingSetPosition : -1;
    }


    @Override
    protected void initialize(@Nullable Bundle savedInstanceState) {
        super.initialize(savedInstanceState);

        // Injection and view binding run before any use of the injected helpers or bound views
        // below.
        App.getAppComponent(this).inject(this);

        ButterKnife.bind(this);

        modeIcons = new IconTextView[]{icBack, icVideo, icDescription};

        // Saved state takes precedence over the launch extras. Both bundles use the same keys, so
        // one read path serves a fresh launch and a recreation.
        Bundle data = savedInstanceState != null ? savedInstanceState : getIntent().getExtras();

        this.workoutId = data.getLong("workout_id", -1L);
        this.workoutStarted = data.getBoolean("workoutStarted");
        this.showResumeDialog = data.getBoolean("show_resume_dialog");

        this.workoutLog = data.getParcelable("workout_log");
        this.currentPosition = data.getInt("position");
        this.deletingSetPosition = data.getInt("extra_deleting_set_position", -1);
        this.deletingSetPage = currentPosition;

        // Without a workout id there is nothing to load, so the activity finishes before any
        // loader or adapter is set up.
        if (this.workoutId == -1L) {
            finish();
            return;
        }

        if (savedInstanceState != null) {
            this.appBarOffset = savedInstanceState.getInt("app_bar_offset");
            this.fragmentFocused = savedInstanceState.getBoolean("extra_view_in_fragment_focused");
            this.goToBuilder = savedInstanceState.getBoolean("extra_go_to_builder");

            // Restores the toolbar's bottom margin, which is either 0 or minus the toolbar height,
            // so a collapsed toolbar comes back collapsed.
            LinearLayout.LayoutParams layoutParams =
                    (LinearLayout.LayoutParams) toolbar.getLayoutParams();
            layoutParams.bottomMargin = savedInstanceState.getInt("toolbar_margin");
            toolbar.requestLayout();
            // The mode is restored by enum ordinal. VIDEO is downgraded to IMAGE, so a recreated
            // screen never reopens in video mode.
            this.displayMode = ScreenMode.values()[data.getInt("state")];

            if (displayMode == ScreenMode.VIDEO) {
                displayMode = ScreenMode.IMAGE;
            }

            this.restTimerRunning = savedInstanceState.getBoolean("extra_rest_timer_running", false);
            this.restTimerFinishAt = savedInstanceState.getLong("extra_rest_timer_finish_at", 0);
        }

        // Loader 0 starts the whole load chain; every other loader is started from its results.
        getSupportLoaderManager().restartLoader(0, null, this);

        // This adapter has no cursor yet. Loader 2 later replaces it with a new adapter that holds
        // the screens.
        pagerAdapter = new ScreenPagerAdapter(getSupportFragmentManager());
        screensPager.setAdapter(pagerAdapter);
        screensPager.addOnPageChangeListener(this);
        pageIndicator.setViewPager(screensPager);

        // Below Android M, permissions are granted at install time, so storage access is assumed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {// If you do not have permission, request it
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED
                    &&
                    ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            == PackageManager.PERMISSION_GRANTED) {
                storagePermissionGranted = true;
            } else {
                askStoragePermissions();
            }
        } else {
            storagePermissionGranted = true;
        }

        setupDurationInput();

        // Voice setting is read from the session directly, so the first setVoiceEnabled call
        // compares against the stored value.
        voiceEnabled = session.isVoiceEnabled();
    }

    @Override
    protected void onResume() {
        super.onResume();

        long now = System.currentTimeMillis();

        // Three cases, in milliseconds. If the timer is running and its finish time is still
        // ahead, it resumes with the time left and keeps running. If the timer was stopped
        // (negative value), it shows the remaining time without starting. Otherwise it resets to
        // the full rest duration, for example 60 s giving 60000.
        if (workoutLog != null) {
            if (restTimerRunning && restTimerFinishAt > 0 && restTimerFinishAt > now) {
                restTimer.restoreState(workoutLog.restSeconds * 1000, restTimerFinishAt - now);
                restTimer.start();
            } else if (!restTimerRunning && restTimerFinishAt < 0) {
                restTimer.restoreState(workoutLog.restSeconds * 1000, -restTimerFinishAt);
            } else {
                restTimer.setDuration(workoutLog.restSeconds * 1000);
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putLong("workout_id", workoutId);
        outState.putBoolean("workoutStarted", workoutStarted);
        outState.putBoolean("show_resume_dialog", showResumeDialog);
        outState.putParcelable("workout_log", workoutLog);
        // Position is taken from the pager rather than currentPosition, so the saved page is the
        // one actually shown.
        outState.putInt("position", screensPager.getCurrentItem());
        outState.putInt("state", displayMode.ordinal());
        outState.putInt("app_bar_offset", appBarOffset);
        // Any nonzero margin, including one mid-animation, is saved as fully collapsed (minus the
        // toolbar height). A zero margin is saved as expanded.
        outState.putInt("toolbar_margin",
                ((LinearLayout.LayoutParams) toolbar.getLayoutParams()).bottomMargin != 0 ?
                        -toolbar.getHeight() : 0);
        outState.putBoolean("extra_view_in_fragment_focused", fragmentFocused);
        outState.putBoolean("extra_go_to_builder", goToBuilder);
        outState.putBoolean("extra_rest_timer_running", restTimerRunning);
        outState.putLong("extra_rest_timer_finish_at", restTimerFinishAt);
        outState.putInt("extra_deleting_set_position", deletingSetPosition);
        super.onSaveInstanceState(outState);
    }

    /**
     * The system soft input is disabled on the rest duration field, so only the in-layout numeric
     * keyboard is used to edit it.
     */
    private void setupDurationInput() {
        final EditText durationEditText = restTimer.getDurationEditText();
        final View.OnFocusChangeListener onFocusChangeListener = durationEditText.getOnFocusChangeListener();
        KeyboardUtils.disableSoftInput(durationEditText);
        // Chains the previous focus listener and opens the numeric keyboard on focus
        durationEditText.setOnFocusChangeListener(DelegatingFocusListener.create(this, onFocusChangeListener));
        // The Enter key on the field closes the numeric keyboard.
        durationEditText.setOnKeyListener(ScreenKeyListener.create(this));
    }

    /**
     * Runs the field's earlier focus listener first, so its behaviour is kept. The numeric
     * keyboard is then shown on gaining focus, unless it is already visible.
     */
    static void handleDelegatedFocus(ExerciseScreenActivity activity,
                                     View.OnFocusChangeListener onFocusChangeListener,
                                     View view, boolean hasFocus) {
        if (onFocusChangeListener != null) {
            onFocusChangeListener.onFocusChange(view, hasFocus);
        }
        if (hasFocus && !activity.isKeyboardVisible()) {
            activity.showKeyboard();
        }
    }

    /**
     * Only an Enter key-down is consumed. Key-up events and all other keys return false and keep
     * their default handling.
     */
    static boolean handleScreenKey(ExerciseScreenActivity activity, View view, int keyCode,
                                   KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER) {
            activity.dismissKeyboard(true);
            return true;
        }
        return false;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The numeric keyboard is hidden whenever the activity stops, so it never reappears still
        // open.
        dismissKeyboard(true);
    }

    /**
     * Clearing focus on the root removes focus from the duration field. The keyboard is hidden
     * only when showButton is true.
     */
    public void dismissKeyboard(boolean showButton) {
        rootContainer.clearFocus();
        if (showButton) {
            hideKeyboard();
        }
    }

    public boolean isKeyboardVisible() {
        return keyboard.getVisibility() == View.VISIBLE;
    }

    public void showKeyboard() {
        keyboard.setVisibility(View.VISIBLE);
        // Listeners are told the keyboard opened, for example so they can adjust their layout.
        eventBus.post(new ExerciseScreenActivity.KeyboardShownEvent());
    }

    private void hideKeyboard() {
        keyboard.setVisibility(View.GONE);
    }

    /**
     * Here the keyboard setup step just starts with the numeric keyboard dismissed.
     */
    @Override
    protected void setupKeyboardListener() {
        dismissKeyboard(true);
    }

    /**
     * When the platform says to explain first, a dialog is shown, and its confirm button calls
     * onConfirm. Either way, the request uses code 1.
     */
    private void askStoragePermissions() {
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                || ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            PermissionDialog dialog = new PermissionDialog();
            dialog.show(getSupportFragmentManager(), PermissionDialog.TAG);
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        // Request code 1 is shared by both request paths. Only the first result, the read
        // permission, decides the granted flag.
        if (requestCode == 1) {
            storagePermissionGranted = grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED;

            if (storagePermissionGranted) {
                eventBus.post(new ExerciseScreenActivity.UrlChangedEvent());
            }
        }
    }

    /**
     * Reached from restartDependentLoaders after the workout loads, or from beginNewWorkout. A new
     * workout inserts a log first, and the dialog uses the current time. A resumed workout shows
     * the dialog with the log's original start time. After this, workoutLog must be non-null,
     * because setRestTimerVisible reads its rest seconds.
     */
    public void startWorkout() {
        workoutStarted = true;

        if (startingNewWorkout) {
            workoutLog = createWorkoutLog();
            ExerciseStartDialog.newInstance(System.currentTimeMillis(),
                    getString(R.string.exercise_workout_started))
                    .show(getSupportFragmentManager());
        } else if (showResumeDialog) {
            ExerciseStartDialog.newInstance(workoutLog.loggedAt.toDate().getTime(),
                    getString(R.string.exercise_workout_resuming))
                    .show(getSupportFragmentManager());
        }

        startChronometer();
        setRestTimerVisible(session.isShowRestTimer());
        // Loader 1 keeps workoutLog in step with its database row, identified by the log's id.
        getSupportLoaderManager().restartLoader(1, null, this);

        // The adapter's count grows by one for the end-of-workout page once workoutStarted is
        // true, so the pager must be told.
        pagerAdapter.notifyDataSetChanged();
        eventBus.post(new ExerciseScreenActivity.WorkoutStartedEvent());
    }

    private void startChronometer() {
        if (workoutLog != null) {
            timerHintTextView.setVisibility(View.GONE);
            timerChronometer.setVisibility(View.VISIBLE);

            // The chronometer counts on the elapsedRealtime clock, while loggedAt is wall-clock
            // time, so the difference converts one to the other. Example: wall 1,000,000 and
            // elapsed 400,000 give a difference of 600,000. A loggedAt of 940,000 then gives a
            // base of 340,000, and the clock shows 60 s.
            long difference = System.currentTimeMillis() - SystemClock.elapsedRealtime();

            timerChronometer.setOnChronometerTickListener(ChronometerTickListener.getInstance());
            timerChronometer.setBase(workoutLog.loggedAt.toDate().getTime() - difference);
            timerChronometer.start();
        }
    }

    /**
     * Overwrites the chronometer's default text on each tick with the app's own elapsed-time
     * format.
     */
    static void handleChronometerTick(Chronometer chronometer) {
        chronometer.setText(
                FormatUtils.formatElapsedMillis(SystemClock.elapsedRealtime() - chronometer.getBase()));
    }

    /**
     * The choice is also stored in the session, and the menu is rebuilt so the show and hide items
     * swap.
     */
    private void setRestTimerVisible(boolean visible) {
        restTimer.setOnRestTimerListener(this);
        restTimer.setDuration(workoutLog.restSeconds * 1000);
        restTimer.setVisibility(visible ? View.VISIBLE : View.GONE);
        session.setShowRestTimer(visible);
        restTimerShown = visible;
        supportInvalidateOptionsMenu();
    }

    public void beginNewWorkout() {
        startingNewWorkout = true;
        startWorkout();
    }

    /**
     * Inserts a running log for the loaded program, then reads it back by its generated server id
     * to get the row with its database id. Loader 1 and the position updates use that id. The rest
     * time defaults to 60 s when the program has no intensity. program must already be loaded.
     */
    private WorkoutLog createWorkoutLog() {
        String generatedId = TemporaryIds.newGeneratedId();
        WorkoutLog.Builder builder = new WorkoutLog.Builder()
                .setRating(0)
                .setWorkoutDeviceId(program.deviceId)
                .setDeviceId(0)
                .setWorkoutServerId(program.serverId)
                .setMarkDeleted(false)
                .setServerId(generatedId)
                .setRunning(true)
                .setNeedSync(false)
                .setLastScreenPosition(currentPosition)
                .setRestSeconds(program.intensity != null
                        ? program.intensity.getRestSeconds() : 60)
                .setClientId(program.clientId)
                .setType(program.type)
                .setMale(session.getFilterGender() == User.Gender.MALE);

        // Only system workouts carry a program device id.
        if (program.type == WorkoutEntity.WorkoutType.SYSTEM) {
            builder.setProgramDeviceId(program.programDeviceId);
        }

        builder.setLoggedAt(new org.joda.time.LocalDateTime(System.currentTimeMillis()));
        Tables.workoutLogTable.insertQuery(builder.create()).insert(getContentResolver());

        try (Cursor cursor = Tables.workoutLogTable.selectByServerId(generatedId)
                .query(getContentResolver())) {
            return Tables.workoutLogTable.firstFromCursor(cursor);
        }
    }

    public WorkoutLog getWorkoutLog() {
        return this.workoutLog;
    }

    public boolean isWorkoutStarted() {
        return workoutStarted;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_exercises, menu);
        // Kept so setMediaControlsVisible can hide the overflow item on pages without media.
        moreMenuItem = menu.findItem(R.id.item_more);
        colorTheme.setTintedMenuIcon(menu.findItem(R.id.item_more), R.drawable.ic_more_vert_black_24dp, android.R.color.tab_indicator_text);
        colorTheme.setTintedMenuIcon(menu.findItem(R.id.item_add_favorite), R.drawable.favorite, R.color.black);
        colorTheme.setVectorMenuIcon(menu.findItem(R.id.item_remove_favorite), R.drawable.favorite, colorTheme.getPrimaryColor());
        colorTheme.setTintedMenuIcon(menu.findItem(R.id.item_edit), R.drawable.edit, R.color.black);
        colorTheme.setTintedMenuIcon(menu.findItem(R.id.item_strength), R.drawable.ic_strength_cardio, R.color.black);
        colorTheme.setTintedMenuIcon(menu.findItem(R.id.item_cardio), R.drawable.ic_strength_cardio, R.color.black);
        colorTheme.setTintedMenuIcon(menu.findItem(R.id.item_show_rest_timer), R.drawable.ic_timer_vector, R.color.black);
        colorTheme.setTintedMenuIcon(menu.findItem(R.id.item_hide_rest_timer), R.drawable.ic_timer_vector, R.color.black);
        colorTheme.setTintedMenuIcon(menu.findItem(R.id.item_rep_max_calculator), R.drawable.ic_calculator_vector, R.color.black);
        return true;
    }

    /**
     * Each pair of items is mutually exclusive. For example, on an exercise screen of a started
     * workout with the rest timer shown, only hide-rest-timer is visible. Every exercise-only item
     * is hidden off exercise screens.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        if (isExerciseScreen()) {
            menu.findItem(R.id.item_add_favorite).setVisible(!isFavorite());
            menu.findItem(R.id.item_remove_favorite).setVisible(isFavorite());
        } else {
            menu.findItem(R.id.item_add_favorite).setVisible(false);
            menu.findItem(R.id.item_remove_favorite).setVisible(false);
        }

        menu.findItem(R.id.item_edit).setVisible(isEditable());
        if (exerciseDetails != null) {
            menu.findItem(R.id.item_edit).setTitle(getString(R.string.edit) + " for " + exerciseDetails.formatName());
        }
        menu.findItem(R.id.item_strength).setVisible(isExerciseScreen() && workoutStarted && !cardioMode);
        menu.findItem(R.id.item_cardio).setVisible(isExerciseScreen() && workoutStarted && cardioMode);
        menu.findItem(R.id.item_show_rest_timer).setVisible(isExerciseScreen() && workoutStarted && !restTimerShown);
        menu.findItem(R.id.item_hide_rest_timer).setVisible(isExerciseScreen() && workoutStarted && restTimerShown);
        menu.findItem(R.id.item_rep_max_calculator).setVisible(isExerciseScreen());
        return super.onPrepareOptionsMenu(menu);
    }

    private boolean isFavorite() {
        return this.favorite != null;
    }

    /**
     * A screen counts as an exercise when it has an avatar that is neither an instruction nor
     * plain image media.
     */
    private boolean isExerciseScreen() {
        return currentScreen != null
                && currentScreen.avatar != null
                && !currentScreen.avatar.isInstruction
                && currentScreen.avatar.type != Exercise.MediaType.IMAGE;
    }

    private boolean isEditable() {
        return program != null && program.isEditable() && isExerciseScreen();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.item_add_favorite:
                // The favorite field changes at once, before the background write, so the menu can
                // be rebuilt immediately.
                addFavorite();
                supportInvalidateOptionsMenu();
                return true;
            case R.id.item_remove_favorite:
                removeFavorite();
                supportInvalidateOptionsMenu();
                return true;
            case R.id.item_edit:
                openEditor();
                return true;
            case R.id.item_strength:
                // These only post events. The cardioMode field changes later, through
                // setCardioMode.
                eventBus.post(new ExerciseScreenActivity.ExerciseTypeEvent(ExerciseGroup.GoalLevel.STRENGTH));
                return true;
            case R.id.item_cardio:
                eventBus.post(new ExerciseScreenActivity.ExerciseTypeEvent(ExerciseGroup.GoalLevel.CARDIO));
                return true;
            case R.id.item_show_rest_timer:
                setRestTimerVisible(true);
                return true;
            case R.id.item_hide_rest_timer:
                setRestTimerVisible(false);
                return true;
            case R.id.item_rep_max_calculator:
                openRepMaxCalculator();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    private void openRepMaxCalculator() {
        startActivity(ExerciseRepMaxCalculatorActivity.createIntent(this));
        transitionNext();
    }

    public void setCardioMode(boolean mode) {
        this.cardioMode = mode;
        supportInvalidateOptionsMenu();
    }

    private void openEditor() {
        // Marks that editing was requested, so the flag survives recreation until the next onStart
        // clears it.
        goToBuilder = true;
        eventBus.post(new ExerciseScreenActivity.EditRequestedEvent());
    }

    /**
     * Builds the favorite in memory and stores it at once so the menu flips, then inserts it
     * through the task runner. It is flagged for sync, and its start and end dates are both the
     * current time.
     */
    private void addFavorite() {
        final org.joda.time.LocalDateTime now = new org.joda.time.LocalDateTime(System.currentTimeMillis());

        Favorite.FavoriteBuilder favoriteBuilder = new Favorite.FavoriteBuilder()
                .setEntityDeviceId(currentScreen.avatar.deviceId)
                .setEntityServerId(currentScreen.avatar.serverId)
                .setServerId(TemporaryIds.newGeneratedId())
                .setMarkDeleted(false)
                .setNeedSync(true)
                .setFavoriteType(currentScreen.avatar.useLocalPath ? Favorite.FavoriteType.MY_SCREEN : Favorite.FavoriteType.SCREEN);

        favoriteBuilder.setStartDate(now).setEndDate(now);
        this.favorite = favoriteBuilder.build();

        final Favorite favorite = this.favorite;
        final String exerciseName = currentScreen.avatar.title;

        taskRunner.runWith(ScreenResultCallback.create(this, favorite, exerciseName));
    }

    /**
     * Runs through the task runner. It inserts the favorite, starts a sync and posts a sticky
     * event, so the confirmation toast is delivered even to a subscriber that registers after the
     * post.
     */
    static void handleResult(ExerciseScreenActivity activity, Favorite favorite, String exerciseName,
                             Context context, ContentResolver resolver, EventBus bus) {
        Tables.favoriteDao.buildInsert(favorite).insert(resolver);
        SyncService.start(activity);
        bus.postSticky(new ExerciseScreenActivity.AddFavoriteEvent(exerciseName));
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onStickyEvent(ExerciseScreenActivity.AddFavoriteEvent event) {
        // The sticky event is removed first so the toast is shown only once.
        eventBus.removeStickyEvent(event);
        showCenteredToast(getString(R.string.exercise_add_to_favorites_format,
                event.exerciseName), Toast.LENGTH_SHORT);
    }

    /**
     * Clears the field before the background update so the menu shows add-favorite right away. The
     * captured favorite is still used for the update.
     */
    private void removeFavorite() {
        final Favorite favorite = this.favorite;
        final String exerciseName = currentScreen.avatar.title;

        this.favorite = null;

        taskRunner.runWith(ExerciseScreenSetCallback.create(this, favorite, exerciseName));
    }

    /**
     * Marks the favorite deleted by its id instead of removing the row. A sync is then started so
     * the deletion can be synchronized.
     */
    static void setCurrent(ExerciseScreenActivity activity, Favorite favorite, String exerciseName,
                           Context context, ContentResolver resolver, EventBus bus) {
        Tables.favoriteDao.markDeletedByDeviceId(favorite.id).update(resolver);
        SyncService.start(activity);
        bus.postSticky(new ExerciseScreenActivity.RemoveFavoriteEvent(exerciseName));
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onStickyEvent(ExerciseScreenActivity.RemoveFavoriteEvent event) {
        eventBus.removeStickyEvent(event);
        showCenteredToast(getString(R.string.exercise_remove_from_favorites_format,
                event.exerciseName), Toast.LENGTH_SHORT);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ContentTask.State state) {
        showWorkoutDialog();
    }

    @Override
    protected void onStart() {
        showWorkoutDialog();
        goToBuilder = false;
        super.onStart();
    }

    private void showWorkoutDialog() {
        ProgressDialogFragment.setProgressVisible(
                getSupportFragmentManager(),
                taskRunner.isRunning());
    }

    /**
     * A back press first only closes the numeric keyboard. After that, it cancels the rest timer
     * schedule tied to this intent and leaves the screen.
     */
    @Override
    public void onBackPressed() {
        if (isKeyboardVisible()) {
            dismissKeyboard(true);
        } else {
            navigator.cancel(getIntent());
            highlightIcon(icBack);
            super.onBackPressed();
            transitionBack();
        }
    }

    @OnClick(R.id.icBack)
    public void onBackItemClick() {
        onBackPressed();
    }

    /**
     * Tapping the active mode's icon returns to IMAGE. Tapping the other icon switches to its
     * mode.
     */
    @OnClick(R.id.icVideo)
    public void onVideoItemClick() {
        setDisplayMode(displayMode != ScreenMode.VIDEO
                ? ScreenMode.VIDEO
                : ScreenMode.IMAGE);
    }

    @OnClick(R.id.icDescription)
    public void onDescriptionItemClick() {
        setDisplayMode(displayMode != ScreenMode.DESCRIPTION
                ? ScreenMode.DESCRIPTION
                : ScreenMode.IMAGE);
    }

    /**
     * The back icon is checked on its own without touching the others. For any other argument,
     * each icon in modeIcons, back included, is checked only if it equals check. So null unchecks
     * all three.
     */
    private void highlightIcon(IconTextView check) {
        if (icBack.equals(check)) {
            check.setChecked(true);
            return;
        }
        for (IconTextView view : modeIcons) {
            view.setChecked(view.equals(check));
        }
    }

    public void setDisplayMode(ScreenMode mode) {
        // The system soft input is hidden before the mode change.
        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }

        switch (mode) {
            case IMAGE:
                highlightIcon(null);
                break;
            case VIDEO:
                highlightIcon(icVideo);
                break;
            case DESCRIPTION:
                highlightIcon(icDescription);
                break;
        }

        displayMode = mode;
        eventBus.post(new ExerciseScreenActivity.DisplayModeEvent(mode));
    }

    /**
     * Loaders 1, 3 and 4 read workoutLog, currentScreen and program. They are restarted only after
     * those have been set.
     */
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        switch (id) {
            case 0:
                return Tables.workoutTable.byIdQuery(workoutId).createLoader(this);
            case 1:
                return Tables.workoutLogTable.byIdQuery(workoutLog.id).createLoader(this);
            case 2:
                return Tables.workoutScreenDetailTable.queryByWorkoutId(this.workoutId).createLoader(this);
            case 3:
                return Tables.favoriteDao.selectByFilter(currentScreen.avatar).createLoader(this);
            case 4:
                return Tables.clientTable.queryByServerId(program.clientId).createLoader(this);
            default:
                return null;
        }
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        handleLoaderResult(loader, (Cursor) data);
    }

    public void handleLoaderResult(Loader<Cursor> loader, Cursor data) {
        switch (loader.getId()) {
            case 0:
                // Only the first load sets the program and starts the dependent loaders. Later
                // reloads only copy the new server id into the existing program.
                if (data != null && data.moveToFirst()) {
                    WorkoutEntity workout = Tables.workoutTable.fromCursor(data);
                    if (this.program == null) {
                        this.program = workout;
                        restartDependentLoaders();
                    } else {
                        this.program = new WorkoutEntity.WorkoutBuilder(this.program)
                                .setServerId(workout.serverId)
                                .build();
                    }
                }
                break;
            case 1:
                if (data != null && data.moveToFirst()) {
                    this.workoutLog = Tables.workoutLogTable.fromCursor(data);
                }
                break;
            case 2:
                // For the first screens cursor, when the adapter has none yet, the pager opens at
                // the saved or launch position. Later reloads stay on the page currently shown.
                int currentItem = screensPager.getCurrentItem();
                if (pagerAdapter.getCursor() == null && data != null && data.getCount() > 0) {
                    currentItem = this.currentPosition;
                }
                screenItems = Tables.workoutScreenDetailTable.fromCursorList(data);
                pagerAdapter = new ScreenPagerAdapter(getSupportFragmentManager());
                pagerAdapter.swapCursor(data);
                screensPager.setAdapter(pagerAdapter);

                screensPager.setCurrentItem(currentItem, false);
                // Called directly because setCurrentItem does not report a selection when the page
                // does not change.
                onPageSelected(currentItem);
                break;
            case 3:
                favorite = data.moveToFirst() ? Tables.favoriteDao.fromCursor(data) : null;
                supportInvalidateOptionsMenu();
                break;
            case 4:
                if (data != null && data.moveToFirst()) {
                    exerciseDetails = Tables.clientTable.fromCursor(data);
                    invalidateOptionsMenu();
                }
                break;
        }
    }

    /**
     * startingNewWorkout is true only when no log was passed in, so startWorkout then creates one.
     */
    private void restartDependentLoaders() {
        getSupportLoaderManager().restartLoader(2, null, this);

        if (program.clientId != null) {
            getSupportLoaderManager().restartLoader(4, null, this);
        }

        if (workoutStarted) {
            this.startingNewWorkout = workoutLog == null;
            this.startWorkout();
        }
    }

    @Override
    public void onLoaderReset(Loader loader) {
    }

    public ScreenMode getDisplayMode() {
        return displayMode;
    }

    public int getAppBarOffset() {
        return appBarOffset;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    /**
     * Position equal to the cursor count is the end-of-workout page, which exists only once the
     * workout is started. With 5 screens, pages 0 to 4 are exercises and page 5 is the end. On
     * page 5 the clock becomes invisible, the indicator and back icon are hidden, and the swipe
     * hint appears on page 4.
     */
    @Override
    public void onPageSelected(int position) {
        this.currentPosition = position;
        eventBus.post(new ExerciseScreenActivity.ToolbarOffsetEvent(appBarOffset));
        eventBus.postSticky(new ExerciseScreenActivity.PageSelectedEvent());

        // The cursor for this position may be missing (as on the end page), leaving currentScreen
        // null.
        Cursor cursor = pagerAdapter.getCursorAt(position);
        this.currentScreen = cursor != null ? Tables.workoutScreenDetailTable.fromCursor(cursor) : null;

        if (workoutStarted) {
            timerChronometer.setVisibility(pagerAdapter.getCursor().getCount() == position
                    ? View.INVISIBLE : View.VISIBLE);
            updateWorkoutPosition(position);
        }
        pageIndicator.setVisibility(pagerAdapter.getCursor().getCount() == position
                ? View.GONE : View.VISIBLE);
        // The rest timer shows only on exercise pages of a started workout with the timer enabled,
        // and not on the adapter's last page.
        restTimer.setVisibility(restTimerShown
                && workoutStarted
                && currentScreen != null
                && position != pagerAdapter.getCount() - 1
                && currentScreen.avatar.type == Exercise.MediaType.EXERCISE
                ? View.VISIBLE : View.GONE);
        // Leaving a page stops video by switching back to the image mode.
        if (displayMode == ScreenMode.VIDEO) {
            setDisplayMode(ScreenMode.IMAGE);
        }
        if (pagerAdapter.getCursor().getCount() == position) {
            dismissKeyboard(true);
            icBack.setVisibility(View.GONE);
            setMediaControlsVisible(false);
        } else {
            icBack.setVisibility(View.VISIBLE);
            if (pagerAdapter.getCursor().getCount() - 1 == position && workoutStarted) {
                showBottomToast(getString(R.string.exercise_swipe_text), Toast.LENGTH_LONG);
            }
            setMediaControlsVisible(
                    currentScreen != null && currentScreen.avatar.type == Exercise.MediaType.EXERCISE);
            // The favorite state is reloaded for the new screen through loader 3.
            getSupportLoaderManager().restartLoader(3, null, this);
        }
    }

    /**
     * Updates the in-memory log's last position, then writes only that column for the log's row in
     * the background.
     */
    private void updateWorkoutPosition(int position) {
        workoutLog = new WorkoutLog.Builder(workoutLog)
                .setLastScreenPosition(position)
                .create();
        long rowId = workoutLog.id;
        taskRunner.runWith(ExerciseScreenRemoveCallback.create(rowId, position));
    }

    static void removeExerciseFromWorkout(long rowId, int position, Context context,
                                          ContentResolver resolver, EventBus bus) {
        Tables.workoutLogTable.updateLastScreenPosition(rowId, position).update(resolver);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * The toolbar animates only at the extremes: offset 0 expands it, and offset -total collapses
     * it to minus its height. For example, with total 150, an offset of -150 collapses it, while
     * -80 is only recorded and broadcast.
     */
    public void highlightWorkoutPosition(int offset, int total) {
        if (appBarOffset != offset) {
            if (offset == 0 || offset == -total) {
                LinearLayout.LayoutParams params =
                        (LinearLayout.LayoutParams) toolbar.getLayoutParams();
                ValueAnimator animator = ValueAnimator.ofInt(
                        params.bottomMargin, offset != 0 ? -toolbar.getHeight() : 0);
                animator.addUpdateListener(ExerciseLayoutAnimator.create(this, params));
                animator.setDuration(toolbarAnimationDuration);
                animator.start();
            }
        }
        appBarOffset = offset;
        eventBus.post(new ExerciseScreenActivity.ToolbarOffsetEvent(offset));
    }

    /**
     * Applied on every animation frame, and the layout request makes the new margin take effect.
     */
    static void setListHeight(ExerciseScreenActivity activity, LinearLayout.LayoutParams params,
                              ValueAnimator animation) {
        params.bottomMargin = (Integer) animation.getAnimatedValue();
        activity.toolbar.requestLayout();
    }

    public void setMediaControlsVisible(boolean mediaControlsVisible) {
        // INVISIBLE keeps the icons' space, so the toolbar layout does not shift between pages.
        int visibility = mediaControlsVisible ? View.VISIBLE : View.INVISIBLE;
        icVideo.setVisibility(visibility);
        icDescription.setVisibility(visibility);
        if (moreMenuItem != null) {
            moreMenuItem.setVisible(mediaControlsVisible);
        }
    }

    public void goToEndScreen() {
        // Goes to index count - 1, the last screen from the cursor. When the workout is started,
        // the end page sits one past it.
        screensPager.setCurrentItem(pagerAdapter.getCursor().getCount() - 1, true);
    }

    @Override
    public void onConfirm() {
        ActivityCompat.requestPermissions(
                this,
                new String[]{
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                },
                1);
    }

    public void setViewInFragmentFocused(boolean isFragmentFocused, int itemPosition) {
        if (currentPosition == itemPosition) {
            this.fragmentFocused = isFragmentFocused;
        }
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    /**
     * duration / 1000 is integer division, so it truncates before Math.round. For example, 45500
     * ms gives 45 s. The new rest time and end date are saved in the background.
     */
    @Override
    public void onDurationChanged(long duration) {
        this.workoutLog = (WorkoutLog) new WorkoutLog.Builder(workoutLog)
                .setRestSeconds(Math.round((duration / 1000)))
                .setEndDate(org.joda.time.LocalDateTime.now())
                .build();
        final WorkoutLog updatedLog = this.workoutLog;
        taskRunner.runWith(ExerciseScreenReloadCallback.create(updatedLog));
    }

    static void cloneCurrentWorkout(WorkoutLog updatedLog, Context context, ContentResolver resolver,
                                    EventBus bus) {
        Tables.workoutLogTable.updateFromEntity(updatedLog).update(resolver);
    }

    @Override
    public void onStarted(long duration) {
        // If the duration field still has focus when the timer starts, the keyboard is closed.
        boolean isRequiredPageSelected = restTimer.getDurationEditText().isFocused();
        if (isRequiredPageSelected) {
            dismissKeyboard(true);
        }
        this.restTimerRunning = true;
        // Stored as a wall-clock finish time so onResume can work out the time left after a pause.
        this.restTimerFinishAt = System.currentTimeMillis() + duration;
        Intent intent = getIntent();
        // The last argument is true only when the timer runs for the configured rest time. For
        // example, with 60 s set, a duration of 60000 gives true.
        navigator.schedule(duration, intent, duration == workoutLog.restSeconds * 1000);
    }

    @Override
    public void onStopped(long duration) {
        restTimerRunning = false;
        // The remaining time is stored negated, which onResume reads as a stopped timer to restore
        // without starting.
        restTimerFinishAt = -duration;
        navigator.cancel(getIntent());
    }

    @Override
    protected boolean shouldHandleTouchOutside() {
        return false;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_exercise_screen;
    }

    /**
     * Builds pages from the screens cursor. Exercise media gets an exercise fragment, and anything
     * else gets an image fragment. Once the workout is started, it adds one end page after the
     * last screen.
     */
    private class ScreenPagerAdapter extends CursorFragmentStatePagerAdapter {

        public ScreenPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getFragment(Cursor cursor, int position) {
            Trainer item = Tables.workoutScreenDetailTable.fromCursor(cursor);
            return item.avatar.type == Exercise.MediaType.EXERCISE
                    ? ExerciseScreenFragment.newInstance(program, item, position)
                    : ExerciseImageScreenFragment.newInstance(program, item);
        }

        private Fragment getEndWorkoutFragment() {
            return ExerciseEndWorkoutFragment.newInstance();
        }

        @Override
        public Fragment getItem(int position) {
            // The index one past the last cursor row is the end page, and it exists only while the
            // workout is started.
            if (workoutStarted && position == cursor.getCount()) {
                return getEndWorkoutFragment();
            } else {
                return super.getItem(position);
            }
        }

        @Override
        public int getCount() {
            if (workoutStarted) {
                // A started workout counts one extra page, while no cursor still means zero pages.
                return cursor != null ? cursor.getCount() + 1 : 0;
            } else {
                return super.getCount();
            }
        }
    }

    /**
     * Saved by ordinal in the instance state, so reordering these values changes which mode a
     * recreated screen restores.
     */
    public enum ScreenMode {
        IMAGE,
        VIDEO,
        DESCRIPTION
    }

    /**
     * Private, because only this activity posts and receives it as a sticky event to show the add
     * toast.
     */
    private static class AddFavoriteEvent {

        public final String exerciseName;

        public AddFavoriteEvent(String exerciseName) {
            this.exerciseName = exerciseName;
        }
    }

    private static class RemoveFavoriteEvent {

        public final String exerciseName;

        public RemoveFavoriteEvent(String exerciseName) {
            this.exerciseName = exerciseName;
        }
    }

    /**
     * Sent each time setDisplayMode runs, carrying the newly chosen mode.
     */
    public static class DisplayModeEvent {

        public final ScreenMode mode;

        public DisplayModeEvent(ScreenMode mode) {
            this.mode = mode;
        }
    }

    /**
     * Carries the app bar offset. It is posted from highlightWorkoutPosition and on every page
     * selection.
     */
    public static class ToolbarOffsetEvent {

        public final int offset;

        public ToolbarOffsetEvent(int offset) {
            this.offset = offset;
        }
    }

    public static class ExerciseTypeEvent {

        public final ExerciseGroup.GoalLevel type;

        public ExerciseTypeEvent(ExerciseGroup.GoalLevel type) {
            this.type = type;
        }
    }

    public static class PageSelectedEvent {
    }

    public static class EditRequestedEvent {
    }

    public static class WorkoutStartedEvent {
    }

    public static class PermissionGrantedEvent {
    }

    /**
     * Posted once the storage permission is granted: the exercise videos can now be fetched into
     * the local cache, so the headers start the download of the video they show.
     */
    public static class UrlChangedEvent {
    }

    public static class KeyboardShownEvent {
    }

    public static class VoiceChangedEvent {
    }
}
