/*
 * Confirmation dialog built from the exercise permission strings. OK notifies the host activity
 * through PermissionListener, and Cancel has no listener, so it only closes the dialog.
 */
package com.mirotec.fitnessbuilder.controller.exercise;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;

import com.mirotec.fitnessbuilder.R;
import com.mirotec.fitnessbuilder.controller.BaseDialogFragment;

public class PermissionDialog extends BaseDialogFragment {

    public final static String TAG = "com.mirotec.fitnessbuilder.controller.exercise.r";

    /**
     * The host activity must implement this, because PermissionOkListener casts to it without a
     * check.
     */
    public interface PermissionListener {
        void onConfirm();
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.exercise_permission_title)
                .setMessage(R.string.exercise_permission_message)
                .setPositiveButton(R.string.ok, PermissionOkListener.create(this))
                .setNegativeButton(R.string.cancel, null)
                .setCancelable(true)
                .create();
    }

    /**
     * commitAllowingStateLoss lets this run after the activity has saved its state without
     * throwing, at the cost that the added dialog may not be restored.
     */
    public void show(FragmentManager manager) {
        manager.beginTransaction()
                .add(this, TAG)
                .commitAllowingStateLoss();
    }
}
