package com.mirotec.fitnessbuilder.product;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.mirotec.fitnessbuilder.model.User;
import com.mirotec.fitnessbuilder.model.Client;

/**
 * Contract each product implements. DefaultProductDefinition returns null or false for help,
 * manage, defaults and availability, so callers must accept null intents.
 */
public interface ProductDefinition {
	Intent createCheckoutIntent(Client client);

	Intent createHelpIntent(Context context);

	Intent createLaunchIntent(Context context);

	Intent createManageIntent(Context context);

	Intent createRenewIntent(Context context);

	Uri getIconUri();

	Uri getLinkUri(Client client);

	Bundle getDefaults();

	String getDescription();

	Bundle getExtras();

	String[] getPermissionsFor(@NonNull User user);

	int getPriority();

	String getName();

	boolean isAvailableFor(@NonNull User user);

	boolean isFree();

	boolean isRestricted(@NonNull User user);

	boolean isVisibleFor(@NonNull User user);

	void onActivated();

	/**
	 * A locked product opens only while the device holds the app's account: without one,
	 * MainActivity sends the user back to sign-in.
	 */
	boolean isLocked();
}
