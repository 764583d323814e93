/*
 * Fills the fragment's recyclerView and focusView from its inflated layout by id and clears them
 * again; the description strings name the field in the error raised when a required view is
 * absent.
 */
package com.mirotec.fitnessbuilder.controller.log;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.mirotec.fitnessbuilder.R;

public class EmailLogFragment$$ViewBinder<T extends EmailLogFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        target.recyclerView = (RecyclerView) finder.castView((View) finder.findRequiredView(source, R.id.recycler, "field 'recyclerView'"), R.id.recycler, "field 'recyclerView'");
        target.focusView = (View) finder.findRequiredView(source, R.id.focus_view, "field 'focusView'");
    }

    @Override
    public void unbind(T target) {
        // Nulls both references so the fragment holds no views after unbind.
        target.recyclerView = null;
        target.focusView = null;
    }
}
