/*
 * Shows one client's dashboard: name, picture and last logged workout, counts of workouts, logs,
 * favourites and body stats, and a bottom bar of contact and scheduling actions. The client
 * arrives through the arguments or the saved state. It is then refreshed by a chain of cursor
 * loaders, where loader 0 reloads the client row and each finished loader starts the next, up to
 * loader 4. Taps either replace the content frame with a detail fragment or start another
 * activity; each successful start is followed by transitionNext(). A note edited in NoteActivity
 * comes back through onActivityResult, replaces the held client and is handed to contentTask to be
 * saved and synced.
 */
package com.mirotec.fitnessbuilder.controller.client;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import javax.inject.Inject;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.mirotec.fitnessbuilder.R;
import com.mirotec.fitnessbuilder.controller.BaseActivity;
import com.mirotec.fitnessbuilder.controller.BaseFragment;
import com.mirotec.fitnessbuilder.controller.NoteActivity;
import com.mirotec.fitnessbuilder.controller.ProgressDialogFragment;
import com.mirotec.fitnessbuilder.controller.log.LogListFragment;
import com.mirotec.fitnessbuilder.controller.schedule.ScheduleActivity;
import com.mirotec.fitnessbuilder.controller.schedule.ScheduleFragment;
import com.mirotec.fitnessbuilder.controller.stat.BodyStatListFragment;
import com.mirotec.fitnessbuilder.controller.user.UserActivity;
import com.mirotec.fitnessbuilder.controller.user.UserFragment;
import com.mirotec.fitnessbuilder.controller.workout.ClientWorkoutsBaseFragment;
import com.mirotec.fitnessbuilder.controller.workout.FavoriteWorkoutsFragment;
import com.mirotec.fitnessbuilder.db.dao.Tables;
import com.mirotec.fitnessbuilder.model.WorkoutLog;
import com.mirotec.fitnessbuilder.model.Client;
import com.mirotec.fitnessbuilder.model.labels.UserLabelsKt;
import com.mirotec.fitnessbuilder.product.ProductDefinition;
import com.mirotec.fitnessbuilder.service.SyncService;
import com.mirotec.fitnessbuilder.task.ContentTask;
import com.mirotec.fitnessbuilder.util.DateFormatter;
import com.mirotec.fitnessbuilder.view.FrescoImageView;
import com.mirotec.fitnessbuilder.view.IconTextView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.joda.time.LocalDateTime;

/**
 * Uses the raw LoaderCallbacks type, so onLoadFinished receives an untyped Object and casts it to
 * Cursor before passing it on to updateCounts.
 */
public class ClientDashboardFragment extends BaseFragment implements LoaderManager.LoaderCallbacks {
  /**
   * Returned by getFragmentTag, so every instance of this fragment is tagged with the class's full
   * name.
   */
  public static final String className = ClientDashboardFragment.class.getName();

  @Bind(R.id.client_imageview) FrescoImageView ivClient;
  @Bind(R.id.textview_firstname) TextView textViewFirstName;
  @Bind(R.id.textview_lastName) TextView textViewLastName;
  @Bind(R.id.textview_lastworkout) TextView textViewLastWorkout;
  @Bind(R.id.textview_lastworkout_name) TextView textViewLastWorkoutName;
  @Bind(R.id.textview_lastworkout_date) TextView textViewLastWorkoutDate;

  @Bind(R.id.frame_workouts) LinearLayout frameWorkouts;
  @Bind(R.id.tv_workout_count) IconTextView tvWorkoutCount;
  @Bind(R.id.frame_logs) LinearLayout frameLogs;
  @Bind(R.id.tv_logs_count) IconTextView tvLogsCount;

  @Bind(R.id.btn_client_profile) FrameLayout btnClientProfile;
  @Bind(R.id.btn_client_notes) FrameLayout btnClientNotes;
  @Bind(R.id.btn_email_client) FrameLayout btnEmailClient;
  @Bind(R.id.btn_chat) FrameLayout btnChat;
  @Bind(R.id.btn_call_client) FrameLayout btnCallClient;
  @Bind(R.id.btn_pair_training) FrameLayout btnPairTraining;

  @Bind(R.id.tv_favorites_count) IconTextView tvFavoritesCount;

  @Bind(R.id.container_bottom_buttons) LinearLayout containerBottomButtons;
  @Bind(R.id.img_bottom_profile) ImageView imgBottomProfile;
  @Bind(R.id.img_bottom_note) ImageView imgBottomNote;
  @Bind(R.id.img_pair_training) ImageView imgPairTraining;
  @Bind(R.id.img_bottom_chat) ImageView imgBottomChat;
  @Bind(R.id.img_bottom_email_client) ImageView imgBottomEmailClient;
  @Bind(R.id.img_bottom_call_client) ImageView imgBottomCallClient;
  @Bind(R.id.img_favorite) ImageView imgFavorite;
  @Bind(R.id.frame_stats) LinearLayout frameStats;

  @Bind(R.id.tv_stats_count) IconTextView tvStatsCount;
  @Bind(R.id.email_divider) View emailDivider;
  @Bind(R.id.chat_divider) View chatDivider;
  @Bind(R.id.call_divider) View callDivider;
  @Bind(R.id.pair_training_divider) View pairTrainingDivider;

  /**
   * appChecker decides which bottom-bar buttons are visible and builds the chat and profile
   * intents. contentTask runs the note save and reports whether a sync is running.
   */
  @Inject ProductDefinition appChecker;
  @Inject ContentTask contentTask;

  /**
   * Current client. It is replaced by loader 0's result and by applyNote, and it is written to the
   * saved state so a re-created fragment shows the latest copy.
   */
  Client client;
  /**
   * Kept across onCreateView calls, so returning to this fragment reuses the inflated layout
   * instead of inflating it again.
   */
  private View rootView;
  private org.joda.time.format.DateTimeFormatter dateFormatter = DateFormatter.getLongDateFormatter();
  /**
   * Built in onCreate rather than here, because it needs a Context, which is not available when
   * the field initialisers run.
   */
  private org.joda.time.format.DateTimeFormatter timeFormatter;

  /**
   * Every loader started by this fragment delivers a Cursor, so the cast holds for ids 0 to 4.
   */
  @Override
  public void onLoadFinished(Loader loader, Object o) {
    updateCounts(loader, (Cursor) o);
  }


  /**
   * The bundle keys written here are read back in onActivityCreated. The two flags let the caller
   * open the workouts or favourites screen straight away.
   */
  public static ClientDashboardFragment newInstance(Client user, boolean showWorkouts, boolean showFavorites) {
    Bundle args = new Bundle();
    args.putParcelable("client", user);
    args.putBoolean("extra_show_favorites", showFavorites);
    args.putBoolean("extra_show_workouts", showWorkouts);
    ClientDashboardFragment fragment = new ClientDashboardFragment();
    fragment.setArguments(args);
    return fragment;
  }


  /**
   * The log list is keyed by client.serverId, not by the local row id.
   */
  @OnClick(R.id.frame_logs)
  public void onLogsClick() {
    ((BaseActivity) getActivity()).replaceFragment(R.id.content_frame, LogListFragment.newInstance(client.serverId), true);
    transitionNext();
  }

  @OnClick(R.id.llUser)
  public void onUserClick() {
    // newIntent receives the client as currently held, including any note applied in applyNote.
    startActivity(UserActivity.newIntent(getContext(), client));
    transitionNext();
  }

  @OnClick(R.id.frame_remote_training)
  public void onRemoteTrainingClick() {
    startActivity(ScheduleActivity.createIntent(getActivity(), ScheduleFragment.FragmentType.CLIENT_REMOTE_TRAINING, client, null));
    transitionNext();
  }

  @OnClick(R.id.frame_workouts)
  public void onWorkoutClick() {
    ((BaseActivity) getActivity()).replaceFragment(R.id.content_frame, ClientWorkoutsBaseFragment.newInstance(client), true);
    transitionNext();
  }

  /**
   * Behaves exactly like tapping the user header, so both entry points open the same profile
   * screen.
   */
  @OnClick(R.id.btn_client_profile)
  public void onClientProfileButtonClick() {
    onUserClick();
  }

  /**
   * Request code 0 is the only one onActivityResult handles. The title is the notes title resource
   * formatted with client.firstName.
   */
  @OnClick(R.id.btn_client_notes)
  public void onClientNotesButtonClick() {
    startActivityForResult(
      NoteActivity.createIntent(getActivity(), String.format(getResources().getString(R.string.client_dashboard_notes_title), client.firstName), client.notes, false), 0);
    transitionNext();
  }

  @OnClick(R.id.btn_pair_training)
  public void onPairTrainingButtonClick() {
    startActivity(ScheduleActivity.createIntent(getContext(), ScheduleFragment.FragmentType.CLIENT_PAIR_TRAINING, client, null));
    transitionNext();
  }

  @OnClick(R.id.btn_email_client)
  public void onEmailClientButtonClick() {
    Intent intent = new Intent(Intent.ACTION_SENDTO);
    // ACTION_SENDTO with a bare mailto: URI only resolves to apps that handle that scheme. If
    // there is none, startActivitySafely shows the no-email-app message.
    intent.setData(Uri.parse("mailto:")); // only email apps should handle this
    // client.email is sent as the recipient address. An empty value still gives a one-element
    // array, so the extra is never null.
    intent.putExtra(Intent.EXTRA_EMAIL, new String[] { (!TextUtils.isEmpty(client.email)) ? client.email : "" });
    startActivitySafely(intent, R.string.client_dashboard_no_email_app_message);
  }

  @OnClick(R.id.btn_chat)
  public void onChatClick() {
    // On a paid tier, if client.phoneNumber is empty, the phone number editor opens instead of chat.
    if (TextUtils.isEmpty(client.phoneNumber) && !appChecker.isFree())
      ((BaseActivity) getActivity()).replaceFragment(R.id.content_frame, UserFragment.newInstance(client, UserFragment.EditMode.PHONE_NUMBER), true);
    else
      startActivitySafely(appChecker.createCheckoutIntent(client), R.string.client_dashboard_no_chat_app_message);
  }

  @OnClick(R.id.btn_call_client)
  public void onCallClientClick() {
    // client.phoneNumber is dialled as the number. When it is empty, the phone number editor opens
    // instead of the dialer.
    if (TextUtils.isEmpty(client.phoneNumber))
      ((BaseActivity) getActivity()).replaceFragment(R.id.content_frame, UserFragment.newInstance(client, UserFragment.EditMode.PHONE_NUMBER), true);
    else {
      // ACTION_DIAL opens the dialer with the number filled in but does not place the call.
      Intent intent = new Intent(Intent.ACTION_DIAL);
      intent.setData(Uri.parse("tel:" + client.phoneNumber));
      startActivitySafely(intent, R.string.client_dashboard_no_call_app_message);
    }
  }

  /**
   * Any exception from startActivity, for example when no installed app handles the intent, is
   * caught and shown to the user as the given string resource. transitionNext() runs only when the
   * start succeeded.
   */
  private void startActivitySafely(Intent intent, @StringRes int noAppMessageResourceId) {
    try {
      startActivity(intent);
      transitionNext();
    } catch (Exception e) {
      e.printStackTrace();
      showToast(noAppMessageResourceId);
    }
  }

  @OnClick(R.id.frame_favorites)
  public void onFavoritesClick() {
    ((BaseActivity) getActivity()).replaceFragment(R.id.content_frame, FavoriteWorkoutsFragment.newInstance(client), true);
    transitionNext();
  }

  /**
   * Stats never open directly from the tap. checkStatsProfile first decides whether the dialog is
   * needed.
   */
  @OnClick(R.id.frame_stats)
  public void onStatsClick() {
    checkStatsProfile();
  }

  private void checkStatsProfile() {
    // Stats need gender, a weight above 0 and client.birthday. Otherwise the user is asked to fill
    // in the profile, and Cancel still opens the stats.
    boolean profileIsFilled = (client.gender != null && client.height > 0 && client.birthday != null);
    // As the code reads, the check uses client.height, not weight. A client with gender and
    // birthday set but height 0 therefore gets the dialog.
    if (profileIsFilled)
      openBodyStats();
    else
      colorTheme.colorDialogButtons(new AlertDialog.Builder(getActivity())
        .setMessage(getString(R.string.edit_body_stat_fill_profile_message,
          getString(UserLabelsKt.clientOneRes(getLoggedUser())).toLowerCase()))
        .setPositiveButton(R.string.ok, ClientDashboardDialogClickListener.create(this))
        .setNegativeButton(R.string.cancel, ClientDashboardDialogOtherClickListener.create(this))
        .setCancelable(false)
        .show());
  }

  /**
   * When appChecker supplies a link URI for the client, the profile opens in whatever app handles
   * ACTION_VIEW for it, with no transition animation. Otherwise the in-app UserFragment replaces
   * the content frame. dialog and which are not used.
   */
  static void handleDialogClick(ClientDashboardFragment fragment, DialogInterface dialog, int which) {
    Uri profileUri = fragment.appChecker.getLinkUri(fragment.client);
    if (profileUri != null) {
      fragment.startActivity(new Intent(Intent.ACTION_VIEW, profileUri));
    } else {
      ((BaseActivity) fragment.getActivity()).replaceFragment(R.id.content_frame, UserFragment.newInstance(fragment.client), true);
      fragment.transitionNext();
    }
  }

  /**
   * Ignores the dialog and its button and opens the body stats anyway.
   */
  static void handleOtherDialogClick(ClientDashboardFragment fragment, DialogInterface dialog, int which) {
    fragment.openBodyStats();
  }

  /**
   * Shared by the tap path and the dialog's Cancel path, so both show the same
   * BodyStatListFragment for the current client.
   */
  final void openBodyStats() {
    ((BaseActivity) getActivity()).replaceFragment(R.id.content_frame, BodyStatListFragment.newInstance(client), true);
    transitionNext();
  }

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    // The cached view is rebound on every call, because onDestroyView unbinds and nulls all the
    // view fields.
    rootView = (rootView == null) ? inflater.inflate(R.layout.fragment_client_dashboard, container, false) : rootView;
    ButterKnife.bind(this, rootView);
    return rootView;
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    // Saved under the same "client" key as the arguments, so onActivityCreated reads either source
    // the same way.
    outState.putParcelable("client", client);
    super.onSaveInstanceState(outState);
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Injection must come before any use of appChecker or contentTask, which later lifecycle steps
    // depend on.
    getAppComponent().inject(this);
    timeFormatter = DateFormatter.getTimeFormatter(getContext());
  }

  @Override
  public void onActivityCreated(@Nullable Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);

    // A non-null saved state wins over the arguments, so a note applied before recreation is not
    // lost.
    client = (savedInstanceState == null)
      ? (Client) getArguments().getParcelable("client")
      : (Client) savedInstanceState.getParcelable("client");

    // The flag is cleared in the arguments bundle itself. When this method runs again for the same
    // fragment, it does not jump to favourites a second time.
    if (getArguments().getBoolean("extra_show_favorites")) {
      getArguments().putBoolean("extra_show_favorites", false); // remove immediately
      ((BaseActivity) getActivity()).replaceFragment(R.id.content_frame, FavoriteWorkoutsFragment.newInstance(client), true);
    }

    // If both flags are set, favourites are replaced first and workouts last, so the workouts
    // screen is the one shown.
    if (getArguments().getBoolean("extra_show_workouts")) {
      getArguments().putBoolean("extra_show_workouts", false); // remove immediately
      ((BaseActivity) getActivity()).replaceFragment(R.id.content_frame, ClientWorkoutsBaseFragment.newInstance(client), true);
    }

    // The client is drawn from the bundle copy right away. The last-workout line shows its
    // placeholder until loader 2 delivers.
    bindClient(client);
    // Starts the loader chain at id 0. updateCounts starts ids 1 to 4 one after another.
    getLoaderManager().restartLoader(0, null, this);
    tintBottomIcons();

    // Each button's divider follows the same condition as the button, so no divider is left
    // without its button.
    btnEmailClient.setVisibility(appChecker.isFree() ? View.GONE : View.VISIBLE);
    emailDivider.setVisibility(appChecker.isFree() ? View.GONE : View.VISIBLE);

    // Chat is shown on the free tier, or on a paid tier when the logged-in user is not restricted.
    btnChat.setVisibility(appChecker.isFree() || !appChecker.isRestricted(getLoggedUser()) ? View.VISIBLE : View.GONE);
    chatDivider.setVisibility(appChecker.isFree() || !appChecker.isRestricted(getLoggedUser()) ? View.VISIBLE : View.GONE);

    // The call button also needs a device that reports telephony. Without it, the button and its
    // divider are gone even on a paid tier.
    btnCallClient.setVisibility(hasCallCapability() ? View.VISIBLE : View.GONE);
    callDivider.setVisibility(hasCallCapability() ? View.VISIBLE : View.GONE);

    btnPairTraining.setVisibility(appChecker.isVisibleFor(getLoggedUser()) ? View.VISIBLE : View.GONE);
    pairTrainingDivider.setVisibility(appChecker.isVisibleFor(getLoggedUser()) ? View.VISIBLE : View.GONE);
  }

  /**
   * Gives the bottom bar the theme's tertiary colour and tints its icons with bg_main. The
   * favourite icon sits outside that bar and is tinted black instead.
   */
  private void tintBottomIcons() {
    containerBottomButtons.setBackgroundColor(colorTheme.getTertiaryColor());

    tintDrawable(imgBottomProfile.getDrawable(), R.color.bg_main);
    tintDrawable(imgBottomNote.getDrawable(), R.color.bg_main);
    tintDrawable(imgPairTraining.getDrawable(), R.color.bg_main);
    tintDrawable(imgBottomChat.getDrawable(), R.color.bg_main);
    tintDrawable(imgBottomEmailClient.getDrawable(), R.color.bg_main);
    tintDrawable(imgBottomCallClient.getDrawable(), R.color.bg_main);

    tintDrawable(imgFavorite.getDrawable(), R.color.black);
  }

  /**
   * Short-circuits on tier and restriction before querying the PackageManager.
   */
  private boolean hasCallCapability() {
    return !appChecker.isFree() && !appChecker.isRestricted(getLoggedUser()) && getActivity().getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY);
  }

  /**
   * mutate() is called first so the tint applies to this view's drawable rather than to the state
   * it shares with other uses of the same resource.
   */
  private void tintDrawable(Drawable drawable, int color) {
    drawable.mutate();
    DrawableCompat.setTint(drawable, ContextCompat.getColor(getActivity(), color));
  }

  /**
   * Delivered on the main thread, where the progress dialog can be shown or hidden.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEvent(ContentTask.State state) {
    refreshSyncState();
  }

  /**
   * Syncs the progress dialog with contentTask on every start, covering state changes that
   * happened while the fragment was stopped.
   */
  @Override
  public void onStart() {
    refreshSyncState();
    super.onStart();
  }

  /**
   * Shows the progress dialog while contentTask is running and hides it otherwise.
   */
  private void refreshSyncState() {
    ProgressDialogFragment.setProgressVisible(getFragmentManager(), contentTask.isRunning());
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Results other than RESULT_OK are ignored, so backing out of NoteActivity leaves the notes
    // unchanged.
    if (resultCode == Activity.RESULT_OK) {
      switch (requestCode) {
        // "extra_text" carries the edited note. Case 0 matches the request code used in
        // onClientNotesButtonClick.
        case 0: applyNote(data.getStringExtra("extra_text"));
        break;
      }
    }
  }

  /**
   * Besides the notes, the builder stamps the end date with the current local time. The rebuilt
   * client replaces the field before the save starts, so the screen and the saved state use the
   * new copy.
   */
  private void applyNote(String note) {
    // The note is stored in client.notes, the same field passed to NoteActivity as the starting
    // text.
    client = new Client.WorkoutBuilder(client)
      .setNotes(note)
      .setEndDate(LocalDateTime.now())
      .build();
    // The save and sync run through contentTask, whose running state drives the progress dialog
    // through refreshSyncState.
    Client updatedClient = client;
    // save the client locally, then schedule a sync
    contentTask.runWith(DashboardSyncCallback.wrap(updatedClient));
  }

  /**
   * Updates the client row through syncUpdateWhere, then starts SyncService. The update comes
   * first so the sync sees the new notes.
   */
  static void saveNote(Client updatedClient, Context context, ContentResolver resolver, EventBus bus) {
    Tables.clientTable.syncUpdateWhere(updatedClient).update(resolver);
    SyncService.start(context);
  }

  /**
   * Also sets the action bar title from the client_dashboard_title format and client.firstName.
   */
  private void bindClient(Client client) {
    getActionBarCompat().setTitle(String.format(getResources().getString(R.string.client_dashboard_title), client.firstName));
    // With a last name, the first name shows client.firstName and the last name shows client.lastName.
    // Without one, only the last-name view shows client.firstName.
    textViewFirstName.setText((client.lastName != null) ? client.firstName : null);
    textViewLastName.setText((client.lastName != null) ? client.lastName : client.firstName);

    // Placeholder until loader 2 supplies the latest log. bindLastWorkout then replaces or keeps
    // it.
    textViewLastWorkout.setText(R.string.client_dashboard_no_workouts); // pending
    textViewLastWorkoutName.setText(null);
    textViewLastWorkoutDate.setText(null);

    // Uses the same dimension for width and height, so the picture is requested as a square.
    int imageSize = (int) getResources().getDimension(R.dimen.client_profile_imageview_size);
    ivClient.setImageUrlWithSize(imageLoader.getClientPicUrl(client), imageSize, imageSize);
  }

  /**
   * Shows the placeholder when there is no log or the log has no workout attached. A log without
   * loggedAt still shows its workout name, with the date cleared.
   */
  private void bindLastWorkout(WorkoutLog workout) {
    if (workout == null || workout.workout == null) {
      textViewLastWorkout.setText(R.string.client_dashboard_no_workouts);
      textViewLastWorkoutName.setText(null);
      textViewLastWorkoutDate.setText(null);
    } else {
      textViewLastWorkout.setText(R.string.client_dashboard_last_workout);
      textViewLastWorkoutName.setText(workout.workout.name);
      // Date and time are joined with one space, for example the long date followed by the time
      // from the context's time format.
      textViewLastWorkoutDate.setText((workout.loggedAt != null) ? String.format("%1$s %2$s", dateFormatter.print(workout.loggedAt), timeFormatter.print(workout.loggedAt)) : null);
    }
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Nulls the bound view fields through the ViewBinder, while rootView itself stays cached.
    ButterKnife.unbind(this);
  }

  @Override
  public String getFragmentTag() {
    return className;
  }

  @Override
  public Loader<Cursor> onCreateLoader(int id, Bundle args) {
    switch (id) {
      // Loader 0 looks up by the row id (client.id), loaders 1 to 3 use client.serverId, and
      // loader 4 takes the whole client.
      case 0: return Tables.clientTable.byIdQuery(client.id).createLoader(getActivity());
      case 1: return Tables.workoutTable.queryByClientId(client.serverId).createLoader(getActivity());
      case 2: return Tables.workoutLogDao.queryByProgramId(client.serverId).createLoader(getActivity());
      case 3: return Tables.favoriteWorkoutTable.queryByClientId(client.serverId).createLoader(getActivity());
      case 4: return Tables.bodyStatsDao.queryByClient(client).createLoader(getActivity());
      default: return null;
    }
  }

  /**
   * Nothing is released here, because cursor data is copied into views and the client field as it
   * arrives.
   */
  @Override
  public void onLoaderReset(Loader loader) { }

  /**
   * Each case binds its cursor and then restarts the next id, so the loads run strictly in
   * sequence. For example, loader 1 sets the workout count to the cursor's row count, for instance
   * 3, and then starts loader 2.
   */
  public void updateCounts(Loader<Cursor> loader, Cursor data) {
    switch (loader.getId()) {
      // The reloaded client replaces the field before loader 1 starts, so loaders 1 to 4 query
      // with the freshest serverId.
      case 0: bindClient(client = Tables.clientTable.firstFromCursor(data));
        getLoaderManager().restartLoader(1, null, this);
        break;
      case 1: tvWorkoutCount.setText(String.valueOf(data.getCount()));
        getLoaderManager().restartLoader(2, null, this);
        break;
      // The same cursor gives both the log count and the first row shown as the last workout.
      case 2: tvLogsCount.setText(String.valueOf(data.getCount()));
        bindLastWorkout(Tables.workoutLogDao.firstFromCursor(data));
        getLoaderManager().restartLoader(3, null, this);
        break;
      case 3: tvFavoritesCount.setText(String.valueOf(data.getCount()));
        getLoaderManager().restartLoader(4, null, this);
        break;
      // End of the chain: loader 4 only sets the stats count and starts nothing further.
      case 4: tvStatsCount.setText(String.valueOf(data.getCount()));
        break;
    }
  }

}
