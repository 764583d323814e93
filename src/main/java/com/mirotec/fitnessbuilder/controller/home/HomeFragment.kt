/*
 * Hosts a hub pager holding an activity tab and two broadcast tabs, and toggles pager items
 * according to whether each of two cursor loaders returned rows. onActivityCreated builds the
 * adapter, wires it to the pager and tab strip, then restarts loaders 1 and 2. Each finished load
 * goes to onDataLoaded, which passes the loader id and a has-rows flag to the adapter and rebuilds
 * the tab strip when that call returns true. The ViewBinder below fills the view fields during
 * onCreateView.
 */
package com.mirotec.fitnessbuilder.controller.home

import android.database.Cursor
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.loader.app.LoaderManager
import androidx.loader.content.Loader
import androidx.viewpager.widget.ViewPager
import butterknife.Bind
import butterknife.ButterKnife
import com.mirotec.fitnessbuilder.R
import com.mirotec.fitnessbuilder.adapter.HubPagerAdapter
import com.mirotec.fitnessbuilder.analytics.ScreenName
import com.mirotec.fitnessbuilder.controller.BaseFragment
import com.mirotec.fitnessbuilder.controller.home.activity.HomeActivityFragment
import com.mirotec.fitnessbuilder.controller.home.broadcast.BroadcastProgramsFragment
import com.mirotec.fitnessbuilder.db.dao.Tables
import com.mirotec.fitnessbuilder.util.ColorTabColorizer
import com.mirotec.fitnessbuilder.util.setVisible
import com.mirotec.fitnessbuilder.view.SlidingTabLayout

@ScreenName(name = "home")
class HomeFragment : BaseFragment(), LoaderManager.LoaderCallbacks<Cursor> {

    @Bind(R.id.hub_tabs)
    @JvmField var hubTabs: SlidingTabLayout? = null
    @Bind(R.id.hub_view_pager)
    @JvmField var hubViewPager: ViewPager? = null
    @Bind(R.id.touch_view)
    @JvmField var touchView: View? = null

    private var pagerAdapter: HubPagerAdapter? = null

    override fun getFragmentTag(): String = javaClassName

    override fun shouldRegisterEventBus(): Boolean {
        return false
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootView = inflater.inflate(R.layout.fragment_home, container, false)
        ButterKnife.bind(this, rootView)
        return rootView

    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // This must run before the adapter is assigned below, because it is what sets
        // pagerAdapter; otherwise the pager would get null.
        populateTabs()

        hubViewPager?.adapter = pagerAdapter
        hubTabs?.setCustomTabView(R.layout.tab_home_hub, R.id.label)
        hubTabs?.setSmoothScrollingEnabled(true)
        hubTabs?.setCustomTabColorizer(ColorTabColorizer(colorTheme.getPrimaryColor(), Color.TRANSPARENT))
        hubTabs?.setViewPager(hubViewPager)
        // Passing true hides touchView; nothing in this class calls it with false.
        setTouchBlocked(true)

        // restartLoader drops any existing loader with the same id, so each onActivityCreated
        // queries afresh. Ids 1 and 2 are also the item keys later passed to setItemVisible.
        loaderManager.restartLoader(1, null, this)
        loaderManager.restartLoader(2, null, this)
    }

    private fun populateTabs() {
        val titleColor = colorTheme.buildColorStateList(R.color.selectable_text_normal)
        val pagerAdapter = HubPagerAdapter(childFragmentManager, titleColor)

        // Only this first item is added with true; the two broadcast items, one per query kind,
        // get false.
        pagerAdapter.addItem(
                getString(R.string.home_hub_activity), HomeActivityFragment.newInstance(), true)

        pagerAdapter.addItem(
                getString(R.string.home_hub_broadcast_workouts), BroadcastProgramsFragment.newInstance(false), false)

        pagerAdapter.addItem(
                getString(R.string.home_hub_broadcast_programs), BroadcastProgramsFragment.newInstance(true), false)

        this.pagerAdapter = pagerAdapter
    }

    override fun onCreateLoader(id: Int, args: Bundle?): Loader<Cursor> {
        // Loader 2 queries programs, any other id queries workouts
        val builder = Tables.programQuery.query(id == 2)
        return builder.createLoader(context)
    }

    override fun onLoadFinished(loader: Loader<Cursor>, data: Cursor?) {

        onDataLoaded(loader, data)
    }

    fun onRefreshHub() {
    }

    override fun onLoaderReset(loader: Loader<Cursor>) {

    }

    fun onDataLoaded(loader: Loader<Cursor>, cursor: Cursor?) {
        val adapter = pagerAdapter
        // A null cursor counts as zero rows, so it is reported as not visible; for example, loader
        // 2 returning 3 rows calls setItemVisible(2, true). Only when that call returns true is
        // the tab strip rebound to the pager, and it is shown only if the adapter counts more than
        // one item.
        if (adapter != null && adapter.setItemVisible(loader.id, (cursor?.count ?: 0) > 0)) {
            hubTabs?.setViewPager(hubViewPager)
            hubTabs?.setVisible(adapter.count > 1)
        }
    }

    fun setTouchBlocked(block: Boolean) {
        touchView?.setVisible(!block)
    }

    companion object {
        @JvmField val javaClassName: String = "javaClass"

        @JvmStatic
        fun newInstance(): HomeFragment {
            return HomeFragment()
        }
    }
}
