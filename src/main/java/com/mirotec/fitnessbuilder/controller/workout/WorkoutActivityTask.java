package com.mirotec.fitnessbuilder.controller.workout;

import android.content.ContentResolver;
import android.content.Context;

import com.mirotec.fitnessbuilder.callback.TriConsumer;
import com.mirotec.fitnessbuilder.model.Workout2;

final class WorkoutActivityTask implements TriConsumer {
	private final WorkoutActivity activity;
	private final Workout2 payload;

	private WorkoutActivityTask(WorkoutActivity activity, Workout2 payload){
		this.activity = activity;
		this.payload = payload;
	}

	public static TriConsumer of(WorkoutActivity activity, Workout2 payload) {return new WorkoutActivityTask(activity, payload);}

	@Override
	public void accept(Object context, Object resolver, Object eventBus) {
		WorkoutActivity.runActivityTask(activity, payload,(Context) context, (ContentResolver) resolver, (org.greenrobot.eventbus.EventBus) eventBus);
	}
}
