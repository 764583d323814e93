/*
 * Adapts a dialog click to AddWorkoutDialog. It keeps the dialog it was created for and, on each
 * click, passes that dialog, the DialogInterface and the clicked index to the static
 * onOptionClicked.
 */
package com.mirotec.fitnessbuilder.controller.workout;

import android.content.DialogInterface;

final class DialogClickListener implements DialogInterface.OnClickListener {
    private final AddWorkoutDialog target;

    private DialogClickListener(AddWorkoutDialog addWorkoutDialog) {
        this.target = addWorkoutDialog;
    }

    public static DialogInterface.OnClickListener create(AddWorkoutDialog addWorkoutDialog) {
        return new DialogClickListener(addWorkoutDialog);
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        AddWorkoutDialog.onOptionClicked(target, dialogInterface, i);
    }
}
