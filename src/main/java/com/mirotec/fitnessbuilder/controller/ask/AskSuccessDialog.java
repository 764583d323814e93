/*
 * Builds a cancelable alert dialog around a success layout with a primary-tinted check icon and a
 * running chronometer. The chronometer's tick listener is given the start time and the dialog.
 * show adds the fragment to a manager without a saved-state check.
 */
package com.mirotec.fitnessbuilder.controller.ask;

import android.app.Dialog;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Chronometer;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.mirotec.fitnessbuilder.R;
import com.mirotec.fitnessbuilder.controller.BaseDialogFragment;

public class AskSuccessDialog extends BaseDialogFragment {

    private static final String TAG = AskSuccessDialog.class.getName();

    @Bind(R.id.chronometer)
    Chronometer chronometer;

    @Bind(R.id.ivCheck)
    ImageView ivCheck;

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog dlg = new AlertDialog.Builder(getActivity()).create();

        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_ask_question_success, null);
        ButterKnife.bind(this, view);

        // Dismiss the dialog on the first chronometer tick after 600 ms
        long bst = System.currentTimeMillis();
        // bsts is the wall-clock offset of the elapsed-realtime clock, so the base works out to
        // about the current elapsed time. For example, wall time 1,000,000 and elapsed 40,000 give
        // an offset of 960,000 and a base of 40,000, so the display starts near zero.
        long bsts = System.currentTimeMillis() - SystemClock.elapsedRealtime();
        chronometer.setBase(bst - bsts);
        chronometer.start();
        final long startTime = SystemClock.elapsedRealtime();
        chronometer.setOnChronometerTickListener(CountdownTickListener.create(startTime, dlg));

        dlg.setView(view);
        dlg.setCancelable(true);

        colorTheme.tintWithPrimary(ivCheck.getDrawable());
        return dlg;
    }

    /**
     * Dismisses only once strictly more than 600 ms have passed since startTime. The Chronometer
     * updates about once a second, so its first tick normally meets this.
     */
    static void dismissAfterDelay(long startTime, AlertDialog dlg, Chronometer meter) {
        if (SystemClock.elapsedRealtime() > startTime + 600L) {
            dlg.dismiss();
        }
    }

    public void show(FragmentManager fm) {
        // commitAllowingStateLoss lets the dialog be added even after the host has saved its
        // state, at the cost of losing that add if state is restored.
        fm.beginTransaction().add(this, TAG).commitAllowingStateLoss();
    }
}
