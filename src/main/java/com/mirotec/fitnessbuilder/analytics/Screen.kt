/*
 * Builds a Screen from a class's runtime ScreenName annotation. create returns null when the
 * annotation is missing, its name is empty, or no activity is given.
 */
package com.mirotec.fitnessbuilder.analytics

import android.app.Activity

class Screen(val activity: Activity, val screenName: String?) {
    companion object Factory {
        @JvmStatic
        fun create(activity: Activity?, screenClass: Class<*>): Screen? {
            val screenNameAnnotation = screenClass.getAnnotation(ScreenName::class.java)
            if (screenNameAnnotation != null) {
                return if (activity == null || screenNameAnnotation.name.isEmpty()) null
                else Screen(activity, screenNameAnnotation.name)
            }
            return null
        }

    }
}
