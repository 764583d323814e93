/*
 * Binds the fragment's recyclerView to the view with id recycler after the parent binder has bound
 * its own views, and clears it on unbind after the parent has cleared its fields.
 */
package com.mirotec.fitnessbuilder.controller.home.activity;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.mirotec.fitnessbuilder.R;
import com.mirotec.fitnessbuilder.controller.home.HomeTabFragment$$ViewBinder;

public class HomeActivityFragment$$ViewBinder<T extends HomeActivityFragment> extends HomeTabFragment$$ViewBinder<T> {
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        super.bind(finder, target, source);
        // findRequiredView throws if the id is missing, so the layout must contain it.
        View views = (View) finder.findRequiredView(source, R.id.recycler, "field 'recyclerView'");
        target.recyclerView = (RecyclerView) finder.castView(views, R.id.recycler, "field 'recyclerView'");
    }

    @Override
    public void unbind(T target) {
        super.unbind(target);
        target.recyclerView = null;
    }

}
