/*
 * Sends events, screen changes and user properties to Firebase Analytics while remembering the
 * current and previous screen names. trackScreen shifts those names, and track attaches the
 * previous screen to each event as the SOURCE parameter.
 */
package com.mirotec.fitnessbuilder.analytics

import android.content.Context
import android.os.Bundle
import com.google.firebase.analytics.FirebaseAnalytics
import com.mirotec.fitnessbuilder.App

class AnalyticsTracker(app: App) {

    private val appContext: Context = app
    private val firebaseAnalytics = FirebaseAnalytics.getInstance(appContext)
    private var currentScreen: String? = null
    private var previousScreen: String? = null

    // region Events
    fun track(event: AnalyticsEvent) {
        val b = Bundle()
        for ((key, value) in event.params) b.putString(key, value)
        // Because the SOURCE key is always put, even with a null value, the bundle holds at least
        // this one entry.
        b.putString(FirebaseAnalytics.Param.SOURCE, previousScreen)
        firebaseAnalytics.logEvent(event.name, if (b.isEmpty) null else b)
    }
    // endregion

    // region Screens
    fun trackScreen(screen: Screen?) {
        screen?.screenName?.let {
            // A repeated screen is ignored, so previousScreen moves only when the name changes.
            // For example, A, A, B leaves previous A and current B.
            if (it != currentScreen) {
                currentScreen?.also { previousScreen = it }
                currentScreen = it
                firebaseAnalytics.setCurrentScreen(screen.activity, it, null)
            }
        }
    }
    // endregion

    fun setUserProperty(name: String, value: String?) {
        firebaseAnalytics.setUserProperty(name, value)
    }
}
