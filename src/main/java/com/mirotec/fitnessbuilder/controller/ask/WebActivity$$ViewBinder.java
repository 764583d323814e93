/*
 * Binds WebActivity's webView and progressContainer fields to their layout views, and sets both
 * back to null on unbind.
 */
package com.mirotec.fitnessbuilder.controller.ask;

import android.view.View;
import android.webkit.WebView;

import butterknife.ButterKnife;

import com.mirotec.fitnessbuilder.R;

/**
 * Butter knife view bindings
 */
public class WebActivity$$ViewBinder<T extends WebActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView is used for both ids, so a layout missing either view fails here instead of
   * leaving a field null; the web view is also cast to WebView.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.webview, "field 'webView'");
    target.webView = (WebView) finder.castView(view, R.id.webview, "field 'webView'");
    view = finder.findRequiredView(source, R.id.progress_container, "field 'progressContainer'");
    target.progressContainer = view;
  }

  @Override public void unbind(T target) {
    target.webView = null;
    target.progressContainer = null;
  }
}
