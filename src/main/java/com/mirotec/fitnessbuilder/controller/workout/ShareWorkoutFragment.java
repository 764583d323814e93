/*
 * Lets the user send a workout to a list of email addresses, along with a challenge message, a
 * comment and two sharing options. The workout is read from the host activity's intent. The
 * addresses, the Settings and the ChallengeInvite live in fields that the nested EmailAdapter and
 * its holders read and replace directly, and they survive recreation through the saved state.
 * Cursor loaders fill the header, watch the workout until it has a server id and resolve a picked
 * contact, while a second set of callbacks turns picked groups into addresses. sendWorkout
 * validates the list, builds the invite and hands it to requestQueue, and the onEvent handlers
 * close the progress dialog and report the outcome.
 */
package com.mirotec.fitnessbuilder.controller.workout;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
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
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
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
import butterknife.OnItemSelected;

import com.google.common.collect.Collections2;
import com.google.common.collect.Lists;
import com.mirotec.fitnessbuilder.R;
import com.mirotec.fitnessbuilder.adapter.HeaderFooterListAdapter;
import com.mirotec.fitnessbuilder.api.ApiCommands;
import com.mirotec.fitnessbuilder.controller.BaseFragment;
import com.mirotec.fitnessbuilder.controller.MessageDialogFragment;
import com.mirotec.fitnessbuilder.controller.ProgressDialogFragment;
import com.mirotec.fitnessbuilder.controller.client.SelectClientsActivity;
import com.mirotec.fitnessbuilder.db.dao.Tables;
import com.mirotec.fitnessbuilder.loaders.GroupEmailLoader;
import com.mirotec.fitnessbuilder.model.ChallengeInvite;
import com.mirotec.fitnessbuilder.model.ChallengeInvite.ChallengeInviteBuilder;
import com.mirotec.fitnessbuilder.model.Exercise;
import com.mirotec.fitnessbuilder.model.Plan;
import com.mirotec.fitnessbuilder.model.Settings;
import com.mirotec.fitnessbuilder.model.Settings.SettingsBuilder;
import com.mirotec.fitnessbuilder.model.TemporaryIds;
import com.mirotec.fitnessbuilder.model.Trainer;
import com.mirotec.fitnessbuilder.model.WorkoutEntity;
import com.mirotec.fitnessbuilder.model.Client;
import com.mirotec.fitnessbuilder.task.ToggleTask;
import com.mirotec.fitnessbuilder.UserPreferences;
import com.mirotec.fitnessbuilder.util.DoneActionListener;
import com.mirotec.fitnessbuilder.util.SelectAllOnFocusListener;
import com.mirotec.fitnessbuilder.view.FrescoImageView;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ShareWorkoutFragment extends BaseFragment implements LoaderManager.LoaderCallbacks<Cursor> {

    @Bind(R.id.recycler)
    RecyclerView recyclerView;

    /**
     * Besides taking focus on request, this view is also used to post the delayed finish after a
     * successful share.
     */
    @Bind(R.id.focus_view)
    View focusView;

    @Inject
    ToggleTask requestQueue;

    @Inject
    ApiCommands workoutApi;

    @Inject
    protected UserPreferences workoutHelper;

    /**
     * bindItemViewHolder, setEmailAt, removeEmailAt and the row text watchers all work on the
     * fragment's emails field rather than on a list inside the adapter.
     */
    private EmailAdapter emailAdapter;
    private RecyclerView.LayoutManager layoutManager;

    /**
     * Holds the avatar of the first workout-detail row from loader 0, which supplies the header
     * image for non-system workouts; it is null when that loader found no row.
     */
    private Exercise program;
    /**
     * The pluralised exercise-count label from loader 1; it stays null until that loader finishes,
     * so the header can first appear with no count.
     */
    private String exerciseCountText;
    private WorkoutEntity workout;
    private Menu optionsMenu;
    /**
     * shareConfig and shareRequest are replaced with rebuilt copies on each footer edit rather
     * than changed in place; sendWorkout reads whichever copies are current.
     */
    private Settings shareConfig;
    private ChallengeInvite shareRequest;
    /**
     * Holds one entry per email row, not counting the header and footer; entries may be null or
     * blank, and sendWorkout skips those.
     */
    private ArrayList<String> emails;

    /**
     * Packs the workout, plus the bundle's extra_email string when a bundle is given, into the
     * arguments; defaultEmails uses that string as the first row, and without it the first row is
     * null.
     */
    public static ShareWorkoutFragment newInstance(WorkoutEntity workout, Bundle bundle) {
        Bundle args = new Bundle();
        args.putParcelable("workout", workout);
        if (bundle != null) {
            args.putString("extra_email", bundle.getString("extra_email"));
        }
        ShareWorkoutFragment fragment = new ShareWorkoutFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public static final String fragmentTag = ShareWorkoutFragment.class.getName();

    /**
     * These loaders return a list of strings rather than a Cursor, so they need their own
     * callbacks; only loader id 2 is handled, which onActivityResult starts with the chosen group
     * ids.
     */
    private final LoaderManager.LoaderCallbacks<List<String>> groupLoaderCallbacks = new LoaderManager.LoaderCallbacks<List<String>>() {
        @Override
        public Loader<List<String>> onCreateLoader(int id, Bundle args) {
            switch (id) {
                case 2:
                    ArrayList<Long> groupIds = (ArrayList<Long>) args.getSerializable("extra_param_group_ids");
                    return new GroupEmailLoader(getActivity(), groupIds);
            }
            return null;
        }

        @Override
        public void onLoadFinished(Loader<List<String>> loader, List<String> data) {
            switch (loader.getId()) {
                case 2:
                    // Writes the addresses into consecutive rows, starting at the row whose
                    // add-user button was tapped, overwriting existing rows and appending past the
                    // end; e.g. with emails [a, b] and position 2, three addresses replace b and
                    // then append two rows.
                    int targetPosition = getArguments().getInt("extra_selected_position");
                    for (String email : data) {
                        emailAdapter.setEmailAt(targetPosition, email);
                        targetPosition++;
                    }
                    // Destroyed after one delivery so the same addresses are not written again if
                    // the loader reports once more.
                    getLoaderManager().destroyLoader(2);
                    break;
            }
        }

        @Override
        public void onLoaderReset(Loader<List<String>> loader) {

        }
    };

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ApiCommands.ShareResult event) {
        ProgressDialogFragment.hideProgress(getFragmentManager());
        // An empty response counts as success: a success message shows and, 1.5 seconds later, the
        // activity finishes only if the fragment is still attached. Any other response is shown
        // with its value as the message text.
        if (event.response.isEmpty()) {
            MessageDialogFragment.newInstance(0, null, null, R.string.share_workout_success)
                    .show(getChildFragmentManager());
            focusView.postDelayed(() -> {
                if (getActivity() != null) {
                    getActivity().finish();
                    transitionBack();
                }
            }, 1500L);
        } else {
            showMessageDialog(0, null, event.response.value, R.string.ok);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ApiCommands.NetworkError event) {
        // Both error handlers hide the progress dialog that sendWorkout opened, then show a fixed
        // message.
        ProgressDialogFragment.hideProgress(getFragmentManager());
        showMessageDialog(0, getString(R.string.connection_error_title), getString(R.string.share_workout_no_internet), R.string.ok);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ApiCommands.ApiError event) {
        ProgressDialogFragment.hideProgress(getFragmentManager());
        showMessageDialog(0, getString(R.string.server_error_title), getString(R.string.server_error), R.string.ok);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_share_workout, container, false);
        // Binding must come first, because it assigns the recyclerView that the next lines
        // configure.
        ButterKnife.bind(this, view);
        // improve performance if content does not change
        recyclerView.setHasFixedSize(true);
        // use a linear layout manager
        layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        return view;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection runs first so requestQueue, workoutApi and workoutHelper are set before any
        // later lifecycle method uses them.
        getAppComponent().inject(this);
        // Needed for the send item from onCreateOptionsMenu to appear.
        setHasOptionsMenu(true);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getActionBarCompat().setTitle(R.string.share_workout);
        // WORKOUT
        workout = getActivity().getIntent().getParcelableExtra("workout");
        // EMAILS
        emails = (savedInstanceState != null) ? savedInstanceState.getStringArrayList("extra_emails") : defaultEmails();
        // SHARE CONFIG
        shareConfig = savedInstanceState != null ? (Settings) savedInstanceState.getParcelable("extra_config") : session.getShareWorkoutConfig();
        // SHARE COMMENT SETTINGS
        shareRequest = savedInstanceState != null ? (ChallengeInvite) savedInstanceState.getParcelable("extra_share_workout_request") : new ChallengeInviteBuilder().build();
        // LIST ADAPTER
        emailAdapter = new EmailAdapter();
        // The adapter is created only after emails, shareConfig and shareRequest are set, because
        // its bind methods read those fields.
        emailAdapter.updateItems(emails);
        recyclerView.setAdapter(emailAdapter);
        // Until the workout has a real server id it cannot be shared: send stays disabled, the
        // progress bar shows, and loader 4 watches the workout row until an id arrives.
        if (hasSharedWorkoutLink()) {
            showProgress(false);
        } else {
            showProgress(true);
            getLoaderManager().initLoader(4, null, this);
        }
        // Loader 0 fills the header, and when it finishes it starts loader 1 for the exercise
        // count.
        getLoaderManager().initLoader(0, null, this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saved so a recreated fragment keeps the typed addresses, the checkbox choices, the
        // comment and the message; the workout is not saved because onActivityCreated reads it
        // from the intent again.
        outState.putStringArrayList("extra_emails", emails);
        outState.putParcelable("extra_config", shareConfig);
        outState.putParcelable("extra_share_workout_request", shareRequest);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Kept so that showProgress knows the menu exists before asking for it to be rebuilt.
        optionsMenu = menu;
        inflater.inflate(R.menu.menu_share_workout, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Send is enabled only once the workout has a server id; showProgress makes this method
        // run again when that changes.
        menu.findItem(R.id.item_send).setEnabled(hasSharedWorkoutLink());
        colorTheme.colorMenuItemFragment(menu.findItem(R.id.item_send), this);
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.item_send:
                sendWorkout();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void requestFocusView() {
        // Moves focus to focusView, taking it away from whichever field held it.
        focusView.requestFocus();
    }

    public void showRecipientSourceDialog() {
        int selection;
        // Trainer, pro and other users get different option arrays; the chosen index maps to
        // contacts (0), groups (1) or clients (2), and any other index does nothing.
        if (getLoggedUser().isTrainer()) {
            selection = R.array.share_workout_search_type_email_pt;
        } else if (getLoggedUser().isPro()) {
            selection = R.array.share_workout_search_type_email_pro;
        } else {
            selection = R.array.share_workout_search_type_email_plus;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setItems(selection, (dialog, which) -> {
            switch (which) {
                case 0:
                    pickContact();
                    break;
                case 1:
                    pickGroups();
                    break;
                case 2:
                    pickClients();
                    break;
                default:
                    break;
            }
        });
        builder.setNegativeButton(R.string.cancel, null);
        colorTheme.colorDialogButtons(builder.show());
    }

    final void pickContact() {
        // Limiting the pick to the email content type makes the returned URI point at one email
        // row, which loader 3 reads through Email.ADDRESS.
        Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
        intent.setType(ContactsContract.CommonDataKinds.Email.CONTENT_TYPE);
        startActivityForResult(intent, 1);
    }

    final void pickGroups() {
        // Groups and clients both open SelectClientsActivity; they are told apart by the argument
        // passed to createIntent and by the request codes 3 and 2 that onActivityResult checks.
        startActivityForResult(SelectClientsActivity.createIntent(getContext(), 2), 3);
    }

    final void pickClients() {
        startActivityForResult(SelectClientsActivity.createIntent(getContext(), 1), 2);
    }

    /**
     * Null and empty input fail before the address pattern is tried.
     */
    public boolean isValidEmail(CharSequence target) {
        return !TextUtils.isEmpty(target) && Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }

    private ArrayList<String> filterValidEmails(ArrayList<String> emails) {
        // Spaces are removed only for the check, so "a @b.com" counts as valid while the list
        // keeps the spaced form; both filters drop null and empty entries.
        return new ArrayList<>(Collections2.filter(emails,
                email -> !TextUtils.isEmpty(email) && isValidEmail(email.replace(" ", ""))));
    }

    private ArrayList<String> filterInvalidEmails(ArrayList<String> emails) {
        return new ArrayList<>(Collections2.filter(emails,
                email -> !TextUtils.isEmpty(email) && !isValidEmail(email.replace(" ", ""))));
    }

    public boolean validateEmails() {
        ArrayList<String> invalidEmails = filterInvalidEmails(emails);
        if (invalidEmails.size() > 0) {
            String invalidEmail = invalidEmails.get(0);
            showMessageDialog(0, getString(R.string.share_workout_invalid_email), String.format(getString(R.string.share_workout_check_email_message), invalidEmail), R.string.ok);
        }
        return invalidEmails.size() == 0;
    }

    public void sendWorkout() {
        if (validateEmails()) {
            ArrayList<String> validEmails = filterValidEmails(emails);
            // Recipients are the valid entries with their spaces stripped, the same form the
            // filters test against.
            ArrayList<String> validRecipients = Lists.newArrayList(Collections2.transform(validEmails, email -> email.replace(" ", "")));
            if (validRecipients.size() > 0) {
                ProgressDialogFragment.showProgress(getFragmentManager(),
                        getString(R.string.share_workout_sending));
                // The public checkbox reaches setMakePublic through
                // shareConfig.notificationsEnabled, and the notify checkbox reaches
                // setNotifySender through soundEnabled.
                ChallengeInviteBuilder config = new ChallengeInviteBuilder(shareRequest)
                        .setMakePublic(shareConfig.notificationsEnabled)
                        .setNotifySender(shareConfig.soundEnabled);
                // Attach workout ID
                if (this.workout.type == WorkoutEntity.WorkoutType.SYSTEM) {
                    // System workouts are identified by their device id as a string; other
                    // workouts are identified by their server id, which hasSharedWorkoutLink
                    // requires to be non-generated before send is enabled.
                    config.setPumpWorkoutDeviceId(String.valueOf(this.workout.deviceId));
                } else {
                    config.setMyWorkoutServerId(this.workout.serverId);
                }
                // Recipients
                config.setRecipients(validRecipients)
                        .setMale(true)
                        .build();
                // The onEvent handlers close the progress dialog opened above. The next step
                // stores shareConfig in the session, so that onActivityCreated starts from these
                // checkbox choices on the next fresh share.
                requestQueue.execute(() -> workoutApi.shareWorkout(config.build()));
                // keep share settings
                session.setShareWorkoutConfig(shareConfig);
            } else {
                // Reached when every row is blank, because validateEmails has already rejected any
                // non-blank invalid entry.
                showMessageDialog(0, getString(R.string.share_email_required), getString(R.string.share_workout_invalid_email_message), R.string.ok);
            }
        }
    }

    /**
     * Always yields exactly one entry so the list shows a first row; that entry is null when the
     * arguments carry no extra_email. It assigns the field as well as returning it.
     */
    private ArrayList defaultEmails() {
        emails = new ArrayList<>();
        String email = getArguments().getString("extra_email", null);
        emails.add(email);
        return emails;
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Loader 3 reads the picked contact's email, loaders 0 and 1 query the workout details
        // (all rows, then exercise rows only), and loader 4 reloads the workout row by id; an
        // unknown id returns null.
        switch (id) {
            case 3:
                Uri contactUri = Uri.parse(args.getString("extra_selected_contact_uri"));
                return new CursorLoader(getActivity(), contactUri, new String[]{ContactsContract.CommonDataKinds.Email.ADDRESS}, null, null, null);
            case 0:
                return Tables.workoutScreenDetailTable.queryByWorkout(workout)
                        .createLoader(getContext());
            case 1:
                return Tables.workoutScreenDetailTable.queryByWorkoutAndType(workout, Exercise.MediaType.EXERCISE)
                        .createLoader(getContext());
            case 4:
                return Tables.workoutTable.byIdQuery(workout.id)
                        .createLoader(getContext());
        }
        return null;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        switch (loader.getId()) {
            case 3:
                // Only the first row's address is used, and a blank address is ignored.
                if (data.moveToFirst()) {
                    String email = data.getString(0);
                    if (!TextUtils.isEmpty(email)) {
                        int targetPosition = getArguments().getInt("extra_selected_position");
                        emailAdapter.setEmailAt(targetPosition, email);
                    }
                }
                // Destroyed so that a later delivery cannot write the contact into the list again;
                // onActivityResult restarts it for the next pick.
                getLoaderManager().destroyLoader(3);
                break;
            case 0:
                Trainer trainer = Tables.workoutScreenDetailTable.firstFromCursor(data);
                program = trainer != null ? trainer.avatar : null;
                // Loader 1 is started only here, so the exercise count is always loaded after the
                // header details.
                getLoaderManager().initLoader(1, null, this);
                break;
            case 1:
                int count = data.getCount();
                // A count of 1 selects the singular form and 5 the plural form, each with the
                // number filled in.
                exerciseCountText = String.format(getResources().getQuantityString(R.plurals.share_workout_exercise_count, count, count));
                break;
            case 4:
                if (data.moveToFirst()) {
                    WorkoutEntity myWorkout = Tables.workoutTable.fromCursor(data);
                    String workoutUrl = myWorkout.serverId;
                    // A null or still-generated id means the workout has not reached the server
                    // yet; the loader then stays active and waits for its next delivery.
                    if (workoutUrl != null && !TemporaryIds.isGeneratedId(workoutUrl)) {
                        // update share link
                        workout = new WorkoutEntity.WorkoutBuilder(this.workout)
                                .setServerId(workoutUrl).build();
                        // The workout was just rebuilt with the real server id, so sendWorkout and
                        // hasSharedWorkoutLink now see it; hiding the progress here also
                        // re-enables send.
                        showProgress(false);
                        getLoaderManager().destroyLoader(4);
                    }
                }
                break;
        }
        // Every load refreshes position 0, the header, so it shows the newest title, image or
        // count.
        emailAdapter.notifyItemChanged(0);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }

    private boolean hasSharedWorkoutLink() {
        // True once the workout's server id is no longer a temporary generated one.
        return !TemporaryIds.isGeneratedId(this.workout.serverId);
    }

    public void showProgress(boolean visible) {
        // Rebuilding the menu reruns onPrepareOptionsMenu, which updates whether send is enabled;
        // this is skipped before the menu exists.
        if (optionsMenu != null) {
            getActivity().invalidateOptionsMenu();
        }
        // The progress bar lives in the activity's layout, not the fragment's.
        View progressBar = getActivity().findViewById(R.id.progress_send_workout);
        progressBar.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound view references so the fragment does not hold on to destroyed views.
        ButterKnife.unbind(this);
    }

    @Override
    public String getFragmentTag() {
        return fragmentTag;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled pickers change nothing.
        if (resultCode == Activity.RESULT_OK) {
            // pick from contacts
            if (requestCode == 1) {
                Uri contactUri = data.getData();
                if (contactUri != null) {
                    Bundle args = new Bundle();
                    args.putString("extra_selected_contact_uri", contactUri.toString());
                    // restartLoader replaces any earlier contact query with the new URI.
                    getLoaderManager().restartLoader(3, args, this);
                }
            }
            // pick from clients
            if (requestCode == 2) {
                ArrayList<Client> clients = data.getParcelableArrayListExtra("EXTRA_SELECTED_CLIENTS");
                // onAddUser saved this position into the arguments before the picker opened; the
                // clients' emails fill rows from there, overwriting or appending as setEmailAt
                // does.
                int targetPosition = getArguments().getInt("extra_selected_position");
                for (Client client : clients) {
                    emailAdapter.setEmailAt(targetPosition, client.email);
                    targetPosition++;
                }
            }
            // pick from groups
            if (requestCode == 3) {
                ArrayList<Long> groupIds = (ArrayList<Long>) data.getSerializableExtra("EXTRA_SELECTED_GROUPS");
                Bundle args = new Bundle();
                args.putSerializable("extra_param_group_ids", groupIds);
                // Loader 2 turns the group ids into addresses through groupLoaderCallbacks;
                // restarting it replaces any earlier group pick.
                getLoaderManager().restartLoader(2, args, groupLoaderCallbacks);
            }
        }
    }

    @Override
    protected boolean shouldRegisterEventBus() {
        return true;
    }

    /**
     * Shows a header with the workout summary, one editable row per entry in emails, and a footer
     * with the message, comment and options. Adapter positions are one ahead of emails indexes
     * when hasHeader() is true.
     */
    public class EmailAdapter extends HeaderFooterListAdapter<String, RecyclerView.ViewHolder> {

        public EmailAdapter() {
            super(ShareWorkoutFragment.this.getContext(), true, true);
        }

        private void bindHeader(final ViewHolderHeader holder) {
            // System workouts show a title, day, count and program image; other workouts show only
            // their name and the image from program.
            if (workout.type == WorkoutEntity.WorkoutType.SYSTEM) {
                holder.textViewExercises.setText(exerciseCountText);
                StringBuilder titleBuilder = new StringBuilder();
                if (workout.program != null) {
                    Plan plan = workout.program.product;
                    if (plan != null) {
                        titleBuilder.append(workout.program.product.name);
                        if (plan.hasMultiplePrograms()) {
                            titleBuilder.append(getString(R.string.workout_title_divider));
                        }
                    }
                    // Title examples: a plan with several programs gives the plan name, the
                    // divider and the program name; a plan with one program gives only the plan
                    // name; no plan gives only the program name.
                    if (plan == null || plan.hasMultiplePrograms()) {
                        titleBuilder.append(workout.program.name);
                    }
                }
                holder.textViewTitle.setText(titleBuilder);
                holder.textViewWorkoutDay.setText(workout.name);
                String imageUrl = (workout.program != null) ? workout.program.getImageUrl() : null;
                if (imageUrl != null) {
                    holder.productImageView.setImageUrl(imageUrl);
                    holder.productImageView.setVisibility(View.VISIBLE);
                } else {
                    // INVISIBLE rather than GONE keeps the image's space, so the header layout
                    // does not shift when there is no image.
                    holder.productImageView.setVisibility(View.INVISIBLE);
                }
                holder.textViewExercises.setText(exerciseCountText);
            } else {
                holder.textViewTitle.setText(workout.name);
                holder.textViewWorkoutDay.setVisibility(View.GONE);
                if (program != null) {
                    // The image path depends on the logged-in user and on the session's gender
                    // filter.
                    holder.productImageView.setImageUrl(program.resolveImagePath(getLoggedUser(), session.getFilterGender()));
                    holder.productImageView.setVisibility(View.VISIBLE);
                } else {
                    holder.productImageView.setVisibility(View.INVISIBLE);
                }
            }
        }

        private void bindFooter(final ViewHolderFooter holder) {
            // Restores the footer controls from the fragment's state; the setText below fires
            // afterTextChanged, which writes the same comment back.
            holder.checkBoxPublic.setChecked(shareConfig.notificationsEnabled);
            holder.checkBoxNotify.setChecked(shareConfig.soundEnabled);
            holder.editTextInstruction.setText(shareRequest.userComment);
            holder.selectInstruction(shareRequest.userChallengeMessage);
        }

        @Override
        public RecyclerView.ViewHolder createHeaderViewHolder(ViewGroup parent) {
            View itemView = inflater.inflate(R.layout.item_share_workout_header, parent, false);
            return new ViewHolderHeader(itemView);
        }

        @Override
        public void bindHeaderViewHolder(RecyclerView.ViewHolder vh) {
            bindHeader((ViewHolderHeader) vh);
        }

        @Override
        public RecyclerView.ViewHolder createFooterViewHolder(ViewGroup parent) {
            View itemView = inflater.inflate(R.layout.item_share_workout_footer, parent, false);
            return new ViewHolderFooter(itemView);
        }

        @Override
        public void bindFooterViewHolder(RecyclerView.ViewHolder vh) {
            bindFooter((ViewHolderFooter) vh);
        }

        @Override
        public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
            View itemView = inflater.inflate(R.layout.item_share_workout_email, parent, false);
            return new ViewHolder(itemView);
        }

        @Override
        public void bindItemViewHolder(RecyclerView.ViewHolder vh, int position) {
            ViewHolder holder = (ViewHolder) vh;
            holder.emailEditText.setText(emails.get(position));
            // The first row offers add and every later row offers delete instead, so the first
            // address cannot be removed.
            if (position == 0) {
                holder.btnDelete.setVisibility(View.GONE);
                holder.btnAddEmail.setVisibility(View.VISIBLE);
            } else {
                holder.btnDelete.setVisibility(View.VISIBLE);
                holder.btnAddEmail.setVisibility(View.GONE);
            }
        }

        @Override
        public void addItem(String email) {
            emails.add(email);
            // With a header at position 0, emails.size() after the add equals the new row's
            // adapter position.
            notifyItemInserted(emails.size());
        }

        public void setEmailAt(int index, String email) {
            // index is an adapter position, so with a header index 1 is emails[0]; any index past
            // the last entry appends rather than fails.
            int offsetIndex = index - (hasHeader() ? 1 : 0);
            if (offsetIndex < emails.size()) {
                emails.set(offsetIndex, email);
                notifyItemChanged(index);
            } else {
                emails.add(email);
                notifyItemInserted(emails.size() - 1 + (hasHeader() ? 1 : 0));
            }
        }

        public void removeEmailAt(int index) {
            int offsetIndex = index - (hasHeader() ? 1 : 0);
            // index is an adapter position, shifted by the header in the same way as in
            // setEmailAt.
            notifyItemRemoved(index);
            emails.remove(offsetIndex);
        }

        /**
         * Holds a view objects that should be re-used to show different contents.
         */
        public class ViewHolderHeader extends RecyclerView.ViewHolder {

            @Bind(R.id.image)
            FrescoImageView productImageView;

            @Bind(R.id.workout_title)
            TextView textViewTitle;

            @Bind(R.id.workout_day)
            TextView textViewWorkoutDay;

            @Bind(R.id.workout_exercises)
            TextView textViewExercises;

            public ViewHolderHeader(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
            }
        }

        /**
         * Holds a view objects that should be re-used to show different contents.
         */
        public class ViewHolderFooter extends RecyclerView.ViewHolder implements TextWatcher {

            @Bind(R.id.spinner_challenge_message)
            Spinner spinnerInstruction;

            @Bind(R.id.edittext_instruction)
            EditText editTextInstruction;

            @Bind(R.id.check_box_public)
            CheckBox checkBoxPublic;

            @Bind(R.id.check_box_notify)
            CheckBox checkBoxNotify;

            private final ArrayAdapter<String> instructionAdapter;

            public ViewHolderFooter(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
                // The listeners are set once per holder; each comment edit replaces shareRequest
                // with a copy that carries the new user comment.
                editTextInstruction.setOnEditorActionListener(new DoneActionListener(getActivity()));
                editTextInstruction.addTextChangedListener(this);
                colorTheme.tintWithPrimary(spinnerInstruction.getBackground());
                // Spinner choices come from a string-array resource; the displayed string itself,
                // not its index, is what gets stored.
                instructionAdapter = new ArrayAdapter<String>(ShareWorkoutFragment.this.getContext(), R.layout.item_share_workout_comment,
                        R.id.text1, getResources().getStringArray(R.array.share_workout_comments_array));
                spinnerInstruction.setAdapter(instructionAdapter);
            }

            @OnClick(R.id.ic_public_info)
            public void onPublicInfo() {
                showMessageDialog(0, getString(R.string.share_workout_public_info_title),
                        getString(R.string.share_workout_public_info), R.string.ok);
            }

            @OnClick(R.id.check_box_public)
            public void onCheckBoxPublic() {
                // isChecked is read after the click has toggled the box, so the config receives
                // the new state.
                shareConfig = new SettingsBuilder(shareConfig)
                        .setNotificationsEnabled(checkBoxPublic.isChecked()).build();
            }

            @OnClick(R.id.check_box_notify)
            public void onCheckBoxNotify() {
                shareConfig = new SettingsBuilder(shareConfig)
                        .setSoundEnabled(checkBoxNotify.isChecked()).build();
            }

            @OnItemSelected(R.id.spinner_challenge_message)
            void onInstructionItemSelected(int pos) {
                String userInstruction = instructionAdapter.getItem(pos);
                shareRequest = new ChallengeInviteBuilder(shareRequest).setUserChallengeMessage(userInstruction).build();
            }

            public void selectInstruction(String instruction) {
                // An empty message selects the first item, while a message that is not in the list
                // leaves the current selection as it is.
                if (!TextUtils.isEmpty(instruction)) {
                    if (instructionAdapter != null) {
                        for (int i = 0; i < instructionAdapter.getCount(); i++) {
                            if (instruction.equals(instructionAdapter.getItem(i))) {
                                spinnerInstruction.setSelection(i);
                                return;
                            }
                        }
                    }
                } else {
                    spinnerInstruction.setSelection(0);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                shareRequest = new ChallengeInviteBuilder(shareRequest).setUserComment(s.toString()).build();
            }
        }

        /**
         * Holds a view objects that should be re-used to show different contents.
         */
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
                Resources resources = getResources();
                Resources.Theme theme = getActivity().getTheme();
                btnDelete.setBackground(ResourcesCompat.getDrawable(resources, R.drawable.ic_delete_vector, theme));
                btnAddUser.setBackground(ResourcesCompat.getDrawable(resources, R.drawable.ic_person_vector, theme));
                DrawableCompat.setTint(btnDelete.getBackground(), ContextCompat.getColor(getActivity(), R.color.navigation_icon_normal));
                DrawableCompat.setTint(btnAddUser.getBackground(), ContextCompat.getColor(getActivity(), R.color.navigation_icon_normal));
                emailEditText.setOnEditorActionListener(new DoneActionListener(getActivity()));
                emailEditText.addTextChangedListener(this);
                // Focusing the field selects its text, so typing replaces a picked address.
                emailEditText.setOnFocusChangeListener(new SelectAllOnFocusListener());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable newEmail) {
                // Subtracting the header row turns the adapter position into the emails index;
                // typing writes straight into emails, which sendWorkout later reads.
                int targetPosition = getAdapterPosition() - 1;
                emails.set(targetPosition, newEmail.toString());
            }

            @OnClick(R.id.btn_add_email)
            public void onAddEmail() {
                // A new row is added only when no current entry is invalid, so invalid rows cannot
                // pile up; the new entry starts as null.
                if (validateEmails()) {
                    String emailNew = null;
                    addItem(emailNew);
                }
            }

            @OnClick(R.id.btn_add_user)
            public void onAddUser() {
                // The row's adapter position is saved in the arguments for onActivityResult and
                // the loaders, which fill rows starting there.
                getArguments().putInt("extra_selected_position", getAdapterPosition());
                showRecipientSourceDialog();
            }

            @OnClick(R.id.btn_add_delete_item)
            public void onDeleteItem() {
                // Reached only from rows after the first, since bindItemViewHolder hides delete on
                // item 0.
                removeEmailAt(getAdapterPosition());
            }
        }
    }
}
