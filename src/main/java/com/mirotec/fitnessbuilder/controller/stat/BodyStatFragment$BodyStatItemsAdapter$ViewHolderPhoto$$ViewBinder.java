/*
 * Binds the photo holder's image, a FrescoImageView from id image, and its FrameLayout container
 * from id container. Both are looked up in source and set back to null on unbind.
 */
package com.mirotec.fitnessbuilder.controller.stat;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.ButterKnife;

import com.mirotec.fitnessbuilder.R;
import com.mirotec.fitnessbuilder.view.FrescoImageView;

public class BodyStatFragment$BodyStatItemsAdapter$ViewHolderPhoto$$ViewBinder<T extends BodyStatFragment.BodyStatItemsAdapter.ViewHolderPhoto> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.image, "field 'image'");
    // The explicit type argument fixes the cast target, so a view of another type under this id
    // fails at bind time with the field name.
    target.image = finder.<FrescoImageView>castView(view, R.id.image, "field 'image'");
    view = finder.findRequiredView(source, R.id.container, "field 'container'");
    target.container = finder.<FrameLayout>castView(view, R.id.container, "field 'container'");
  }

  @Override public void unbind(T target) {
    target.image = null;
    target.container = null;
  }
}
