package com.mirotec.fitnessbuilder.util;

import com.mirotec.fitnessbuilder.model.Client;
import com.mirotec.fitnessbuilder.callback.Supplier;

/**
 * Captures the loader and client once. Each get asks the loader's picture store (getClientPicUrl)
 * again and caches nothing.
 */
final class PlanSupplier implements Supplier {
	private final ImageLoader imageLoader;
	private final Client client;

	private PlanSupplier(ImageLoader imageLoader, Client client) {
		this.imageLoader = imageLoader;
		this.client = client;
	}

	public static Supplier of(ImageLoader imageLoader, Client client) {

		return new PlanSupplier(imageLoader, client);
	}

	@Override
	public Object get() {
		return this.imageLoader.pictureStore.getClientPicUrl(this.client);
	}
}
