package com.mirotec.fitnessbuilder.controller;

import com.mirotec.fitnessbuilder.util.ColorTheme;

/**
 * Assigns colorTheme, which onStart dereferences for AlertDialogs.
 */
public final class BaseDialogInjector {

	public static void setDialogHelper(BaseDialogFragment instance, ColorTheme dialogHelper) {
		instance.colorTheme = dialogHelper;
	}

}
