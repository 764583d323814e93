package com.mirotec.fitnessbuilder.facebook;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells the screens that listen when a Facebook sign-in succeeds or fails.
 */
public final class SessionEvents {

	private static final CopyOnWriteArrayList<AuthListener> sAuthListeners = new CopyOnWriteArrayList<AuthListener>();

	private SessionEvents() {
	}

	public static void addAuthListener(AuthListener listener) {
		sAuthListeners.add(listener);
	}

	public static void removeAuthListener(AuthListener listener) {
		sAuthListeners.remove(listener);
	}

	public static void onLoginSuccess() {
		for (AuthListener listener : sAuthListeners) {
			listener.onAuthSucceed();
		}
	}

	public static void onLoginError(String error) {
		for (AuthListener listener : sAuthListeners) {
			listener.onAuthFail(error);
		}
	}

	/** Told how a Facebook sign-in ended. */
	public static interface AuthListener {
		public void onAuthSucceed();

		public void onAuthFail(String error);
	}
}
