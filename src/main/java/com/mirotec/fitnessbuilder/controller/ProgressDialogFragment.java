/*
 * Non-cancelable progress dialog driven by static calls that debounce showing and hiding.
 * Non-urgent shows wait 200 ms. Urgent shows add the fragment at once and stamp the show time in
 * its arguments. Hides cancel any pending show, and a dialog up for under 800 ms gets a delayed
 * hide for the remainder. pendingShow and pendingHide each hold at most one scheduled runnable,
 * and both entry points synchronize on the class.
 */
package com.mirotec.fitnessbuilder.controller;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.mirotec.fitnessbuilder.R;

public class ProgressDialogFragment extends BaseDialogFragment {
    public static final String TAG = "com.mirotec.fitnessbuilder.controller.ac";

    private static final String EXTRA_MESSAGE = "extra_message";
    private static final String EXTRA_SHOW_TIME = "extra_show_time";

    /**
     * Main-looper handler, so delayed show and hide runnables run on the UI thread.
     */
    private final static Handler handler = new Handler(Looper.getMainLooper());
    static Runnable pendingShow = null;
    static Runnable pendingHide = null;

    /**
     * True takes the delayed path, so brief work never flashes the dialog.
     */
    public static void setProgressVisible(FragmentManager fragmentManager, boolean visible) {
        if (visible) {
            showProgressDelayed(fragmentManager);
        } else {
            hideProgress(fragmentManager);
        }
    }

    public synchronized static void showProgressMessage(FragmentManager fragmentManager, String message, boolean urgently) {
        // A new show request cancels a pending hide, keeping an existing dialog on screen.
        if (pendingHide != null) {
            handler.removeCallbacks(pendingHide);
            pendingHide = null;
        }
        if (fragmentManager == null || fragmentManager.isDestroyed() || fragmentManager.findFragmentByTag(TAG) != null)
            return;

        if (!urgently) {
            // Repeated non-urgent requests collapse into the first, whose message wins.
            if (pendingShow == null) {
                pendingShow = DelayedShowRunnable.create(fragmentManager, message);
                handler.postDelayed(pendingShow, 200);
            }
        } else {
            Bundle args = new Bundle();
            args.putString(EXTRA_MESSAGE, message);
            args.putLong(EXTRA_SHOW_TIME, System.currentTimeMillis());

            ProgressDialogFragment progressDialogFragment = new ProgressDialogFragment();
            progressDialogFragment.setArguments(args);
            progressDialogFragment.show(fragmentManager, TAG);
            // Executed now so findFragmentByTag sees the dialog on the very next call and does not
            // add a duplicate.
            fragmentManager.executePendingTransactions();
        }
    }

    public static void showProgressDelayed(FragmentManager fragmentManager) {
        showProgressMessage(fragmentManager, null, false);
    }

    public static void showProgress(FragmentManager fragmentManager, String message) {
        showProgressMessage(fragmentManager, message, true);
    }

    public synchronized static void hideProgress(FragmentManager fragmentManager) {
        // Hiding before the 200 ms delay elapses cancels the show, so the dialog never appears.
        if (pendingShow != null) {
            handler.removeCallbacks(pendingShow);
            pendingShow = null;
        }
        if (fragmentManager == null || fragmentManager.isDestroyed())
            return;

        Fragment fragment = fragmentManager.findFragmentByTag(TAG);
        if (fragment == null)
            return;

        Bundle args = fragment.getArguments();
        long showTime = args.getLong(EXTRA_SHOW_TIME);
        long lastTime = 800;
        long currTime = System.currentTimeMillis();
        // Example: shown at 1000 and hidden at 1300 gives time 300, so the hide is posted 500 ms
        // later; a hide at 2000 removes the dialog now.
        long time = currTime - showTime;
        // keep the dialog visible for a minimum time before removing it
        if (time < lastTime) {
            if (pendingHide == null) {
                pendingHide = DelayedHideRunnable.create(fragmentManager);
                handler.postDelayed(pendingHide, lastTime - time);
            }
            return;
        }

        // commitAllowingStateLoss keeps removal from throwing after the host has saved its state.
        fragmentManager
                .beginTransaction()
                .remove(fragment).commitAllowingStateLoss();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog dialog = new Dialog(getActivity(), R.style.ProgressDialog);
        dialog.setContentView(R.layout.dialog_progress);
        TextView textMessage = (TextView) dialog.findViewById(R.id.textMessage);
        // A null message, as from showProgressDelayed, hides the text view.
        String message = getArguments() != null
                ? getArguments().getString(EXTRA_MESSAGE)
                : null;
        textMessage.setText(message);
        textMessage.setVisibility(message != null ?
                View.VISIBLE :
                View.GONE);
        setCancelable(false);
        return dialog;
    }

    /**
     * Overrides DialogFragment.show to commit with state loss allowed instead of throwing once
     * state is saved.
     */
    @Override
    public void show(FragmentManager manager, String tag) {
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.add(this, tag);
        transaction.commitAllowingStateLoss();
    }
}
