/*
 * Consumer that receives a dialog listener and hands it to MessageDialogFragment's result
 * dispatch, along with the fragment captured at creation.
 */
package com.mirotec.fitnessbuilder.controller;

import com.mirotec.fitnessbuilder.callback.Consumer;

final class DialogResultHandler implements Consumer {
	private final MessageDialogFragment fragment;

	private DialogResultHandler(MessageDialogFragment fragment) {
		this.fragment = fragment;
	}

	public static Consumer create(MessageDialogFragment fragment) {
		return new DialogResultHandler(fragment);
	}

	@Override public void accept(Object value) {
		// Throws ClassCastException unless the value is a MessageDialogListener; a null value
		// passes the cast unchanged.
		MessageDialogFragment.MessageDialogListener listener = (MessageDialogFragment.MessageDialogListener) value;
		MessageDialogFragment.dispatchResult(fragment, listener);
	}
}
