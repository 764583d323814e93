/*
 * Binds the views of one broadcast program row to the fields of its view holder, and clears those
 * fields again. bind looks up each id in the source view as an optional view, so a row layout
 * without one of these ids leaves that field null instead of failing. Fields of a specific view
 * type also pass through castView, which checks the found view's class. unbind sets the same
 * thirteen fields back to null, so the holder keeps no reference to the row's views once it is
 * unbound.
 */
package com.mirotec.fitnessbuilder.controller.home.broadcast

import android.view.View
import android.widget.TextView
import butterknife.ButterKnife
import com.mirotec.fitnessbuilder.R
import com.mirotec.fitnessbuilder.view.FrescoImageView
import com.mirotec.fitnessbuilder.view.RatingView
import com.mirotec.fitnessbuilder.view.RatioFrameLayout

/**
 * The binder ButterKnife finds for BroadcastProgramsAdapter.ViewHolder (home_workout rows).
 */
class `BroadcastProgramsAdapter$ViewHolder$$ViewBinder`<T : BroadcastProgramsAdapter.ViewHolder> : ButterKnife.ViewBinder<T> {
    override fun bind(finder: ButterKnife.Finder, target: T, source: Any) {
        target.divider = finder.findOptionalView<View>(source, R.id.divider, null)
        target.frameTime = finder.findOptionalView<View>(source, R.id.time_frame, null)
        // The string names the field in the error castView raises when the view under this id has
        // another class. A missing view stays null.
        target.imageView = finder.castView<FrescoImageView>(finder.findOptionalView<View>(source, R.id.image, null), R.id.image, "field 'imageView'")
        target.indicator = finder.findOptionalView<View>(source, R.id.indicator, null)
        target.nameTextView = finder.castView<TextView>(finder.findOptionalView<View>(source, R.id.name_text, null), R.id.name_text, "field 'nameTextView'")
        target.nameTextView2 = finder.castView<TextView>(finder.findOptionalView<View>(source, R.id.name_text2, null), R.id.name_text2, "field 'nameTextView2'")
        target.ratingView = finder.castView<RatingView>(finder.findOptionalView<View>(source, R.id.rating_view, null), R.id.rating_view, "field 'ratingView'")
        target.ratioFrameLayout = finder.castView<RatioFrameLayout>(finder.findOptionalView<View>(source, R.id.ratio, null), R.id.ratio, "field 'ratioFrameLayout'")
        target.senderImageView = finder.castView<FrescoImageView>(finder.findOptionalView<View>(source, R.id.sender_image, null), R.id.sender_image, "field 'senderImageView'")
        target.shadow = finder.findOptionalView<View>(source, R.id.shadow, null)
        target.textViewTime = finder.castView<TextView>(finder.findOptionalView<View>(source, R.id.time_text, null), R.id.time_text, "field 'textViewTime'")
        target.timeIconView = finder.findOptionalView<View>(source, R.id.time_icon, null)
        target.weekIconView = finder.findOptionalView<View>(source, R.id.week_icon, null)
    }

    /**
     * Clears each field that bind sets. A field added to bind needs its own line here too.
     */
    override fun unbind(target: T) {
        target.divider = null
        target.frameTime = null
        target.imageView = null
        target.indicator = null
        target.nameTextView = null
        target.nameTextView2 = null
        target.ratingView = null
        target.ratioFrameLayout = null
        target.senderImageView = null
        target.shadow = null
        target.textViewTime = null
        target.timeIconView = null
        target.weekIconView = null
    }
}
