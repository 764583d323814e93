/*
 * Holds two strings for WorkoutActivity.runContentTask and delays the call until a caller supplies
 * a context, content resolver and event bus through the TriConsumer accept method.
 */
package com.mirotec.fitnessbuilder.controller.workout;

import android.content.ContentResolver;
import android.content.Context;

import com.mirotec.fitnessbuilder.callback.TriConsumer;

final class WorkoutContentTask implements TriConsumer {

	private final String firstValue;
	private final String secondValue;

	private WorkoutContentTask(String firstValue, String secondValue) {
		this.firstValue = firstValue;
		this.secondValue = secondValue;
	}

	public static TriConsumer of(String firstValue, String secondValue) {return new WorkoutContentTask(firstValue, secondValue);}

	@Override
	public void accept(Object context, Object resolver, Object eventBus) {
		// The casts follow argument order, and a mismatched object throws ClassCastException
		// before runContentTask runs.
		WorkoutActivity.runContentTask(firstValue, secondValue,(Context) context, (ContentResolver) resolver, (org.greenrobot.eventbus.EventBus) eventBus);
	}
}
