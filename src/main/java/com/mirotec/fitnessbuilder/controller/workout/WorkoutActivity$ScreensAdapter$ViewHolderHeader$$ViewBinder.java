/*
 * ButterKnife binder for the ScreensAdapter header holder. It fills sixteen view fields: sender
 * details, metadata containers, the collapse indicator, the product button, time and calorie
 * estimates, intensity, and log count and date. Each lookup is required, so the header layout must
 * contain every id or bind throws. No click listeners are attached here, and unbind sets all
 * sixteen fields back to null.
 */
package com.mirotec.fitnessbuilder.controller.workout;

import android.view.View;

import butterknife.ButterKnife;

import com.mirotec.fitnessbuilder.R;

public class WorkoutActivity$ScreensAdapter$ViewHolderHeader$$ViewBinder<T extends WorkoutActivity.ScreensAdapter.ViewHolderHeader> implements ButterKnife.ViewBinder<T> {
  /**
   * Lookups run in order, so a missing id partway through leaves the earlier fields assigned and
   * the later ones untouched.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.sender_container, "field 'senderContainer'");
    // senderContainer, metadataContainerHidden and intensityDivider are stored without castView,
    // so those fields take a plain View; all other fields are cast to their declared types.
    target.senderContainer = view;
    view = finder.findRequiredView(source, R.id.sender_company_image, "field 'senderCompanyImageView'");
    target.senderCompanyImageView = finder.castView(view, R.id.sender_company_image, "field 'senderCompanyImageView'");
    view = finder.findRequiredView(source, R.id.sender_image, "field 'senderImageView'");
    target.senderImageView = finder.castView(view, R.id.sender_image, "field 'senderImageView'");
    view = finder.findRequiredView(source, R.id.sender_info_text, "field 'senderInfoTextView'");
    target.senderInfoTextView = finder.castView(view, R.id.sender_info_text, "field 'senderInfoTextView'");
    view = finder.findRequiredView(source, R.id.user_challenge_text, "field 'userChallengeTextView'");
    target.userChallengeTextView = finder.castView(view, R.id.user_challenge_text, "field 'userChallengeTextView'");
    view = finder.findRequiredView(source, R.id.metadata_container, "field 'metadataContainer'");
    // castView throws if the found view is not of the field's type, and the description names that
    // field in the error.
    target.metadataContainer = finder.castView(view, R.id.metadata_container, "field 'metadataContainer'");
    view = finder.findRequiredView(source, R.id.metadata_container_hidden, "field 'metadataContainerHidden'");
    target.metadataContainerHidden = view;
    view = finder.findRequiredView(source, R.id.collapse_expand_indicator, "field 'collapseExpandIndicator'");
    target.collapseExpandIndicator = finder.castView(view, R.id.collapse_expand_indicator, "field 'collapseExpandIndicator'");
    view = finder.findRequiredView(source, R.id.text, "field 'textView'");
    target.textView = finder.castView(view, R.id.text, "field 'textView'");
    view = finder.findRequiredView(source, R.id.product_button, "field 'productButton'");
    target.productButton = finder.castView(view, R.id.product_button, "field 'productButton'");
    view = finder.findRequiredView(source, R.id.est_time_text, "field 'estTimeTextView'");
    target.estTimeTextView = finder.castView(view, R.id.est_time_text, "field 'estTimeTextView'");
    view = finder.findRequiredView(source, R.id.est_calories_value, "field 'estCaloriesTextView'");
    target.estCaloriesTextView = finder.castView(view, R.id.est_calories_value, "field 'estCaloriesTextView'");
    view = finder.findRequiredView(source, R.id.intensity_view, "field 'intensityView'");
    target.intensityView = finder.castView(view, R.id.intensity_view, "field 'intensityView'");
    view = finder.findRequiredView(source, R.id.intensity_divider, "field 'intensityDivider'");
    target.intensityDivider = view;
    view = finder.findRequiredView(source, R.id.log_count, "field 'logCount'");
    target.logCount = finder.castView(view, R.id.log_count, "field 'logCount'");
    view = finder.findRequiredView(source, R.id.log_last_date, "field 'logLastDate'");
    target.logLastDate = finder.castView(view, R.id.log_last_date, "field 'logLastDate'");
  }

  /**
   * Clears every field that bind assigned, so the holder keeps no reference to the inflated header
   * views after unbinding.
   */
  @Override public void unbind(T target) {
    target.senderContainer = null;
    target.senderCompanyImageView = null;
    target.senderImageView = null;
    target.senderInfoTextView = null;
    target.userChallengeTextView = null;
    target.metadataContainer = null;
    target.metadataContainerHidden = null;
    target.collapseExpandIndicator = null;
    target.textView = null;
    target.productButton = null;
    target.estTimeTextView = null;
    target.estCaloriesTextView = null;
    target.intensityView = null;
    target.intensityDivider = null;
    target.logCount = null;
    target.logLastDate = null;
  }
}
