/*
 * Binds FrescoImageView's three child views into its fields by resource id, and clears them again
 * on unbind. FrescoImageView calls ButterKnife.bind(this) right after inflating its layout, so all
 * three ids must be present in that layout by then.
 */
package com.mirotec.fitnessbuilder.view;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.mirotec.fitnessbuilder.R;

// Generated code from Butter Knife. Do not modify!
public class FrescoImageView$$ViewBinder<T extends FrescoImageView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each view is found as required, then cast to the field's type. The quoted string names the
    // field being filled.
    view = finder.findRequiredView(source, R.id.inner_drawee, "field 'innerDrawee'");
    target.innerDrawee = finder.castView(view, R.id.inner_drawee, "field 'innerDrawee'");
    view = finder.findRequiredView(source, R.id.inner_progress_bar, "field 'progressBar'");
    target.progressBar = finder.castView(view, R.id.inner_progress_bar, "field 'progressBar'");
    view = finder.findRequiredView(source, R.id.view_internet_required, "field 'internetRequiredView'");
    target.internetRequiredView = finder.castView(view, R.id.view_internet_required, "field 'internetRequiredView'");
  }

  /**
   * Nulls the same three fields that bind filled, so the target no longer holds those views.
   */
  @Override public void unbind(T target) {
    target.innerDrawee = null;
    target.progressBar = null;
    target.internetRequiredView = null;
  }
}
