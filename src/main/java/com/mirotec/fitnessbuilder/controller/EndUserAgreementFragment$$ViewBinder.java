/*
 * Binds the agreement fragment's views and buttons. bind looks up the web view and the progress
 * view in the inflated source and stores them in the target's fields. It then attaches debouncing
 * click listeners that forward decline and accept taps to the target's handlers. unbind clears
 * only the two view fields.
 */
package com.mirotec.fitnessbuilder.controller;

import android.view.View;
import android.webkit.WebView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.mirotec.fitnessbuilder.R;

public class EndUserAgreementFragment$$ViewBinder<T extends EndUserAgreementFragment>
        implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.webview, "field 'webView'");
        target.webView = finder.castView(view, R.id.webview, "field 'webView'");
        view = (View) finder.findRequiredView(source, R.id.progress, "field 'progress'");
        target.progress = view;
        view = (View) finder.findRequiredView(source, R.id.decline_button,
                                              "method 'onDeclineButtonClick'");
        ((View) view).setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.onDeclineButtonClick();
            }
        });
        view = (View) finder.findRequiredView(source, R.id.accept_button, "method 'onAcceptButtonClick'");
        ((View) view).setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.onAcceptButtonClick();
            }
        });
    }

    @java.lang.Override
    public void unbind(T target) {
        // Only the field references are dropped here; the click listeners set in bind stay on
        // their views.
        target.webView = null;
        target.progress = null;
    }
}
