/*
 * Shows a list dialog of strings and reports the tapped index, together with the request code
 * given at creation, to whichever parent fragment or activity implements
 * OnSpinnerDialogSelectedListener. Title, items and request code travel in the arguments bundle,
 * so they survive recreation. onCreate reads them back before onCreateDialog builds the dialog.
 * Taps reach notifySelected through SpinnerItemClickListener.
 */
package com.mirotec.fitnessbuilder.controller.user;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;

import com.mirotec.fitnessbuilder.R;
import com.mirotec.fitnessbuilder.controller.BaseDialogFragment;

public class SpinnerDialogFragment extends BaseDialogFragment {

    public static final String TAG = "com.mirotec.fitnessbuilder.controller.user.c";

    private String title;
    private String[] items;

    public interface OnSpinnerDialogSelectedListener {
        void onSpinnerItemSelected(int requestCode, int which);
    }

    public static SpinnerDialogFragment newInstance(String title, int requestCode, String[] items) {
        Bundle args = new Bundle();
        args.putString("extra_title", title);
        args.putInt("extra_request_code", requestCode);
        args.putStringArray("extra_items", items);
        SpinnerDialogFragment fragment = new SpinnerDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments must have been set through newInstance; otherwise getArguments returns null
        // and this throws.
        title = getArguments().getString("extra_title");
        items = getArguments().getStringArray("extra_items");
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Cancel has no listener, so dismissing reports nothing; only tapping an item reaches the
        // listener.
        return new AlertDialog.Builder(getContext())
                .setTitle(title)
                .setItems(items, SpinnerItemClickListener.create(this))
                .setNegativeButton(R.string.cancel, null)
                .create();
    }

    public void show(FragmentManager fragmentManager) {
        // commitAllowingStateLoss lets the dialog be added even after the host saved its state,
        // but that add may be lost if the host is then recreated.
        fragmentManager.beginTransaction().add(this, TAG).commitAllowingStateLoss();
    }

    void notifySelected(int position) {
        OnSpinnerDialogSelectedListener listener;
        // The parent fragment is checked first, so a listening parent fragment takes precedence
        // over a listening activity.
        if (getParentFragment() instanceof OnSpinnerDialogSelectedListener) {
            listener = (OnSpinnerDialogSelectedListener) getParentFragment();
        } else if (getActivity() instanceof OnSpinnerDialogSelectedListener) {
            listener = (OnSpinnerDialogSelectedListener) getActivity();
        } else {
            throw new RuntimeException("Parent fragment or activity should implement OnSpinnerDialogSelectedListener");
        }
        // The request code is read from the arguments rather than a field. position is the index
        // into items, for example 2 for the third entry.
        listener.onSpinnerItemSelected(getArguments().getInt("extra_request_code"), position);
    }
}
