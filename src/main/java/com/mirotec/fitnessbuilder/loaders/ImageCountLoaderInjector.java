package com.mirotec.fitnessbuilder.loaders;

import android.content.ContentResolver;

import com.mirotec.fitnessbuilder.UserPreferences;

/**
 * Injection setters for ImageCountLoader; the passed objects are stored, not copied.
 */
public final class ImageCountLoaderInjector {
	public static void setContentResolver(ImageCountLoader instance, ContentResolver contentResolver) {
		instance.contentResolver = contentResolver;
	}

	public static void setPreferences(ImageCountLoader instance, UserPreferences preferences) {
		instance.preferences = preferences;
	}
}
