/*
 * Delays WorkoutActivity.runWorkoutListTask for a captured workouts list and name until accept
 * supplies a context, content resolver and event bus.
 */
package com.mirotec.fitnessbuilder.controller.workout;

import android.content.ContentResolver;
import android.content.Context;

import com.mirotec.fitnessbuilder.callback.TriConsumer;

import java.util.ArrayList;

final class WorkoutListContentTask implements TriConsumer {
	/**
	 * A raw ArrayList whose element type is not checked here; the reference is stored as passed,
	 * so changes the caller makes later are visible when the task runs.
	 */
	private final ArrayList workouts;
	private final String name;

	private WorkoutListContentTask(ArrayList workouts, String name) {
		this.workouts = workouts;
		this.name = name;
	}

	public static TriConsumer of(ArrayList workouts, String name) {return new WorkoutListContentTask(workouts, name);}

	@Override
	public void accept(Object context, Object resolver, Object eventBus) {
		// Arguments of the wrong type throw ClassCastException at these casts.
		WorkoutActivity.runWorkoutListTask(workouts, name,(Context) context, (ContentResolver) resolver, (org.greenrobot.eventbus.EventBus) eventBus);
	}
}
