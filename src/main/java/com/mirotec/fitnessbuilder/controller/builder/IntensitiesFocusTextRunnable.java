/*
 * Runnable holding one EditText that calls BuilderSetIntensitiesFragment.applyFocusText on it when
 * run, so the work can be posted and run later.
 */
package com.mirotec.fitnessbuilder.controller.builder;

import android.widget.EditText;

final class IntensitiesFocusTextRunnable implements Runnable {

    private final EditText text;

    private IntensitiesFocusTextRunnable(EditText text) {
        this.text = text;
    }

    public static Runnable create(EditText text) {
        return new IntensitiesFocusTextRunnable(text);
    }

    @Override
    public void run() {
        BuilderSetIntensitiesFragment.applyFocusText(this.text);
    }
}
