/*
 * Static setters that write each injected dependency into a BaseFragment's fields, reaching the
 * protected ones through package access.
 */
package com.mirotec.fitnessbuilder.controller;

import com.mirotec.fitnessbuilder.UserProfile;
import com.mirotec.fitnessbuilder.analytics.AnalyticsTracker;
import com.mirotec.fitnessbuilder.util.ColorTheme;
import com.mirotec.fitnessbuilder.util.ImageLoader;
import com.mirotec.fitnessbuilder.util.ProfileImageUrls;

import org.greenrobot.eventbus.EventBus;

public final class BaseFragmentInjector {

	/**
	 * analytics is read in onResume and eventBus in onStart, so both must be set before the
	 * fragment starts.
	 */
	public static void setAnalytics(BaseFragment instance, AnalyticsTracker analytics) {
		instance.analytics = analytics;
	}

	public static void setSession(BaseFragment instance, UserProfile session) {
		instance.session = session;
	}

	public static void setProfileImageUrls(BaseFragment instance, ProfileImageUrls profileImageUrls) {
		instance.profileImageUrls = profileImageUrls;
	}

	public static void setEventBus(BaseFragment instance, EventBus eventBus) {
		instance.eventBus = eventBus;
	}

	public static void setColorTheme(BaseFragment instance, ColorTheme colorTheme) {
		instance.colorTheme = colorTheme;
	}

	public static void setImageLoader(BaseFragment instance, ImageLoader imageLoader) {
		instance.imageLoader = imageLoader;
	}

}
