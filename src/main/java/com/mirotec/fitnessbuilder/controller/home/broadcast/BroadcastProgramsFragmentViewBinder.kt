/*
 * Adds the broadcast programs screen's own views to the bindings its parent binder makes: the
 * filter button, the filter search view, the gender switch and the recycler. It also routes taps
 * on the filter button to onFilterClick. In both bind and unbind the parent runs first, then this
 * class's four fields are set or cleared.
 */
package com.mirotec.fitnessbuilder.controller.home.broadcast

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import butterknife.ButterKnife
import butterknife.internal.DebouncingOnClickListener
import com.mirotec.fitnessbuilder.R
import com.mirotec.fitnessbuilder.controller.home.`HomeTabFragment$$ViewBinder`
import com.mirotec.fitnessbuilder.view.ForegroundTextView
import com.mirotec.fitnessbuilder.view.GenderSwitch
import com.mirotec.fitnessbuilder.view.UnfocusableSearchView

/**
 * The binder ButterKnife finds for BroadcastProgramsFragment (annotation processing is off). The
 * parent binder binds the refresh layout of HomeTabFragment first.
 */
class `BroadcastProgramsFragment$$ViewBinder`<T : BroadcastProgramsFragment> : `HomeTabFragment$$ViewBinder`<T>() {
    override fun bind(finder: ButterKnife.Finder, target: T, source: Any) {
        super.bind(finder, target, source)
        // The description names both the field and the click method. The view is optional, so
        // filter can be null, and the listener below is attached only when it exists.
        val filter = finder.findOptionalView<View>(source, R.id.filter, "field 'filterButton' and method 'onFilterClick'")
        target.filterButton = finder.castView<ForegroundTextView>(filter, R.id.filter, "field 'filterButton'")
        // A debouncing listener lets one click through and ignores further clicks until it is
        // re-enabled on the main thread's next pass. A quick double tap therefore calls
        // onFilterClick once.
        filter?.setOnClickListener(object : DebouncingOnClickListener() {
            override fun doClick(v: View) {
                target.onFilterClick()
            }
        })
        target.filterSearchView = finder.castView<UnfocusableSearchView>(finder.findOptionalView<View>(source, R.id.filter_search_view, null), R.id.filter_search_view, "field 'filterSearchView'")
        target.genderSwitch = finder.castView<GenderSwitch>(finder.findOptionalView<View>(source, R.id.gender_switch, null), R.id.gender_switch, "field 'genderSwitch'")
        target.recyclerView = finder.castView<RecyclerView>(finder.findOptionalView<View>(source, R.id.recycler, null), R.id.recycler, "field 'recyclerView'")
    }

    override fun unbind(target: T) {
        super.unbind(target)
        target.filterButton = null
        target.filterSearchView = null
        target.genderSwitch = null
        target.recyclerView = null
    }
}
