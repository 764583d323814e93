package com.mirotec.fitnessbuilder.product.po.auth;

/**
 * Gives the service the app's one authenticator; it must be set before the system binds.
 */
public final class AccountAuthenticatorServiceInjector {
	public static void setProfile(AccountAuthenticatorService instance, AccountAuthenticator authenticator) {
		instance.authenticator = authenticator;
	}
}
