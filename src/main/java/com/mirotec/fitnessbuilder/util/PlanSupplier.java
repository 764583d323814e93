package com.mirotec.fitnessbuilder.util;

import com.mirotec.fitnessbuilder.model.Workout4;
import com.mirotec.fitnessbuilder.callback.Supplier;

/**
 * Captures the loader and workout4 once. Each get asks ImageLoader.access$2700 again and caches
 * nothing.
 */
final class PlanSupplier implements Supplier {
	private final ImageLoader imageLoader;
	private final Workout4 workout4;

	private PlanSupplier(ImageLoader imageLoader, Workout4 workout4) {
		this.imageLoader = imageLoader;
		this.workout4 = workout4;
	}

	public static Supplier of(ImageLoader imageLoader, Workout4 workout4) {

		return new PlanSupplier(imageLoader, workout4);
	}

	@Override
	public Object get() {
		return this.imageLoader.pictureStore.getClientPicUrl(this.workout4);
	}
}
