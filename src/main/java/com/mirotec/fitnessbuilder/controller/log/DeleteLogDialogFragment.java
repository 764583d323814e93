/*
 * Builds a cancelable delete-confirmation alert and reports a confirmed delete to the parent
 * fragment or host activity implementing OnCompleteListener, which onCreateDialog stores for
 * DeleteLogClickListener to read.
 */
package com.mirotec.fitnessbuilder.controller.log;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;

import com.mirotec.fitnessbuilder.R;
import com.mirotec.fitnessbuilder.controller.BaseDialogFragment;

public class DeleteLogDialogFragment extends BaseDialogFragment
{

    private static final String TAG = "com.mirotec.fitnessbuilder.controller.log.l";
    OnCompleteListener listener;

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // The parent fragment wins when both qualify; the activity is only a fallback.
        if (getParentFragment() instanceof OnCompleteListener) {
            listener = (OnCompleteListener)getParentFragment();
        } else if (getActivity() instanceof OnCompleteListener) {
            listener = (OnCompleteListener)getActivity();
        } else {
            throw new RuntimeException("Parent fragment or activity should implement OnCompleteListener");
        }

        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.log_dialog_delete_title)
                .setMessage(R.string.log_dialog_delete_message)
                .setPositiveButton(R.string.log_dialog_delete, DeleteLogClickListener.create(this))
                .setNegativeButton(R.string.cancel, null)
                .setCancelable(true)
                .create();

    }

    public void show(FragmentManager fm) {
        // Unlike commit, this does not throw once the host's state is saved, though the add may
        // then be lost on restore.
        fm.beginTransaction().add(this, TAG).commitAllowingStateLoss();
    }

    public interface OnCompleteListener {
        void onComplete();
    }
}
