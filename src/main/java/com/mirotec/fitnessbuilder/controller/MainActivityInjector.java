/*
 * Assigns MainActivity's fields directly through package access. linkHandler holds a dagger.Lazy,
 * so the PackageHelper is obtained only when get() is first called on it.
 */
package com.mirotec.fitnessbuilder.controller;

import com.mirotec.fitnessbuilder.task.ContentTask;
import com.mirotec.fitnessbuilder.util.PackageHelper;

/**
 * Static setters that fill MainActivity's linkHandler and contentTask fields.
 */
public final class MainActivityInjector {

	public static void setAvailableProducts(MainActivity instance, dagger.Lazy<PackageHelper> linkHandler) {
		instance.linkHandler = linkHandler;
	}

	public static void setPlanRepository(MainActivity instance, ContentTask sessionManager) {
		instance.contentTask = sessionManager;
	}

}
