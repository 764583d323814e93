/*
 * Shows one workout log with its plan, date, duration, calories, rating and comment, plus a
 * preview card that can be drawn to a bitmap and shared to Facebook. The log arrives in the intent
 * or saved state; on a fresh start loader 0 reloads it from the database, and loader 1 fetches its
 * client when the log has a clientId. Results from child screens replace the immutable WorkoutLog
 * through its Builder, and are written back at once only when the log is already saved. Save and
 * delete build ContentProviderOperation batches that run through contentTask with callback
 * objects, which post sticky EventBus events. The matching subscribers remove each event, then
 * navigate home, leave the screen, or rebuild the back stack and print. The saved flag splits the
 * behavior between unsaved logs (save button, delete icon, delete dialog on back) and saved ones.
 */
package com.mirotec.fitnessbuilder.controller.log;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.mirotec.fitnessbuilder.R;
import com.mirotec.fitnessbuilder.controller.MainActivity;
import com.mirotec.fitnessbuilder.controller.NoteActivity;
import com.mirotec.fitnessbuilder.controller.ProgressDialogFragment;
import com.mirotec.fitnessbuilder.controller.ToolbarActivity;
import com.mirotec.fitnessbuilder.controller.client.ClientActivity;
import com.mirotec.fitnessbuilder.db.dao.ScheduleEventQuery;
import com.mirotec.fitnessbuilder.db.dao.Tables;
import com.mirotec.fitnessbuilder.model.Brand;
import com.mirotec.fitnessbuilder.model.Reminder;
import com.mirotec.fitnessbuilder.model.WorkoutEntity;
import com.mirotec.fitnessbuilder.model.WorkoutLog;
import com.mirotec.fitnessbuilder.model.Client;
import com.mirotec.fitnessbuilder.service.SyncService;
import com.mirotec.fitnessbuilder.task.ContentTask;
import com.mirotec.fitnessbuilder.util.CalorieCalculator;
import com.mirotec.fitnessbuilder.util.DateFormatter;
import com.mirotec.fitnessbuilder.util.FacebookShare;
import com.mirotec.fitnessbuilder.util.ImageUrls;
import com.mirotec.fitnessbuilder.util.PackageHelper;
import com.mirotec.fitnessbuilder.view.FrescoImageView;
import com.mirotec.fitnessbuilder.view.RatingView;

import java.util.ArrayList;
import java.util.List;

import me.grantland.widget.AutofitTextView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.joda.time.LocalDateTime;
import org.joda.time.format.DateTimeFormatter;

public class LogSelectedActivity extends ToolbarActivity implements LoaderManager.LoaderCallbacks, DeleteLogDialogFragment.OnCompleteListener {

    /**
     * Filled only by loader 1. It stays null for logs without a clientId or when no client row is
     * found, and openClientOrMain treats null as an own log.
     */
    private Client client;
    PackageHelper packageHelper;
    /**
     * Its isRunning state drives the progress dialog, and runWith executes the save and delete
     * callbacks.
     */
    ContentTask contentTask;
    /**
     * The current log; every edit swaps in a new Builder copy, and it is written to instance state
     * so edits survive recreation.
     */
    WorkoutLog workout;
    /**
     * True when the log was already persisted. It selects the toolbar icon, the save button's
     * visibility, the back-press path, automatic saves after edits, and the Facebook menu action.
     */
    boolean saved;
    @Bind(R.id.save_button) TextView saveButton;
    @Bind(R.id.workout_time) AutofitTextView workoutTime;
    @Bind(R.id.workout_calories) TextView workoutCalories;
    @Bind(R.id.workout_name) TextView workoutName;
    @Bind(R.id.program_name) TextView programName;
    @Bind(R.id.plan_name) AutofitTextView planName;
    @Bind(R.id.workout_date) TextView workoutDate;
    @Bind(R.id.text_comment) TextView textComment;
    @Bind(R.id.plan_image) FrescoImageView planImage;
    @Bind(R.id.rating_view) RatingView ratingView;
    
    @Bind(R.id.preview_container) View previewContainer;
    @Bind(R.id.preview_image) FrescoImageView previewImage;
    @Bind(R.id.preview_title) TextView previewTitle;
    @Bind(R.id.preview_date) TextView previewDate;
    @Bind(R.id.preview_name) AutofitTextView previewName;
    @Bind(R.id.preview_rating) RatingView previewRating;
    @Bind(R.id.preview_time_icon) TextView previewTimeIcon;
    @Bind(R.id.preview_time) TextView previewTime;
    @Bind(R.id.preview_calories_icon) TextView previewCaloriesIcon;
    @Bind(R.id.preview_calories) TextView previewCalories;
    @Bind(R.id.preview_logo_image) FrescoImageView previewLogoImage;
    @Bind(R.id.toolbar_title) TextView toolbarTitle;

    /**
     * The rating as of the last load or save; onBackPressed compares it with workout.rating to
     * detect an unsaved rating change.
     */
    private int initialRating;

    /**
     * initialize reads these two extra keys back; a missing saved flag is read as false.
     */
    public static Intent createIntent(Context context, WorkoutLog workout, boolean saved) {
        Intent intent = new Intent(context, LogSelectedActivity.class);
        intent.putExtra("started_workout", workout);
        intent.putExtra("workout_log_saved", saved);
        return intent;
    }

    @Override
    protected void initialize(@Nullable Bundle savedInstanceState) {
        super.initialize(savedInstanceState);

        getAppComponent().inject(this);
        ButterKnife.bind(this);
        toolbarTitle.setText(getString(R.string.exercise_log_selected_activity));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        workout = getIntent().getParcelableExtra("started_workout");
        saved = getIntent().getBooleanExtra("workout_log_saved", false);
        ratingView.setOnRatingListener(LogSelectedRatingListener.create(this));

        // On restore the preview is rebuilt from the saved copy, and the database is not queried
        // again.
        if (savedInstanceState != null) {
            workout = savedInstanceState.getParcelable("started_workout");
            initialRating = savedInstanceState.getInt("extra_initial_rating");
            updatePreview();

        } else {
            // On a fresh start the log is reloaded from the database; updatePreview runs when that
            // load finishes, and handleLoaderResult destroys loader 0 after its first result.
            getSupportLoaderManager().restartLoader(0, null, this);
        }

        updateToolbarState();
        // The client is looked up on every start, restores included, because client is not kept in
        // instance state.
        if (workout.clientId != null) {
            getSupportLoaderManager().restartLoader(1, null, this);
        }

        // These show the intent's or restored values right away; loader 0 can replace them later.
        updateComment();
        refreshRating();
    }

    /**
     * Only the in-memory log and the preview stars change; nothing is saved here. For example,
     * with initialRating 3, picking 5 makes workout.rating 5, so a back press on a saved log saves
     * before leaving.
     */
    static void applyRating(LogSelectedActivity activity, int rating) {
        activity.workout = new WorkoutLog.Builder(activity.workout).setRating(rating).create();
        activity.setPreviewRating(rating);
    }

    private void refreshRating() {
        ratingView.setRating(workout.rating);
        setPreviewRating(workout.rating);
    }

    /**
     * A rating of 0 hides the preview stars with INVISIBLE, which keeps their layout space; any
     * positive rating shows them.
     */
    final void setPreviewRating(int rating) {
        previewRating.setRating(rating);
        previewRating.setVisibility(rating > 0 ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * An unsaved log gets a delete icon in place of the up arrow and a visible save button.
     * Passing null for a saved log restores the theme's default up indicator.
     */
    private void updateToolbarState() {
        if (!saved) {
            StateListDrawable closeIcon = colorTheme.createVectorStateDrawable(R.drawable.ic_delete_vector, R.color.black);
            getSupportActionBar().setHomeAsUpIndicator(closeIcon);
            saveButton.setVisibility(View.VISIBLE);

        } else {
            getSupportActionBar().setHomeAsUpIndicator(null);
            saveButton.setVisibility(View.GONE);
        }
    }

    /**
     * An empty or null note shows the placeholder prompt in the indicator color, and a real note
     * uses the note text color.
     */
    private void updateComment() {
        if (!TextUtils.isEmpty(workout.note)) {
            textComment.setTextColor(ContextCompat.getColor(this, R.color.text_rep_note));
            textComment.setText(workout.note);

        } else {
            textComment.setTextColor(ContextCompat.getColor(this, R.color.rep_note_indicator_normal));
            textComment.setText(getString(R.string.log_edit_workout_comments));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ContentTask.State state) {
        showProgressDialog();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-checks the task on returning to the foreground so the dialog matches its current
        // state.
        showProgressDialog();
    }

    private void showProgressDialog() {
        ProgressDialogFragment.setProgressVisible(getSupportFragmentManager(), contentTask.isRunning());
    }

    @OnClick(R.id.edit_date)
    public void onClickEditDate() {
        // Request code 0; onActivityResult applies the returned duration and end date.
        startActivityForResult(LogEditDateActivity.createIntent(this, workout.durationSeconds, workout.loggedAt), 0);
        transitionNext();
    }

    @OnClick(R.id.text_comment)
    public void onCommentClick() {
        // Request code 1; onActivityResult stores the returned text as the note.
        startActivityForResult(NoteActivity.createIntent(this, getString(R.string.log_comment_title), workout.note, false), 1);
        transitionNext();
    }

    @OnClick(R.id.save_button)
    public void onSaveButtonClick() {
        if (session.isShareWorkoutLogToFacebook()) {
            shareToFacebook();
        }

        saveWorkout(new NavigateHomeEvent());
    }

    /**
     * Saved logs are written back after each edit; unsaved logs keep their edits in memory until
     * the save button is pressed.
     */
    private void saveIfSaved() {
        if (saved) {
            saveWorkout(null);
        }
    }

    /**
     * Marks the log as not running and needing sync, then queues four table updates. A null
     * exitEvent saves without leaving the screen.
     */
    private void saveWorkout(Object exitEvent) {
        WorkoutLog.Builder builder = new WorkoutLog.Builder(workout).setRunning(false).setNeedSync(true);

        // stamped as changed now; a log of a product's workout keeps that product's device id
        builder.setEndDate(LocalDateTime.now());
        if (workout.workout != null && workout.workout.program != null && workout.workout.program.product != null) {
            builder.setProductDeviceId(workout.workout.program.product.deviceId);
        }

        workout = builder.create();

        // Resetting the baseline here makes the next onBackPressed see no rating change, which
        // ends the save-and-exit loop.
        initialRating = workout.rating;

        ArrayList<ContentProviderOperation> operations = new ArrayList<>();
        operations.add(Tables.workoutLogScreenTable.updateOrderOf(workout).build());
        operations.add(Tables.historyRepsTable.updateScreenServerId(workout).build());
        operations.add(Tables.historyRepsTable.needSyncRows(workout).build());
        operations.add(Tables.workoutLogTable.updateFromEntity(workout).build());

        // The callback keeps this snapshot, so later edits to workout do not change what gets
        // written.
        WorkoutLog savedWorkout = workout;
        contentTask.runWith(LogSelectedSaveCallback.create(this, savedWorkout, operations, exitEvent));
    }

    /**
     * The schedule entry is updated only for logs that were not yet saved and have a matching
     * calendar entry. A failed batch is only printed; sync still starts and the exit event is
     * still posted. Posting sticky lets the subscriber receive the event even if it registers
     * after the post.
     */
    static void saveLog(LogSelectedActivity activity, WorkoutLog savedWorkout, ArrayList<ContentProviderOperation> operations,
                        Object exitEvent, Context context, ContentResolver contentResolver, EventBus bus) {
        Reminder scheduleEvent = activity.findMatchingEntry(contentResolver, savedWorkout);
        if (scheduleEvent != null && !activity.saved) {
            operations.add(Tables.scheduleTable.buildLogUpdate(scheduleEvent.endTime, savedWorkout).build());
        }
        try {
            contentResolver.applyBatch("com.mirotec.fitnessbuilder.db.DBProvider", operations);
        } catch (RemoteException | OperationApplicationException e) {
            e.printStackTrace();
        }
        SyncService.start(activity);
        if (exitEvent != null) {
            bus.postSticky(exitEvent);
        }
    }

    /**
     * Queries schedule events for the log's date and workout, skips any event with an email, and
     * returns the one whose start is closest to loggedAt in milliseconds. For example, with
     * loggedAt 10:00 and email-less events at 9:30 and 10:10, the deltas are 30 and 10 minutes, so
     * 10:10 wins. It returns null when nothing matches or every match has an email.
     */
    private Reminder findMatchingEntry(ContentResolver contentResolver, WorkoutLog workout) {
        // find calendar item for this workout log
        Reminder scheduleEvent = null;
        ScheduleEventQuery eventTable = Tables.scheduleEventQuery;
        Cursor cursor = eventTable.queryWorkoutsAndClients(null, workout.loggedAt, workout.workoutServerId).query(contentResolver);
        List<Reminder> events;
        try {
            events = Tables.scheduleEventQuery.fromCursorList(cursor);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        if (events.size() > 0) {
            // Starting at the maximum means the first qualifying event is always taken; later
            // events replace it only when strictly closer, so ties keep the earlier one.
            long timeDelta = Long.MAX_VALUE;
            for (Reminder event : events) {
                long delta = Math.abs(event.startDate3.toDate().getTime() - workout.loggedAt.toDate().getTime());
                if (TextUtils.isEmpty(event.email) && delta < timeDelta) {
                    timeDelta = delta;
                    scheduleEvent = event;
                }
            }
        }
        return scheduleEvent;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_log_selected, menu);
        MenuItem emailItem = menu.findItem(R.id.item_email);
        MenuItem printItem = menu.findItem(R.id.item_print);
        MenuItem editItem = menu.findItem(R.id.item_edit);

        if (!session.getEmailWorkoutLogConfig().hasNoRecipients()) {
            colorTheme.setTintedMenuIcon(emailItem, R.drawable.ic_mail_black_24dp, R.color.black);

        } else {
            colorTheme.setVectorMenuIcon(emailItem, R.drawable.ic_mail_black_24dp, colorTheme.getPrimaryColor());
        }

        colorTheme.setTintedMenuIcon(printItem, R.drawable.print_vector, R.color.black);
        colorTheme.setTintedMenuIcon(editItem, R.drawable.ic_format_list_bulleted_black_24dp, R.color.black);

        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem facebookItem = menu.findItem(R.id.item_facebook);
        if (!saved && session.isShareWorkoutLogToFacebook()) {
            colorTheme.setVectorMenuIcon(facebookItem, R.drawable.ic_facebook, colorTheme.getPrimaryColor());

        } else {
            colorTheme.setTintedMenuIcon(facebookItem, R.drawable.ic_facebook, R.color.black);
        }

        facebookItem.setVisible(TextUtils.isEmpty(workout.clientId));
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;

            case R.id.item_edit:
                startActivityForResult(LogEditTrackingDetailsActivity.createIntent(this, workout), 2);
                transitionNext();
                return true;

            case R.id.item_email:
                startEmailOperation();
                return true;

            case R.id.item_print:
                printWorkout();
                return true;

            case R.id.item_facebook:
                // A saved log is shared at once; for an unsaved one the tap only toggles the
                // preference that onSaveButtonClick checks.
                if (saved) {
                    shareToFacebook();

                } else {
                    toggleFacebookShare();
                }

                return true;

            default:
                return super.onOptionsItemSelected(menuItem);
        }
    }

    /**
     * Without the Facebook app installed, this opens its store page and stops. Otherwise the
     * preview is drawn into an ARGB_8888 bitmap on this thread, because views must be drawn on the
     * UI thread, and then handed to a separate thread.
     */
    private void shareToFacebook() {
        if (!packageHelper.isPackageInstalled("com.facebook.katana")) {
            packageHelper.openInStore(this, "com.facebook.katana");
            return;
        }

        ProgressDialogFragment.showProgressDelayed(getSupportFragmentManager());

        Bitmap image = Bitmap.createBitmap(previewContainer.getWidth(), previewContainer.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(image);
        previewContainer.draw(canvas);

        new Thread(LogSelectedBitmapTask.create(this, image)).start();
    }

    /**
     * Entry point the bitmap task uses to pass the finished image to the share helper.
     */
    static void showBitmap(LogSelectedActivity activity, Bitmap image) {
        FacebookShare.shareImage(activity, activity.packageHelper, image);
    }

    private void toggleFacebookShare() {
        session.setShareWorkoutLogToFacebook(!session.isShareWorkoutLogToFacebook());
        supportInvalidateOptionsMenu();
    }


    /**
     * Free users get the upgrade dialog; other users can print only once the log is saved.
     */
    private void printWorkout() {
        if (getLoggedUser().isFree()) {
            showGetPlusAccessDialog();

        } else if (ensureSavedForPrint()) {
            startPrintOperation();
        }
    }

    /**
     * For an unsaved log, shows a dialog offering to save first and returns false. Its positive
     * button reaches onSaveDialogConfirmed, which saves and then prints.
     */
    private boolean ensureSavedForPrint() {
        if (!saved) {
            colorTheme.colorDialogButtons(new AlertDialog.Builder(this)
                    .setTitle(R.string.print_workoutlog)
                    .setMessage(R.string.print_workoutlog_save_need)
                    .setPositiveButton(R.string.log_save_dialog_title, LogSelectedDialogClickListener.create(this))
                    .setNegativeButton(R.string.cancel, null)
                    .show());
            return false;

        } else {
            return true;
        }
    }

    private void showExitDialog() {
        // Confirming the dialog calls onComplete, which deletes the log.
        new DeleteLogDialogFragment().show(getSupportFragmentManager());
    }

    @Override
    public void onBackPressed() {
        if (saved) {
            if (workout.rating != initialRating) {
                saveWorkout(new SaveAndExitEvent());
            } else {
                super.onBackPressed();
                transitionBack();
            }

        } else {
            showExitDialog();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onStickyEvent(SaveAndExitEvent event) {
        // Removed first so the sticky event is not delivered again when a subscriber registers
        // later.
        eventBus.removeStickyEvent(event);
        onBackPressed();
    }

    @Override
    public void onComplete() {
        deleteLog();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 0: // edit date
                if (resultCode == RESULT_OK) {
                    // The duration comes back as an int extra widened to long, and defaults to 0
                    // when missing.
                    long duration = data.getIntExtra("duration_seconds", 0);
                    LocalDateTime endDate = (LocalDateTime) data.getSerializableExtra("end_date");
                    workout = new WorkoutLog.Builder(workout)
                            .setDurationSeconds(duration)
                            .setLoggedAt(endDate)
                            .create();

                    // The workout is replaced before these calls because updateDuration reads
                    // workout.workout, workout.clientId and workout.durationSeconds.
                    updateDates(endDate);
                    updateDuration(duration);
                    saveIfSaved();
                }
                break;

            case 2: // edit workout
                if (resultCode == RESULT_OK) {
                    saveIfSaved();
                }
                break;

            case 1: // edit comment
                if (resultCode == RESULT_OK) {
                    String comment = data.getStringExtra("extra_text");
                    workout = new WorkoutLog.Builder(workout).setNote(comment).create();

                    updateComment();
                    saveIfSaved();
                }
                break;

            case 4: // email log
                // Rebuilds the menu so the email icon reflects the current recipients config.
                supportInvalidateOptionsMenu();
                break;

            default:
                break;
        }
    }

    /**
     * Loader 0 reads the log by its id and loader 1 reads the client by its server id; any other
     * id gets no loader.
     */
    @Override public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        switch (id) {
            case 0:
                return Tables.workoutLogDao.byIdQuery(workout.id).createLoader(this);

            case 1:
                return Tables.clientTable.queryByServerId(workout.clientId).createLoader(this);

            default:
                return null;
        }
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        handleLoaderResult(loader, (Cursor) data);
    }

    /**
     * Loader 0 replaces the in-memory log with the database row and resets the rating baseline; if
     * no row is found, the intent's copy stays.
     */
    public void handleLoaderResult(Loader<Cursor> loader, Cursor data) {
        switch (loader.getId()) {
            case 0:
                if (data != null && data.moveToFirst()) {
                    workout = Tables.workoutLogDao.fromCursor(data);
                    initialRating = workout.rating;
                    updatePreview();
                }

                // Destroying the loader after one delivery stops later content changes from
                // replacing in-memory edits with a fresh copy.
                getSupportLoaderManager().destroyLoader(0);
                break;

            case 1:
                if (data != null && data.moveToFirst()) {
                    client = Tables.clientTable.fromCursor(data);
                }
                break;

            default:
                break;
        }
    }

    @Override public void onLoaderReset(Loader loader) {
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putParcelable("started_workout", workout);
        outState.putInt("extra_initial_rating", initialRating);
        super.onSaveInstanceState(outState);
    }

    /**
     * For SYSTEM plans with a product, a multi-program product shows the program and workout names
     * and the program splash image; a single-program product shows the plan name in programName
     * and uses the product icon. Other plan types use the first exercise's avatar, so they need at
     * least one exercise. For example, product P, program A and plan Day 1 give the preview name
     * "P: A: Day 1" with multiple programs and "P: Day 1" without. Dates, duration and rating are
     * refreshed even when there is no plan.
     */
    private void updatePreview() {
        WorkoutEntity plan = workout.workout;
        String imageUrl = null;
        if (plan != null) {
            programName.setVisibility(plan.type == WorkoutEntity.WorkoutType.SYSTEM ? View.VISIBLE : View.GONE);
            workoutName.setVisibility(plan.type == WorkoutEntity.WorkoutType.SYSTEM ? View.VISIBLE : View.GONE);
            if (plan.type == WorkoutEntity.WorkoutType.SYSTEM) {
                if (plan.program != null && plan.program.product != null) {
                    if (plan.program.product.hasMultiplePrograms()) {
                        programName.setText(plan.program.name);
                        workoutName.setText(plan.name);
                    } else {
                        programName.setText(plan.name);
                    }

                    imageUrl = (plan.program.product.hasMultiplePrograms() ? plan.program.splashImage : plan.program.product.iconImage).getImageUrl();
                    planName.setText(plan.program.product.name);
                }
            } else {
                imageUrl = plan.exercises.get(0).avatar.resolveImagePath(getLoggedUser(), plan.exercises.get(0).getGender());
                planName.setText(plan.name);
            }

            planImage.setImageUrl(imageUrl);
            previewImage.setImageUrl(imageUrl);
            if (plan.type == WorkoutEntity.WorkoutType.SYSTEM) {
                if (plan.program != null && plan.program.product != null) {
                    previewName.setText(plan.program.product.name + ": " +
                            (plan.program.product.hasMultiplePrograms() ? plan.program.name + ": " + plan.name : plan.name));
                }
            } else {
                previewName.setText(plan.name);
            }

            previewTitle.setText(getString(R.string.log_workout_preview_title_format, getDisplayName()));
            previewLogoImage.setImageUrl(getLogoUrl());
        }

        updateDates(workout.loggedAt);
        updateDuration(workout.durationSeconds);
        refreshRating();
    }

    /**
     * Free users get the app name. Others fall back in order: company display name, brand short
     * name, brand name, then the app name.
     */
    private String getDisplayName() {
        String appName = getString(R.string.app_name);
        if (getLoggedUser().isFree()) {
            return appName;
        } else {
            String name = getLoggedUser().companyDisplayName;

            if (!TextUtils.isEmpty(name)) {
                return name;
            }

            Brand brand = session.getBranding();
            if (brand == null || TextUtils.isEmpty(brand.productShortName)) {
                if (brand != null && !TextUtils.isEmpty(brand.productName)) {
                    return brand.productName;
                } else {
                    return appName;
                }
            } else {
                return brand.productShortName;
            }
        }
    }

    /**
     * A logo URL is built only for non-free users whose branding has a non-empty square logo file
     * name; otherwise null is returned, which clears the logo image.
     */
    private String getLogoUrl() {
        Brand brand = session.getBranding();
        boolean showLogo = !getLoggedUser().isFree() && brand != null;
        return showLogo && !TextUtils.isEmpty(brand.sqLogoFileName) ? ImageUrls.buildPlImageUrl(brand.id, brand.sqLogoFileName) : null;
    }

    /**
     * The long form in workoutDate combines date and time; the preview shows only a short date.
     */
    private void updateDates(LocalDateTime logEntryDate) {
        DateTimeFormatter dateFormatter = DateFormatter.getDateFormatter();
        DateTimeFormatter timeFormatter = DateFormatter.getTimeFormatter(this);

        workoutDate.setText(String.format(getString(R.string.log_date), dateFormatter.print(logEntryDate), timeFormatter.print(logEntryDate)));
        previewDate.setText(DateFormatter.getShortDateFormatter().print(logEntryDate));
    }

    /**
     * Calories and preview stats are shown only for the user's own logs that have a plan; for
     * client logs or logs without a plan, the calories line is hidden and the preview fields are
     * left as they are. The preview hides the time when the duration rounds to 0 minutes and the
     * calories when the estimate is under 10; an estimate of 9, for example, hides both the
     * calories and their icon.
     */
    private void updateDuration(long durationSeconds) {
        workoutTime.setText(DateFormatter.formatDuration(this, durationSeconds));

        if (workout.workout != null && workout.clientId == null) {
            workoutCalories.setText(getString(R.string.log_calories, CalorieCalculator.caloriesForSeconds(durationSeconds, getLoggedUser().weight, workout.workout.effectiveValue())));
            SpannableString title = new SpannableString(getString(R.string.log_workout_time, workout.getDurationMinutes()));
            previewTime.setText(title);
            previewTime.setVisibility(workout.getDurationMinutes() > 0 ? View.VISIBLE : View.GONE);
            previewTimeIcon.setVisibility(workout.getDurationMinutes() > 0 ? View.VISIBLE : View.GONE);

            int caloriesEstimate = CalorieCalculator.caloriesForSeconds(workout.durationSeconds, getLoggedUser().weight, workout.workout.effectiveValue());
            title = new SpannableString(getString(R.string.log_workout_calories, caloriesEstimate));
            previewCalories.setText(title);
            previewCalories.setVisibility(caloriesEstimate >= 10 ? View.VISIBLE : View.GONE);
            previewCaloriesIcon.setVisibility(caloriesEstimate >= 10 ? View.VISIBLE : View.GONE);

        } else {
            workoutCalories.setVisibility(View.GONE);
        }
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_log_selected;
    }

    /**
     * Own logs go to the home screen and client logs to that client's screen.
     */
    private void openHomeOrClient() {
        if (workout.clientId == null) {
            startActivity(MainActivity.createHomeIntent(this));
        } else {
            startActivity(ClientActivity.newIntent(this, client));
        }
        transitionBack();
    }

    /**
     * Both rows are only marked, the reps as deleted and the log for deletion, by server id;
     * finishLogs then applies the batch.
     */
    private void deleteLog() {
        ArrayList<ContentProviderOperation> operations = new ArrayList<>();
        operations.add(Tables.historyRepsTable.markDeletedForLog(workout.serverId).build());
        operations.add(Tables.workoutLogTable.markForDeletion(workout.serverId).build());
        contentTask.runWith(LogSelectedFinishCallback.create(operations));
    }

    /**
     * Navigation is posted even when the batch fails, so the screen closes either way.
     */
    static void finishLogs(ArrayList<ContentProviderOperation> operations, Context context, ContentResolver contentResolver, EventBus bus) {
        try {
            contentResolver.applyBatch("com.mirotec.fitnessbuilder.db.DBProvider", operations);
        } catch (RemoteException | OperationApplicationException e) {
            e.printStackTrace();
        }
        bus.postSticky(new NavigateHomeEvent());
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onStickyEvent(NavigateHomeEvent event) {
        eventBus.removeStickyEvent(event);
        openHomeOrClient();
    }

    /**
     * The dialog and button index are ignored; any click routed here confirms the save.
     */
    static void onDialogClick(LogSelectedActivity activity, DialogInterface dialog, int which) {
        activity.onSaveDialogConfirmed();
    }

    /**
     * Does nothing when the log is already saved.
     */
    public void onSaveDialogConfirmed() {

        if (!saved) {
            saveWorkout(new SaveAndPrintEvent());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onStickyEvent(SaveAndPrintEvent event) {
        eventBus.removeStickyEvent(event);

        // start print after saving: rebuild the back stack, then open the print screen
        openClientOrMain();
        startPrintOperation();
    }

    private void openClientOrMain() {
        if (client == null) {
            startActivities(new Intent[]{MainActivity.createIntent(this, "show_logs"), createIntent(this, workout, true)});
        } else {
            startActivities(new Intent[]{ClientActivity.newIntent(this, client), createIntent(this, workout, true)});
        }
    }

    /**
     * Request code 3, which onActivityResult does not handle; the menu item id tells the operation
     * screen to print.
     */
    private void startPrintOperation() {
        startActivityForResult(LogOperationActivity.createIntent(this, workout, R.id.item_print), 3);
        transitionNext();
    }

    private void startEmailOperation() {
        // Request code 4, which refreshes the menu on return; the menu item id tells the operation
        // screen to email.
        startActivityForResult(LogOperationActivity.createIntent(this, workout, R.id.item_email), 4);
        transitionNext();
    }

    /**
     * Empty marker types: each one is matched only by its own sticky subscriber, so posting one
     * picks the follow-up step after a save or delete.
     */
    private static class NavigateHomeEvent {
    }

    private static class SaveAndExitEvent {
    }

    private static class SaveAndPrintEvent {
    }
}
