/*
 * Shows a fixed layout and does nothing else. Its tag is its fully qualified class name, and it
 * opts out of the event bus.
 */
package com.mirotec.fitnessbuilder.product.po.controller

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.mirotec.fitnessbuilder.R
import com.mirotec.fitnessbuilder.controller.BaseFragment

class SunsetFragment : BaseFragment() {
    override fun getFragmentTag(): String = TAG

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToRoot is false because the fragment host adds the returned view to the container
        // itself.
        return inflater.inflate(R.layout.fragment_fitness_builder_sunset, container, false)
    }

    override fun shouldRegisterEventBus(): Boolean {
        return false
    }

    companion object {
        private val TAG = SunsetFragment::class.java.name
    }

}
