package com.mirotec.fitnessbuilder.util;

import com.mirotec.fitnessbuilder.callback.Action;

/**
 * Holds the loader and name. Each execute forwards the name to the loader's picture store
 * (setCompanyLogoUrl).
 */
final class NamedAction implements Action {
	private final ImageLoader imageLoader;
	private final String name;

	private NamedAction(ImageLoader imageLoader, String name) {
		this.imageLoader = imageLoader;
		this.name = name;
	}

	public static Action of(ImageLoader imageLoader, String name) {

		return new NamedAction(imageLoader, name);
	}

	@Override
	public void execute() {
		this.imageLoader.pictureStore.setCompanyLogoUrl(this.name);
	}
}
