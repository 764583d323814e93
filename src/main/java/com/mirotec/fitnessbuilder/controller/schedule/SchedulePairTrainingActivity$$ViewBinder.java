/*
 * Binds the pair-training screen's title text and client picture onto the activity, after the base
 * binder has bound the base screen's views, and clears both references again on unbind.
 */
package com.mirotec.fitnessbuilder.controller.schedule;

import android.view.View;

import butterknife.ButterKnife;

import com.mirotec.fitnessbuilder.R;
import com.mirotec.fitnessbuilder.view.FrescoImageView;

import me.grantland.widget.AutofitTextView;

public class SchedulePairTrainingActivity$$ViewBinder<T extends SchedulePairTrainingActivity> extends BaseScheduleForUserActivity$$ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // The base binder runs first so the inherited view fields are set before this screen's own two
    // fields are added.
    super.bind(finder, target, source);
    View view;
    // A required lookup fails with the quoted field description if the layout has no view with
    // this id.
    view = finder.findRequiredView(source, R.id.schedule_title, "field 'tvScheduleTitle'");
    target.tvScheduleTitle = finder.castView(view, R.id.schedule_title, "field 'tvScheduleTitle'");
    view = finder.findRequiredView(source, R.id.client_image, "field 'clientImage'");
    target.clientImage = finder.castView(view, R.id.client_image, "field 'clientImage'");
  }

  @Override
  public void unbind(T target) {
    // The base fields are cleared along with this screen's two, so no view stays referenced after
    // unbind.
    super.unbind(target);
    target.tvScheduleTitle = null;
    target.clientImage = null;
  }
}
