package com.mirotec.fitnessbuilder.util;

import com.mirotec.fitnessbuilder.callback.Supplier;

/**
 * Holds the loader and name. Each get returns whatever the loader's picture store yields for the
 * name (getUserPicUrlForKey), uncached.
 */
final class NamedSupplier implements Supplier {
	private final ImageLoader imageLoader;
	private final String name;

	private NamedSupplier(ImageLoader imageLoader, String name) {
		this.imageLoader = imageLoader;
		this.name = name;
	}

	public static Supplier of(ImageLoader imageLoader, String name) {

		return new NamedSupplier(imageLoader, name);
	}

	@Override
	public Object get() {
		return this.imageLoader.pictureStore.getUserPicUrlForKey(this.name);
	}
}
