/*
 * Binds and clears HomeTabFragment's optional refresh layout, and is open so subclass binders can
 * extend it. A missing refresh_layout leaves the field null, which HomeTabFragment checks before
 * use.
 */
package com.mirotec.fitnessbuilder.controller.home

import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import butterknife.ButterKnife
import com.mirotec.fitnessbuilder.R

open class `HomeTabFragment$$ViewBinder`<T : HomeTabFragment> : ButterKnife.ViewBinder<T> {
    override fun bind(finder: ButterKnife.Finder, target: T, source: Any) {
        target.refreshLayout = finder.castView<SwipeRefreshLayout>(finder.findOptionalView<View>(source, R.id.refresh_layout, null), R.id.refresh_layout, "field 'refreshLayout'")
    }

    override fun unbind(target: T) {
        target.refreshLayout = null
    }
}
