/*
 * Static setters that write each dependency straight into a BaseActivity's fields. Being in the
 * same package lets them reach the package-private productManager as well as the protected fields.
 * BaseActivity reads session, preferences, eventBus and analytics from onCreate onward, so these
 * fields have to be filled by the time its onCreate injection call returns.
 */
package com.mirotec.fitnessbuilder.controller;

import com.mirotec.fitnessbuilder.UserPreferences;
import com.mirotec.fitnessbuilder.UserProfile;
import com.mirotec.fitnessbuilder.analytics.AnalyticsTracker;
import com.mirotec.fitnessbuilder.product.ProductDefinition;
import com.mirotec.fitnessbuilder.util.ColorTheme;
import com.mirotec.fitnessbuilder.util.ImageLoader;
import com.mirotec.fitnessbuilder.util.ProfileImageUrls;

import org.greenrobot.eventbus.EventBus;

/**
 * Each setter only assigns its field and checks nothing, so passing null leaves that field null
 * until the activity dereferences it.
 */
public final class BaseActivityInjector {

	public static void setProductManager(BaseActivity instance, ProductDefinition productManager) {
		instance.productManager = productManager;
	}

	public static void setEventBus(BaseActivity instance, EventBus eventBus) {
		instance.eventBus = eventBus;
	}

	public static void setSession(BaseActivity instance, UserProfile session) {
		instance.session = session;
	}

	public static void setPreferences(BaseActivity instance, UserPreferences preferences) {
		instance.preferences = preferences;
	}

	public static void setColorTheme(BaseActivity instance, ColorTheme colorTheme) {
		instance.colorTheme = colorTheme;
	}

	public static void setProfileImageUrls(BaseActivity instance, ProfileImageUrls profileImageUrls) {
		instance.profileImageUrls = profileImageUrls;
	}

	public static void setImageLoader(BaseActivity instance, ImageLoader imageLoader) {
		instance.imageLoader = imageLoader;
	}

	public static void setAnalytics(BaseActivity instance, AnalyticsTracker analytics) {
		instance.analytics = analytics;
	}

}
