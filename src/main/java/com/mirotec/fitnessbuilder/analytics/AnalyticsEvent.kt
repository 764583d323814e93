package com.mirotec.fitnessbuilder.analytics

/**
 * Analytics event with a name and string parameters.
 */
class AnalyticsEvent(val name: String, vararg val params: Pair<String, String>) {
    /**
     * Factory for shared event shapes. JvmStatic lets Java call userInteraction without going
     * through Factory.
     */
    companion object Factory {
        @JvmStatic
        fun userInteraction(feature: String, action: String) = AnalyticsEvent("userInteraction",
                Pair("feature", feature),
                Pair("action", action))
    }
}
