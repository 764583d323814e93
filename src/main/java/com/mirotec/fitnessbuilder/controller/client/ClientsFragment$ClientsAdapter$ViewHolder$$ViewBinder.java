/*
 * Fills a client row holder's name text and image fields from its item view, and clears both in
 * unbind. If either id is missing from the row layout, bind fails with that field named in the
 * message.
 */
package com.mirotec.fitnessbuilder.controller.client;

import android.view.View;

import butterknife.ButterKnife;

import com.mirotec.fitnessbuilder.R;

public class ClientsFragment$ClientsAdapter$ViewHolder$$ViewBinder<T extends ClientsFragment.ClientsAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {

  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.name_text, "field 'nameTextView'");
    target.nameTextView = finder.castView(view, R.id.name_text, "field 'nameTextView'");

    view = finder.findRequiredView(source, R.id.image, "field 'imageView'");
    target.imageView = finder.castView(view, R.id.image, "field 'imageView'");
  }

  @Override
  public void unbind(T target) {
    target.nameTextView = null;
    target.imageView = null;
  }
}
