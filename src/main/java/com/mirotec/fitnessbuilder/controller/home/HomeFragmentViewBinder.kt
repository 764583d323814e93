/*
 * Fills HomeFragment's three view fields from a view hierarchy and clears them on unbind.
 */
package com.mirotec.fitnessbuilder.controller.home

import android.view.View
import androidx.viewpager.widget.ViewPager
import butterknife.ButterKnife
import com.mirotec.fitnessbuilder.R
import com.mirotec.fitnessbuilder.view.SlidingTabLayout

class `HomeFragment$$ViewBinder`<T : HomeFragment> : ButterKnife.ViewBinder<T> {
    override fun bind(finder: ButterKnife.Finder, target: T, source: Any) {
        // findOptionalView with null returns null instead of failing when an id is absent, so each
        // field may stay null; castView checks the found view against the field type.
        target.hubTabs = finder.castView<SlidingTabLayout>(finder.findOptionalView<View>(source, R.id.hub_tabs, null), R.id.hub_tabs, "field 'hubTabs'")
        target.hubViewPager = finder.castView<ViewPager>(finder.findOptionalView<View>(source, R.id.hub_view_pager, null), R.id.hub_view_pager, "field 'hubViewPager'")
        target.touchView = finder.findOptionalView<View>(source, R.id.touch_view, null)
    }

    override fun unbind(target: T) {
        target.hubTabs = null
        target.hubViewPager = null
        target.touchView = null
    }
}
