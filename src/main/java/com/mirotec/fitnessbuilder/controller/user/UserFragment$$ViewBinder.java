/*
 * Connects every annotated view field of UserFragment to the view with the matching id inside an
 * inflated layout, and clears those fields again. bind looks up each id through the Finder in the
 * source object, casts the view to the field's declared type and assigns it to target. For the
 * fitness level, activity level and pro settings views it also installs click listeners that
 * forward to the fragment's handler methods. bind needs the layout to exist already. Once unbind
 * runs, every field bind set is null again, so fragment code that touches a view after unbind
 * meets a null reference.
 */
package com.mirotec.fitnessbuilder.controller.user;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.mirotec.fitnessbuilder.R;

/**
 * Typed on T so one binder serves UserFragment and any subclass. The fields it writes have no
 * access modifier on the fragment, so the binder must sit in the same package to reach them.
 */
public class UserFragment$$ViewBinder<T extends com.mirotec.fitnessbuilder.controller.user.UserFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.root_scrool_view, "field 'rootScrollView'");
    // castView checks the found view against the field type (a ScrollView here) and reports the
    // same id and description on a mismatch, so a changed widget class in the layout fails here
    // rather than later in the fragment.
    target.rootScrollView = finder.castView(view, R.id.root_scrool_view, "field 'rootScrollView'");
    view = finder.findRequiredView(source, R.id.root_view, "field 'rootView'");
    target.rootView = finder.castView(view, R.id.root_view, "field 'rootView'");
    view = finder.findRequiredView(source, R.id.banner_container, "field 'bannerContainer'");
    target.bannerContainer = finder.castView(view, R.id.banner_container, "field 'bannerContainer'");
    view = finder.findRequiredView(source, R.id.banner_imageview, "field 'bannerImageView'");
    target.bannerImageView = finder.castView(view, R.id.banner_imageview, "field 'bannerImageView'");
    view = finder.findRequiredView(source, R.id.user_banner_edit_button, "field 'bannerEditButton'");
    target.bannerEditButton = finder.castView(view, R.id.user_banner_edit_button, "field 'bannerEditButton'");
    view = finder.findRequiredView(source, R.id.user_imageview_edit_button, "field 'photoEditButton'");
    target.photoEditButton = finder.castView(view, R.id.user_imageview_edit_button, "field 'photoEditButton'");
    view = finder.findRequiredView(source, R.id.frame_user_image, "field 'frameUserImage'");
    // frameUserImage is a plain View field, so the found view is stored without a cast;
    // editEmailView, genderDivider, birthDatePickerTouchView and heightWeightPickerViewTouchView
    // are handled the same way.
    target.frameUserImage = view;
    view = finder.findRequiredView(source, R.id.first_name_label, "field 'firstNameLabel'");
    target.firstNameLabel = finder.castView(view, R.id.first_name_label, "field 'firstNameLabel'");
    view = finder.findRequiredView(source, R.id.first_name_edittext, "field 'firstNameEditText'");
    target.firstNameEditText = finder.castView(view, R.id.first_name_edittext, "field 'firstNameEditText'");
    view = finder.findRequiredView(source, R.id.last_name_label, "field 'lastNameLabel'");
    target.lastNameLabel = finder.castView(view, R.id.last_name_label, "field 'lastNameLabel'");
    view = finder.findRequiredView(source, R.id.last_name_edittext, "field 'lastNameEditText'");
    target.lastNameEditText = finder.castView(view, R.id.last_name_edittext, "field 'lastNameEditText'");
    view = finder.findRequiredView(source, R.id.email_label, "field 'emailEditLabel'");
    target.emailEditLabel = finder.castView(view, R.id.email_label, "field 'emailEditLabel'");
    view = finder.findRequiredView(source, R.id.email_edittext, "field 'emailEditText'");
    target.emailEditText = finder.castView(view, R.id.email_edittext, "field 'emailEditText'");
    view = finder.findRequiredView(source, R.id.client_email_edittext, "field 'clientEmailEditText'");
    target.clientEmailEditText = finder.castView(view, R.id.client_email_edittext, "field 'clientEmailEditText'");
    view = finder.findRequiredView(source, R.id.frame_email, "field 'frameEmail'");
    target.frameEmail = finder.castView(view, R.id.frame_email, "field 'frameEmail'");
    view = finder.findRequiredView(source, R.id.iv_edit_email, "field 'editEmailView'");
    target.editEmailView = view;
    view = finder.findRequiredView(source, R.id.phone_label, "field 'clientPhoneLabel'");
    target.clientPhoneLabel = finder.castView(view, R.id.phone_label, "field 'clientPhoneLabel'");
    view = finder.findRequiredView(source, R.id.phone_edittext, "field 'clientPhoneEditText'");
    target.clientPhoneEditText = finder.castView(view, R.id.phone_edittext, "field 'clientPhoneEditText'");
    view = finder.findRequiredView(source, R.id.password_label, "field 'passwordLabel'");
    target.passwordLabel = finder.castView(view, R.id.password_label, "field 'passwordLabel'");
    view = finder.findRequiredView(source, R.id.password_edittext, "field 'passwordEditText'");
    target.passwordEditText = finder.castView(view, R.id.password_edittext, "field 'passwordEditText'");
    view = finder.findRequiredView(source, R.id.frame_password, "field 'framePassword'");
    target.framePassword = finder.castView(view, R.id.frame_password, "field 'framePassword'");
    view = finder.findRequiredView(source, R.id.iv_edit_password, "field 'editPasswordView'");
    target.editPasswordView = view;
    view = finder.findRequiredView(source, R.id.frame_unit, "field 'unitFrame'");
    target.unitFrame = finder.castView(view, R.id.frame_unit, "field 'unitFrame'");
    view = finder.findRequiredView(source, R.id.unit_label, "field 'unitLabel'");
    target.unitLabel = finder.castView(view, R.id.unit_label, "field 'unitLabel'");
    view = finder.findRequiredView(source, R.id.unit_edittext, "field 'unitEditText'");
    target.unitEditText = finder.castView(view, R.id.unit_edittext, "field 'unitEditText'");
    view = finder.findRequiredView(source, R.id.gender_male_button, "field 'genderMaleIconText'");
    target.genderMaleIconText = finder.castView(view, R.id.gender_male_button, "field 'genderMaleIconText'");
    view = finder.findRequiredView(source, R.id.gender_female_button, "field 'genderFemaleIconText'");
    target.genderFemaleIconText = finder.castView(view, R.id.gender_female_button, "field 'genderFemaleIconText'");
    view = finder.findRequiredView(source, R.id.genderDivider, "field 'genderDivider'");
    target.genderDivider = view;
    // The description names both the field and the handler because this one view serves two
    // bindings: the fitnessLevelTextView field and the onFitnessLevelClick listener.
    view = finder.findRequiredView(source, R.id.fitnes_level_textview, "field 'fitnessLevelTextView' and method 'onFitnessLevelClick'");
    target.fitnessLevelTextView = finder.castView(view, R.id.fitnes_level_textview, "field 'fitnessLevelTextView'");
    // The listener goes on the local view while it still refers to the fitness level view; it has
    // to be attached before view is reassigned by the next lookup.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        // DebouncingOnClickListener lets only the first of clicks arriving in quick succession
        // through to doClick, so a double tap opens one level dialog rather than two. target comes
        // from the final parameter, so the listener holds the fragment for as long as the view
        // holds the listener.
        @Override
        public void doClick(
          View p0
        ) {
          target.onFitnessLevelClick();
        }
      });
    // Same pattern as the fitness level view: a field plus a debounced listener forwarding to
    // onActivityLevelClick.
    view = finder.findRequiredView(source, R.id.activity_level_textview, "field 'activityLevelTextView' and method 'onActivityLevelClick'");
    target.activityLevelTextView = finder.castView(view, R.id.activity_level_textview, "field 'activityLevelTextView'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          target.onActivityLevelClick();
        }
      });
    view = finder.findRequiredView(source, R.id.height_weight_edittext, "field 'heightWeightEditText'");
    target.heightWeightEditText = finder.castView(view, R.id.height_weight_edittext, "field 'heightWeightEditText'");
    view = finder.findRequiredView(source, R.id.height_weight_label, "field 'heightWeightLabel'");
    target.heightWeightLabel = finder.castView(view, R.id.height_weight_label, "field 'heightWeightLabel'");
    view = finder.findRequiredView(source, R.id.birth_date_label, "field 'birthDateLabel'");
    target.birthDateLabel = finder.castView(view, R.id.birth_date_label, "field 'birthDateLabel'");
    view = finder.findRequiredView(source, R.id.birth_date_edittext, "field 'birthDateEditText'");
    target.birthDateEditText = finder.castView(view, R.id.birth_date_edittext, "field 'birthDateEditText'");
    view = finder.findRequiredView(source, R.id.birth_date_picker, "field 'birthDatePicker'");
    target.birthDatePicker = finder.castView(view, R.id.birth_date_picker, "field 'birthDatePicker'");
    view = finder.findRequiredView(source, R.id.birth_date_picker_touch_view, "field 'birthDatePickerTouchView'");
    // No cast is needed because the fragment uses this overlay only through View methods:
    // visibility, layout params, its tree observer and a click listener.
    target.birthDatePickerTouchView = view;
    view = finder.findRequiredView(source, R.id.profile_textview, "field 'profileTextView'");
    target.profileTextView = finder.castView(view, R.id.profile_textview, "field 'profileTextView'");
    view = finder.findRequiredView(source, R.id.user_imageview, "field 'userImageView'");
    target.userImageView = finder.castView(view, R.id.user_imageview, "field 'userImageView'");
    view = finder.findRequiredView(source, R.id.height_weight_picker, "field 'heightWeightPickerView'");
    target.heightWeightPickerView = finder.castView(view, R.id.height_weight_picker, "field 'heightWeightPickerView'");
    view = finder.findRequiredView(source, R.id.height_weight_picker_touch_view, "field 'heightWeightPickerViewTouchView'");
    target.heightWeightPickerViewTouchView = view;
    // Bound regardless of account type; populateViews later decides whether this view shows, and a
    // GONE view receives no clicks, so the listener has no effect while it is hidden.
    view = finder.findRequiredView(source, R.id.tv_pro_settings, "field 'tvProSettings' and method 'onProSettingsClick'");
    target.tvProSettings = finder.castView(view, R.id.tv_pro_settings, "field 'tvProSettings'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          target.onProSettingsClick();
        }
      });
  }

  /**
   * Undoes bind by clearing each field it assigned, in the same order; the views and their
   * listeners are left as they are.
   */
  @Override
  public void unbind(T target) {
    // Every field bind writes has a matching line here; a field added to bind without one would
    // keep its view referenced by the fragment after unbind.
    target.rootScrollView = null;
    target.rootView = null;
    target.bannerContainer = null;
    target.bannerImageView = null;
    target.bannerEditButton = null;
    target.photoEditButton = null;
    target.frameUserImage = null;
    target.firstNameLabel = null;
    target.firstNameEditText = null;
    target.lastNameLabel = null;
    target.lastNameEditText = null;
    target.emailEditLabel = null;
    target.emailEditText = null;
    target.clientEmailEditText = null;
    target.frameEmail = null;
    target.editEmailView = null;
    target.clientPhoneLabel = null;
    target.clientPhoneEditText = null;
    target.passwordLabel = null;
    target.passwordEditText = null;
    target.framePassword = null;
    target.editPasswordView = null;
    target.unitFrame = null;
    target.unitLabel = null;
    target.unitEditText = null;
    target.genderMaleIconText = null;
    target.genderFemaleIconText = null;
    target.genderDivider = null;
    target.fitnessLevelTextView = null;
    target.activityLevelTextView = null;
    target.heightWeightEditText = null;
    target.heightWeightLabel = null;
    target.birthDateLabel = null;
    target.birthDateEditText = null;
    target.birthDatePicker = null;
    target.birthDatePickerTouchView = null;
    target.profileTextView = null;
    target.userImageView = null;
    target.heightWeightPickerView = null;
    target.heightWeightPickerViewTouchView = null;
    target.tvProSettings = null;
  }
}
