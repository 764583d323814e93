/*
 * Copies the three views of the tracking-details screen into the activity's fields in bind, and
 * sets them back to null in unbind. Each lookup is required, so a layout without one of these ids
 * fails at bind time instead of leaving a null field behind.
 */
package com.mirotec.fitnessbuilder.controller.log;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.mirotec.fitnessbuilder.R;
import com.mirotec.fitnessbuilder.view.NumericKeyboard;

public class LogEditTrackingDetailsActivity$$ViewBinder<T extends com.mirotec.fitnessbuilder.controller.log.LogEditTrackingDetailsActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        target.rootContainer = (View) finder.findRequiredView(source, R.id.layout_root, "field 'rootContainer'");
        target.screenRecyclerView = (RecyclerView) finder.castView((View) finder.findRequiredView(source, R.id.recycler, "field 'screenRecyclerView'"), R.id.recycler, "field 'screenRecyclerView'");
        target.keyboard = (NumericKeyboard) finder.castView((View) finder.findRequiredView(source, R.id.keyboard, "field 'keyboard'"), R.id.keyboard, "field 'keyboard'");
    }

    @Override
    public void unbind(T target) {
        // Dropping these references leaves the activity holding no views once it is unbound.
        target.rootContainer = null;
        target.screenRecyclerView = null;
        target.keyboard = null;
    }
}
