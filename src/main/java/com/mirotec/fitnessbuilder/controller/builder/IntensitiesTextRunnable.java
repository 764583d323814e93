/*
 * Runnable bound to one EditText that runs BuilderSetIntensitiesFragment.applyText on it, so the
 * call can be posted instead of made at once.
 */
package com.mirotec.fitnessbuilder.controller.builder;

import android.widget.EditText;

final class IntensitiesTextRunnable implements Runnable {

    private final EditText text;

    private IntensitiesTextRunnable(EditText text) {
        this.text = text;
    }

    public static Runnable create(EditText text) {
        return new IntensitiesTextRunnable(text);
    }

    @Override
    public void run() {
        BuilderSetIntensitiesFragment.applyText(this.text);
    }
}
