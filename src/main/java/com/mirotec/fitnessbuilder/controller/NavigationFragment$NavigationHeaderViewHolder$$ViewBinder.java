/*
 * Binds the drawer header's views to a NavigationHeaderViewHolder and attaches debounced click
 * listeners for the access button, the profile area and the access container. Six views are kept
 * in fields. The profile and access-container views only get listeners, so unbind clears just the
 * six fields.
 */
package com.mirotec.fitnessbuilder.controller;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.mirotec.fitnessbuilder.R;

public class NavigationFragment$NavigationHeaderViewHolder$$ViewBinder<T extends NavigationFragment.NavigationHeaderViewHolder>
        implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.partner_app, "field 'partnerApp'");
    target.partnerApp = finder.castView(view, R.id.partner_app, "field 'partnerApp'");
    view = finder.findRequiredView(source, R.id.access_level, "field 'accessLevel'");
    target.accessLevel = finder.castView(view, R.id.access_level, "field 'accessLevel'");
    view = finder.findRequiredView(source, R.id.access_status, "field 'accessStatus'");
    target.accessStatus = finder.castView(view, R.id.access_status, "field 'accessStatus'");
    view = finder.findRequiredView(source, R.id.access_button, "field 'accessButton' and method 'onAccessButtonClick'");
    // The access button field is a plain View, so it is assigned without a cast.
    target.accessButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onAccessButtonClick();
      }
    });
    view = finder.findRequiredView(source, R.id.email_text, "field 'emailText'");
    target.emailText = finder.castView(view, R.id.email_text, "field 'emailText'");
    view = finder.findRequiredView(source, R.id.user_drawee, "field 'userDrawee'");
    target.userDrawee = finder.castView(view, R.id.user_drawee, "field 'userDrawee'");
    // This view has no field, so only the listener is attached and nothing needs clearing in
    // unbind.
    view = finder.findRequiredView(source, R.id.profile_ll, "method 'onUserProfileView'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onUserProfileView();
      }
    });
    // Both this container and the access button end up calling launchAccountIntent through the
    // holder's methods.
    view = finder.findRequiredView(source, R.id.access_container, "method 'onAccessContainerClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onAccessContainerClick();
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.partnerApp = null;
    target.accessLevel = null;
    target.accessStatus = null;
    target.accessButton = null;
    target.emailText = null;
    target.userDrawee = null;
  }
}
