/*
 * Attaches a header row's views and click handlers to its view holder: the title text, a delete
 * button that is both kept as a field and wired to onClickDeleteButton, a divider, and the row
 * root whose clicks go to onClick. Both handlers run through a debouncing listener, so rapid
 * repeat clicks are dropped.
 */
package com.mirotec.fitnessbuilder.controller.home.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.mirotec.fitnessbuilder.R;

public class HomeActivityFragment$HomeAdapter$ViewHolderHeader$$ViewBinder<T extends HomeActivityFragment.HomeAdapter.ViewHolderHeader> implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object view) {
        target.textViewTitle = (TextView) finder.castView(
                (View) finder.findRequiredView(view, R.id.tv, "field 'textViewTitle'"), R.id.tv, "field 'textViewTitle'");
        View view2 = (View) finder.findRequiredView(view, R.id.delete_button, "field 'deleteImageView' and method 'onClickDeleteButton'");
        target.deleteImageView = (ImageView) finder.castView(view2, R.id.delete_button, "field 'deleteImageView'");
        view2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickDeleteButton();
            }
        });
        target.divider = (View) finder.findRequiredView(view, R.id.divider, "field 'divider'");
        View view3 = (View) finder.findRequiredView(view, R.id.root, "method 'onClick'");
        view3.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick();
            }
        });
    }

    /**
     * Clears only the three fields; the click listeners set in bind stay on their views, and the
     * root was never stored.
     */
    @Override
    public void unbind(T target) {
        target.textViewTitle = null;
        target.deleteImageView = null;
        target.divider = null;
    }
}
