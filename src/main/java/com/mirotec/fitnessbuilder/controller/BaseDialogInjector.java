package com.mirotec.fitnessbuilder.controller;

import com.mirotec.fitnessbuilder.util.ColorTheme;

/**
 * Assigns dialogHelper, which onStart dereferences for AlertDialogs.
 */
public final class BaseDialogInjector {

	public static void setDialogHelper(BaseDialogFragment instance, ColorTheme dialogHelper) {
		instance.dialogHelper = dialogHelper;
	}

}
