/*
 * Lets the user pick recipients for a workout log and e-mails the log through the server.
 * Recipients live in the shared emails list, which the EmailAdapter rows edit in place and which
 * contacts, clients or groups can fill from a chosen row onward; the header checkbox adds the
 * user's own address. Sending needs the log to carry a usable server id: while its serverId is
 * still a temporary generated id, a sync is started, loader 0 reloads the log, and a five-second
 * deadline decides when to give up. Result, network and API events all close the progress dialog
 * and clear the sending state through resetSending.
 */
package com.mirotec.fitnessbuilder.controller.log;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.common.collect.Collections2;
import com.google.common.collect.Lists;
import com.mirotec.fitnessbuilder.R;
import com.mirotec.fitnessbuilder.adapter.HeaderRecyclerAdapter;
import com.mirotec.fitnessbuilder.api.ApiCommands;
import com.mirotec.fitnessbuilder.controller.BaseFragment;
import com.mirotec.fitnessbuilder.controller.ProgressDialogFragment;
import com.mirotec.fitnessbuilder.controller.client.SelectClientsActivity;
import com.mirotec.fitnessbuilder.controller.MessageDialogFragment;
import com.mirotec.fitnessbuilder.db.dao.Tables;
import com.mirotec.fitnessbuilder.task.ToggleTask;
import com.mirotec.fitnessbuilder.loaders.GroupEmailLoader;
import com.mirotec.fitnessbuilder.model.EmailSettings;
import com.mirotec.fitnessbuilder.model.ShareRequest;
import com.mirotec.fitnessbuilder.model.TemporaryIds;
import com.mirotec.fitnessbuilder.model.WorkoutLog;
import com.mirotec.fitnessbuilder.model.Client;
import com.mirotec.fitnessbuilder.service.SyncService;
import com.mirotec.fitnessbuilder.util.DoneActionListener;
import com.mirotec.fitnessbuilder.util.NetworkUtils;
import com.mirotec.fitnessbuilder.util.SelectAllOnFocusListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import android.app.Activity;

/**
 * Serves as the LoaderCallbacks for loader ids 0 and 2; loader 1 goes through
 * groupLoaderCallbacks.
 */
public class EmailLogFragment extends BaseFragment implements
LoaderManager.LoaderCallbacks {
	
	@Bind(R.id.focus_view)
    View focusView;
	
    /**
     * Runs the share request built in sendLogNow.
     */
    ToggleTask taskExecutor;
	
    ApiCommands emailApi;
   
	public static final String LOG_TAG = EmailLogFragment.class.getName();
	
	WorkoutLog workoutLog;
	
	@Bind(R.id.recycler)
    RecyclerView recyclerView;
	/**
	 * Recipient strings shown one per row, in order; entries may be null or blank for empty rows,
	 * and afterTextChanged writes typing back here.
	 */
	private ArrayList<String> emails;
	private RecyclerView.LayoutManager layoutManager;
	/**
	 * Wall-clock deadline in ms for the sync to deliver a server id; Long.MIN_VALUE means no
	 * deadline, as after the request is issued or the state is reset.
	 */
	private long checkSendingTime;
	private Uri contactUri;
	/**
	 * True from sendLog until a result, an error or a failed validation calls resetSending; it is
	 * saved across recreation.
	 */
	private boolean isProcessSending;
	private EmailAdapter emailAdapter;
	private EmailSettings shareConfig;
	/**
	 * Last check posted on the fragment's view, kept so it can be removed before reposting or on
	 * stop.
	 */
	private Runnable pendingCheck;
	
	  /**
	   * Handles only loader 1, which turns the group ids chosen in the group picker into member
	   * e-mails.
	   */
	  private final LoaderManager.LoaderCallbacks<List<String>> groupLoaderCallbacks = new LoaderManager.LoaderCallbacks<List<String>>() {
	        @Override
	        public Loader<List<String>> onCreateLoader(int id, Bundle args) {
	            switch (id) {
	                case 1:
	                    ArrayList<Long> groupIds = (ArrayList<Long>) args.getSerializable(
	                            "extra_param_group_ids");
	                    return new GroupEmailLoader(getActivity(), groupIds);
	                default:
	                    return null;
	            }
	        }

	        @Override
	        public void onLoadFinished(final Loader<List<String>> loader, final List<String> data) {
	            handleGroupResult(loader, data);
	        }

	        // Writes each address from the stored row position onward; setEmailAt overwrites
	        // existing rows and appends past the end, so three members picked at adapter position
	        // 2 with two entries fill index 1 and append two more. The loader is destroyed once
	        // used.
	        public void handleGroupResult(Loader<List<String>> loader, List<String> data) {
	            switch (loader.getId()) {
	                case 1:
	                    // Loader id 1 is used for loading group members for specified group.
	                    int position = getArguments().getInt("extra_selected_position");
	                    for (String email : data) {
	                        emailAdapter.setEmailAt(position, email);
	                        position++;
	                    }
	                    getLoaderManager().destroyLoader(1);
	                    break;
	                default:
	            }
	        }

	        @Override
	        public void onLoaderReset(final Loader<List<String>> loader) {
	        }
	    };
	
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(ApiCommands.EmailLogResult event) {
        ProgressDialogFragment.hideProgress(getFragmentManager());
        if (event.response.isEmpty()) {
            MessageDialogFragment.newInstance(0, null, null, R.string.email_sent_success)
                    .show(getChildFragmentManager());
            focusView.postDelayed(EmailLogFragmentRunnable.create(this), 1500L);
        } else {
            showMessageDialog(0, null, event.response.value, R.string.ok);
        }
        resetSending();
    }

    /**
     * Closes the host activity and runs transitionBack, only while the fragment is attached.
     */
    static void updateSendingState(EmailLogFragment fragment) {
        if (fragment.getActivity() != null) {
            fragment.getActivity().finish();
            fragment.transitionBack();
        }
    }

    /**
     * Network and API errors each show a fixed message and end the send the same way a result
     * does.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ApiCommands.NetworkError error) {
        ProgressDialogFragment.hideProgress(getFragmentManager());
        showMessageDialog(0, getString(R.string.connection_error_title),
                getString(R.string.email_log_error), R.string.ok);
        resetSending();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ApiCommands.ApiError error) {
        ProgressDialogFragment.hideProgress(getFragmentManager());
        showMessageDialog(0, getString(R.string.server_error_title),
                getString(R.string.server_error), R.string.ok);
        resetSending();
    }
	
	@Override
    @Nullable
    public View onCreateView(
            LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_email_log, container, false);
        // Views are bound before the recycler is configured; ButterKnife.unbind in onDestroyView
        // releases them.
        ButterKnife.bind(this, view);
        recyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        return view;
    }
	
	 @Override
	    protected boolean shouldRegisterEventBus() {
	        return true;
	    }

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		 super.onCreate(savedInstanceState);
	        // Injection runs before any other lifecycle use; setHasOptionsMenu enables the send
	        // item.
	        getAppComponent().inject(this);
	        setHasOptionsMenu(true);
	}
	
	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getActionBarCompat().setTitle(R.string.email_log);
        // After recreation all state comes from the saved bundle, including any send in progress;
        // otherwise the log comes from the arguments, the settings from the session and the
        // recipients from loadEmails.
        if (savedInstanceState != null) {
            checkSendingTime = savedInstanceState.getLong("time_for_check_sending", Long.MIN_VALUE);
            isProcessSending = savedInstanceState.getBoolean("is_process_sending", false);
            workoutLog = savedInstanceState.getParcelable("workout_log");
            shareConfig = savedInstanceState.getParcelable("config");
            emails = savedInstanceState.getStringArrayList("extra_emails");
        } else {
            workoutLog = getArguments().getParcelable("workout_log");
            shareConfig = session.getEmailWorkoutLogConfig();
            loadEmails();
        }
        emailAdapter = new EmailAdapter();
        emailAdapter.updateItems(emails);
        recyclerView.setAdapter(emailAdapter);
        // Loader 0 reloads the log from the database; its result can complete a send that is
        // waiting.
        getLoaderManager().initLoader(0, null, this);
    }
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
        // Saving the sending flag and the deadline lets onStart resume or time out a send begun
        // before recreation.
        outState.putBoolean("is_process_sending", isProcessSending);
        outState.putLong("time_for_check_sending", checkSendingTime);
        outState.putParcelable("workout_log", workoutLog);
        outState.putParcelable("config", shareConfig);
        outState.putStringArrayList("extra_emails", emails);
        super.onSaveInstanceState(outState);
    }
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_email_log, menu);
        MenuItem sendItem = menu.findItem(R.id.item_send);
        colorTheme.colorMenuItemFragment(sendItem, this);
        // The send item is hidden while the log is still running.
        sendItem.setVisible(!workoutLog.running);
        super.onCreateOptionsMenu(menu, inflater);
    }
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() != R.id.item_send) {
            return super.onOptionsItemSelected(item);
        }
        sendLog();
        return true;
    }
	
	/**
	 * The item array depends on the user's tier: plus is checked first, then trainer, and the
	 * third array is used otherwise.
	 */
	public void showShareDialog() {
        int items;
        if (getLoggedUser().isPlus()) {
            items = R.array.share_workout_search_type_email_plus;
        } else if (getLoggedUser().isTrainer()) {
            items = R.array.share_workout_search_type_email_pt;
        } else {
            items = R.array.share_workout_search_type_email_pro;
        }
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getContext());
        alertDialogBuilder.setItems(items, EmailLogDialogClickListener.create(this));
        alertDialogBuilder.setNegativeButton(R.string.cancel, null);
        colorTheme.colorDialogButtons(alertDialogBuilder.show());
    }

    /**
     * Maps a chosen row to a picker: 0 contacts, 1 groups, 2 clients; other indexes do nothing.
     */
    static void onStatusDialogClick(EmailLogFragment fragment, DialogInterface dialog, int which) {
        switch (which) {
            case 0:
                fragment.pickContactEmail();
                break;
            case 1:
                fragment.selectGroups();
                break;
            case 2:
                fragment.selectClients();
                break;
            default:
                break;
        }
    }
	
	/**
	 * Stores the recipient list in the session settings, as the client notify list when the log
	 * has an owner and as the general list otherwise, so loadEmails restores the matching list
	 * next time.
	 */
	public void saveShareConfig() {
        EmailSettings.EmailSettingsBuilder settingsBuilder = new EmailSettings.EmailSettingsBuilder(shareConfig);
        if (hasLogOwnerEmail()) {
            // The log owner's own address is not stored in the client notify list.
            settingsBuilder.setEmailsClientNotify(new ArrayList(
                    Collections2.filter(emails, EmailLogExcludePredicate.create(this))));
        } else {
            settingsBuilder.setEmails(new ArrayList(
                    Collections2.filter(emails, EmailLogStaticPredicate.create())));
        }
        session.setEmailWorkoutLogConfig(settingsBuilder.build());
    }

    static boolean isExcluded(EmailLogFragment fragment, String email) {
        return !TextUtils.isEmpty(email) && !email.equalsIgnoreCase(fragment.workoutLog.client.email);
    }

    /**
     * Checks only for non-empty text, not for address format.
     */
    static boolean isEmailAddress(String email) {
        return !TextUtils.isEmpty(email);
    }

    /**
     * The log has an owner when its clientId is non-empty; loadEmails and saveShareConfig switch
     * lists on this.
     */
    private boolean hasLogOwnerEmail() {
        return !TextUtils.isEmpty(workoutLog.clientId);
    }

    /**
     * Request code 1; the picked contact's URI is read in onActivityResult.
     */
    final void pickContactEmail() {
        Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
        intent.setType(ContactsContract.CommonDataKinds.Email.CONTENT_TYPE);
        startActivityForResult(intent, 1);
    }

    /**
     * Request code 3 with picker mode 2 for groups, and below, request code 2 with mode 1 for
     * clients.
     */
    final void selectGroups() {
        startActivityForResult(SelectClientsActivity.createIntent(getContext(), 2), 3);
    }

    final void selectClients() {
        startActivityForResult(SelectClientsActivity.createIntent(getContext(), 1), 2);
    }
	
	/**
	 * Null or empty input is rejected before the platform address pattern is applied.
	 */
	public boolean isValidEmail(CharSequence target) {
        return !TextUtils.isEmpty(target) && Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }
	
	private ArrayList<String> normalizeEmails(ArrayList<String> data) {
        return new ArrayList(Collections2.filter(data, EmailLogValidPredicate.create(this)));
    }

    static boolean isValid(EmailLogFragment fragment, String email) {
        return !TextUtils.isEmpty(email) && fragment.isValidEmail(email.replace(" ", ""));
    }

    private ArrayList<String> filterEmails(ArrayList<String> data) {
        return new ArrayList(Collections2.filter(data, EmailLogFilterPredicate.create(this)));
    }

    /**
     * The inverse test, used to collect bad entries: true for non-empty text that fails the
     * space-stripped check, so blank rows fall in neither set.
     */
    static boolean passesFilter(EmailLogFragment fragment, String email) {
        return !TextUtils.isEmpty(email) && !fragment.isValidEmail(email.replace(" ", ""));
    }

    /**
     * Only the first invalid entry is named in the dialog; blank rows do not count, so a list of
     * only blank rows passes.
     */
    public boolean validateEmails() {
        boolean isVaild = true;
        List<String> invalidEmails = filterEmails(emails);
        if (invalidEmails.size() > 0) {
            String email = invalidEmails.get(0);
            showMessageDialog(0, getString(R.string.share_workout_invalid_email),
                    String.format(getString(R.string.share_workout_check_email_message), email),
                    R.string.ok);
        }
        if (invalidEmails.size() != 0) {
            isVaild = false;
        }
        return isVaild;
    }
    
    @Override
    public void onStart() {
        super.onStart();
        // Resumes a send that was in progress when the fragment stopped or was recreated.
        checkSendingStatus();
    }

    @Override
    public void onStop() {
        super.onStop();
        // The check is removed but the reference stays, so later code can still remove or replace
        // it.
        if (pendingCheck != null) {
            getView().removeCallbacks(pendingCheck);
        }
    }

    /**
     * Three routes: without network the NetworkError handler reports and resets; when
     * isWorkoutLogMissing holds, the request goes out now; otherwise the log still has a generated
     * temporary server id, so a sync is started and the send waits for loader 0 to see a new id or
     * for the deadline to pass.
     */
    public void sendLog() {
        isProcessSending = true;
        if (!NetworkUtils.isNetworkAvailable(getActivity())) {
            onEvent(new ApiCommands.NetworkError(null));
        } else if (isWorkoutLogMissing()) {
            sendLogNow();
        } else {
            ProgressDialogFragment.showProgress(getFragmentManager(), getString(R.string.emailing_log));
            // Example: a send started at t has its check posted for t+5000. Unless the request has
            // been issued or a result has reset the state, that check usually finds the deadline
            // passed.
            checkSendingTime = System.currentTimeMillis() + 5000L;
            pendingCheck = EmailLogRefreshRunnable.create(this);
            getView().postDelayed(pendingCheck, 5000L);
            SyncService.start(getActivity());
        }
    }
    
    /**
     * A failed validation has already shown a dialog, so only progress and state are cleared.
     * Valid, non-blank entries are mapped through EmailLogFunction, and the user's own address is
     * added when the header box is set; an empty result shows the required-address message.
     */
    public void sendLogNow() {
        if (validateEmails()) {
            ArrayList<String> emails = Lists.newArrayList(Collections2.transform(
                    normalizeEmails(this.emails), EmailLogFunction.getInstance()));
            if (shareConfig.emailMeThisLog) {
                emails.add(getLoggedUser().email);
            }
            if (emails.size() > 0) {
                ProgressDialogFragment.showProgress(getFragmentManager(), getString(R.string.emailing_log));
                ShareRequest shareRequest = new ShareRequest.ShareRequestBuilder()
                        .setWorkoutLogServerId(workoutLog.serverId)
                        .setRecipients(emails)
                        .build();
                taskExecutor.execute(EmailLogRefreshTask.create(this, shareRequest));
                // The request is out, so its own result ends the send instead of the sync deadline.
                checkSendingTime = Long.MIN_VALUE;
                // The recipient list is saved only once a request has been issued.
                saveShareConfig();
            } else {
                ProgressDialogFragment.hideProgress(getFragmentManager());
                showMessageDialog(0, getString(R.string.share_email_required),
                        getString(R.string.share_workout_invalid_email_message), R.string.ok);
                resetSending();
            }
        } else {
            ProgressDialogFragment.hideProgress(getFragmentManager());
            resetSending();
        }
    }
    
    /**
     * A deadline that is not positive or not yet reached schedules another check in five seconds,
     * replacing any earlier one; a passed deadline ends the send as a network error when offline
     * and as an API error otherwise. Example: a send started at t and checked at t+6000 with the
     * deadline still set reports an error.
     */
    final void checkSendingStatus() {
        if (isProcessSending) {
            if (checkSendingTime <= 0 || checkSendingTime >= System.currentTimeMillis()) {
                if (pendingCheck != null) {
                    getView().removeCallbacks(pendingCheck);
                }
                pendingCheck = EmailLogReloadRunnable.create(this);
                getView().postDelayed(pendingCheck, 5000L);
            } else {
                if (!NetworkUtils.isNetworkAvailable(getContext())) {
                    onEvent(new ApiCommands.NetworkError(null));
                } else {
                    onEvent(new ApiCommands.ApiError(null));
                }

            }
        }
    }
    
    /**
     * True when there is no log or its serverId is not a TemporaryIds generated id; sendLog and
     * the loader 0 result both use this to decide that the request can go out.
     */
    private boolean isWorkoutLogMissing() {
        return workoutLog == null || !TemporaryIds.isGeneratedId(workoutLog.serverId);
    }
    
    /**
     * Ends any send: clears the flag and the deadline and removes the posted check so it cannot
     * run after the result.
     */
    private void resetSending() {
        isProcessSending = false;
        checkSendingTime = Long.MIN_VALUE;
        if (pendingCheck != null) {
            getView().removeCallbacks(pendingCheck);
            pendingCheck = null;
        }
    }

    private void loadEmails() {
        emails = new ArrayList<String>();
        if (!hasLogOwnerEmail()) {
            emails.addAll(shareConfig.emails);
        } else {
            String logOwnerEmail = workoutLog.client.email;
            if (!TextUtils.isEmpty(logOwnerEmail)) {
                emails.add(logOwnerEmail);
            }
            for (String email : shareConfig.emailsClientNotify) {
                if (!email.equalsIgnoreCase(logOwnerEmail)) {
                    emails.add(email);
                }
            }
        }
        if (emails.size() == 0) {
            emails.add(null);
        }
    }
    
    // Loader 0 loads the workout log, loader 2 the e-mail of the picked contact.
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        switch (id) {
            case 0:
                // Queries the log by workoutLog.id; the cursor yields the refreshed log.
                return Tables.workoutLogDao.byIdQuery(workoutLog.id).createLoader(getContext());
            case 2:
                // Reads only the e-mail data column for the picked contact URI.
                return new CursorLoader(getActivity(), contactUri, new String[] {
                        ContactsContract.CommonDataKinds.Email.DATA1
                },  null, null, null
                                       );
            default:
                return null;
        }
    }
    
    @Override
    public void onLoadFinished(Loader loader, Object data) {
        handleLoadResult(loader, (Cursor) data);
    }
    
    public void handleLoadResult(Loader<Cursor> loader, Cursor data) {
        switch (loader.getId()) {
            case 0:
                // A reloaded log with a now-usable server id completes a send that was waiting on
                // sync; checkSendingTime > 0 limits this to a send still on its deadline, so an
                // issued request is not sent twice.
                if (data != null && data.moveToFirst()) {
                    workoutLog = Tables.workoutLogDao.fromCursor(data);
                    if (isProcessSending && checkSendingTime > 0 && isWorkoutLogMissing()) {
                        sendLogNow();
                    }
                }
                break;
            case 2:
                // The first column is the picked contact's address; it replaces the row stored by
                // onAddUser, and the loader is destroyed once used.
                if (data.moveToFirst()) {
                    String email = data.getString(0);
                    if (!TextUtils.isEmpty(email)) {
                        emailAdapter.setEmailAt(getArguments().getInt("extra_selected_position"), email);
                    }
                }
                getLoaderManager().destroyLoader(2);
                break;
        }
        // Rebinds adapter position 0 after either loader, refreshing the row there.
        emailAdapter.notifyItemChanged(0);
    }
    
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }
    
    /**
     * The log is passed in the arguments, which onActivityCreated reads on first creation; the
     * same bundle later carries the selected row position.
     */
    public static EmailLogFragment newInstance(WorkoutLog workout) {
        Bundle args = new Bundle();
        args.putParcelable("workout_log", workout);
        EmailLogFragment fragment = new EmailLogFragment();
        fragment.setArguments(args);
        return fragment;
    }
    
    @Override
    public String getFragmentTag() {
        return EmailLogFragment.LOG_TAG;
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Canceled results are ignored.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 1) {
                contactUri = data.getData();
                if (contactUri != null) {
                    getLoaderManager().restartLoader(2, null, this);
                }
            }
            // The selected clients' addresses fill rows from the stored position onward,
            // overwriting and then appending as in the group result.
            if (requestCode == 2) {
                List<Client> selectedUsers = data
                        .getParcelableArrayListExtra("EXTRA_SELECTED_CLIENTS");
                int position = getArguments().getInt("extra_selected_position");
                for (Client client : selectedUsers) {
                    emailAdapter.setEmailAt(position, client.email);
                    position++;
                }
            }
            // The group ids are handed to loader 1; restartLoader discards any earlier group load.
            if (requestCode == 3) {
                ArrayList ids = (ArrayList) data.getSerializableExtra("EXTRA_SELECTED_GROUPS");
                Bundle args = new Bundle();
                args.putSerializable("extra_param_group_ids", ids);
                getLoaderManager().restartLoader(1, args, groupLoaderCallbacks);
            }
        }
    }
	
	/**
	 * Shows a header row before the e-mail rows; adapter positions count the header, so setEmailAt
	 * and afterTextChanged subtract one, while bindItemViewHolder receives list indexes.
	 */
	public class EmailAdapter extends HeaderRecyclerAdapter<String, RecyclerView.ViewHolder> {

        public EmailAdapter() {
            super(EmailLogFragment.this.getContext(), true, false);
        }

        @Override
        public RecyclerView.ViewHolder createHeaderViewHolder(ViewGroup parent) {
            View view = inflater.inflate(R.layout.item_email_workout_log_header, parent, false);
            return new ViewHolderHeader(view);
        }

        @Override
        public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
            View view = inflater.inflate(R.layout.item_share_workout_email, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void bindHeaderViewHolder(RecyclerView.ViewHolder h) {
            bindHeader((ViewHolderHeader) h);
        }

        @Override
        public void bindItemViewHolder(RecyclerView.ViewHolder h, int position) {
            ViewHolder holder = (ViewHolder) h;
            holder.emailEditText.setText((CharSequence) emails.get(position));
            // The first row offers add-row instead of delete, so the list never loses its first
            // row through the UI.
            if (position == 0) {
                holder.btnDelete.setVisibility(View.GONE);
                holder.btnAddEmail.setVisibility(View.VISIBLE);
            } else {
                holder.btnDelete.setVisibility(View.VISIBLE);
                holder.btnAddEmail.setVisibility(View.GONE);
            }
        }

        /**
         * After adding, the new item's index is size-1, which is adapter position size with the
         * header in front.
         */
        public void addEmail(String email) {

            emails.add(email);
            notifyItemInserted(emails.size());
        }

        /**
         * Converts an adapter position to a list index; a position past the end appends instead of
         * setting, so picks can grow the list: position 3 with two entries appends at index 2 and
         * notifies position 3.
         */
        public void setEmailAt(int position, String newEmail) {
            int index = position - (hasHeader() ? 1 : 0);
            if (index < emails.size()) {
                emails.set(index, newEmail);
                notifyItemChanged(position);
            } else {
                emails.add(newEmail);
                notifyItemInserted(emails.size() - 1 + (hasHeader() ? 1 : 0));
            }
        }

        /**
         * getAdapterPosition gives a negative value for a holder no longer bound, which is
         * skipped; the list entry is removed only if its index exists.
         */
        public void removeEmail(int position) {
            if (position >= 0) {
                int index = position - (hasHeader() ? 1 : 0);
                notifyItemRemoved(position);
                if (emails.size() > index) {
                    emails.remove(index);
                }
            }
        }

        private void bindHeader(ViewHolderHeader holder) {
            // The header only mirrors the setting; onCheckBoxEmailMeLog writes changes back.
            holder.checkBoxEmailMeLog.setChecked(shareConfig.emailMeThisLog);
        }

        public class ViewHolder extends RecyclerView.ViewHolder implements TextWatcher {

            @Bind(R.id.edittext_email)
            public EditText emailEditText;
            @Bind(R.id.btn_add_email)
            public View btnAddEmail;
            @Bind(R.id.btn_add_user)
            public View btnAddUser;
            @Bind(R.id.btn_add_delete_item)
            public View btnDelete;

            public ViewHolder(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
                // Icons are set and tinted per holder, and the text watcher keeps the matching
                // emails entry in step with the field.
                btnDelete.setBackground(
                        ResourcesCompat.getDrawable(getResources(), R.drawable.ic_delete_vector,
                                getActivity().getTheme()));
                btnAddUser.setBackground(
                        ResourcesCompat.getDrawable(getResources(), R.drawable.ic_person_vector,
                                getActivity().getTheme()));
                DrawableCompat.setTint(btnDelete.getBackground(),
                        ContextCompat.getColor(getActivity(), R.color.navigation_icon_normal));
                DrawableCompat.setTint(btnAddUser.getBackground(),
                        ContextCompat.getColor(getActivity(), R.color.navigation_icon_normal));
                emailEditText.setOnEditorActionListener(new DoneActionListener(getActivity()));
                emailEditText.addTextChangedListener(this);
                emailEditText.setOnFocusChangeListener(new SelectAllOnFocusListener());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The adapter position minus one for the header gives the list index; every edit,
                // including the text set while binding, is written back.
                emails.set(getAdapterPosition() - 1, s.toString());
            }

            @OnClick(R.id.btn_add_email)
            public void onAddEmail() {
                // A new blank row is added only when no entry is invalid; otherwise validateEmails
                // shows the first bad address.
                if (validateEmails()) {
                    addEmail(null);
                }
            }

            @OnClick(R.id.btn_add_user)
            public void onAddUser() {
                // The row's adapter position is kept in the fragment arguments because the picked
                // results arrive later, in onActivityResult or a loader callback.
                getArguments().putInt("extra_selected_position", getAdapterPosition());
                showShareDialog();
            }

            @OnClick(R.id.btn_add_delete_item)
            public void onDeleteItem() {
                removeEmail(getAdapterPosition());
            }
        }

        public class ViewHolderHeader extends RecyclerView.ViewHolder {

            @Bind(R.id.email_also_send_to)
            TextView textViewEmailAlsoSendTo;
            @Bind(R.id.check_box_email_me_log)
            CheckBox checkBoxEmailMeLog;

            public ViewHolderHeader(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
            }

            @OnClick(R.id.check_box_email_me_log)
            void onCheckBoxEmailMeLog() {
                // shareConfig is rebuilt with the new state; it reaches the session only through
                // saveShareConfig after a send, though it is kept in the saved instance state.
                shareConfig = new EmailSettings.EmailSettingsBuilder(shareConfig)
                        .setEmailMeThisLog(checkBoxEmailMeLog.isChecked())
                        .build();
            }
        }
    }
	
	@Override
    public void onLoaderReset(Loader loader) {
    }
}
