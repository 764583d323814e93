/*
 * Wires the views of the broadcast programs screen into fields by id, using four ViewBinders: one
 * for the fragment and one each for its adapter's row, header and footer holders. Each bind finds
 * every id in source as an optional view and casts it to the field's type. The matching unbind
 * sets the same fields back to null, so a field added to one method must be added to the other.
 */
package com.mirotec.fitnessbuilder.controller.broadcast

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import butterknife.ButterKnife
import com.mirotec.fitnessbuilder.R
import com.mirotec.fitnessbuilder.view.FrescoImageView
import com.mirotec.fitnessbuilder.view.IconTextView
import com.mirotec.fitnessbuilder.view.RatingView

/**
 * The binders ButterKnife finds for BroadcastProgramFragment and its three list holders.
 */
class `BroadcastProgramFragment$$ViewBinder`<T : BroadcastProgramFragment> : ButterKnife.ViewBinder<T> {
    /**
     * An optional lookup: a layout without programs_recycler leaves the field null instead of
     * failing, so code using the field must allow for null. The quoted text names the field when a
     * found view has the wrong type.
     */
    override fun bind(finder: ButterKnife.Finder, target: T, source: Any) {
        target.programsRecyclerView = finder.castView<RecyclerView>(finder.findOptionalView<View>(source, R.id.programs_recycler, null), R.id.programs_recycler, "field 'programsRecyclerView'")
    }

    /**
     * Drops the view reference so the fragment does not keep it past its view; the field stays
     * null until the next bind.
     */
    override fun unbind(target: T) {
        target.programsRecyclerView = null
    }
}

/**
 * Row holder with seven views, among them the stopwatch as an IconTextView and the rating as a
 * RatingView.
 */
class `BroadcastProgramFragment$ProgramsAdapter$ViewHolder$$ViewBinder`<T : BroadcastProgramFragment.ProgramsAdapter.ViewHolder> : ButterKnife.ViewBinder<T> {
    override fun bind(finder: ButterKnife.Finder, target: T, source: Any) {
        target.nameTextView = finder.castView<TextView>(finder.findOptionalView<View>(source, R.id.name_text, null), R.id.name_text, "field 'nameTextView'")
        target.timeTextView = finder.castView<TextView>(finder.findOptionalView<View>(source, R.id.time_text, null), R.id.time_text, "field 'timeTextView'")
        target.caloriesTextView = finder.castView<TextView>(finder.findOptionalView<View>(source, R.id.calories_text, null), R.id.calories_text, "field 'caloriesTextView'")
        target.workoutLastLogged = finder.castView<TextView>(finder.findOptionalView<View>(source, R.id.workout_last_logged, null), R.id.workout_last_logged, "field 'workoutLastLogged'")
        target.stopwatch = finder.castView<IconTextView>(finder.findOptionalView<View>(source, R.id.stopwatch_image, null), R.id.stopwatch_image, "field 'stopwatch'")
        target.imgFavorite = finder.castView<ImageView>(finder.findOptionalView<View>(source, R.id.img_favorite, null), R.id.img_favorite, "field 'imgFavorite'")
        target.ratingView = finder.castView<RatingView>(finder.findOptionalView<View>(source, R.id.rating_view, null), R.id.rating_view, "field 'ratingView'")
    }

    override fun unbind(target: T) {
        target.nameTextView = null
        target.timeTextView = null
        target.caloriesTextView = null
        target.workoutLastLogged = null
        target.stopwatch = null
        target.imgFavorite = null
        target.ratingView = null
    }
}

/**
 * The header's only view is its FrescoImageView under R.id.image.
 */
class `BroadcastProgramFragment$ProgramsAdapter$ViewHolderHeader$$ViewBinder`<T : BroadcastProgramFragment.ProgramsAdapter.ViewHolderHeader> : ButterKnife.ViewBinder<T> {
    override fun bind(finder: ButterKnife.Finder, target: T, source: Any) {
        target.imageView = finder.castView<FrescoImageView>(finder.findOptionalView<View>(source, R.id.image, null), R.id.image, "field 'imageView'")
    }

    override fun unbind(target: T) {
        target.imageView = null
    }
}

/**
 * The footer's only view is its description text.
 */
class `BroadcastProgramFragment$ProgramsAdapter$ViewHolderFooter$$ViewBinder`<T : BroadcastProgramFragment.ProgramsAdapter.ViewHolderFooter> : ButterKnife.ViewBinder<T> {
    override fun bind(finder: ButterKnife.Finder, target: T, source: Any) {
        target.descriptionTextView = finder.castView<TextView>(finder.findOptionalView<View>(source, R.id.description_text, null), R.id.description_text, "field 'descriptionTextView'")
    }

    override fun unbind(target: T) {
        target.descriptionTextView = null
    }
}
