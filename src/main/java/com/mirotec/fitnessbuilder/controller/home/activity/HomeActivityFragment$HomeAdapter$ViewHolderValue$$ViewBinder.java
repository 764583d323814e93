/*
 * Binds a value row's title text, image and colour indicator to its holder, and routes clicks on
 * the row root to onClick through a debouncing listener. Unbind clears the three fields but leaves
 * the root listener in place.
 */
package com.mirotec.fitnessbuilder.controller.home.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.mirotec.fitnessbuilder.R;

public class HomeActivityFragment$HomeAdapter$ViewHolderValue$$ViewBinder<T extends HomeActivityFragment.HomeAdapter.ViewHolderValue> implements ButterKnife.ViewBinder<T> {
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View views = (View) finder.findRequiredView(source, R.id.name_text, "field 'textViewTitle'");
        target.textViewTitle = (TextView) finder.castView(views, R.id.name_text, "field 'textViewTitle'");
        views = (View) finder.findRequiredView(source, R.id.image, "field 'imageView'");
        target.imageView = (ImageView) finder.castView(views, R.id.image, "field 'imageView'");
        // The indicator stays a plain View, so it needs no cast.
        target.indicator = (View) finder.findRequiredView(source, R.id.indicator, "field 'indicator'");
        // The root is looked up only for its listener and is never stored in the holder.
        views = finder.findRequiredView(source, R.id.root, "method 'onClick'");
        views.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.onClick();
            }
        });
    }

    public void unbind(T target) {
        target.textViewTitle = null;
        target.imageView = null;
        target.indicator = null;
    }
}
