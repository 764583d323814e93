/*
 * Keeps FragmentStatePagerAdapter's saved state but clears its per-fragment states, so pages are
 * not restored from them.
 */
package com.mirotec.fitnessbuilder.adapter

import android.os.Bundle
import android.os.Parcelable
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

/**
 * Drops the saved fragment states from the adapter's saved state.
 */
abstract class SafeStatePagerAdapter(fm: FragmentManager) : FragmentStatePagerAdapter(fm) {
    override fun saveState(): Parcelable?{
        val state = super.saveState()
        // Overwriting the "states" entry with null leaves the rest of the bundle intact.
        if (state is Bundle) state.putParcelableArray("states", null)
        return state as? Bundle
    }
}
