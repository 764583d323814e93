package com.mirotec.fitnessbuilder.util

import androidx.annotation.ColorInt
import com.mirotec.fitnessbuilder.view.SlidingTabLayout

/**
 * Simple [SlidingTabLayout.TabColorizer] that returns the same colors for every position.
 *
 * @property indicatorColor the [ColorInt] that will be used for the indicator.
 * @property dividerColor the [ColorInt] that will be used for the divider.
 */
class ColorTabColorizer(
        @ColorInt private val indicatorColor: Int,
        @ColorInt private val dividerColor: Int): SlidingTabLayout.TabColorizer {

    /**
     * The position is ignored, so every tab shares one indicator color and one divider color.
     */
    override fun getIndicatorColor(position: Int): Int = indicatorColor

    override fun getDividerColor(position: Int): Int = dividerColor
}
