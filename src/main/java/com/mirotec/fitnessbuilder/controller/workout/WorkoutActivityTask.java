/*
 * Captures a WorkoutActivity and a WorkoutEntity so the work can be passed around as a TriConsumer
 * and given a context, content resolver and event bus later. accept casts those untyped arguments
 * and forwards everything to WorkoutActivity.runActivityTask.
 */
package com.mirotec.fitnessbuilder.controller.workout;

import android.content.ContentResolver;
import android.content.Context;

import com.mirotec.fitnessbuilder.callback.TriConsumer;
import com.mirotec.fitnessbuilder.model.WorkoutEntity;

final class WorkoutActivityTask implements TriConsumer {
	private final WorkoutActivity activity;
	private final WorkoutEntity payload;

	private WorkoutActivityTask(WorkoutActivity activity, WorkoutEntity payload){
		this.activity = activity;
		this.payload = payload;
	}

	public static TriConsumer of(WorkoutActivity activity, WorkoutEntity payload) {return new WorkoutActivityTask(activity, payload);}

	@Override
	public void accept(Object context, Object resolver, Object eventBus) {
		// Arguments must come in the order context, resolver, event bus; an object of another type
		// throws ClassCastException here.
		WorkoutActivity.runActivityTask(activity, payload,(Context) context, (ContentResolver) resolver, (org.greenrobot.eventbus.EventBus) eventBus);
	}
}
