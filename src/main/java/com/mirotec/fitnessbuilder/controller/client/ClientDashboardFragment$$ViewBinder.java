/*
 * Binds the views and click handlers of ClientDashboardFragment to the fragment's layout, and
 * clears them again. bind() walks the layout in a fixed order. For each id it looks up a required
 * view, casts it to the field's type and stores it on the target. Where a handler method is
 * declared, it also attaches a debouncing click listener that calls that method. unbind() nulls
 * the same fields that bind() assigned, so a view that is torn down is no longer held through the
 * fragment.
 */
package com.mirotec.fitnessbuilder.controller.client;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.mirotec.fitnessbuilder.R;

/**
 * Implements ButterKnife's per-class binder contract for the fragment type T.
 * ButterKnife.bind(this, rootView) and ButterKnife.unbind(this) in the fragment dispatch to bind()
 * and unbind() here.
 */
public class ClientDashboardFragment$$ViewBinder<T extends com.mirotec.fitnessbuilder.controller.client.ClientDashboardFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * Runs once per created view. source is the root view the finder searches, and target is the
   * fragment whose package-private fields are filled in. Each lookup goes through
   * findRequiredView, so a layout without one of these ids stops binding with an exception rather
   * than leaving a null field for the fragment to trip over later.
   */
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // A single local is reused for every lookup. Each findRequiredView call overwrites it before
    // the next cast or listener attach, so the steps for one id must stay together.
    View view;
    // The third argument is only the description used in the error message when the id is absent.
    // castView then checks that the found view fits the declared field type, for example
    // FrescoImageView for ivClient.
    view = finder.findRequiredView(source, R.id.client_imageview, "field 'ivClient'");
    target.ivClient = finder.castView(view, R.id.client_imageview, "field 'ivClient'");
    view = finder.findRequiredView(source, R.id.textview_firstname, "field 'textViewFirstName'");
    target.textViewFirstName = finder.castView(view, R.id.textview_firstname, "field 'textViewFirstName'");
    view = finder.findRequiredView(source, R.id.textview_lastName, "field 'textViewLastName'");
    target.textViewLastName = finder.castView(view, R.id.textview_lastName, "field 'textViewLastName'");
    view = finder.findRequiredView(source, R.id.textview_lastworkout, "field 'textViewLastWorkout'");
    target.textViewLastWorkout = finder.castView(view, R.id.textview_lastworkout, "field 'textViewLastWorkout'");
    view = finder.findRequiredView(source, R.id.textview_lastworkout_name, "field 'textViewLastWorkoutName'");
    target.textViewLastWorkoutName = finder.castView(view, R.id.textview_lastworkout_name, "field 'textViewLastWorkoutName'");
    view = finder.findRequiredView(source, R.id.textview_lastworkout_date, "field 'textViewLastWorkoutDate'");
    target.textViewLastWorkoutDate = finder.castView(view, R.id.textview_lastworkout_date, "field 'textViewLastWorkoutDate'");
    // This view backs both a field and a click method, so the error description names both. The
    // field is stored first, and the listener below is attached to the same view object.
    view = finder.findRequiredView(source, R.id.frame_workouts, "field 'frameWorkouts' and method 'onWorkoutClick'");
    target.frameWorkouts = finder.castView(view, R.id.frame_workouts, "field 'frameWorkouts'");
    // DebouncingOnClickListener filters out repeated clicks arriving in quick succession, so a
    // double tap does not push the workouts screen twice. target is final so the anonymous
    // listener can call back into the fragment.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onWorkoutClick();
      }
    });
    view = finder.findRequiredView(source, R.id.tv_workout_count, "field 'tvWorkoutCount'");
    target.tvWorkoutCount = finder.castView(view, R.id.tv_workout_count, "field 'tvWorkoutCount'");
    // Same field-plus-listener pattern as frame_workouts: the logs frame is stored and tapping it
    // calls onLogsClick.
    view = finder.findRequiredView(source, R.id.frame_logs, "field 'frameLogs' and method 'onLogsClick'");
    target.frameLogs = finder.castView(view, R.id.frame_logs, "field 'frameLogs'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onLogsClick();
      }
    });
    view = finder.findRequiredView(source, R.id.tv_logs_count, "field 'tvLogsCount'");
    target.tvLogsCount = finder.castView(view, R.id.tv_logs_count, "field 'tvLogsCount'");
    // The six bottom-bar buttons from here to btn_pair_training each get both a FrameLayout field
    // and a debounced handler, in the same order as the fields declared in the fragment.
    view = finder.findRequiredView(source, R.id.btn_client_profile, "field 'btnClientProfile' and method 'onClientProfileButtonClick'");
    target.btnClientProfile = finder.castView(view, R.id.btn_client_profile, "field 'btnClientProfile'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClientProfileButtonClick();
      }
    });
    view = finder.findRequiredView(source, R.id.btn_client_notes, "field 'btnClientNotes' and method 'onClientNotesButtonClick'");
    target.btnClientNotes = finder.castView(view, R.id.btn_client_notes, "field 'btnClientNotes'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClientNotesButtonClick();
      }
    });
    view = finder.findRequiredView(source, R.id.btn_email_client, "field 'btnEmailClient' and method 'onEmailClientButtonClick'");
    target.btnEmailClient = finder.castView(view, R.id.btn_email_client, "field 'btnEmailClient'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onEmailClientButtonClick();
      }
    });
    view = finder.findRequiredView(source, R.id.btn_chat, "field 'btnChat' and method 'onChatClick'");
    target.btnChat = finder.castView(view, R.id.btn_chat, "field 'btnChat'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onChatClick();
      }
    });
    view = finder.findRequiredView(source, R.id.btn_call_client, "field 'btnCallClient' and method 'onCallClientClick'");
    target.btnCallClient = finder.castView(view, R.id.btn_call_client, "field 'btnCallClient'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCallClientClick();
      }
    });
    view = finder.findRequiredView(source, R.id.btn_pair_training, "field 'btnPairTraining' and method 'onPairTrainingButtonClick'");
    target.btnPairTraining = finder.castView(view, R.id.btn_pair_training, "field 'btnPairTraining'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onPairTrainingButtonClick();
      }
    });
    view = finder.findRequiredView(source, R.id.tv_favorites_count, "field 'tvFavoritesCount'");
    target.tvFavoritesCount = finder.castView(view, R.id.tv_favorites_count, "field 'tvFavoritesCount'");
    // The bottom-bar container and its icon images are bound as plain fields without listeners.
    // The fragment recolours them in tintBottomIcons after binding.
    view = finder.findRequiredView(source, R.id.container_bottom_buttons, "field 'containerBottomButtons'");
    target.containerBottomButtons = finder.castView(view, R.id.container_bottom_buttons, "field 'containerBottomButtons'");
    view = finder.findRequiredView(source, R.id.img_bottom_profile, "field 'imgBottomProfile'");
    target.imgBottomProfile = finder.castView(view, R.id.img_bottom_profile, "field 'imgBottomProfile'");
    view = finder.findRequiredView(source, R.id.img_bottom_note, "field 'imgBottomNote'");
    target.imgBottomNote = finder.castView(view, R.id.img_bottom_note, "field 'imgBottomNote'");
    view = finder.findRequiredView(source, R.id.img_pair_training, "field 'imgPairTraining'");
    target.imgPairTraining = finder.castView(view, R.id.img_pair_training, "field 'imgPairTraining'");
    view = finder.findRequiredView(source, R.id.img_bottom_chat, "field 'imgBottomChat'");
    target.imgBottomChat = finder.castView(view, R.id.img_bottom_chat, "field 'imgBottomChat'");
    view = finder.findRequiredView(source, R.id.img_bottom_email_client, "field 'imgBottomEmailClient'");
    target.imgBottomEmailClient = finder.castView(view, R.id.img_bottom_email_client, "field 'imgBottomEmailClient'");
    view = finder.findRequiredView(source, R.id.img_bottom_call_client, "field 'imgBottomCallClient'");
    target.imgBottomCallClient = finder.castView(view, R.id.img_bottom_call_client, "field 'imgBottomCallClient'");
    view = finder.findRequiredView(source, R.id.img_favorite, "field 'imgFavorite'");
    target.imgFavorite = finder.castView(view, R.id.img_favorite, "field 'imgFavorite'");
    // The stats frame also gets a click handler. It calls onStatsClick, which may show a profile
    // dialog before opening the stats.
    view = finder.findRequiredView(source, R.id.frame_stats, "field 'frameStats' and method 'onStatsClick'");
    target.frameStats = finder.castView(view, R.id.frame_stats, "field 'frameStats'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onStatsClick();
      }
    });
    view = finder.findRequiredView(source, R.id.tv_stats_count, "field 'tvStatsCount'");
    target.tvStatsCount = finder.castView(view, R.id.tv_stats_count, "field 'tvStatsCount'");
    // The divider fields are declared as plain View, so the found view is assigned directly with
    // no cast. Their visibility is toggled together with the matching bottom button.
    view = finder.findRequiredView(source, R.id.email_divider, "field 'emailDivider'");
    target.emailDivider = view;
    view = finder.findRequiredView(source, R.id.chat_divider, "field 'chatDivider'");
    target.chatDivider = view;
    view = finder.findRequiredView(source, R.id.call_divider, "field 'callDivider'");
    target.callDivider = view;
    view = finder.findRequiredView(source, R.id.pair_training_divider, "field 'pairTrainingDivider'");
    target.pairTrainingDivider = view;
    // llUser, frame_remote_training and frame_favorites have no field in the fragment. Only a
    // listener is attached, so unbind() has nothing to clear for them.
    view = finder.findRequiredView(source, R.id.llUser, "method 'onUserClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onUserClick();
      }
    });
    // Tapping the remote-training frame calls onRemoteTrainingClick on the fragment.
    view = finder.findRequiredView(source, R.id.frame_remote_training, "method 'onRemoteTrainingClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onRemoteTrainingClick();
      }
    });
    // Last lookup in bind(). Tapping the favourites frame calls onFavoritesClick.
    view = finder.findRequiredView(source, R.id.frame_favorites, "method 'onFavoritesClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onFavoritesClick();
      }
    });
  }

  /**
   * Called from ButterKnife.unbind in the fragment's onDestroyView. It nulls every field bind()
   * assigned, but it does not remove the click listeners from the views.
   */
  @Override
  public void unbind(T target) {
    // Each assignment here mirrors one field assignment in bind(). A field added to bind() needs a
    // matching line here, or the fragment keeps a reference to a destroyed view.
    target.ivClient = null;
    target.textViewFirstName = null;
    target.textViewLastName = null;
    target.textViewLastWorkout = null;
    target.textViewLastWorkoutName = null;
    target.textViewLastWorkoutDate = null;
    target.frameWorkouts = null;
    target.tvWorkoutCount = null;
    target.frameLogs = null;
    target.tvLogsCount = null;
    target.btnClientProfile = null;
    target.btnClientNotes = null;
    target.btnEmailClient = null;
    target.btnChat = null;
    target.btnCallClient = null;
    target.btnPairTraining = null;
    target.tvFavoritesCount = null;
    target.containerBottomButtons = null;
    target.imgBottomProfile = null;
    target.imgBottomNote = null;
    target.imgPairTraining = null;
    target.imgBottomChat = null;
    target.imgBottomEmailClient = null;
    target.imgBottomCallClient = null;
    target.imgFavorite = null;
    target.frameStats = null;
    target.tvStatsCount = null;
    target.emailDivider = null;
    target.chatDivider = null;
    target.callDivider = null;
    target.pairTrainingDivider = null;
  }
}
