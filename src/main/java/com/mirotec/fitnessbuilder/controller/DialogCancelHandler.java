/*
 * Consumer that receives a dialog listener and hands it to MessageDialogFragment's cancel
 * dispatch, along with the fragment captured at creation.
 */
package com.mirotec.fitnessbuilder.controller;

import com.mirotec.fitnessbuilder.callback.Consumer;

final class DialogCancelHandler implements Consumer {
	private final MessageDialogFragment fragment;

	private DialogCancelHandler(MessageDialogFragment fragment) {
		this.fragment = fragment;
	}

	public static Consumer create(MessageDialogFragment fragment) {
		return new DialogCancelHandler(fragment);
	}

	@Override public void accept(Object value) {
		// Throws ClassCastException unless the value is a MessageDialogListener; a null value
		// passes the cast unchanged.
		MessageDialogFragment.MessageDialogListener listener = (MessageDialogFragment.MessageDialogListener) value;
		MessageDialogFragment.dispatchCancel(fragment, listener);
	}
}
