package com.mirotec.fitnessbuilder.product;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.mirotec.fitnessbuilder.model.User;

/**
 * Base product with empty defaults. Null intents and bundles mean no such screen or data, and
 * availability defaults to false.
 */
public abstract class DefaultProductDefinition implements ProductDefinition {
	@Override
	public Intent createHelpIntent(Context context) {
		return null;
	}

	@Override
	public Bundle getDefaults() {
		return null;
	}

	@Override
	public boolean isAvailableFor(@NonNull User user) {
		return false;
	}

	@Override
	public Intent createManageIntent(Context context) {
		return null;
	}

	@Override
	public void onActivated() {
	}

	@Override
	public boolean isVisibleFor(@NonNull User user) {
		// A product is visible only when it is neither free nor restricted for this user.
		return (isFree() || isRestricted(user)) ? false : true;
	}

	@Override
	public Bundle getExtras() {
		return null;
	}

	/**
	 * Sign-in keeps its session in the app, not in a device account (AuthManager removes the
	 * legacy one), so a product is not locked to an account unless it says so.
	 */
	@Override
	public boolean isLocked() {
		return false;
	}
}
