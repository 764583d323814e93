package com.mirotec.fitnessbuilder.util;

import com.mirotec.fitnessbuilder.model.Client;
import com.mirotec.fitnessbuilder.callback.Action;

/**
 * Holds the loader, client and value fixed at creation. Every execute forwards all three to
 * the loader's picture store (setClientPicUrl).
 */
final class PlanAction implements Action {
	private final ImageLoader imageLoader;
	private final Client client;
	private final String value;

	private PlanAction(ImageLoader imageLoader, Client client, String value) {
		this.imageLoader = imageLoader;
		this.client = client;
		this.value = value;
	}

	public static Action of(ImageLoader imageLoader, Client client, String value) {

		return new PlanAction(imageLoader, client, value);
	}

	@Override
	public void execute() {
		this.imageLoader.pictureStore.setClientPicUrl(this.client, this.value);
	}
}
