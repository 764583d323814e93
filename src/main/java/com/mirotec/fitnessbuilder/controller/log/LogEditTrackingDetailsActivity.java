/*
 * Lets the user edit the sets recorded in one workout log. A loader fills ScreensAdapter with a
 * flat list of Athlete rows: a row with no historyRep is a section header, and the rows after it,
 * up to the next header, are that section's sets. The adapter edits this list in place as fields
 * lose focus, as sets are added from a header or removed with the bucket icon, and as notes come
 * back from NoteActivity; removed sets collect in deletedSets. On save, one batch of
 * content-provider operations is built from both lists and run through contentTask, and a sticky
 * SaveCompletedEvent then closes the screen with RESULT_OK.
 */
package com.mirotec.fitnessbuilder.controller.log;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.Editable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.core.view.ViewCompat;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.mirotec.fitnessbuilder.R;
import com.mirotec.fitnessbuilder.adapter.ListRecyclerAdapter;
import com.mirotec.fitnessbuilder.controller.NoteActivity;
import com.mirotec.fitnessbuilder.controller.ProgressDialogFragment;
import com.mirotec.fitnessbuilder.controller.NumericKeyboardActivity;
import com.mirotec.fitnessbuilder.db.dao.Tables;
import com.mirotec.fitnessbuilder.loaders.GroupedEntriesLoader;
import com.mirotec.fitnessbuilder.model.Athlete;
import com.mirotec.fitnessbuilder.model.ExerciseGroup;
import com.mirotec.fitnessbuilder.model.TemporaryIds;
import com.mirotec.fitnessbuilder.model.WorkoutLog;
import com.mirotec.fitnessbuilder.task.ContentTask;
import com.mirotec.fitnessbuilder.util.FormatUtils;
import com.mirotec.fitnessbuilder.util.KeyboardUtils;
import com.mirotec.fitnessbuilder.util.SelectionState;
import com.mirotec.fitnessbuilder.util.SimpleTextWatcher;
import com.mirotec.fitnessbuilder.view.FrescoImageView;
import com.mirotec.fitnessbuilder.view.IconTextView;
import com.mirotec.fitnessbuilder.view.ItemSpacingDecoration;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.joda.time.LocalDateTime;

/**
 * Shows the set list above the numeric keyboard of NumericKeyboardActivity. The edit texts turn
 * off the soft input and call showKeyboard when they gain focus. The activity itself handles the
 * Cursor loader for the log, while the set list uses the separate screenLoaderCallbacks.
 */
public class LogEditTrackingDetailsActivity extends NumericKeyboardActivity implements LoaderManager.LoaderCallbacks<Cursor> {
	
	/**
	 * The two loader ids go to different callback objects on one LoaderManager, which tells them
	 * apart by id.
	 */
	private static final int LOAD_ATHLETE_LOG = 0;
    private static final int LOAD_SCREENS = 1;
    /**
     * This is a request code for NoteActivity. It has the same value as LOAD_ATHLETE_LOG, but
     * request codes and loader ids are matched in separate places.
     */
    private static final int REQUEST_EDIT_SET_NOTE = 0;

    /**
     * Holds the log being edited. It starts as the copy from the intent, is replaced when the log
     * loader returns a row, and is rebuilt with needSync and an end date on save.
     */
    private WorkoutLog workoutLog;

    /**
     * Runs the save action built in saveTrackingDetails; its isRunning state decides whether the
     * progress dialog shows.
     */
    ContentTask contentTask;

    /**
     * This field stays null until ButterKnife.bind runs in initialize.
     */
    @Bind(R.id.recycler) RecyclerView screenRecyclerView;
    private LinearLayoutManager layoutManager;
    /**
     * Collects the sets removed with the bucket icon, so that save can queue a delete for each one
     * that has a server id. It survives a configuration change through the saved state.
     */
    private ArrayList<ExerciseGroup> deletedSets;
    /**
     * Holds the mutable row list through which every edit, insert and removal passes.
     */
    private ScreensAdapter screensAdapter;

    /**
     * The log travels as a Parcelable extra under the key that initialize reads back.
     */
    public static Intent createIntent(Context context, WorkoutLog log) {
        final Intent intent = new Intent(context, LogEditTrackingDetailsActivity.class);
        intent.putExtra("workout_log", log);
        return intent;
    }

    @Override
    protected void initialize(@Nullable Bundle savedInstanceState) {
        super.initialize(savedInstanceState);
        getAppComponent().inject(this);
        // ButterKnife.bind must come before any use of screenRecyclerView, since that field is
        // null until this call.
        ButterKnife.bind(this);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(getString(R.string.log_tracking_details));
        workoutLog = getIntent().getParcelableExtra("workout_log");
        // The log is reloaded from the database on every initialize, restored or not. When the
        // cursor has a row, that copy replaces the intent's copy.
        getSupportLoaderManager().restartLoader(LOAD_ATHLETE_LOG, null, this);

        layoutManager = new LinearLayoutManager(this);
        screensAdapter = new ScreensAdapter(this);
        screenRecyclerView.setLayoutManager(layoutManager);
        // ScreenDividerDecoration looks up holders through screenRecyclerView, so it belongs on
        // this view only.
        screenRecyclerView.addItemDecoration(new ScreenDividerDecoration(this));
        screenRecyclerView.setAdapter(screensAdapter);

        // After a configuration change, the edited rows and the deleted sets come back from the
        // saved state, so unsaved edits survive. Only a fresh start queries the database for sets.
        if (savedInstanceState != null) {
            deletedSets = (ArrayList<ExerciseGroup>) savedInstanceState.getSerializable(
                    "extra_deleted_workout_log_screens");
            screensAdapter.updateItems((ArrayList<Athlete>) savedInstanceState.getSerializable(
                    "extra_workout_log_screens"));
        } else {
            deletedSets = new ArrayList<>();
            getSupportLoaderManager().restartLoader(LOAD_SCREENS, null, screenLoaderCallbacks);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Both lists go in as Serializable. The cast requires getItems to return an ArrayList, and
        // the elements must be serializable for the state to be written.
        outState.putSerializable("extra_deleted_workout_log_screens", deletedSets);
        outState.putSerializable("extra_workout_log_screens", (ArrayList<Athlete>) screensAdapter.getItems());
        super.onSaveInstanceState(outState);
    }

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_log_tracking_details, menu);
		// The save item is coloured with the theme, and returning true shows the menu.
		colorTheme.colorMenuItemActivity(menu.findItem(R.id.item_save), this);
		return true;
	}

    @Override
	public boolean onOptionsItemSelected(MenuItem item) {
    	// Home acts like back and leaves without writing anything; only the save item writes
    	// changes.
    	switch (item.getItemId()) {
    		case android.R.id.home:
    			onBackPressed();
    			return true;
            case R.id.item_save:
                saveTrackingDetails();
                return true;
            default:
                return super.onOptionsItemSelected(item);
    	}
	}

    /**
     * Each state change of contentTask re-checks the dialog, so it shows while the save runs and
     * hides when it stops.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ContentTask.State state) {
        showSyncDialog();
    }

    @Override
    protected void onStart() {
        // The dialog is checked again on start so that it reflects contentTask's state each time
        // the activity becomes visible.
        showSyncDialog();
        super.onStart();
    }

    private void showSyncDialog() {
        ProgressDialogFragment.setProgressVisible(getSupportFragmentManager(), contentTask.isRunning());
    }

    /**
     * Focus is cleared before the rows are read. A field writes its text into the list only when
     * its focus listener sees focus lost, so an unfocused read would miss the value being typed.
     */
    private void saveTrackingDetails() {
        clearFocusAndHideKeyboard(true);
        final List<Athlete> items = screensAdapter.getItems();
        ArrayList<ContentProviderOperation> ops = new ArrayList<>();
        // With no rows, nothing is queued, not even deletes for removed sets, and the log is left
        // untouched; the action still runs with an empty list.
        if (items != null && items.size() > 0) {
            // Queue deletes for removed sets that have a note.
            for (ExerciseGroup set : deletedSets) {
                // A removed set with an empty server id queues no delete; the delete itself is
                // keyed by the local id.
                if (!TextUtils.isEmpty(set.serverId)) {
                    ops.add(Tables.SetOperations.delete(set.id).build());
                }
            }

            // A single timestamp is shared, so every written set and the log get the same end
            // date.
            final LocalDateTime now = LocalDateTime.now();

            // Insert new sets and update old ones.
            for (Athlete screen : items) {
                // Header rows carry no set and are skipped.
                if (screen.historyRep == null) continue;
                // Every remaining set row is written back, changed or not. Its seconds are copied
                // from time, it is linked to the log's server id, and it is flagged for sync.
                ExerciseGroup.Builder newSet = new ExerciseGroup.Builder(screen.historyRep)
                        .setSeconds(screen.historyRep.time)
                        .setWorkoutLogServerId(workoutLog.serverId)
                        .setNeedSync(true);
                newSet.setEndDate(now);
                // A set without a server id is new: it gets a temporary generated id and an
                // insert. Any other set becomes an update of its existing row.
                if (TextUtils.isEmpty(screen.historyRep.serverId)) {
                    newSet.setServerId(TemporaryIds.newGeneratedId());
                    ops.add(Tables.SetOperations.insert(newSet.build()).build());
                } else {
                    ops.add(Tables.SetOperations.update(newSet.build()).build());
                }
            }

            // The log itself is flagged for sync with the same end date, and its update goes last
            // in the batch.
            workoutLog = (WorkoutLog) new WorkoutLog.Builder(workoutLog).setNeedSync(true)
                    .setEndDate(now).build();
            ops.add(Tables.WorkoutLogOperations.update(workoutLog).build());
        }
        contentTask.runWith(TrackingDetailsSaveAction.create(ops));
    }

    /**
     * Applies the given operations in one applyBatch call against the provider authority. On
     * RemoteException or OperationApplicationException the stack trace is printed, and
     * SaveCompletedEvent is posted either way.
     */
    static void saveInternal(ArrayList<ContentProviderOperation> operations,
                                     Context context, ContentResolver cr, EventBus bus) {
        try {
            cr.applyBatch("com.mirotec.fitnessbuilder.db.DBProvider", operations);
        } catch (RemoteException | OperationApplicationException e) {
            e.printStackTrace();
        }
        // A sticky post keeps the event on the bus until it is removed, so a subscriber that
        // registers after the save finishes still receives it.
        bus.postSticky(new SaveCompletedEvent());
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onStickyEvent(SaveCompletedEvent event) {
        // The event is removed first so that no later subscriber gets it again. The result is then
        // set before leaving, so the caller sees RESULT_OK.
        eventBus.removeStickyEvent(event);
        setResult(RESULT_OK);
        onBackPressed();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_log_edit_tracking_details;
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        if (id == LOAD_ATHLETE_LOG) {
            return Tables.WorkoutLogQuery.byId(workoutLog.id).createLoader(this);
        }
        return null;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        onTrackingLogLoaded(loader, data);
    }

    public void onTrackingLogLoaded(Loader<Cursor> loader, Cursor data) {
        // The loaded row replaces workoutLog only when this is the log loader and the cursor has a
        // first row; otherwise the current copy stays.
        if (loader.getId() == LOAD_ATHLETE_LOG && data != null && data.moveToFirst()) {
            workoutLog = Tables.WorkoutLogQuery.fromCursor(data);
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Don't care.
    }

    /**
     * These callbacks are separate because this loader delivers a List of Athlete rather than a
     * Cursor.
     */
    private LoaderManager.LoaderCallbacks<List<Athlete>> screenLoaderCallbacks
            = new LoaderManager.LoaderCallbacks<List<Athlete>>() {
        @Override
        public Loader<List<Athlete>> onCreateLoader(int id, Bundle args) {
            if (id == LOAD_SCREENS) {
                // The loader is built from workoutLog as it is at the moment of creation.
                return new GroupedEntriesLoader(LogEditTrackingDetailsActivity.this, workoutLog);
            } else {
                return null;
            }
        }

        @Override
        public void onLoadFinished(Loader<List<Athlete>> loader, List<Athlete> data) {
            onScreensLoaded(loader, data);
        }

        public void onScreensLoaded(Loader<List<Athlete>> loader, List<Athlete> data) {
            if (data != null) {
                // A null result leaves the list as it was.
                screensAdapter.updateItems(data);
            }
            // Destroying the loader after its first delivery keeps a later reload from overwriting
            // the user's unsaved edits.
            getSupportLoaderManager().destroyLoader(LOAD_SCREENS);
        }

        @Override
        public void onLoaderReset(Loader<List<Athlete>> loader) {
            // Don't care.
        }
    };

    /**
     * The row index goes into a bundle, and onActivityResult reads it back from extra_bundle in
     * the result to find the row again. The title of the section above the row and the set's
     * current comment are passed to the editor.
     */
    private void openNoteEditor(Athlete screen, int screenIndex, String screenName) {
        Bundle bundle = new Bundle();
        bundle.putInt("extra_workout_screen_with_note_position", screenIndex);
        startActivityForResult(NoteActivity.createIntent(this, screenName, screen.historyRep.comment,
                        false, getString(R.string.exercise_enter_note_here), bundle),
                REQUEST_EDIT_SET_NOTE);
        transitionNext();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a confirmed note edit is handled; a cancelled one leaves the row as it was. The
        // stored index is used as it stands, so the list must not change shape while the editor is
        // open.
        if (requestCode == REQUEST_EDIT_SET_NOTE && resultCode == RESULT_OK) {
            final Bundle dataBundle = data.getBundleExtra("extra_bundle");
            final int screenIndex = dataBundle.getInt("extra_workout_screen_with_note_position");
            final Athlete screen = screensAdapter.getItems().get(screenIndex);
            // The row is replaced by a copy whose set has the new comment and a fresh end date.
            // The whole list is then redrawn, so the note icon picks up its new colour.
            ExerciseGroup.Builder set = new ExerciseGroup.Builder(screen.historyRep)
                    .setComment(data.getStringExtra("extra_text"));
            set.setEndDate(LocalDateTime.now());
            screensAdapter.getItems().set(screenIndex, new Athlete.Builder(screen)
                    .setHistoryRep(set.build()).create());
            screensAdapter.notifyDataSetChanged();
        }
    }

    public class ScreenDividerDecoration extends ItemSpacingDecoration {

        public ScreenDividerDecoration(Context context) {
            super(context);
        }

        @Override
        public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
            // The divider spans the padded width. Children are checked in adjacent pairs, so the
            // last visible child never gets a divider because it has no visible successor.
            int left = parent.getPaddingLeft();
            int right = parent.getWidth() - parent.getPaddingRight();
            int childCount = parent.getChildCount();
            int i = 0;
            while (i < childCount - 1) {
                View child = parent.getChildAt(i);
                i++;
                if (shouldDrawDivider(child, parent.getChildAt(i))) {
                    RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                    // The top edge follows the child's bottom margin and current translationY, so
                    // the divider moves with animated rows. Its alpha follows the child too: a
                    // child at alpha 0.5 draws the divider at 127.
                    int top = child.getBottom() + params.bottomMargin
                            + Math.round(ViewCompat.getTranslationY(child));
                    int bottom = divider.getIntrinsicHeight() + top;
                    divider.setBounds(left, top, right, bottom);
                    divider.setAlpha((int) (child.getAlpha() * 255.0F));
                    divider.draw(canvas);
                }
            }
        }

        // A divider goes below every header and below the last strength set before a header.
        private boolean shouldDrawDivider(View view, View nextView) {
            RecyclerView.ViewHolder holder = screenRecyclerView.getChildViewHolder(view);
            RecyclerView.ViewHolder nextHolder = screenRecyclerView.getChildViewHolder(nextView);
            return holder instanceof ScreensAdapter.ViewHolderStrength
                    && nextHolder instanceof ScreensAdapter.ViewHolderHeader
                    || holder instanceof ScreensAdapter.ViewHolderHeader;
        }
    }

    /**
     * Each item is an Athlete. A null historyRep marks a section header; otherwise the row is a
     * set, and its goalLevel picks the strength or the cardio layout. The adapter keeps the focus
     * state that the next-field logic reads.
     */
    public class ScreensAdapter extends ListRecyclerAdapter<Athlete, RecyclerView.ViewHolder> {

        /**
         * SCREEN_HEADER and SCREEN_TITLE both use ViewHolderHeader, each with its own layout.
         */
        private static final int STRENGTH_SET_ROW = 0;
        private static final int CARDIO_SET_ROW = 1;
        private static final int SCREEN_HEADER = 2;
        private static final int SCREEN_TITLE = 3;

        /**
         * Records the type of the field that last gained focus, or the type the add-set handler
         * chose. requestFieldFocus reads it to decide which field to focus next.
         */
        FormatUtils.TargetType focusedField;

        public ScreensAdapter(Context context) {
            super(context);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder viewHolder;
            final LayoutInflater layoutInflater = inflater;
            // The header layout with a title is used only for headers followed by a non-cardio
            // set; getItemViewType makes that choice.
            if (viewType == SCREEN_TITLE) {
                viewHolder = new ViewHolderHeader(layoutInflater.inflate(R.layout.item_log_edit_details_header_with_title,
                        parent, false));
            } else {
                switch (viewType) {
                    case STRENGTH_SET_ROW:
                        viewHolder = new ViewHolderStrength(layoutInflater.inflate(R.layout.item_suggested_reps_for_log,
                                parent, false));
                        break;
                    case CARDIO_SET_ROW:
                        viewHolder = new ViewHolderCardio(layoutInflater.inflate(R.layout.item_cardio_reps,
                                    parent, false));
                        break;
                    case SCREEN_HEADER:
                    default:
                        viewHolder = new ViewHolderHeader(layoutInflater.inflate(R.layout.item_log_edit_details_header,
                                parent, false));
                }
            }
            return viewHolder;
        }

        @Override
        public int getItemViewType(int position) {
            // A header becomes SCREEN_TITLE only when the next row is a non-cardio set. A header
            // followed by another header, by a cardio set or by nothing is SCREEN_HEADER. Example:
            // the rows header A, strength, header B, cardio give SCREEN_TITLE, STRENGTH_SET_ROW,
            // SCREEN_HEADER, CARDIO_SET_ROW.
            final Athlete workoutScreen = items.get(position);
            int type;
            if (workoutScreen.historyRep == null) {
                if (position + 1 < items.size()) {
                    final Athlete nextItem = items.get(position + 1);
                    if (nextItem.historyRep == null || nextItem.historyRep.goalLevel == ExerciseGroup.GoalLevel.CARDIO) {
                        type = SCREEN_HEADER;
                    } else {
                        type = SCREEN_TITLE;
                    }
                } else {
                    type = SCREEN_HEADER;
                }
            } else if (items == null || items.size() <= position) {
                type = STRENGTH_SET_ROW;
            } else if (items.get(position).historyRep == null) {
                type = STRENGTH_SET_ROW;
            } else if (items.get(position).historyRep.goalLevel == ExerciseGroup.GoalLevel.CARDIO) {
                type = CARDIO_SET_ROW;
            } else {
                type = STRENGTH_SET_ROW;
            }
            return type;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            final int itemViewType = getItemViewType(position);
            switch (itemViewType) {
                case CARDIO_SET_ROW:
                    final ViewHolderCardio cardioHolder = (ViewHolderCardio) holder;
                    bindCardio(cardioHolder, position);
                    break;
                case STRENGTH_SET_ROW:
                    final ViewHolderStrength strengthHolder = (ViewHolderStrength) holder;
                    bindStrength(strengthHolder, position);
                    break;
                case SCREEN_TITLE:
                case SCREEN_HEADER:
                default:
                    // Both header types share ViewHolderHeader and bindHeader.
                    final ViewHolderHeader headerHolder = (ViewHolderHeader) holder;
                    bindHeader(headerHolder, position);
            }
        }

        private void bindStrength(final ViewHolderStrength strengthHolder, int position) {
            strengthHolder.isBinding = true;
            ExerciseGroup set = items.get(position).historyRep;
            int rep = set.rep;
            float weight = set.weight;
            int time = set.time;
            String note = set.comment;
            // noteCount is given the set number.
            strengthHolder.noteCount.setText(String.valueOf(set.setNum));
            strengthHolder.editReps.setText(FormatUtils.intToText(rep));
            strengthHolder.editWeight.setText(FormatUtils.formatFloat(weight));
            strengthHolder.editTime.setText(FormatUtils.normalizeTimeInput(
                    FormatUtils.formatSeconds(time)));
            // Rows alternate background by set number: even numbers get the strength colour and
            // odd numbers white, so set 2 is tinted and set 3 is white.
            strengthHolder.layout.setBackgroundColor(ContextCompat.getColor(
                    LogEditTrackingDetailsActivity.this, set.setNum % 2 == 0
                            ? R.color.bg_strength_tracking_set
                            : R.color.white));
            tintDeleteIcon(strengthHolder.imageDelete);
            tintNoteIcon(strengthHolder.noteImageView, note);
            strengthHolder.isBinding = false;
        }

        private void bindCardio(ViewHolderCardio cardioHolder, int position) {
            cardioHolder.isBinding = true;
            ExerciseGroup set = items.get(position).historyRep;
            int time = set.time;
            int setNum = set.setNum;
            float level = set.level;
            float incline = set.incline;
            float speed = set.speed;
            float distance = set.distance;
            int calories = set.calories;
            int minHr = set.minHr;
            int maxHr = set.maxHr;
            String note = set.comment;

            // Time is stored in seconds and shown through formatSeconds and then
            // normalizeTimeInput, the same path the time field's focus handler uses to pre-fill.
            cardioHolder.editTime.setText(FormatUtils.normalizeTimeInput(FormatUtils.formatSeconds(time)));
            // The set label is the localized title followed by a space and the number.
            cardioHolder.setNum.setText(getString(R.string.cardio_title_set) + " " + String.valueOf(setNum));
            cardioHolder.editLevel.setText(FormatUtils.formatFloat(level));
            cardioHolder.editIncline.setText(FormatUtils.formatFloat(incline));
            cardioHolder.editSpeed.setText(FormatUtils.formatFloat(speed));
            cardioHolder.editDistance.setText(FormatUtils.formatFloat(distance));
            cardioHolder.editCalories.setText(FormatUtils.intToText(calories));
            cardioHolder.editMinHr.setText(FormatUtils.intToText(minHr));
            cardioHolder.editMaxHr.setText(FormatUtils.intToText(maxHr));
            tintDeleteIcon(cardioHolder.imageDelete);
            tintNoteIcon(cardioHolder.noteImage, note);
            cardioHolder.isBinding = false;
        }

        private void tintDeleteIcon(ImageView icon) {
            Drawable imageToColor = icon.getDrawable();
            // Calling mutate gives this drawable its own state, so tinting one row's icon does not
            // recolour the same resource in other rows.
            imageToColor.mutate();
            DrawableCompat.setTint(imageToColor,
                    ContextCompat.getColor(LogEditTrackingDetailsActivity.this,
                            R.color.rep_note_indicator_normal));
        }

        private void tintNoteIcon(ImageView icon, String note) {
            Drawable noteIcon = icon.getDrawable();
            noteIcon.mutate();
            // The note icon takes the theme's primary colour when the set has a comment, and the
            // normal indicator colour when the comment is null or empty.
            int colorToApply = TextUtils.isEmpty(note)
                        ? ContextCompat.getColor(LogEditTrackingDetailsActivity.this,
                                R.color.rep_note_indicator_normal)
                        : LogEditTrackingDetailsActivity.this.colorTheme.getPrimaryColor();
            DrawableCompat.setTint(noteIcon, colorToApply);
        }

        private void bindHeader(ViewHolderHeader viewHolder, int position) {
            Athlete workoutScreen = items.get(position);
            viewHolder.screenName.setText(workoutScreen.screen.title);
            // The image path depends on the logged-in user and on the row's gender.
            viewHolder.screenImage.setImageUrl(workoutScreen.screen.resolveImagePath(getLoggedUser(), workoutScreen.getGender()));
        }

        /**
         * Returns the position to focus after Enter. For a strength row it is the next row. For a
         * cardio row it is the same row, because requestFieldFocus moves to the field after
         * focusedField, except that max HR leads to the next row's time field. Only visible
         * children are checked, and the result is -1 when no set field has focus.
         */
        private int findFocusedPosition() {
            final int childCount = screenRecyclerView.getChildCount();
            for (int i = 0; i < childCount; i++) {
                final View child = screenRecyclerView.getChildAt(i);
                final RecyclerView.ViewHolder holder = screenRecyclerView.getChildViewHolder(child);
                if (holder instanceof ViewHolderStrength) {
                    final ViewHolderStrength strengthHolder = (ViewHolderStrength) holder;
                    if (strengthHolder.editReps.hasFocus() || strengthHolder.editWeight.hasFocus()
                            || strengthHolder.editTime.hasFocus()) {
                        return strengthHolder.getAdapterPosition() + 1;
                    }
                }
                if (holder instanceof ViewHolderCardio) {
                    final ViewHolderCardio cardioHolder = (ViewHolderCardio) holder;
                    if (cardioHolder.editCalories.hasFocus() || cardioHolder.editDistance.hasFocus()
                            || cardioHolder.editTime.hasFocus() || cardioHolder.editIncline.hasFocus()
                            || cardioHolder.editLevel.hasFocus() || cardioHolder.editMinHr.hasFocus()
                            || cardioHolder.editSpeed.hasFocus()) {
                        return cardioHolder.getAdapterPosition();
                    } else if (cardioHolder.editMaxHr.hasFocus()) {
                        return cardioHolder.getAdapterPosition() + 1;
                    }
                }
            }
            return -1;
        }

        /**
         * Called with no argument, it follows the focused field; called with one position, it
         * targets that row. More than one position makes it do nothing.
         */
        private void focusSetField(int... position) {
            if (position != null && position.length > 1) {
                return;
            }
            int itemToFocus;
            if (position != null && position.length > 0) {
                itemToFocus = position[0];
            } else {
                itemToFocus = findFocusedPosition();
            }
            final boolean shouldWaitToScroll;
            // A target that is a set row may be scrolled into view first. A header row, or a
            // position at or past the end of the list, clears focus and hides the keyboard
            // instead.
            if (itemToFocus < screensAdapter.items.size()
                        && screensAdapter.items.get(itemToFocus).historyRep != null) {
                shouldWaitToScroll = scrollToSetIfNeeded(itemToFocus);
            } else {
                clearFocusAndHideKeyboard(true);
                shouldWaitToScroll = false;
            }
            // The focus step is posted so that it runs after layout. A 100 ms delay follows a
            // scroll, so the target row is a visible child by the time requestFieldFocus searches
            // the children.
            screenRecyclerView.postDelayed(ScreenItemRunnable.create(this, itemToFocus),
                    shouldWaitToScroll ? 100 : 0);
        }

        /**
         * Counts the strength holders among the visible children, excluding the last one, and
         * scrolls to itemToFocus when its position is at least that count. Example: with 3 such
         * holders, itemToFocus 5 scrolls and itemToFocus 2 does not. Returns whether
         * scrollToPosition was called.
         */
        boolean scrollToSetIfNeeded(int itemToFocus) {
            boolean didScroll = false;
            final int childCount = screenRecyclerView.getChildCount();
            int firstVisibleItem = 0;
            for (int i = 0; i < childCount - 1; i++) {
                final View child = screenRecyclerView.getChildAt(i);
                final RecyclerView.ViewHolder holder = screenRecyclerView.getChildViewHolder(child);
                if (holder instanceof ViewHolderStrength) {
                    firstVisibleItem++;
                }
            }
            if (itemToFocus >= firstVisibleItem) {
                layoutManager.scrollToPosition(itemToFocus);
                didScroll = true;
            }
            return didScroll;
        }

        /**
         * Searches only the visible children, so nothing happens if the row is not laid out. A
         * strength row focuses the field of focusedField's own type, or reps by default. A cardio
         * row focuses the field after focusedField's, in the order time, level, incline, speed,
         * distance, calories, min HR, max HR, and then wraps back to time.
         */
        void requestFieldFocus(int position) {
            final int childCount = screenRecyclerView.getChildCount();
            for (int i = 0; i < childCount; i++) {
                final View childAt = screenRecyclerView.getChildAt(i);
                final RecyclerView.ViewHolder item =
                        screenRecyclerView.getChildViewHolder(childAt);
                if (item.getAdapterPosition() == position) {
                    if (item instanceof ViewHolderStrength) {
                        final ViewHolderStrength strengthViewHolder = (ViewHolderStrength) item;
                        switch (focusedField) {
                            case WEIGHT:
                                strengthViewHolder.editWeight.requestFocus();
                                break;
                            case REPS:
                                strengthViewHolder.editReps.requestFocus();
                                break;
                            case TIME:
                                strengthViewHolder.editTime.requestFocus();
                                break;
                            default:
                                strengthViewHolder.editReps.requestFocus();
                                break;
                        }
                    }
                    if (item instanceof ViewHolderCardio) {
                        final ViewHolderCardio cardioViewHolder = (ViewHolderCardio) item;
                        switch (focusedField) {
                            case TIME:
                                cardioViewHolder.editLevel.requestFocus();
                                break;
                            case LEVEL:
                                cardioViewHolder.editIncline.requestFocus();
                                break;
                            case INCLINE:
                                cardioViewHolder.editSpeed.requestFocus();
                                break;
                            case SPEED:
                                cardioViewHolder.editDistance.requestFocus();
                                break;
                            case DISTANCE:
                                cardioViewHolder.editCalories.requestFocus();
                                break;
                            case CALORIES:
                                cardioViewHolder.editMinHr.requestFocus();
                                break;
                            case MIN_HR:
                                cardioViewHolder.editMaxHr.requestFocus();
                                break;
                            case MAX_HR:
                                cardioViewHolder.editTime.requestFocus();
                                break;
                            default:
                                cardioViewHolder.editTime.requestFocus();
                                break;
                        }
                    }
                }
            }
        }

        /**
         * Notifies the single insert so that it animates, then moves focus to the new row.
         */
        private void onSetInserted(int addedPosition) {
            screensAdapter.notifyItemInserted(addedPosition);
            focusSetField(addedPosition);
        }

        /**
         * Walks backwards from the row before screenPosition to the first set of its section and
         * returns the nearest positive value of the given field. It returns 0 when there is none
         * or when screenPosition is -1. Example: with reps 10 and 0 at rows 1 and 2 under a header
         * at row 0, REPS asked at row 3 skips the 0 and returns 10.
         */
        private float getPreviousValue(FormatUtils.TargetType type, int screenPosition) {
        	int groupStartIndex;
        	if(screenPosition != -1) {
        		groupStartIndex = findGroupStart(screenPosition);
            }
        	else {
        		return 0;
        	}

            int itemIndex = screenPosition - 1;
        	if (itemIndex < groupStartIndex) {
	        	return 0;
	        }
            ExerciseGroup currentSet;
            // Header rows inside the range would be skipped, but findGroupStart already stops the
            // range at the first set after a header.
            while (itemIndex >= groupStartIndex) {
            	currentSet = items.get(itemIndex).historyRep;
            	if (currentSet != null) {
	            	switch (type) {
	            	   case REPS:
	                       if (currentSet.rep > 0) {
	                           return currentSet.rep;
	                       }
	                       break;
	                   case WEIGHT:
	                       if (currentSet.weight > 0.0f) {
	                           return currentSet.weight;
	                       }
	                       break;
	                   case TIME:
	                       if (currentSet.time > 0) {
	                           return currentSet.time;
	                       }
	                       break;
	                   case LEVEL:
	                       if (currentSet.level > 0.0f) {
	                           return currentSet.level;
	                       }
	                       break;
	                   case INCLINE:
	                       if (currentSet.incline > 0.0f) {
	                           return currentSet.incline;
	                       }
	                       break;
	                   case SPEED:
	                       if (currentSet.speed > 0.0f) {
	                           return currentSet.speed;
	                       }
	                       break;
	                   case DISTANCE:
	                       if (currentSet.distance > 0.0f) {
	                           return currentSet.distance;
	                       }
	                       break;
	                   case CALORIES:
	                       if (currentSet.calories > 0) {
	                           return currentSet.calories;
	                       }
	                       break;
	                   case MIN_HR:
	                       if (currentSet.minHr > 0) {
	                           return currentSet.minHr;
	                       }
	                       break;
	                   case MAX_HR:
	                       if (currentSet.maxHr > 0) {
	                           return currentSet.maxHr;
	                       }
	                       break;
	                   default:
	                       break;
	            	}
            	}
                --itemIndex;
            }
            return 0;
        }

        /**
         * Walks back from the row above until it reaches a header and returns the index just after
         * it; for a row directly under its header, that is the row itself. It needs a header
         * somewhere above, otherwise the walk reaches index -1 and get throws.
         */
        private int findGroupStart(int workoutScreenPosition) {
            int rowIndex = workoutScreenPosition - 1;
            while (items.get(rowIndex).historyRep != null) {
                --rowIndex;
            }
            return rowIndex + 1;
        }

        /**
         * Returns the title of the nearest header above position, or an empty string when there is
         * none.
         */
        private String findPreviousScreenName(int position) {
            int i = position - 1;
            String name = "";
            while (i >= 0) {
                Athlete workoutScreen = items.get(i);
                if (workoutScreen.historyRep == null) {
                    name = workoutScreen.screen.title;
                    break;
                }
                --i;
            }
            return name;
        }

        /**
         * getRemovalKind tells where the set sits in its section: -1 for the first set, 1 for the
         * last set, 0 for a set in the middle. In the first and middle cases the later sets are
         * numbered down by one, so removing set 2 of 1, 2, 3 leaves 1, 2; removing the last set
         * needs no renumbering.
         */
        private void removeSetAt(int position) {
            int groupEndIndex;
            switch (getRemovalKind(position)) {
                case 1:
                    break;
                case -1:
                    groupEndIndex = findGroupEnd(position);
                    notifyItemRangeChanged(position + 1, groupEndIndex);
                    renumberSets(position + 1, groupEndIndex);
                    break;
                case 0:
                default:
                    groupEndIndex = findGroupEnd(position);
                    notifyItemRangeChanged(findGroupStart(position), position - 1);
                    notifyItemRangeChanged(position + 1, groupEndIndex);
                    renumberSets(position + 1, groupEndIndex);
                    break;
            }
            // The set is recorded before it leaves the list. A recorded set with an empty server
            // id is later skipped by save.
            deletedSets.add(items.get(position).historyRep);
            items.remove(position);
            // The full redraw also rebinds the renumbered rows and the header types that depend on
            // their neighbours.
            LogEditTrackingDetailsActivity.this.screensAdapter.notifyDataSetChanged();
        }

        /**
         * The row above is checked first, so a set that is alone in its section counts as first
         * (-1). Because index - 1 is read, index must be at least 1.
         */
        private int getRemovalKind(int index) {
            if (items.get(index - 1).historyRep == null) {
                return -1;
            }
            if (index == items.size() - 1) {
                return 1;
            }
            if (items.get(index + 1).historyRep == null) {
                return 1;
            }
            return 0;
        }

        /**
         * Returns the index of the last set in the section containing startIndex, stopping before
         * the next header or the end of the list. ViewHolderHeader's method of the same name
         * returns the index one past that.
         */
        private int findGroupEnd(int startIndex) {
            int rowIndex = startIndex + 1;
            while (items.size() > rowIndex && items.get(rowIndex).historyRep != null) {
                ++rowIndex;
            }
            return rowIndex - 1;
        }

        /**
         * Decrements setNum for rows from through to, inclusive, and replaces each with a rebuilt
         * Athlete; every row in that range must be a set.
         */
        private void renumberSets(int from, int to) {
            int i;
            int setNumber;
            for (i = from; i <= to; i++) {
                final Athlete athlete = items.get(i);
                ExerciseGroup set = athlete.historyRep;
                setNumber = set.setNum;
                set = new ExerciseGroup.Builder(set).setSetNum(setNumber - 1).build();
                items.set(i, new Athlete.Builder(athlete).setHistoryRep(set).create());
            }
        }

        /**
         * Parses value for the given field and stores a rebuilt set at position. -1, a holder that
         * has no adapter position, is ignored, and a header row is left unchanged.
         */
        private void applySetValue(final EditableField field, final String value, int position) {
            if (position == -1) {
                return;
            }
            Athlete athlete = items.get(position);
            ExerciseGroup set = athlete.historyRep;

            if (set != null) {
                ExerciseGroup.Builder newSet = new ExerciseGroup.Builder(set);
                switch(field) {
                    case REPS:
                        newSet.setRep(FormatUtils.parseIntSafe(value));
                        break;
                    case WEIGHT:
                        newSet.setWeight(FormatUtils.parseFloatSafe(value));
                        break;
                    case TIME:
                        // Time text is parsed to seconds and cast to int.
                        newSet.setTime((int) FormatUtils.parseTimeToSeconds(value));
                        break;
                    case LEVEL:
                        newSet.setLevel(FormatUtils.parseFloatSafe(value));
                        break;
                    case INCLINE:
                        newSet.setIncline(FormatUtils.parseFloatSafe(value));
                        break;
                    case SPEED:
                        newSet.setSpeed(FormatUtils.parseFloatSafe(value));
                        break;
                    case DISTANCE:
                        newSet.setDistance(FormatUtils.parseFloatSafe(value));
                        break;
                    case CALORIES:
                        newSet.setCalories(FormatUtils.parseIntSafe(value));
                        break;
                    case MIN_HR:
                        newSet.setMinHr(FormatUtils.parseIntSafe(value));
                        break;
                    case MAX_HR:
                        newSet.setMaxHr(FormatUtils.parseIntSafe(value));
                        break;
                }
                set = newSet.build();
                athlete = new Athlete.Builder(athlete).setHistoryRep(set).create();
                items.set(position, athlete);
            }
        }

        /**
         * Selecting everything now, and again on each later focus, makes the next keypress replace
         * the whole value, including one that was just pre-filled.
         */
        private void selectAllOnFocus(EditText editText) {
            editText.setSelectAllOnFocus(true);
            editText.selectAll();
        }

        /**
         * Used for the integer fields reps, calories, min HR and max HR. The soft input is turned
         * off, the focus listener comes from FirstFocusChangeListener, and Enter moves focus on.
         */
        private void bindFocusableField(final EditText field, final RecyclerView.ViewHolder holder,
                                        final FormatUtils.TargetType type, final EditableField fieldName) {
            KeyboardUtils.disableSoftInput(field);
            field.setOnFocusChangeListener(FirstFocusChangeListener.create(this, type, holder, field, fieldName));
            bindEnterKey(field);
        }

        /**
         * On gaining focus it records the field type, shows the numeric keyboard if it is hidden,
         * posts a holder task 200 ms later, and fills an empty field with getPreviousValue cast to
         * int, so a set above with 8 reps gives 8. Typed text reaches the list only when focus is
         * lost.
         */
        void onFocusableFieldFocus(final FormatUtils.TargetType type, final RecyclerView.ViewHolder holder,
                                   final EditText field, final EditableField fieldName, View view, boolean hasFocus) {
            if (hasFocus) {
                focusedField = type;
                if (!isKeyboardVisible()) {
                    showKeyboard();
                }
                screenRecyclerView.postDelayed(ViewHolderBindTask.create(this, holder), 200L);
                if (TextUtils.isEmpty(field.getText())) {
                    field.setText(FormatUtils.intToText(
                            (int) getPreviousValue(type, holder.getAdapterPosition())));
                }
                selectAllOnFocus(field);
            } else {
                applySetValue(fieldName, field.getText().toString(), holder.getAdapterPosition());
            }
        }

        private void bindEnterKey(EditText field) {
            // Enter moves the focus on to the next field.
            field.setOnKeyListener(TrackingKeyListener.create(this));
        }

        /**
         * Enter is consumed on both key down and key up, so the edit text never handles it itself.
         * Focus moves only on key up, to the position from findFocusedPosition.
         */
        boolean onEnterKey(View view, int keyCode, KeyEvent event) {
            if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_ENTER) {
                focusSetField();
                return true;
            }
            return event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER;
        }

        /**
         * This flag guards the watcher against its own setText, which would otherwise call
         * afterTextChanged again. It lives on the adapter, so every decimal field shares it.
         */
        private boolean isFormattingWeight = false;
        /**
         * Used for the decimal fields weight, level, incline, speed and distance. Each non-empty
         * change is rewritten through formatDecimal, with the cursor restored by SelectionState.
         */
        private void bindWeightField(final EditText editText, final RecyclerView.ViewHolder holder,
                                     final FormatUtils.TargetType type, final EditableField fieldName) {
            KeyboardUtils.disableSoftInput(editText);
            editText.addTextChangedListener(new SimpleTextWatcher() {
                @Override
                public void afterTextChanged(Editable s) {
                    if (!TextUtils.isEmpty(s)) {
                        if (!isFormattingWeight) {
                            isFormattingWeight = true;
                            SelectionState selectionState = new SelectionState(editText);
                            String weight = FormatUtils.formatDecimal(s);
                            editText.setText(weight);
                            selectionState.restoreSelection(editText, weight);
                            isFormattingWeight = false;
                        }
                    }
                }
            });
            editText.setOnFocusChangeListener(SecondFocusChangeListener.create(this, type, holder, editText, fieldName));
            bindEnterKey(editText);
        }

        /**
         * Works like onFocusableFieldFocus, but fills an empty field with formatFloat of the float
         * previous value. On losing focus it first rewrites the text through formatLocalDecimal
         * and then stores it.
         */
        void onWeightFieldFocus(final FormatUtils.TargetType type, final RecyclerView.ViewHolder holder,
                                final EditText editText, final EditableField fieldName, View view, boolean hasFocus) {
            if (hasFocus) {
                focusedField = type;
                if (!isKeyboardVisible()) {
                    showKeyboard();
                }
                screenRecyclerView.postDelayed(ViewHolderResetTask.create(this, holder), 200L);
                if (TextUtils.isEmpty(editText.getText())) {
                    editText.setText(FormatUtils.formatFloat(
                            getPreviousValue(type, holder.getAdapterPosition())));
                }
                selectAllOnFocus(editText);
            } else {
                editText.setText(FormatUtils.formatLocalDecimal(editText.getText()));
                applySetValue(fieldName, editText.getText().toString(), holder.getAdapterPosition());
            }
        }

        /**
         * This flag guards the same way for time fields: each non-empty edit is rewritten by
         * formatTime while the cursor position is kept.
         */
        private boolean isFormattingTime = false;
        private void bindTimeField(final EditText field, final RecyclerView.ViewHolder holder,
                                   final FormatUtils.TargetType type, final EditableField fieldName) {
            KeyboardUtils.disableSoftInput(field);
            field.addTextChangedListener(new SimpleTextWatcher() {
                @Override
                public void afterTextChanged(Editable s) {
                    if (TextUtils.isEmpty(s)) {
                        return;
                    }

                    if (!isFormattingTime) {
                        isFormattingTime = true;
                        SelectionState selectionState = new SelectionState(field);
                        String time = FormatUtils.formatTime(s, false, false);
                        field.setText(time);
                        selectionState.restoreSelection(field, time);
                        isFormattingTime = false;
                    }
                }
            });
            field.setOnFocusChangeListener(ThirdFocusChangeListener.create(this, type, holder, field, fieldName));
            bindEnterKey(field);
        }

        /**
         * The previous value is in seconds and is shown through formatSeconds and
         * normalizeTimeInput. On losing focus the text is normalised, and applySetValue parses it
         * back to seconds.
         */
        void onTimeFieldFocus(final FormatUtils.TargetType type, final RecyclerView.ViewHolder holder,
                              final EditText field, final EditableField fieldName, View view, boolean hasFocus) {
            if (hasFocus) {
                focusedField = type;
                if (!isKeyboardVisible()) {
                    showKeyboard();
                }
                screenRecyclerView.postDelayed(ViewHolderUpdateTask.create(this, holder), 200L);
                if (TextUtils.isEmpty(field.getText())) {
                    field.setText(FormatUtils.normalizeTimeInput(FormatUtils.formatSeconds(
                            (int) getPreviousValue(type, holder.getAdapterPosition()))));
                }
                selectAllOnFocus(field);
            } else {
                field.setText(FormatUtils.normalizeTimeInput(field.getText()));
                applySetValue(fieldName, field.getText().toString(), holder.getAdapterPosition());
            }
        }

        /**
         * Row for one strength set. Field listeners are attached once in the constructor and hold
         * this holder, so they read getAdapterPosition when an event fires rather than a stored
         * position.
         */
        public class ViewHolderStrength extends RecyclerView.ViewHolder {
            @Bind(R.id.note_count) TextView noteCount;
            @Bind(R.id.edit_reps) EditText editReps;
            @Bind(R.id.edit_weight) EditText editWeight;
            @Bind(R.id.edit_time) EditText editTime;
            @Bind(R.id.note_container) FrameLayout noteContainer;
            @Bind(R.id.note_image) ImageView noteImageView;
            @Bind(R.id.bucket_container) FrameLayout bucketContainer;
            @Bind(R.id.delete_set) ImageView imageDelete;
            @Bind(R.id.set_layout) LinearLayout layout;
            @Bind(R.id.clear_focus_reps) EditText clearFocusInReps;
            private boolean isBinding = false;

            public ViewHolderStrength(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
                // The focus-sink edit text gets no soft keyboard either; the other edit texts get
                // theirs turned off in their bind methods.
                KeyboardUtils.disableSoftInput(clearFocusInReps);

                if (isBinding) {
                    return;
                }

                // Reps uses the integer handler, weight the decimal one and time the time one.
                bindFocusableField(editReps, this, FormatUtils.TargetType.REPS,
                        EditableField.REPS);
                bindWeightField(editWeight, this, FormatUtils.TargetType.WEIGHT,
                        EditableField.WEIGHT);
                bindTimeField(editTime, this, FormatUtils.TargetType.TIME,
                        EditableField.TIME);
            }

            /**
             * Clearing focus first lets a focused field store its text before the row is handed to
             * the note editor.
             */
            @OnClick(R.id.note_container)
            public void onNoteContainerClick() {
                clearFocusAndHideKeyboard(true);
                int screenIndex = getAdapterPosition();
                Athlete screen = items.get(screenIndex);
                String prevWorkoutScreenName = findPreviousScreenName(screenIndex);
                openNoteEditor(screen, screenIndex, prevWorkoutScreenName);
            }

            @OnClick(R.id.bucket_container)
            public void onBucketContainerClick() {
                clearFocusAndHideKeyboard(true);
                // removeSetAt records the set in deletedSets before removing it from the list.
                removeSetAt(getAdapterPosition());
            }

        }

        /**
         * Row for one cardio set: time uses the time handler, level, incline, speed and distance
         * the decimal one, and calories and both heart-rate fields the integer one.
         */
        public class ViewHolderCardio extends RecyclerView.ViewHolder  {
            @Bind(R.id.setNum) TextView setNum;
            @Bind(R.id.editTime) EditText editTime;
            @Bind(R.id.editLevel) EditText editLevel;
            @Bind(R.id.editIncline) EditText editIncline;
            @Bind(R.id.editSpeed) EditText editSpeed;
            @Bind(R.id.editDistance) EditText editDistance;
            @Bind(R.id.editCalories) EditText editCalories;
            @Bind(R.id.editMinHr) EditText editMinHr;
            @Bind(R.id.editMaxHr) EditText editMaxHr;
            @Bind(R.id.delete_set) ImageView imageDelete;
            @Bind(R.id.note_image) ImageView noteImage;
            @Bind(R.id.bucket_container) FrameLayout bucketContainer;
            @Bind(R.id.clear_focus) EditText clearFocus;
            public boolean isBinding = false;

            public ViewHolderCardio(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
                KeyboardUtils.disableSoftInput(clearFocus);

                if (isBinding) {
                    return;
                }

                bindTimeField(editTime, this, FormatUtils.TargetType.TIME, EditableField.TIME);
                bindFocusableField(editCalories, this, FormatUtils.TargetType.CALORIES,
                        EditableField.CALORIES);
                bindFocusableField(editMinHr, this, FormatUtils.TargetType.MIN_HR,
                        EditableField.MIN_HR);
                bindFocusableField(editMaxHr, this, FormatUtils.TargetType.MAX_HR,
                        EditableField.MAX_HR);
                bindWeightField(editLevel, this, FormatUtils.TargetType.LEVEL,
                        EditableField.LEVEL);
                bindWeightField(editIncline, this, FormatUtils.TargetType.INCLINE,
                        EditableField.INCLINE);
                bindWeightField(editSpeed, this, FormatUtils.TargetType.SPEED, EditableField.SPEED);
                bindWeightField(editDistance, this, FormatUtils.TargetType.DISTANCE,
                        EditableField.DISTANCE);
            }

            @OnClick(R.id.note_container)
            public void onNoteContainerClick() {
                clearFocusAndHideKeyboard(true);
                int screenIndex = getAdapterPosition();
                Athlete screen = items.get(screenIndex);
                String prevWorkoutScreenName = findPreviousScreenName(screenIndex);
                openNoteEditor(screen, screenIndex, prevWorkoutScreenName);
            }

            @OnClick(R.id.bucket_container)
            public void onBucketContainerClick() {
                clearFocusAndHideKeyboard(true);
                removeSetAt(getAdapterPosition());
            }
        }

        /**
         * Section header row. Its add-rep tap appends a set to the end of the section below it.
         */
        public class ViewHolderHeader extends RecyclerView.ViewHolder {
            @Bind(R.id.screen_image) FrescoImageView screenImage;
            @Bind(R.id.screen_name) TextView screenName;
            @Bind(R.id.add_rep_container) FrameLayout addRepContainer;
            @Bind(R.id.add_rep) IconTextView addRep;

            public ViewHolderHeader(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
            }

            /**
             * Returns the index just past the section's last set, which is either the next header
             * or items.size(). For a header with no sets, that is position + 1.
             */
            private int findGroupEnd(int startIndex) {
                int rowIndex = startIndex + 1;
                while (items.size() > rowIndex && items.get(rowIndex).historyRep != null) {
                    ++rowIndex;
                }
                return rowIndex;
            }

            /**
             * Appends a set at the end of this header's section. An empty section gets a fresh set
             * numbered 1, built from the header row's data. Otherwise the last set is copied with
             * setNum + 1, a null server id and an empty comment, and each value comes from
             * getPreviousValue, so sets with reps 10 and 0 give the new set 10 reps.
             */
            @OnClick(R.id.add_rep_container)
            public void onClickAddRepContainer() {
                final int position = getAdapterPosition();
                // -1 means the holder has no adapter position, and the tap is then ignored.
                if (position == -1) {
                    return;
                }

                int groupEndIndex = findGroupEnd(position);
                int reps = 0;

                // Focus is cleared before the section is read, so a focused field stores its text
                // and the copy sees the latest values.
                clearFocusAndHideKeyboard(false);

                // The row before groupEndIndex is either the section's last set or, for an empty
                // section, the header itself, whose historyRep is null.
                Athlete athlete = items.get(groupEndIndex - 1);
                ExerciseGroup prevSet = athlete.historyRep;
                ExerciseGroup copy;

                if (prevSet == null) {
                    ExerciseGroup.Builder newSet = new ExerciseGroup.Builder()
                            .setRep(0)
                            .setDeviceId(0L)
                            .setMarkDeleted(false)
                            .setPosition(athlete.orderNum)
                            .setScreenServerId(athlete.screen.serverId)
                            .setWorkoutType(workoutLog.workout.type)
                            .setScreenType(athlete.customType)
                            .setServerId((String) null)
                            .setSetNum(1)
                            .setGoalLevel(athlete.trackingType)
                            .setRep(0)
                            .setWeight(0.0f)
                            .setTime(0)
                            .setWorkoutLogServerId(workoutLog.serverId)
                            .setNeedSync(true);
                    // The new set starts now; its end date is set when saving.
                    newSet.setStartDate(new LocalDateTime(System.currentTimeMillis()));
                    copy = newSet.build();
                } else {
                    int setNumber = prevSet.setNum;
                    int time = (int) getPreviousValue(FormatUtils.TargetType.TIME, groupEndIndex);
                    reps = (int) getPreviousValue(FormatUtils.TargetType.REPS, groupEndIndex);
                    float weight = getPreviousValue(FormatUtils.TargetType.WEIGHT, groupEndIndex);
                    float level = getPreviousValue(FormatUtils.TargetType.LEVEL, groupEndIndex);
                    float incline = getPreviousValue(FormatUtils.TargetType.INCLINE, groupEndIndex);
                    float speed = getPreviousValue(FormatUtils.TargetType.SPEED, groupEndIndex);
                    float distance = getPreviousValue(FormatUtils.TargetType.DISTANCE, groupEndIndex);
                    int calories = (int) getPreviousValue(FormatUtils.TargetType.CALORIES, groupEndIndex);
                    int minHr = (int) getPreviousValue(FormatUtils.TargetType.MIN_HR, groupEndIndex);
                    int maxHr = (int) getPreviousValue(FormatUtils.TargetType.MAX_HR, groupEndIndex);
                    ExerciseGroup.Builder editedCopy = new ExerciseGroup.Builder(prevSet)
                            .setServerId((String) null)
                            .setSetNum(setNumber + 1)
                            .setComment("")
                            .setNeedSync(true)
                            .setRep(reps)
                            .setWeight(weight)
                            .setTime(time)
                            .setLevel(level)
                            .setIncline(incline)
                            .setSpeed(speed)
                            .setDistance(distance)
                            .setCalories(calories)
                            .setMinHr(minHr)
                            .setMaxHr(maxHr);
                    editedCopy.setStartDate(new LocalDateTime(System.currentTimeMillis()));
                    copy = editedCopy.build();
                }
                // Picks the field to focus in the new row. For strength with the keyboard hidden,
                // it is reps when the copied reps are below 1 and weight otherwise. For cardio, an
                // open keyboard uses getLeftValue of the current field. A hidden keyboard stores
                // the field before the first empty value, because requestFieldFocus focuses the
                // field after focusedField: time 0 gives MAX_HR, which focuses time.
                if (!isKeyboardVisible() && copy.goalLevel == ExerciseGroup.GoalLevel.STRENGTH) {
                    focusedField = reps < 1
                            ? FormatUtils.TargetType.REPS
                            : FormatUtils.TargetType.WEIGHT;
                } else if (copy.goalLevel == ExerciseGroup.GoalLevel.CARDIO) {
                    if (isKeyboardVisible()) {
                        focusedField = FormatUtils.TargetType.getLeftValue(focusedField);
                    } else if (copy.time <= 0) {
                        focusedField = FormatUtils.TargetType.MAX_HR;
                    } else if (copy.level <= 0.0f) {
                        focusedField = FormatUtils.TargetType.TIME;
                    } else if (copy.incline <= 0.0f) {
                        focusedField = FormatUtils.TargetType.LEVEL;
                    } else if (copy.speed <= 0.0f) {
                        focusedField = FormatUtils.TargetType.INCLINE;
                    } else if (copy.distance <= 0.0f) {
                        focusedField = FormatUtils.TargetType.SPEED;
                    } else if (copy.calories <= 0) {
                        focusedField = FormatUtils.TargetType.DISTANCE;
                    } else if (copy.minHr <= 0) {
                        focusedField = FormatUtils.TargetType.CALORIES;
                    } else if (copy.maxHr <= 0) {
                        focusedField = FormatUtils.TargetType.MIN_HR;
                    } else {
                        focusedField = FormatUtils.TargetType.MAX_HR;
                    }
                }
                Athlete.Builder screenBuilder = new Athlete.Builder(athlete).setHistoryRep(copy);
                // The new row goes in at groupEndIndex, right after the section's last set, and
                // becomes the section's new last row.
                items.add(groupEndIndex, screenBuilder.create());

                // onSetInserted then focuses this position through focusSetField.
                screensAdapter.onSetInserted(groupEndIndex);
            }
        }
    }

    /**
     * Marker event with no data, posted by saveInternal and consumed by onStickyEvent.
     */
    private static class SaveCompletedEvent {
    }

    /**
     * Names the set value that applySetValue writes; each field is bound with one of these
     * alongside its matching TargetType.
     */
    enum EditableField {
        REPS,
        WEIGHT,
        TIME,
        LEVEL,
        INCLINE,
        SPEED,
        DISTANCE,
        CALORIES,
        MIN_HR,
        MAX_HR
    }
}
