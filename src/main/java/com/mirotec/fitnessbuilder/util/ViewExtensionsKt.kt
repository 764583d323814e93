package com.mirotec.fitnessbuilder.util

import android.view.View

/**
 * Set a view visible or gone.
 *
 * @param visible the state of visibility.
 */
fun View.setVisible(visible: Boolean) {
    // GONE, not INVISIBLE, so a hidden view takes no layout space.
    this.visibility = if (visible){
        View.VISIBLE
    } else {
        View.GONE
    }
}
