/*
 * Moves the note field's cursor to the end of its text; NoteActivity posts it after setting preset
 * text.
 */
package com.mirotec.fitnessbuilder.controller;

final class SelectionEndRunnable implements Runnable {

    private final NoteActivity activity;

    private SelectionEndRunnable(NoteActivity activity) {
        this.activity = activity;
    }

    public static Runnable create(NoteActivity activity) {
        return new SelectionEndRunnable(activity);
    }

    @Override
    public void run() {
        activity.noteEditText.setSelection(activity.noteEditText.getText().length());
    }
}
