/*
 * Adapts a message dialog fragment to the Consumer callback: create captures the fragment, and
 * accept casts the incoming object to MessageDialogListener and passes both to the fragment's
 * static dispatchNeutral handler.
 */
package com.mirotec.fitnessbuilder.controller;

import com.mirotec.fitnessbuilder.callback.Consumer;

final class MessageDialogResultListener implements Consumer {

    private final MessageDialogFragment fragment;

    private MessageDialogResultListener(MessageDialogFragment fragment) {
        this.fragment = fragment;
    }

    public static Consumer create(MessageDialogFragment fragment) {
        return new MessageDialogResultListener(fragment);
    }

    @Override
    public void accept(Object listener) {
        MessageDialogFragment.dispatchNeutral(fragment, (MessageDialogFragment.MessageDialogListener) listener);
    }
}
