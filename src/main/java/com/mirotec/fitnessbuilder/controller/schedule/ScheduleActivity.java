/*
 * Hosts ScheduleFragment in content_frame and builds it from the intent extras. For
 * CLIENT_REMOTE_TRAINING it also loads the client's upcoming workouts through a cursor loader, and
 * the row count drives a send button. Confirming the send starts a ToggleTask under the key
 * "send_question". Its running state shows or hides a progress dialog, and EventBus results
 * (NetworkError, ScheduleEventResult, SyncProgress) close that dialog, show the outcome or refresh
 * the button.
 */
package com.mirotec.fitnessbuilder.controller.schedule;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.mirotec.fitnessbuilder.R;
import com.mirotec.fitnessbuilder.api.ApiCommands;
import com.mirotec.fitnessbuilder.controller.BaseFragment;
import com.mirotec.fitnessbuilder.controller.ProgressDialogFragment;
import com.mirotec.fitnessbuilder.controller.ToolbarActivity;
import com.mirotec.fitnessbuilder.db.dao.Tables;
import com.mirotec.fitnessbuilder.model.Reminder;
import com.mirotec.fitnessbuilder.model.WorkoutEntity;
import com.mirotec.fitnessbuilder.model.Client;
import com.mirotec.fitnessbuilder.sync.SyncProgress;
import com.mirotec.fitnessbuilder.task.ToggleTask;
import com.mirotec.fitnessbuilder.util.NetworkUtils;

import javax.inject.Inject;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.joda.time.LocalDateTime;

public class ScheduleActivity extends ToolbarActivity implements LoaderManager.LoaderCallbacks<Cursor> {
    /**
     * Dialog ids travel through ScheduleDialogClickListener back into onDialogButton, where only
     * DIALOG_SEND triggers work.
     */
    private static final int DIALOG_SEND = 0;
    private static final int DIALOG_ERROR = 1;
    private static final int DIALOG_SUCCESS = 2;

    @Bind(R.id.btn_send_schedule_event) TextView btnSendScheduleEvent;
    @Bind(R.id.progress_send_schedule_event) View progress;
    @Bind(R.id.toolbar_title) TextView toolbarTitle;

    @Inject ApiCommands scheduleApi;
    @Inject ToggleTask taskRunner;

    /**
     * Can be null, in which case the title falls back; the loader, the send dialog and
     * refreshSchedule all read its fields, so they rely on a client having been passed.
     */
    Client client;
    private ScheduleFragment.FragmentType fragmentType;
    private LocalDateTime selectedDate;
    private WorkoutEntity workout;
    private Reminder scheduleEvent;
    /**
     * Rows returned by the upcoming-workouts loader; it stays 0 until a load finishes.
     */
    private int eventCount;

    public static Intent createIntent(Context context, ScheduleFragment.FragmentType fragmentType,
                                      Client client, LocalDateTime selectedDate) {
        // Same as the full builder, with no workout and no event.
        return createIntentWithExtras(context, fragmentType, client, selectedDate, null, null);
    }

    public static Intent createIntentWithExtras(Context context, ScheduleFragment.FragmentType fragmentType,
                                                Client client, LocalDateTime selectedDate,
                                                WorkoutEntity workout, Reminder scheduleEvent) {
        Intent intent = new Intent(context, ScheduleActivity.class);
        // CLEAR_TOP brings back an instance already in the task and closes whatever sits above it,
        // rather than stacking another copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("client", client);
        // LocalDateTime is stored as a Serializable, which is why initialize reads it back with
        // getSerializableExtra.
        intent.putExtra("selected_date", selectedDate);
        intent.putExtra("extra_workout", workout);
        intent.putExtra("extra_schedule_event", scheduleEvent);
        intent.putExtra("extra_schedule_fragment_type", fragmentType);
        return intent;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_schedule;
    }

    @Override
    protected void initialize(@Nullable Bundle savedInstanceState) {
        super.initialize(savedInstanceState);
        // Injection and view binding happen before any view or injected member is used below.
        getAppComponent().inject(this);
        ButterKnife.bind(this);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        client = getIntent().getParcelableExtra("client");
        // Without the extra, the screen opens on LocalDateTime.now().
        selectedDate = getIntent().hasExtra("selected_date") ?
                (LocalDateTime) getIntent().getSerializableExtra("selected_date") : LocalDateTime.now();
        workout = getIntent().getParcelableExtra("extra_workout");
        scheduleEvent = getIntent().getParcelableExtra("extra_schedule_event");
        fragmentType = (ScheduleFragment.FragmentType) getIntent().getSerializableExtra("extra_schedule_fragment_type");

        toolbarTitle.setText(client != null ? client.formatName() : getString(R.string.schedule_title));
        // The fragment is added only on first creation; after recreation the fragment manager
        // restores it, so no duplicate is made.
        if (savedInstanceState == null) replaceFragment(R.id.content_frame, ScheduleFragment.newInstance(fragmentType, client, selectedDate, workout, scheduleEvent), false);
        // restartLoader discards any earlier result, so the count is always queried fresh for this
        // client.
        if (fragmentType == ScheduleFragment.FragmentType.CLIENT_REMOTE_TRAINING) getSupportLoaderManager().restartLoader(0, null, this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Assumes content_frame holds a BaseFragment; when that fragment reports it is the root,
        // back does nothing.
        BaseFragment fragment = (BaseFragment) getSupportFragmentManager().findFragmentById(R.id.content_frame);
        if (!fragment.isFragmentRoot()) {
            super.onBackPressed();
            transitionBack();
        }
    }

    @OnClick(R.id.btn_send_schedule_event)
    public void onClickSendScheduleEvent() {
        // eventCount both selects the plural form and fills the first placeholder, and the client
        // name fills the second. For example, 3 selects the plural form and is printed as 3.
        showConfirmDialog(DIALOG_SEND,
                getString(R.string.schedule_send_workout_title),
                getResources().getQuantityString(R.plurals.schedule_send_workout_message,
                        eventCount, eventCount, client.formatName()),
                R.string.send, true);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int i, Bundle bundle) {
        // Queries the upcoming workouts for this client's server id; the row count is what the
        // send button shows.
        return Tables.scheduleTable.queryUpcomingWorkouts(client.serverId).createLoader(this);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        updateEventCount(loader, cursor);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }

    public void updateEventCount(Loader<Cursor> loader, Cursor cursor) {
        // A null cursor counts as 0, which hides both the button and the progress view.
        eventCount = cursor != null ? cursor.getCount() : 0;
        updateSendButton();
    }

    private void updateSendButton() {
        // Three states: no events hides both views; events while a sync runs shows only progress;
        // events with no sync running shows the button labelled with the count, for example "3".
        boolean running = preferences.getLastSyncStatusEvent().status.isRunning;
        btnSendScheduleEvent.setVisibility(eventCount > 0 && !running ? View.VISIBLE : View.GONE);
        progress.setVisibility(eventCount > 0 && running ? View.VISIBLE : View.GONE);
        if (eventCount > 0) btnSendScheduleEvent.setText(String.valueOf(eventCount));
    }

    private void showSendQuestionDialog() {
        // The dialog follows the task's state, so it reappears or hides correctly after the
        // activity is recreated.
        ProgressDialogFragment.setProgressVisible(getSupportFragmentManager(), taskRunner.isRunning("send_question"));
    }

    @Override
    public void onStart() {
        // The dialog state is set before the parent's onStart runs.
        showSendQuestionDialog();
        super.onStart();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ToggleTask.ToggleState event) {
        showSendQuestionDialog();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ApiCommands.NetworkError event) {
        ProgressDialogFragment.hideProgress(getSupportFragmentManager());
        showConfirmDialog(DIALOG_ERROR,
                getString(R.string.schedule_error_title),
                getResources().getQuantityString(R.plurals.schedule_error_message, eventCount, eventCount),
                R.string.ok, false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ApiCommands.ScheduleEventResult event) {
        ProgressDialogFragment.hideProgress(getSupportFragmentManager());
        // A failed result without a NetworkError only hides the progress and shows no dialog.
        if (event.success) showConfirmDialog(DIALOG_SUCCESS,
                getString(R.string.schedule_send_success_workout_title),
                getResources().getQuantityString(R.plurals.schedule_send_success_workout_message,
                        eventCount, eventCount),
                R.string.ok, false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SyncProgress event) {
        updateSendButton();
    }

    private void showConfirmDialog(int dialogId, String title,
                                   String message, int positiveResId, boolean canCancel) {
        // The positive button sends dialogId back through onDialogButton. A cancel button is added
        // only when canCancel is set, and theming is applied to the dialog once it is shown.
        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setTitle(title).setMessage(message)
                .setPositiveButton(positiveResId,
                        ScheduleDialogClickListener.create(this, dialogId));
        if (canCancel) builder.setNegativeButton(R.string.cancel, null);
        colorTheme.colorDialogButtons(builder.show());
    }

    final void onDialogButton(int dialogId) {
        // Error and success dialogs carry their own ids, so their OK button does nothing here.
        if (dialogId == DIALOG_SEND) {
            // The progress dialog is requested before the network check, so both branches below
            // must end by hiding it.
            ProgressDialogFragment.showProgressDelayed(getSupportFragmentManager());
            if (NetworkUtils.isNetworkAvailable(this)) taskRunner.execute(ScheduleRefreshRunnable.create(this), "send_question");
            else onEvent(new ApiCommands.NetworkError(null));
        }
    }

    // Sends the client's unsent upcoming workouts (send_all_for_client takes the client's server id).
    static void refreshSchedule(ScheduleActivity activity) {
        activity.scheduleApi.sendPendingScheduleEvent(activity.client.serverId);
    }
}
