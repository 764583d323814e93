package com.mirotec.fitnessbuilder.util;

import com.mirotec.fitnessbuilder.model.Workout4;
import com.mirotec.fitnessbuilder.callback.Action;

/**
 * Holds the loader, workout4 and value fixed at creation. Every execute forwards all three to
 * ImageLoader.access$2800.
 */
final class PlanAction implements Action {
	private final ImageLoader imageLoader;
	private final Workout4 workout4;
	private final String value;

	private PlanAction(ImageLoader imageLoader, Workout4 workout4, String value) {
		this.imageLoader = imageLoader;
		this.workout4 = workout4;
		this.value = value;
	}

	public static Action of(ImageLoader imageLoader, Workout4 workout4, String value) {

		return new PlanAction(imageLoader, workout4, value);
	}

	@Override
	public void execute() {
		this.imageLoader.pictureStore.setClientPicUrl(this.workout4, this.value);
	}
}
