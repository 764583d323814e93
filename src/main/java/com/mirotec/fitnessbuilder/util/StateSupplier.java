package com.mirotec.fitnessbuilder.util;

import com.mirotec.fitnessbuilder.callback.Supplier;

/**
 * Each get calls the loader's picture store (getCompanyLogoUrl) again, so the result is not cached
 * here.
 */
final class StateSupplier implements Supplier {
	private final ImageLoader imageLoader;

	private StateSupplier(ImageLoader imageLoader) {
		this.imageLoader = imageLoader;
	}

	public static Supplier of(ImageLoader imageLoader) {
		return new StateSupplier(imageLoader);
	}

	@Override
	public Object get() {
		return this.imageLoader.pictureStore.getCompanyLogoUrl();
	}
}
