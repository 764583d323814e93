/*
 * Feeds a ViewPager with fragments from a list of titled items, exposing only those flagged
 * visible, and styles the sliding tab labels. Positions from the pager index the filtered visible
 * list, while setItemVisible indexes the full list in insertion order. getItemPosition returns
 * POSITION_NONE so the pager rebuilds its pages after each notifyDataSetChanged.
 */
package com.mirotec.fitnessbuilder.adapter

import android.content.res.ColorStateList
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.PagerAdapter
import com.mirotec.fitnessbuilder.R
import com.mirotec.fitnessbuilder.controller.BaseFragment
import com.mirotec.fitnessbuilder.view.SlidingTabLayout

class HubPagerAdapter(fragmentManager: FragmentManager, private val itemTextColor: ColorStateList) :
        FragmentPagerAdapter(fragmentManager), SlidingTabLayout.TabIconBinder {

    private val items = mutableListOf<HubItem>()
    override fun getItem(position: Int): Fragment = visibleItems()[position].fragment
    /**
     * The id is the item's index in the full list, so it stays fixed while other items are hidden.
     * For example, with A, hidden B and C, visible position 1 is C with id 2.
     */
    override fun getItemId(position: Int): Long = items.indexOf(visibleItems()[position]).toLong()
    override fun getItemPosition(obj: Any): Int = PagerAdapter.POSITION_NONE
    private fun visibleItems() = items.filter { it.visible }
    override fun getCount() = items.filter{ it.visible }.size
    override fun bindTabView(v: View?, position: Int): Boolean {
        (v?.findViewById<View>(R.id.label) as? TextView)?.let { l ->
            l.setTextColor(itemTextColor)
            l.text = visibleItems()[position].title
        }
        return true
    }


    fun addItem(title: String, fragment: BaseFragment, visible: Boolean) {
        items.add(HubItem(title, fragment, visible))
    }

    /**
     * Returns whether the flag actually changed. An out-of-range index returns false without
     * notifying, while a valid index notifies even when nothing changed.
     */
    fun setItemVisible(position: Int, visible: Boolean): Boolean {
        if (position in 0 until items.size) {
            val changed = items[position].visible != visible
            items[position].visible = visible
            notifyDataSetChanged()
            return changed
        }
        return false
    }

    data class HubItem(val title: String, val fragment: BaseFragment, var visible: Boolean)
}
