/*
 * Runnable that puts the cursor, with no range selected, after the last character of an EditText.
 * It reads the length when it runs, so text entered after posting is included.
 */
package com.mirotec.fitnessbuilder.util;

import android.widget.EditText;

/**
 * Selects the end of the text of a text field.
 */
final class SelectEndTask implements Runnable {

    private final EditText editText;

    private SelectEndTask(EditText editText) {
        this.editText = editText;
    }

    public static Runnable create(EditText editText) {
        return new SelectEndTask(editText);
    }

    @Override
    public void run() {
        int inputLength = editText.getText().length();
        editText.setSelection(inputLength);
    }
}
