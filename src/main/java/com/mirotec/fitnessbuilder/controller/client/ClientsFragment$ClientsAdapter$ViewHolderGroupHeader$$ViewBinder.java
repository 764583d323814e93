/*
 * Fills the sticky header holder's title field from the header view and clears it in unbind; a
 * missing title_text id makes bind fail.
 */
package com.mirotec.fitnessbuilder.controller.client;

import android.view.View;

import butterknife.ButterKnife;

import com.mirotec.fitnessbuilder.R;

public class ClientsFragment$ClientsAdapter$ViewHolderGroupHeader$$ViewBinder<T extends ClientsFragment.ClientsAdapter.ViewHolderGroupHeader> implements ButterKnife.ViewBinder<T> {

  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.title_text, "field 'titleTextView'");
    target.titleTextView = finder.castView(view, R.id.title_text, "field 'titleTextView'");
  }

  @Override
  public void unbind(T target) {
    target.titleTextView = null;
  }
}
