/*
 * Fills a NavigationListAdapter.ViewHolder's iconView and titleTextView from the row view passed
 * as source, and clears both fields again in unbind.
 */
package com.mirotec.fitnessbuilder.adapter;

import android.view.View;
import android.widget.CheckedTextView;

import butterknife.ButterKnife;

import com.mirotec.fitnessbuilder.R;
import com.mirotec.fitnessbuilder.view.IconFontView;

/** ViewBinder for com.mirotec.fitnessbuilder.adapter.NavigationListAdapter.ViewHolder */
public class NavigationListAdapter$ViewHolder$$ViewBinder<T extends com.mirotec.fitnessbuilder.adapter.NavigationListAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails when the id is absent from the row layout, and castView fails
        // when the view has another type; the quoted text names the field in the error.
        view = (View) finder.findRequiredView(source, R.id.icon_view, "field 'iconView'");
        target.iconView = (IconFontView) finder.castView(view, R.id.icon_view, "field 'iconView'");
        view = (View) finder.findRequiredView(source, R.id.title_text, "field 'titleTextView'");
        target.titleTextView = (CheckedTextView) finder.castView(view, R.id.title_text, "field 'titleTextView'");
    }

    @Override
    public void unbind(T target) {
        target.iconView = null;
        target.titleTextView = null;
    }
}
