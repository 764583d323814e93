/*
 * This runtime-retained class annotation holds the screen name that Screen.create reads.
 */
package com.mirotec.fitnessbuilder.analytics

@Target(AnnotationTarget.CLASS)
@Retention(AnnotationRetention.RUNTIME)
annotation class ScreenName(val name: String)
