/*
 * Binds the title TextView of a group header row into its holder, and unbind clears it; the header
 * holder's constructor triggers bind before bindGroupHeader sets the title.
 */
package com.mirotec.fitnessbuilder.controller.workout;

import android.view.View;

import butterknife.ButterKnife;

import com.mirotec.fitnessbuilder.R;

public class WorkoutsBaseFragment$WorkoutsAdapter$ViewHolderGroupHeader$$ViewBinder<T extends WorkoutsBaseFragment.WorkoutsAdapter.ViewHolderGroupHeader> implements ButterKnife.ViewBinder<T> {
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
