/*
 * Shows a cancelable alert for a video or URL error, chosen by an integer code that newInstance
 * stores in the fragment arguments and onCreateDialog reads back. The OK button dismisses the
 * dialog through ErrorDialogDismissListener, and show adds the dialog to a FragmentManager.
 */
package com.mirotec.fitnessbuilder.controller.exercise;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;

import com.mirotec.fitnessbuilder.R;
import com.mirotec.fitnessbuilder.controller.BaseDialogFragment;

public class ExerciseErrorDialog extends BaseDialogFragment {
    private static final String TAG = "com.mirotec.fitnessbuilder.controller.exercise.f";

    public static ExerciseErrorDialog newInstance(int errorCode) {
        Bundle bundle = new Bundle();
        bundle.putInt("error_type", errorCode);
        ExerciseErrorDialog dialog = new ExerciseErrorDialog();
        dialog.setArguments(bundle);
        return dialog;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Reads the code saved by newInstance; a dialog built without newInstance has null
        // arguments and throws here.
        int errorCode = getArguments().getInt("error_type");
        // Code 2 gets the URL error title; 0, 1 and any other value get the video error title.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                .setTitle(errorCode == 2 ? R.string.my_exercise_error_url_title : R.string.exercise_video_error_title)
                .setPositiveButton(R.string.ok, ErrorDialogDismissListener.create(this))
                .setCancelable(true);

        // Codes outside 0 to 2 set no message, so the dialog shows only its title and OK button.
        switch (errorCode) {
            case 0:
                builder.setMessage(R.string.exercise_video_error_message_network);
                break;
            case 1:
                builder.setMessage(getString(R.string.exercise_video_error_message_file));
                break;
            case 2:
                builder.setMessage(R.string.my_exercise_error_url_message);
                break;
        }
        return builder.create();
    }

    static void onOkClicked(ExerciseErrorDialog dialog, DialogInterface dialogInterface, int which) {
        dialog.dismiss();
    }

    public void show(FragmentManager fragmentManager) {
        // commitAllowingStateLoss lets the dialog be added even after the activity saved its
        // state, where commit would throw.
        fragmentManager.beginTransaction().add(this, TAG).commitAllowingStateLoss();
    }
}
