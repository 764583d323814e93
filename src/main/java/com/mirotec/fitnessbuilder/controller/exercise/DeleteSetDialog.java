/*
 * Asks the user to confirm deleting a set and reports the answer to the parent fragment through
 * its onActivityResult, using the target request code. The set's position comes in through the
 * arguments Bundle and goes back out in an Intent extra named "position". A cancel sends -1
 * instead, and both outcomes use RESULT_OK, so the parent tells them apart by the position. The
 * dialog has to be added through a fragment's child FragmentManager, because both reporting paths
 * call getParentFragment().
 */
package com.mirotec.fitnessbuilder.controller.exercise;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;

import com.mirotec.fitnessbuilder.R;
import com.mirotec.fitnessbuilder.controller.BaseDialogFragment;

public class DeleteSetDialog extends BaseDialogFragment {

    public static final String TAG = "com.mirotec.fitnessbuilder.controller.exercise.a";

    int position;

    public static DeleteSetDialog newInstance(int position) {
        Bundle args = new Bundle();
        args.putInt("position", position);
        DeleteSetDialog fragment = new DeleteSetDialog();
        fragment.setArguments(args);
        return fragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // position is read here, so onConfirmClicked relies on the dialog having been created
        // first.
        position = getArguments().getInt("position");

        return new AlertDialog.Builder(getActivity())
                .setTitle(getString(R.string.exercise_delete_set_title))
                .setMessage(getString(R.string.exercise_delete_set_message))
                .setCancelable(true)
                .setPositiveButton(R.string.delete, OnStartLoggingClickListener.create(this))
                .setNegativeButton(R.string.cancel, null)
                .create();
    }

    static void onConfirmClicked(DeleteSetDialog fragment, DialogInterface dialogInterface, int which) {
        Intent data = new Intent().putExtra("position", fragment.position);
        fragment.getParentFragment().onActivityResult(fragment.getTargetRequestCode(), Activity.RESULT_OK, data);
        fragment.dismiss();
    }

    /**
     * commitAllowingStateLoss still commits after the host has saved its state.
     */
    public void show(FragmentManager fragmentManager) {
        fragmentManager
                .beginTransaction()
                .add(this, TAG)
                .commitAllowingStateLoss();
    }

    /**
     * This runs on back press or a touch outside the dialog. The Cancel button only dismisses, so
     * it sends no result.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        Intent data = new Intent().putExtra("position", -1);
        getParentFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, data);
    }
}
