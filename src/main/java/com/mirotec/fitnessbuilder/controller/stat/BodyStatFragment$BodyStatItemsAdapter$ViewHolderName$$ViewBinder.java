/*
 * Binds the name row's itemTitle to the view with id title in source and clears it on unbind.
 * Unlike the item row, it binds no value view.
 */
package com.mirotec.fitnessbuilder.controller.stat;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.mirotec.fitnessbuilder.R;

public class BodyStatFragment$BodyStatItemsAdapter$ViewHolderName$$ViewBinder<T extends BodyStatFragment.BodyStatItemsAdapter.ViewHolderName> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.title, "field 'itemTitle'");
    target.itemTitle = finder.castView(view, R.id.title, "field 'itemTitle'");
  }

  @Override public void unbind(T target) {
    target.itemTitle = null;
  }
}
