package com.mirotec.fitnessbuilder.util;

import com.mirotec.fitnessbuilder.model.User;
import com.mirotec.fitnessbuilder.callback.Action;

/**
 * Captures the loader, user and value at creation. Every execute passes them unchanged to
 * the loader's picture store (setBannerUserPicUrl).
 */
final class BookingAction implements Action {
	private final ImageLoader imageLoader;
	private final User user;
	private final String value;

	private BookingAction(ImageLoader imageLoader, User user, String value) {
		this.imageLoader = imageLoader;
		this.user = user;
		this.value = value;
	}

	public static Action of(ImageLoader imageLoader, User user, String value) {

		return new BookingAction(imageLoader, user, value);
	}

	@Override
	public void execute() {
		this.imageLoader.pictureStore.setBannerUserPicUrl(this.user, this.value);
	}
}
