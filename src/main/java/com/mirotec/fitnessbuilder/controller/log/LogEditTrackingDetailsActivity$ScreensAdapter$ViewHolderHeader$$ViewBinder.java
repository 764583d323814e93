/*
 * Binds a section header row. It fills the header's image, title and add-set views from the row
 * layout, and routes debounced taps on the add-rep container to the holder's add-set handler.
 * unbind nulls the four fields that bind set.
 */
package com.mirotec.fitnessbuilder.controller.log;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.mirotec.fitnessbuilder.R;
import com.mirotec.fitnessbuilder.view.FrescoImageView;
import com.mirotec.fitnessbuilder.view.IconTextView;

public class LogEditTrackingDetailsActivity$ScreensAdapter$ViewHolderHeader$$ViewBinder<T extends com.mirotec.fitnessbuilder.controller.log.LogEditTrackingDetailsActivity.ScreensAdapter.ViewHolderHeader> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        target.screenImage = (FrescoImageView) finder.castView((View) finder.findRequiredView(source, R.id.screen_image, "field 'screenImage'"), R.id.screen_image, "field 'screenImage'");
        target.screenName = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.screen_name, "field 'screenName'"), R.id.screen_name, "field 'screenName'");
        // The add-rep container is looked up once and used both as the field value and as the
        // click target. Its handler appends a new set to the section below the header.
        View view = (View) finder.findRequiredView(source, R.id.add_rep_container, "field 'addRepContainer' and method 'onClickAddRepContainer'");
        target.addRepContainer = (FrameLayout) finder.castView(view, R.id.add_rep_container, "field 'addRepContainer'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickAddRepContainer();
            }
        });
        target.addRep = (IconTextView) finder.castView((View) finder.findRequiredView(source, R.id.add_rep, "field 'addRep'"), R.id.add_rep, "field 'addRep'");
    }

    @Override
    public void unbind(T target) {
        // After unbind the holder's view fields are null, so any code that touches them needs a
        // fresh bind first.
        target.screenImage = null;
        target.screenName = null;
        target.addRepContainer = null;
        target.addRep = null;
    }
}
