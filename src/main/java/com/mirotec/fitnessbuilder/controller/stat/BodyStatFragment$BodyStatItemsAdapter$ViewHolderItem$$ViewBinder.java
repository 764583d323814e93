/*
 * Binds the item row's itemTitle to the title view and itemValue to the value view in source, and
 * nulls both on unbind.
 */
package com.mirotec.fitnessbuilder.controller.stat;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.mirotec.fitnessbuilder.R;

public class BodyStatFragment$BodyStatItemsAdapter$ViewHolderItem$$ViewBinder<T extends BodyStatFragment.BodyStatItemsAdapter.ViewHolderItem> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // castView checks the found view against the field's type, so a title id that points at a view
    // of another type fails here with the field name in the message.
    view = finder.findRequiredView(source, R.id.title, "field 'itemTitle'");
    target.itemTitle = finder.castView(view, R.id.title, "field 'itemTitle'");
    view = finder.findRequiredView(source, R.id.value, "field 'itemValue'");
    target.itemValue = finder.castView(view, R.id.value, "field 'itemValue'");
  }

  @Override public void unbind(T target) {
    target.itemTitle = null;
    target.itemValue = null;
  }
}
