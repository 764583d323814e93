/*
 * Lets the user create or edit an exercise of their own and save it to the content provider.
 * initialize takes the exercise from saved state, then from the intent, and otherwise builds a new
 * one with a generated server id. It then fills the fields and starts loaders 0–3, which turn
 * stored ids into the body part, category and equipment labels. Each click opens a picker under a
 * request code. onActivityResult copies the picked value into a rebuilt exercise and restarts the
 * matching loader. Saving validates the exercise and runs contentTask, and handleResult writes,
 * reloads, starts sync and posts a sticky event. onStickyEvent receives that event, sets the
 * result and leaves the screen.
 */
package com.mirotec.fitnessbuilder.controller.exercise.my;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.mirotec.fitnessbuilder.R;
import com.mirotec.fitnessbuilder.controller.ImagePickerActivity;
import com.mirotec.fitnessbuilder.controller.MessageDialogFragment;
import com.mirotec.fitnessbuilder.controller.NoteActivity;
import com.mirotec.fitnessbuilder.controller.ProgressDialogFragment;
import com.mirotec.fitnessbuilder.db.dao.Tables;
import com.mirotec.fitnessbuilder.model.Exercise;
import com.mirotec.fitnessbuilder.model.Reading;
import com.mirotec.fitnessbuilder.model.TemporaryIds;
import com.mirotec.fitnessbuilder.model.TimedEntry;
import com.mirotec.fitnessbuilder.analytics.AnalyticsEvent;
import com.mirotec.fitnessbuilder.service.SyncService;
import com.mirotec.fitnessbuilder.task.ContentTask;
import com.mirotec.fitnessbuilder.util.FormatUtils;
import com.mirotec.fitnessbuilder.util.DoneActionListener;
import com.mirotec.fitnessbuilder.util.KeyboardUtils;
import com.mirotec.fitnessbuilder.view.FrescoImageView;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MyExerciseActivity extends ImagePickerActivity
        implements LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * Passes a null exercise, so initialize builds a fresh one and the title shows the "new
     * exercise" string.
     */
    public static Intent createIntent(final Context context) {
        return newIntent(context, null);
    }

    /**
     * The exercise goes under "screen", the same key that initialize reads and that
     * onSaveInstanceState writes.
     */
    public static Intent newIntent(final Context context, final Exercise exercise) {
        Intent intent = new Intent(context, MyExerciseActivity.class);
        intent.putExtra("screen", exercise);
        return intent;
    }

    @Bind(R.id.exercise_image)
    FrescoImageView screenImage;

    @Bind(R.id.name_edit)
    EditText nameEdit;

    @Bind(R.id.tip_text)
    TextView tipText;

    @Bind(R.id.equipment_text)
    TextView equipmentText;

    @Bind(R.id.body_part_text)
    TextView bodyPartText;

    @Bind(R.id.category_text)
    TextView categoryText;

    @Bind(R.id.video_url_edit)
    EditText videoUrlEdit;

    @Bind(R.id.root_layout)
    LinearLayout rootLayout;

    /**
     * saveExercise uses this to run the save, and showSyncDialog uses its running state to show or
     * hide the progress dialog.
     */
    ContentTask contentTask;

    /**
     * Holds whether the last layout pass judged the soft keyboard to be open. Only a change from
     * open to closed clears field focus.
     */
    boolean keyboardVisible2;

    /**
     * The working copy of the exercise. Edits never change it in place; each one replaces it with
     * a copy made by the builder, so the field must be reassigned.
     */
    private Exercise exercise;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_my_exercise;
    }

    @Override
    protected void initialize(@Nullable final Bundle state) {
        super.initialize(state);

        getAppComponent().inject(this);
        // The views must be bound before the listener setup and field filling below, which would
        // otherwise dereference null views.
        ButterKnife.bind(this);


        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Saved state comes first, so a tip, picked ids or an image chosen before the activity was
        // recreated survive. The intent extra is read only on a fresh launch.
        exercise = state != null
                ? state.<Exercise> getParcelable("screen")
                : getIntent().<Exercise> getParcelableExtra("screen");
        // The exercise is null when the screen was opened through createIntent. The new one gets a
        // generated server id, local image path and the EXERCISE type.
        if (null == exercise) {
            exercise = new Exercise.ExerciseBuilder()
                    .setServerId(TemporaryIds.newGeneratedId())
                    .setUseLocalPath(true)
                    .setType(Exercise.MediaType.EXERCISE)
                    .build();
        }
        // The title shows the "new" string while the server id is still generated. Otherwise it
        // shows the exercise title as it was at this point.
        setTitle(TemporaryIds.isGeneratedId(exercise.serverId)
                ? getString(R.string.my_exercises_new) : exercise.title);
        nameEdit.setOnEditorActionListener(new DoneActionListener(this));
        videoUrlEdit.setOnEditorActionListener(new DoneActionListener(this));
        nameEdit.setOnFocusChangeListener(ActivityFocusChangeListener.create(this));
        videoUrlEdit.setOnFocusChangeListener(AddButtonsFocusChangeListener.create(this));
        // Loader 0 looks up the stored row by exerciseId. Its result contributes only the server
        // id.
        getSupportLoaderManager().restartLoader(0, null, this);
        startImagePick();
        launchImageChooser();
    }

    @Override
    protected void onSaveInstanceState(final Bundle outState) {
        outState.putParcelable("screen", exercise);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onPause() {
        super.onPause();
        KeyboardUtils.hideKeyboard(this);
    }

    void onFieldFocusChanged(final EditText editTextView, final boolean hasFocus) {
        if (hasFocus) {
            // Move the cursor to the end of the text once the field is focused
            editTextView.post(EditTextRunnable.create(editTextView));
        }
    }

    /**
     * Puts the cursor after the last character; for example the text "Squat" (length 5) gets
     * selection index 5.
     */
    static void focusEditText(final EditText editTextView) {
        editTextView.setSelection(editTextView.getText().length());
    }

    private void startImagePick() {

        rootLayout.getViewTreeObserver().
                addOnGlobalLayoutListener(GlobalLayoutListener.create(this));
    }

    /**
     * Example: a root view 1920 px high and a layout 1100 px high leave a gap of 820 px. At 3x
     * density 200 dp is 600 px, so the keyboard counts as open. When the gap shrinks back, both
     * fields lose focus once.
     */
    void updateEditTextsMeasures() {
        // A large gap between the root view and the layout means the soft keyboard is shown
        if (rootLayout.getRootView().getHeight() - rootLayout.getHeight()
                > FormatUtils.dpToPx(this, 200.0F)) {
            if (!keyboardVisible2) {
                keyboardVisible2 = true;
            }
        } else if (keyboardVisible2) {
            keyboardVisible2 = false;
            nameEdit.clearFocus();
            videoUrlEdit.clearFocus();
        }
    }

    /**
     * Loader 2 runs only when categoryDeviceId is nonzero. Otherwise categoryText keeps its layout
     * text.
     */
    private void launchImageChooser() {
        showImageSelectError();
        // The fields are filled from the exercise, so after recreation they show the restored
        // copy, including the values captured by the last save attempt.
        nameEdit.setText(exercise.title);
        tipText.setText(exercise.tip);
        videoUrlEdit.setText(exercise.videoUrl);
        getSupportLoaderManager().restartLoader(1, null, this);
        if (exercise.categoryDeviceId != 0) {
            getSupportLoaderManager().restartLoader(2, null, this);
        }
        getSupportLoaderManager().restartLoader(3, null, this);
    }

    private void showImageSelectError() {
        // The preview comes from the path the exercise resolves for the logged-in user. A cropped
        // image later replaces it through onImageCropped.
        screenImage.setImageUrl(exercise.resolveImagePath(getLoggedUser(), null));
    }

    /**
     * Joins row names with a comma and a space; for example ["Barbell", "Bench"] gives "Barbell,
     * Bench", and an empty list gives "".
     */
    private String joinNames(final List<Reading> list) {
        final StringBuilder builder = new StringBuilder();
        for (int i = 0; i < list.size(); i++) {
            if (i > 0) {
                builder.append(", ");
            }
            builder.append(list.get(i).name);
        }
        return builder.toString();
    }

    @OnClick(R.id.image_container)
    public void onImageContainerClick() {
        pickImage();
    }

    @OnClick(R.id.tip_text)
    public void onTipClick() {
        // Request code 0 pairs with case 0 in onActivityResult, which reads the edited text back
        // from "extra_text".
        startActivityForResult(NoteActivity.createIntent(this,
                        getString(R.string.my_exercise_exercise_tip),
                        exercise.tip,
                        false,
                        getString(R.string.my_exercise_enter_tip_here)),
                0);
        transitionNext();
    }

    @OnClick(R.id.equipment_text)
    public void onEquipmentClick() {
        // Request code 3 pairs with the case that stores both equipment server ids and reloads the
        // equipment label.
        startActivityForResult(MyExerciseFilterEquipmentActivity.createIntent(this,
                        exercise.firstEquipmentServerId,
                        exercise.secondEquipmentServerId
                ),
                3);
        transitionNext();
    }

    @OnClick(R.id.body_part_text)
    public void onBodyPartClick() {
        // Request code 1 pairs with the case that stores the body part device id and restarts
        // loader 1.
        startActivityForResult(MyExerciseFilterBodyPartActivity.createIntent(this,
                        exercise.bodyPartDeviceId),
                1);
        transitionNext();
    }

    @OnClick(R.id.category_text)
    public void onCategoryClick() {
        // Request code 2 pairs with the case that restarts loader 2 whatever the returned id, even
        // though initialize skips that loader when the id is 0.
        startActivityForResult(MyExerciseFilterCategoryActivity.createIntent(this, exercise.categoryDeviceId),
                2);
        transitionNext();
    }

    @Override
    public Loader<Cursor> onCreateLoader(final int id, final Bundle args) {
        // The ids here match the restartLoader calls; an unknown id gets null.
        switch (id) {
            case 0:
                return Tables.screenTable
                        .byIdQuery(exercise.exerciseId)
                        .createLoader(this);
            case 1:
                return Tables.filterBodyPartDao
                        .selectByDeviceId(exercise.bodyPartDeviceId)
                        .createLoader(this);
            case 2:
                return Tables.categoryDao
                        .queryByDeviceId(exercise.categoryDeviceId)
                        .createLoader(this);
            case 3:
                return Tables.equipmentDao
                        .selectByFilter(exercise)
                        .createLoader(this);
        }
        return null;
    }

    @Override
    public void onLoadFinished(final Loader<Cursor> loader, final Cursor data) {
        handleLoadResult(loader, data);
    }

    @Override
    public void onLoaderReset(final Loader<Cursor> loader) {

    }

    /**
     * A null or empty cursor for body part or category blanks that label. Equipment joins the
     * names of every row returned by the filter query.
     */
    public void handleLoadResult(final Loader<Cursor> loader, final Cursor data) {
        switch (loader.getId()) {
            case 0:
                final Exercise exerciseInfo = data != null
                        ? Tables.screenTable.firstFromCursor(data) : null;
                if (null != exerciseInfo) {
                    // Only the server id is taken from the stored row; the title, tip and picks
                    // already in the working copy are kept.
                    exercise = new Exercise.ExerciseBuilder(this.exercise)
                            .setServerId(exerciseInfo.serverId)
                            .build();
                }
                break;
            case 1:
                bodyPartText.setText(data != null
                        && data.moveToFirst()
                        ? Tables.filterBodyPartDao.fromCursor(data).name : "");
                break;
            case 2:
                categoryText.setText(data != null
                        && data.moveToFirst()
                        ? Tables.categoryDao.fromCursor(data).name : "");
                break;
            case 3:
                equipmentText.setText(data != null
                        ? joinNames(Tables.equipmentDao.fromCursorList(data)) : "");
                break;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        getMenuInflater().inflate(R.menu.menu_save, menu);
        // Tints the save item through the color theme.
        colorTheme.colorMenuItemActivity(menu.findItem(R.id.menu_save), this);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            case R.id.menu_save:
                saveExercise();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The trimmed field text, the sync flag and the dates are built into the exercise before
     * validation. A failed check still leaves them in the working copy, and later edits build on
     * it. Example: a name of "  Curl " is saved as "Curl", while "   " trims to "" and shows the
     * name-required dialog.
     */
    private void saveExercise() {
        final Exercise.ExerciseBuilder builder = new Exercise.ExerciseBuilder(exercise)
                .setTitle(nameEdit.getText().toString().trim())
                .setVideoUrl(videoUrlEdit.getText().toString().trim())
                .setShared(false)
                .setNeedSync(true);
        final org.joda.time.LocalDateTime now = org.joda.time.LocalDateTime.now();
        // The start date is set only on the first save, while the end date moves to now on every
        // save.
        if (null == ((TimedEntry) exercise).startDate) {
            builder.setStartDate(now);
        }
        builder.setEndDate(now);
        exercise = builder.build();
        // The name is checked before the image, so with both missing only the name error is shown.
        if (TextUtils.isEmpty(exercise.title)) {
            MessageDialogFragment.newInstance(0,
                    getString(R.string.my_exercise_error_title),
                    getString(R.string.my_exercise_error_name_required),
                    R.string.ok)
                    .show(getSupportFragmentManager());
            return;
        }
        if (TextUtils.isEmpty(exercise.imageName)) {
            MessageDialogFragment.newInstance(0,
                    getString(R.string.my_exercise_error_title),
                    getString(R.string.my_exercise_error_image_required),
                    R.string.ok)
                    .show(getSupportFragmentManager());
            return;
        }
        final Exercise toSave = exercise;
        // The final local freezes the exercise validated above for the callback, even if the field
        // is replaced before it runs.
        contentTask.runWith(ExerciseResultCallback.create(this, toSave));
    }

    /**
     * The work runs in a fixed order: write the batch, reload the row, start sync, then post the
     * event. The sticky post lets the subscriber receive it even if it registers only after the
     * post.
     */
    void handleResult(final Exercise toSave, final Context context, final ContentResolver resolver,
                      final EventBus bus) {
        try {
            // A failed batch is printed and stops here. The reload, sync start and event below
            // do not run.
            resolver.applyBatch("com.mirotec.fitnessbuilder.db.DBProvider",
                    Tables.screenTable.insertOperations(toSave));
        } catch (RemoteException | OperationApplicationException e) {
            e.printStackTrace();
            return;
        }
        final Exercise saved;
        // Reload the stored exercise so the result carries the persisted values
        try (Cursor cursor = Tables.screenTable.queryByServerId(toSave.serverId).query(resolver)) {
            saved = Tables.screenTable.firstFromCursor(cursor);
        }
        SyncService.start(this);
        bus.postSticky(new ExerciseSavedEvent(saved));
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onStickyEvent(final ExerciseSavedEvent savedEvent) {
        // Removing the sticky event stops it from being delivered again when a subscriber
        // registers later.
        eventBus.removeStickyEvent(savedEvent);
        analytics.track(AnalyticsEvent.userInteraction("myExercises", "save"));
        // When the reload found nothing, no result intent is set, but the screen still closes.
        if (null != savedEvent.exercise) {
            setResult(RESULT_OK, new Intent().putExtra("screen", savedEvent.exercise));
        }
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // The back transition plays after the default back handling.
        super.onBackPressed();
        transitionBack();
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // Each branch acts only on RESULT_OK, so a cancelled picker leaves the exercise unchanged.
        // A missing id extra falls back to 0.
        switch (requestCode) {
            case 0:
                if (resultCode == RESULT_OK) {
                    exercise = new Exercise.ExerciseBuilder(exercise)
                            .setTip(data.getStringExtra("extra_text"))
                            .build();
                    tipText.setText(exercise.tip);
                }
                break;
            case 1:
                if (resultCode == RESULT_OK) {
                    exercise = new Exercise.ExerciseBuilder(exercise)
                            .setBodyPartDeviceId(data.getLongExtra("body_part_device_id", 0L))
                            .build();
                    // The working copy now carries the new id, so onCreateLoader queries by it and
                    // the label refreshes.
                    getSupportLoaderManager().restartLoader(1, null, this);
                }
                break;
            case 2:
                if (resultCode == RESULT_OK) {
                    exercise = new Exercise.ExerciseBuilder(exercise)
                            .setCategoryDeviceId(data.getLongExtra("category_device_id", 0L))
                            .build();
                    getSupportLoaderManager().restartLoader(2, null, this);
                }
                break;
            case 3:
                if (resultCode == RESULT_OK) {
                    exercise = new Exercise.ExerciseBuilder(exercise)
                            .setFirstEquipmentServerId(data.getStringExtra("first_equipment_server_id"))
                            .setSecondEquipmentServerId(data.getStringExtra("second_equipment_server_id"))
                            .build();
                    getSupportLoaderManager().restartLoader(3, null, this);
                }
                break;
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onImageCropped(final Uri croppedImageUri) {

        // Setting imageName is what lets the image check in saveExercise pass.
        exercise = new Exercise.ExerciseBuilder(exercise)
                .setImageName(croppedImageUri.toString())
                .build();
        // The preview now shows the cropped URI directly instead of the resolved path.
        screenImage.setImageUrl(exercise.imageName);
        return true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(final ContentTask.State event) {
        showSyncDialog();
    }

    @Override
    protected void onStart() {
        // Checking on every start restores the dialog if the activity was recreated while the task
        // was still running.
        showSyncDialog();
        super.onStart();
    }

    private void showSyncDialog() {
        ProgressDialogFragment.setProgressVisible(getSupportFragmentManager(),
                contentTask.isRunning());
    }

    /**
     * Carries the exercise reloaded after saving; it is null when the reload found no row.
     */
    private static class ExerciseSavedEvent {

        public final Exercise exercise;

        public ExerciseSavedEvent(final Exercise exercise) {
            this.exercise = exercise;
        }
    }
}
