/*
 * Static setters that each put one dependency into a package-visible field of
 * SharedWorkoutsFragment: ApiCommands goes to workoutApi, ToggleTask to taskQueue, UserPreferences
 * to syncManager and ContentTask to eventQueue.
 */
package com.mirotec.fitnessbuilder.controller.workout;

import com.mirotec.fitnessbuilder.UserPreferences;
import com.mirotec.fitnessbuilder.api.ApiCommands;
import com.mirotec.fitnessbuilder.task.ContentTask;
import com.mirotec.fitnessbuilder.task.ToggleTask;

public final class SharedWorkoutsInjector {
	public static void injectApiService(SharedWorkoutsFragment target, ApiCommands workoutApi) {target.workoutApi = workoutApi;}

	public static void injectLocalStore(SharedWorkoutsFragment target, ToggleTask syncManager) {target.taskQueue = syncManager;}

	public static void injectSession(SharedWorkoutsFragment target, UserPreferences session) {target.syncManager = session;}

	public static void injectPreferences(SharedWorkoutsFragment target, ContentTask eventQueue) {target.eventQueue = eventQueue;}
}
