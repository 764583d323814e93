/*
 * Shows one workout with a header row and one row per screen, and starts, resumes, adds or
 * schedules it. initialize reads the workout and flow state from the saved bundle or the intent,
 * binds the header, then starts two cursor loaders whose results rebind the header and fill the
 * screen rows. Database work runs off the main thread through contentTask: the static run*Task
 * methods query or batch-update workout logs and post events on the EventBus. The @Subscribe
 * handlers then update the header or continue the start flow on the main thread. The start path is
 * a chain: the button click, then the UnfinishedLogsEvent, then either a new workout or the
 * dialog, whose delete choice runs the batch and posts UnfinishedLogsDeletedEvent.
 */
package com.mirotec.fitnessbuilder.controller.workout;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.mirotec.fitnessbuilder.R;
import com.mirotec.fitnessbuilder.adapter.HeaderFooterCursorAdapter;
import com.mirotec.fitnessbuilder.analytics.AnalyticsEvent;
import com.mirotec.fitnessbuilder.controller.ToolbarActivity;
import com.mirotec.fitnessbuilder.controller.builder.BuilderActivity;
import com.mirotec.fitnessbuilder.controller.builder.BuilderFragment;
import com.mirotec.fitnessbuilder.controller.exercise.ExerciseScreenActivity;
import com.mirotec.fitnessbuilder.controller.exercise.UnfinishedWorkoutDialog;
import com.mirotec.fitnessbuilder.controller.schedule.ScheduleWorkoutForClientActivity;
import com.mirotec.fitnessbuilder.controller.schedule.ScheduleWorkoutForUserActivity;
import com.mirotec.fitnessbuilder.db.dao.Tables;
import com.mirotec.fitnessbuilder.model.Reminder;
import com.mirotec.fitnessbuilder.model.Trainer;
import com.mirotec.fitnessbuilder.model.WorkoutEntity;
import com.mirotec.fitnessbuilder.model.WorkoutLog;
import com.mirotec.fitnessbuilder.model.Client;
import com.mirotec.fitnessbuilder.product.ProductDefinition;
import com.mirotec.fitnessbuilder.service.SyncService;
import com.mirotec.fitnessbuilder.task.ContentTask;
import com.mirotec.fitnessbuilder.util.CalorieCalculator;
import com.mirotec.fitnessbuilder.util.DateFormatter;
import com.mirotec.fitnessbuilder.util.ImageUrls;
import com.mirotec.fitnessbuilder.view.FrescoImageView;
import com.mirotec.fitnessbuilder.view.IntensityView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.joda.time.LocalDateTime;

import java.util.ArrayList;

/**
 * Shows one workout: a header with the sender, description, product, estimates and log summary,
 * then the workout's screens. The bottom button starts the workout, or resumes an unfinished log
 * through UnfinishedWorkoutDialog. Opened from the hub with an add type, the button adds the
 * workout to the client or schedules it instead.
 */
public class WorkoutActivity extends ToolbarActivity implements LoaderManager.LoaderCallbacks<Cursor>,
        UnfinishedWorkoutDialog.WorkoutResumeListener {

    /**
     * The two loader ids only need to differ from each other; REQUEST_EDIT shares a value with
     * LOADER_SCREENS, but activity request codes and loader ids are separate spaces.
     */
    private static final int LOADER_WORKOUT = 0;
    private static final int LOADER_SCREENS = 1;
    private static final int REQUEST_EDIT = 1;

    // Set by WorkoutActivityInjector.
    ContentTask contentTask;
    /**
     * Both injected fields must be set before initialize goes past the injection call, because
     * onResume and the start button call contentTask.
     */
    ProductDefinition productPresenter;

    /**
     * View fields used after ButterKnife.bind(this) in initialize; bindWorkout writes to several
     * of them, so binding must come first.
     */
    TextView toolbarTitleTextView;
    RecyclerView screensRecyclerView;
    View startWorkoutButton;
    TextView startWorkoutButtonTextView;
    TextView startWorkoutButtonTitle;
    /**
     * Duration of the description indicator's rotation in toggleDescription; ViewPropertyAnimator
     * takes it in milliseconds.
     */
    int expandAnimationDuration;

    /**
     * The flow state, filled from the saved bundle or the intent and written back in
     * onSaveInstanceState under the same keys.
     */
    private WorkoutEntity workout;
    private Client client;
    private AddWorkoutActivity.WorkoutAddType addType;
    private LocalDateTime selectedDate;
    private Reminder scheduleEvent;

    /**
     * logCount and lastLogDate start at 0 and null and are filled by onEvent(LogSummaryEvent); the
     * header falls back to the workout's stored last-log date while lastLogDate is null.
     */
    private ScreensAdapter adapter;
    private boolean descriptionExpanded;
    private int logCount;
    private LocalDateTime lastLogDate;
    /**
     * The running logs found when the start button was last pressed; the delete choice of
     * UnfinishedWorkoutDialog removes them.
     */
    private ArrayList<WorkoutLog> unfinishedLogs = new ArrayList<>();

    /**
     * Plain browsing: all three flow extras are null, so the button starts the workout.
     */
    public static Intent createIntent(Context context, WorkoutEntity workout) {
        return newIntent(context, workout);
    }

    /**
     * Used by the adding flow; addType decides the button label and action, and selectedDate goes
     * on to the scheduling screens.
     */
    public static Intent createIntent(Context context, WorkoutEntity workout, Client client,
                                      AddWorkoutActivity.WorkoutAddType addType, LocalDateTime selectedDate) {
        return newIntent(context, workout, client, addType, selectedDate);
    }

    /**
     * Opened from a schedule reminder: the reminder's client (if any) owns the log that is
     * started.
     */
    public static Intent createIntent(Context context, WorkoutEntity workout, Reminder scheduleEvent) {
        Intent intent = newIntent(context, workout);
        // Only this overload writes "schedule_event"; newIntent leaves client null, so initialize
        // takes the client from the reminder.
        intent.putExtra("schedule_event", scheduleEvent);
        return intent;
    }

    public static Intent newIntent(Context context, WorkoutEntity workout) {
        // The extras are still written, with null values, so getParcelable and getSerializable in
        // initialize read null for them.
        return newIntent(context, workout, null, null, null);
    }

    /**
     * The keys must match the ones read back in initialize. Client, add type and date may each be
     * null.
     */
    public static Intent newIntent(Context context, WorkoutEntity workout, Client client,
                                   AddWorkoutActivity.WorkoutAddType addType, LocalDateTime selectedDate) {
        Intent intent = new Intent(context, WorkoutActivity.class);
        intent.putExtra("workout", workout);
        intent.putExtra("client", client);
        intent.putExtra("workout_add_type", addType);
        intent.putExtra("selected_date", selectedDate);
        return intent;
    }

    @Override
    public int getLayoutResId() {
        // Layout that ButterKnife binds the view fields from.
        return R.layout.activity_workout;
    }

    @Override
    protected boolean shouldRegisterEventBus() {
        // Returning true asks the base activity to register on the event bus; the three @Subscribe
        // handlers depend on it.
        return true;
    }

    @Override
    protected void initialize(@Nullable Bundle savedInstanceState) {
        super.initialize(savedInstanceState);
        // Sets contentTask and productPresenter before anything below uses them.
        getAppComponent().inject(this);
        ButterKnife.bind(this);
        // The title stays hidden because the toolbar's own TextView shows the workout name.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        // After a restart the saved bundle wins over the intent, so a workout reloaded by the
        // loader or an expanded description survives rotation.
        Bundle data = savedInstanceState != null ? savedInstanceState : getIntent().getExtras();
        workout = data.getParcelable("workout");
        client = data.getParcelable("client");
        addType = (AddWorkoutActivity.WorkoutAddType) data.getSerializable("workout_add_type");
        selectedDate = (LocalDateTime) data.getSerializable("selected_date");
        scheduleEvent = data.getParcelable("schedule_event");
        // The intent never carries this key, so a fresh launch always starts collapsed.
        descriptionExpanded = data.getBoolean("description_expanded", false);

        // Without a workout there is nothing to show.
        if (workout == null) {
            // The return stops the null workout from reaching bindWorkout or the loaders; onResume
            // also checks workout for null.
            finish();
            return;
        }

        // A reminder carries the client it was scheduled for.
        if (client == null && scheduleEvent != null) {
            client = scheduleEvent.client;
        }

        // The adapter must exist before bindWorkout, which calls adapter.notifyItemChanged(0).
        adapter = new ScreensAdapter(this);
        screensRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        screensRecyclerView.setAdapter(adapter);

        // The header is shown from the parceled workout at once; LOADER_WORKOUT replaces it with
        // the database row later.
        bindWorkout();

        // initLoader reuses a loader that already exists after a configuration change, so the
        // cursors are not queried again needlessly.
        getSupportLoaderManager().initLoader(LOADER_WORKOUT, null, this);
        getSupportLoaderManager().initLoader(LOADER_SCREENS, null, this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Same keys as newIntent, so initialize can read either bundle the same way;
        // description_expanded exists only here.
        outState.putParcelable("workout", workout);
        outState.putParcelable("client", client);
        outState.putSerializable("workout_add_type", addType);
        outState.putSerializable("selected_date", selectedDate);
        outState.putParcelable("schedule_event", scheduleEvent);
        outState.putBoolean("description_expanded", descriptionExpanded);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A workout just finished or deleted changes the log summary, so it is counted again.
        if (workout != null) {
            // The owner from getOwnerId keeps this count in step with the logs the start button
            // queries; the result comes back as LogSummaryEvent.
            contentTask.runWith(WorkoutContentTask.of(workout.serverId, getOwnerId()));
        }
    }

    /**
     * The client id the workout's logs are kept under: the client this screen was opened for,
     * otherwise the workout's own client.
     */
    private String getOwnerId() {
        // Example: opened for client C, the logs are C's even if the workout belongs to someone
        // else; opened from a reminder, C is the reminder's client set in initialize.
        return client != null ? client.serverId : workout.clientId;
    }

    private void bindWorkout() {
        // Called again after each LOADER_WORKOUT result, so a renamed workout updates the title.
        toolbarTitleTextView.setText(workout.name);

        // Without an add type the button starts the workout; the hub's add types add or schedule
        // it for the client or the user instead.
        int labelRes;
        // Example: ADD_FOR_CLIENT gives the add label, either schedule type gives the schedule
        // label, and null or NOT_DEFINED falls to the start label.
        if (addType == AddWorkoutActivity.WorkoutAddType.ADD_FOR_CLIENT) {
            labelRes = R.string.workout_add_to_client_button;
        } else if (addType == AddWorkoutActivity.WorkoutAddType.SCHEDULE_FOR_CLIENT
                || addType == AddWorkoutActivity.WorkoutAddType.SCHEDULE_FOR_USER) {
            labelRes = R.string.workout_schedule_button;
        } else {
            labelRes = R.string.workout_start_button;
        }
        startWorkoutButtonTextView.setText(labelRes);
        startWorkoutButtonTitle.setText(workout.name);
        startWorkoutButton.setBackground(colorTheme.getPrimaryPressedDrawable());
        // Position 0 is the header row, which reads workout fields directly, so it has to be
        // rebound after workout changes.
        adapter.notifyItemChanged(0);
        // Edit visibility depends on workout.isEditable(), which can change when the loader
        // delivers a new row.
        supportInvalidateOptionsMenu();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_workout, menu);
        // Each of the three items is tinted with the theme's color before onPrepareOptionsMenu
        // decides visibility.
        colorTheme.colorMenuItemActivity(menu.findItem(R.id.item_workout_edit), this);
        colorTheme.colorMenuItemActivity(menu.findItem(R.id.item_workout_share), this);
        colorTheme.colorMenuItemActivity(menu.findItem(R.id.item_workout_print), this);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Only the user's own workouts can be edited, and nothing is offered while adding.
        boolean browsing = addType == null || addType == AddWorkoutActivity.WorkoutAddType.NOT_DEFINED;
        // Example: addType SCHEDULE_FOR_USER makes browsing false and hides all three items; null
        // or NOT_DEFINED shows share and print, and edit only when the workout is editable.
        menu.findItem(R.id.item_workout_edit).setVisible(browsing && workout.isEditable());
        menu.findItem(R.id.item_workout_share).setVisible(browsing);
        menu.findItem(R.id.item_workout_print).setVisible(browsing);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up, edit, share and print are handled here; any other item goes to the base class.
        int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            onBackPressed();
            return true;
        } else if (itemId == R.id.item_workout_edit) {
            // REQUEST_EDIT ties the builder's result to onActivityResult, which reloads this
            // screen.
            startActivityForResult(BuilderActivity.createIntent(this, BuilderFragment.BuilderType.EDIT, workout, client), REQUEST_EDIT);
            transitionNext();
            return true;
        } else if (itemId == R.id.item_workout_share) {
            // Share and print open the same activity; the menu item id passed along tells it which
            // operation to run.
            startActivity(OperationWorkoutActivity.createIntent(this, workout, null, R.id.item_workout_share));
            transitionNext();
            return true;
        } else if (itemId == R.id.item_workout_print) {
            // Free users get the upgrade dialog instead of printing.
            if (getLoggedUser().isFree()) {
                showGetPlusAccessDialog();
            } else {
                startActivity(OperationWorkoutActivity.createIntent(this, workout, null, R.id.item_workout_print));
                transitionNext();
            }
            return true;
        }
        // Items not matched above are left to the base activity.
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // An edited workout is read again, with its screens.
        if (requestCode == REQUEST_EDIT && resultCode == RESULT_OK) {
            // restartLoader is needed because the loaders already exist; initLoader would return
            // the old cursors without running the queries again.
            getSupportLoaderManager().restartLoader(LOADER_WORKOUT, null, this);
            getSupportLoaderManager().restartLoader(LOADER_SCREENS, null, this);
        }
    }

    @Override
    public void onBackPressed() {
        // The base call finishes or pops first, then the backward transition animation runs.
        super.onBackPressed();
        transitionBack();
    }

    @OnClick(R.id.start_workout_button)
    public void onStartWorkoutButtonClick() {
        // The lock check is the same one the workout lists use: true means the user's access is
        // too low.
        if (workout.canBeUsedBy(getLoggedUser(), workout.count)) {
            showGetPlusAccessDialog();
            return;
        }

        // The client types act only with a client; without one they fall through to the start
        // path. SCHEDULE_FOR_USER needs no client.
        if (addType == AddWorkoutActivity.WorkoutAddType.ADD_FOR_CLIENT && client != null) {
            startActivity(BuilderActivity.createIntent(this, BuilderFragment.BuilderType.DUPLICATE_FOR_CLIENT, workout, client));
            transitionNext();
        } else if (addType == AddWorkoutActivity.WorkoutAddType.SCHEDULE_FOR_CLIENT && client != null) {
            startActivity(ScheduleWorkoutForClientActivity.createIntent(this, client, workout, selectedDate));
            transitionNext();
        } else if (addType == AddWorkoutActivity.WorkoutAddType.SCHEDULE_FOR_USER) {
            startActivity(ScheduleWorkoutForUserActivity.createIntent(this, workout, selectedDate));
            transitionNext();
        } else {
            // Looks for an unfinished log first; onEvent(UnfinishedLogsEvent) goes on from there.
            startWorkoutButton.setEnabled(false);
            // The button stays disabled until the matching UnfinishedLogsEvent re-enables it, so a
            // second tap cannot start another query.
            contentTask.runWith(WorkoutActivityTask.of(this, workout));
        }
    }

    /**
     * Background part of the start button: the running logs of this workout for its owner.
     */
    static void runActivityTask(WorkoutActivity activity, WorkoutEntity workout, Context context, ContentResolver resolver, EventBus bus) {
        // The owner rule is the same one onResume uses, so the summary and the unfinished check
        // look at the same logs.
        String ownerId = activity.getOwnerId();
        ArrayList<WorkoutLog> logs;
        // Queried by the local workout id; try-with-resources closes the cursor before the event
        // is posted.
        try (Cursor cursor = Tables.workoutLogDao.queryByWorkoutIdAndOwner(workout.id, ownerId).query(resolver)) {
            logs = Tables.workoutLogDao.fromCursorList(cursor);
        }
        // The event is keyed by serverId, the value the handler compares with workout.serverId.
        bus.post(new UnfinishedLogsEvent(workout.serverId, logs));
    }

    /**
     * Background part of the log summary: how many finished logs the workout has for the owner,
     * and the date of the newest.
     */
    static void runContentTask(String workoutId, String ownerId, Context context, ContentResolver resolver, EventBus bus) {
        // These defaults stay when the cursor is null, so the header then shows a count of 0 and
        // no date from the summary.
        int count = 0;
        LocalDateTime lastDate = null;
        try (Cursor cursor = Tables.workoutLogTable.selectPendingForWorkout(workoutId, ownerId).query(resolver)) {
            if (cursor != null) {
                count = cursor.getCount();
                // A null row leaves lastDate null, and the header then uses the workout's stored
                // date.
                WorkoutLog newest = Tables.workoutLogTable.firstFromCursor(cursor);
                lastDate = newest != null ? newest.loggedAt : null;
            }
        }
        // Posted in every case, so the header always gets a fresh count after onResume.
        bus.post(new LogSummaryEvent(workoutId, count, lastDate));
    }

    /**
     * Background part of the delete choice: marks each unfinished log deleted (sync then removes
     * it on the server) and reports when done.
     */
    static void runWorkoutListTask(ArrayList logs, String workoutId, Context context, ContentResolver resolver, EventBus bus) {
        // The raw list's elements are cast to WorkoutLog; each becomes one mark-for-deletion
        // operation keyed by its serverId.
        ArrayList<ContentProviderOperation> operations = new ArrayList<>();
        for (Object log : logs) {
            operations.add(Tables.workoutLogTable.markForDeletion(((WorkoutLog) log).serverId).build());
        }
        // All marks go in one batch, and the sync starts after it.
        applyOperations(operations, context, resolver, bus);
        // Posted after applyOperations returns, even when the batch failed, because
        // applyOperations catches the exception.
        bus.post(new UnfinishedLogsDeletedEvent(workoutId));
    }

    /**
     * Applies the batch to the provider in one call, then starts a sync. A failed batch is logged
     * and the sync still starts.
     */
    static void applyOperations(ArrayList list, Context context, ContentResolver resolver, EventBus bus) {
        try {
            // The provider authority must match the one the tables' queries use; the whole list is
            // passed in one call.
            resolver.applyBatch("com.mirotec.fitnessbuilder.db.DBProvider", list);
        } catch (Exception exception) {
            timber.log.Timber.e(exception, exception.getMessage());
        }
        // The sync starts whether or not the batch succeeded.
        SyncService.start(context);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UnfinishedLogsEvent event) {
        // The bus delivers to every registered subscriber, so each handler drops events for
        // another workout's serverId.
        if (!TextUtils.equals(event.workoutId, workout.serverId)) {
            return;
        }
        // Releases the button that onStartWorkoutButtonClick disabled.
        startWorkoutButton.setEnabled(true);
        // Kept so that the delete choice in onWorkoutResume knows which logs to remove.
        unfinishedLogs = event.logs;
        if (unfinishedLogs.isEmpty()) {
            startNewWorkout();
        } else {
            // The newest one (the query gives newest first) is offered; the dialog calls back
            // onWorkoutResumed or onWorkoutResume.
            UnfinishedWorkoutDialog.newInstance(workout, unfinishedLogs.get(0))
                    .show(getSupportFragmentManager());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LogSummaryEvent event) {
        if (!TextUtils.equals(event.workoutId, workout.serverId)) {
            return;
        }
        // Only the header shows these values, so only position 0 is rebound.
        logCount = event.count;
        lastLogDate = event.lastDate;
        adapter.notifyItemChanged(0);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UnfinishedLogsDeletedEvent event) {
        // The deletion was for this workout, so the new workout starts only now, after the batch
        // has run.
        if (TextUtils.equals(event.workoutId, workout.serverId)) {
            startNewWorkout();
        }
    }

    /**
     * The delete choice of UnfinishedWorkoutDialog: the unfinished logs go, then a new workout
     * starts.
     */
    @Override
    public void onWorkoutResume(String workoutId) {
        // A copy goes to the task so that the clear on the next line cannot empty the list the
        // background work still iterates.
        contentTask.runWith(WorkoutListContentTask.of(new ArrayList<>(unfinishedLogs), workoutId));
        // Cleared so a later press cannot offer or delete logs that are already marked.
        unfinishedLogs.clear();
    }

    /**
     * Called by the resume choice of UnfinishedWorkoutDialog once the player has been started.
     */
    public void onWorkoutResumed() {
        // The player was started by the dialog, so only the forward transition runs here.
        transitionNext();
    }

    private void startNewWorkout() {
        // Tracked only on this path, not when a single screen is opened from the list.
        analytics.track(AnalyticsEvent.userInteraction("workoutPlayer", "started"));
        // Opens at screen 0 with the flag true, while openScreen passes the row's position and
        // false.
        startActivity(ExerciseScreenActivity.newIntent(this, workout.id, 0, true, null, false));
        transitionNext();
    }

    private void openScreen(int position) {
        // The position is the row's cursor position, stored in bindViewHolder.
        startActivity(ExerciseScreenActivity.newIntent(this, workout.id, position, false, null, false));
        transitionNext();
    }

    private void openProduct() {
        // The flow extras are forwarded so the product screen can go on with the same add or
        // schedule flow; the button is visible only when program and product are both set.
        startActivity(ProductActivity.newIntent(this, workout.program.product, client, addType, selectedDate));
        transitionNext();
    }

    /**
     * Static and holder-only, so the posted runnable reads the URL that bindViewHolder stored.
     */
    static void refreshViewHolder(ScreensAdapter.ViewHolder holder) {
        // Posted after binding, once the image view has its size.
        holder.imageView.setImageUrlWithSize(holder.imageUrl, holder.imageView.getWidth(), holder.imageView.getHeight());
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        switch (id) {
            case LOADER_WORKOUT:
                // Both queries use the local workout.id, not serverId.
                return Tables.workoutView.queryByWorkoutId(workout.id).createLoader(this);
            case LOADER_SCREENS:
                return Tables.workoutScreenDetailTable.queryByWorkout(workout).createLoader(this);
        }
        // Unknown ids get no loader.
        return null;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        switch (loader.getId()) {
            case LOADER_WORKOUT:
                // Picks up edits and a changed last-log date; a deleted workout leaves the screen.
                if (data != null && data.moveToFirst()) {
                    // The new row replaces the parceled workout, while addType, client and
                    // selectedDate stay as they were.
                    workout = Tables.workoutView.fromCursor(data);
                    bindWorkout();
                } else if (data != null) {
                    // A null cursor does nothing; only an empty one closes the screen.
                    finish();
                }
                break;
            case LOADER_SCREENS:
                // The adapter takes the screen cursor; the header is not part of it.
                adapter.changeCursor(data);
                break;
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Only the screen cursor is held by the adapter; the workout is already copied into a
        // field and needs no reset.
        if (loader.getId() == LOADER_SCREENS) {
            adapter.changeCursor(null);
        }
    }

    /**
     * Header first, then one row per screen of the workout.
     */
    public class ScreensAdapter extends HeaderFooterCursorAdapter<RecyclerView.ViewHolder> {

        public ScreensAdapter(Context context) {
            // Created without a cursor; LOADER_SCREENS supplies it through changeCursor.
            super(context, null, true, false);
        }

        @Override
        public RecyclerView.ViewHolder createHeaderViewHolder(ViewGroup parent) {
            return new ViewHolderHeader(inflater.inflate(R.layout.item_workout_header, parent, false));
        }

        @Override
        public void bindHeaderViewHolder(RecyclerView.ViewHolder viewHolder) {
            // Every field is set on every bind, including GONE states, so a recycled header keeps
            // no stale values.
            ViewHolderHeader holder = (ViewHolderHeader) viewHolder;

            // A received workout names its sender, with the sender's picture, company logo and
            // challenge message.
            boolean received = !TextUtils.isEmpty(workout.senderUserId);
            // An empty or null senderUserId hides the whole sender block.
            holder.senderContainer.setVisibility(received ? View.VISIBLE : View.GONE);
            if (received) {
                holder.senderImageView.setImageUrl(imageLoader.getSenderUserPicUrl(workout.senderUserId, workout.senderProfilePath));
                String logoUrl = ImageUrls.buildSiteUrl(workout.senderCompanyLogo);
                // The logo view is hidden when buildSiteUrl returns null for the company logo
                // path.
                holder.senderCompanyImageView.setVisibility(logoUrl != null ? View.VISIBLE : View.GONE);
                holder.senderCompanyImageView.setImageUrl(logoUrl);
                // Example: with no shared comment the text is just the sender format with the
                // name; with one, both name and comment fill the second format.
                holder.senderInfoTextView.setText(TextUtils.isEmpty(workout.sharedComment)
                        ? getString(R.string.workout_sender_format, workout.senderFullName)
                        : getString(R.string.workout_sender_comment_format, workout.senderFullName, workout.sharedComment));
                holder.userChallengeTextView.setVisibility(TextUtils.isEmpty(workout.userChallengeMessage) ? View.GONE : View.VISIBLE);
                holder.userChallengeTextView.setText(workout.userChallengeMessage);
            }

            // The description collapses to its first lines; the indicator turns with it.
            holder.textView.setText(workout.description);
            // An empty description hides the container, and with it the tap target that toggles
            // expansion.
            holder.metadataContainer.setVisibility(TextUtils.isEmpty(workout.description) ? View.GONE : View.VISIBLE);
            // Collapsed shows 3 lines with the indicator at 0 degrees; expanded removes the limit
            // and turns it to 180.
            holder.textView.setMaxLines(descriptionExpanded ? Integer.MAX_VALUE : 3);
            holder.metadataContainerHidden.setVisibility(descriptionExpanded ? View.VISIBLE : View.GONE);
            holder.collapseExpandIndicator.setRotation(descriptionExpanded ? 180f : 0f);

            // SYSTEM workouts belong to a product, which the button opens.
            boolean hasProduct = workout.type == WorkoutEntity.WorkoutType.SYSTEM && workout.program != null && workout.program.product != null;
            // The product button shows only when the workout is SYSTEM and both program and
            // product are set.
            holder.productButton.setVisibility(hasProduct ? View.VISIBLE : View.GONE);
            if (hasProduct) {
                holder.productButton.setText(workout.program.product.name);
                holder.productButton.setTextColor(colorTheme.getPrimaryColor());
            }

            holder.estTimeTextView.setText(getString(R.string.plan_workout_estimated_time_format, workout.estimatedTime));
            // An estimated time of 0 hides the time row.
            holder.estTimeTextView.setVisibility(workout.estimatedTime > 0 ? View.VISIBLE : View.GONE);
            // Calories come from the estimated minutes, the logged user's weight and the workout's
            // effective value; a result of 0 hides the row.
            int calories = CalorieCalculator.caloriesForMinutes(workout.estimatedTime, getLoggedUser().weight, workout.effectiveValue());
            holder.estCaloriesTextView.setText(getString(R.string.plan_workout_estimated_calories_format, calories));
            holder.estCaloriesTextView.setVisibility(calories > 0 ? View.VISIBLE : View.GONE);

            boolean hasIntensity = workout.intensity != null;
            holder.intensityView.setVisibility(hasIntensity ? View.VISIBLE : View.GONE);
            holder.intensityDivider.setVisibility(hasIntensity ? View.VISIBLE : View.GONE);
            if (hasIntensity) {
                holder.intensityView.setIntensity(workout.intensity);
            }

            // logCount is both the plural quantity and the format argument, so 1 picks the
            // singular form and 0 or 5 the plural.
            holder.logCount.setText(getResources().getQuantityString(R.plurals.workout_log_count_format, logCount, logCount));
            // The summary date from the background count wins; the date stored on the workout is
            // used only until it arrives or when it is null.
            LocalDateTime lastDate = lastLogDate != null ? lastLogDate : workout.lastWorkoutLogDate;
            holder.logLastDate.setVisibility(lastDate != null ? View.VISIBLE : View.GONE);
            if (lastDate != null) {
                holder.logLastDate.setText(getString(R.string.workout_last_logged) + " " + lastDate.toString(DateFormatter.getDateFormatter()));
            }
        }

        @Override
        public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(inflater.inflate(R.layout.item_workout_screen, parent, false));
        }

        @Override
        public void bindViewHolder(RecyclerView.ViewHolder viewHolder, Cursor cursor) {
            ViewHolder holder = (ViewHolder) viewHolder;
            // Each screen row is read into a Trainer; its avatar, when present, gives the title,
            // the image and the lock order.
            Trainer screen = Tables.workoutScreenDetailTable.fromCursor(cursor);
            // The cursor position is the screen index the click handler passes to openScreen.
            holder.position = cursor.getPosition();
            holder.titleTextView.setText(screen.avatar != null ? screen.avatar.title : null);
            holder.imageUrl = screen.avatar != null ? screen.avatar.resolveImagePath(getLoggedUser(), screen.getGender()) : null;
            // The same lock check as the start button, with the avatar's sortOrder in place of
            // workout.count; a screen without avatar is never locked.
            holder.locked = screen.avatar != null && workout.canBeUsedBy(getLoggedUser(), screen.avatar.sortOrder);
            holder.ivLock.setVisibility(holder.locked ? View.VISIBLE : View.GONE);
            colorTheme.tintImage(holder.ivLock);
            // Posting defers the image request until the view has been laid out and getWidth and
            // getHeight are known.
            holder.imageView.post(ViewHolderRunnable.of(holder));
        }

        public class ViewHolderHeader extends RecyclerView.ViewHolder {
            View senderContainer;
            FrescoImageView senderCompanyImageView;
            FrescoImageView senderImageView;
            TextView senderInfoTextView;
            TextView userChallengeTextView;
            ViewGroup metadataContainer;
            View metadataContainerHidden;
            ImageView collapseExpandIndicator;
            TextView textView;
            TextView productButton;
            TextView estTimeTextView;
            TextView estCaloriesTextView;
            IntensityView intensityView;
            View intensityDivider;
            TextView logCount;
            TextView logLastDate;

            public ViewHolderHeader(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
                // The listeners are set once per holder; toggleDescription changes the activity
                // field, so later rebinds keep the chosen state.
                metadataContainer.setOnClickListener(v -> toggleDescription());
                productButton.setOnClickListener(v -> openProduct());
            }

            private void toggleDescription() {
                // The activity field is flipped first so that bindHeaderViewHolder and
                // onSaveInstanceState see the new state.
                descriptionExpanded = !descriptionExpanded;
                // Here the indicator is animated; bindHeaderViewHolder sets the same rotation
                // directly without animation.
                collapseExpandIndicator.animate().rotation(descriptionExpanded ? 180f : 0f)
                        .setDuration(expandAnimationDuration).start();
                textView.setMaxLines(descriptionExpanded ? Integer.MAX_VALUE : 3);
                metadataContainerHidden.setVisibility(descriptionExpanded ? View.VISIBLE : View.GONE);
            }
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            FrescoImageView imageView;
            TextView titleTextView;
            ImageView ivLock;

            String imageUrl;
            boolean locked;
            int position;

            public ViewHolder(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
                // locked and position are read at click time, so they follow the holder's latest
                // bind.
                itemView.setOnClickListener(v -> {
                    if (locked) {
                        showGetPlusAccessDialog();
                    } else {
                        openScreen(position);
                    }
                });
            }

            /**
             * Shows the same upgrade dialog that a tap on a locked row shows.
             */
            public void onLockImageClick() {
                showGetPlusAccessDialog();
            }
        }
    }

    /**
     * Posted by runActivityTask; logs holds the rows found for this workout and owner, possibly
     * none.
     */
    static class UnfinishedLogsEvent {
        final String workoutId;
        final ArrayList<WorkoutLog> logs;

        UnfinishedLogsEvent(String workoutId, ArrayList<WorkoutLog> logs) {
            this.workoutId = workoutId;
            this.logs = logs;
        }
    }

    /**
     * Posted by runContentTask; lastDate is null when no row was found.
     */
    static class LogSummaryEvent {
        final String workoutId;
        final int count;
        final LocalDateTime lastDate;

        LogSummaryEvent(String workoutId, int count, LocalDateTime lastDate) {
            this.workoutId = workoutId;
            this.count = count;
            this.lastDate = lastDate;
        }
    }

    /**
     * Posted by runWorkoutListTask once the deletion batch has been applied.
     */
    static class UnfinishedLogsDeletedEvent {
        final String workoutId;

        UnfinishedLogsDeletedEvent(String workoutId) {
            this.workoutId = workoutId;
        }
    }
}
