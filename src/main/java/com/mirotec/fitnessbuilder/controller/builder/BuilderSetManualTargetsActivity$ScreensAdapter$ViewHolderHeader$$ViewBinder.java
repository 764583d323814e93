/*
 * Binds the header row of a screen in the screens adapter to the ViewHolderHeader fields: the
 * image, the name, the add-rep container, the add-rep view and the screen layout. The last three
 * also get debouncing click listeners that call the matching holder method, and a second tap that
 * comes too soon is ignored. Every lookup is required, so a missing id fails at bind time with a
 * message naming the field.
 */
package com.mirotec.fitnessbuilder.controller.builder;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.mirotec.fitnessbuilder.R;

public class BuilderSetManualTargetsActivity$ScreensAdapter$ViewHolderHeader$$ViewBinder<T extends BuilderSetManualTargetsActivity.ScreensAdapter.ViewHolderHeader> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.screen_image, "field 'screenImage'");
    target.screenImage = finder.castView(view, R.id.screen_image, "field 'screenImage'");
    view = finder.findRequiredView(source, R.id.screen_name, "field 'screenName'");
    target.screenName = finder.castView(view, R.id.screen_name, "field 'screenName'");
    // The add-rep container and the add-rep view inside it each get their own handler,
    // onClickAddRepContainer and onClickAddRep, so the holder can tell the two apart.
    view = finder.findRequiredView(source, R.id.add_rep_container, "field 'addRepContainer' and method 'onClickAddRepContainer'");
    target.addRepContainer = finder.castView(view, R.id.add_rep_container, "field 'addRepContainer'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClickAddRepContainer();
      }
    });
    view = finder.findRequiredView(source, R.id.add_rep, "field 'addRep' and method 'onClickAddRep'");
    target.addRep = finder.castView(view, R.id.add_rep, "field 'addRep'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClickAddRep();
      }
    });
    // A tap on the screen layout goes to onScreenClick.
    view = finder.findRequiredView(source, R.id.screen_layout, "field 'screenLayout' and method 'onScreenClick'");
    target.screenLayout = finder.castView(view, R.id.screen_layout, "field 'screenLayout'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onScreenClick();
      }
    });
  }

  /**
   * Clears the five fields. The click listeners stay on the views.
   */
  @Override public void unbind(T target) {
    target.screenImage = null;
    target.screenName = null;
    target.addRepContainer = null;
    target.addRep = null;
    target.screenLayout = null;
  }
}
