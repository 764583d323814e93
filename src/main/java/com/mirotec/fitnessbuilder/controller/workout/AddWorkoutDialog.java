/*
 * Shows a two-option list dialog for adding a workout and passes the chosen option to the fragment
 * set as this dialog's target. onCreate casts the target fragment to AddWorkoutListener.
 * onCreateDialog builds the option list under a styled custom title, and onOptionClicked maps the
 * tapped index to the matching listener call. show adds the fragment through a transaction under
 * TAG.
 */
package com.mirotec.fitnessbuilder.controller.workout;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.mirotec.fitnessbuilder.R;
import com.mirotec.fitnessbuilder.controller.BaseDialogFragment;

public class AddWorkoutDialog extends BaseDialogFragment {
	public static final String TAG = "com.mirotec.fitnessbuilder.controller.workout.a";
	AddWorkoutListener listener;

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The target fragment must implement AddWorkoutListener or this cast throws; with no
		// target set, listener stays null and a later tap on either option fails.
		listener = (AddWorkoutListener) getTargetFragment();
	}

	@NonNull
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		final CharSequence[] items = new CharSequence[]{getString(R.string.my_workouts_add_new), getString(R.string.my_workouts_add_existing)};
		final TextView customTitle = new TextView(getActivity());
		customTitle.setText(R.string.my_workouts_add_title);
		customTitle.setTypeface(null, Typeface.BOLD);
		customTitle.setTextSize(16.0F);
		customTitle.setTextColor(ContextCompat.getColor(getActivity(), R.color.text_rep_note));
		// setPadding takes pixels, so this inset changes with screen density, while setTextSize
		// above is in sp.
		customTitle.setPadding(60, 40, 0, 0);
		final AlertDialog alertDialog = new AlertDialog.Builder(getActivity())
				  .setCustomTitle(customTitle)
				  .setItems(items, DialogClickListener.create(this))
				  .setNegativeButton(R.string.cancel, null)
				  .create();
		alertDialog.setCancelable(true);
		return alertDialog;
	}

	static void onOptionClicked(AddWorkoutDialog dialogFragment, DialogInterface dialog, int which) {
		// which is an index into items from onCreateDialog: 0 means add new, 1 means add existing,
		// and any other value, such as a button id, does nothing.
		switch (which) {
			case 0:
				dialogFragment.listener.onAddNewWorkout();
				break;
			case 1:
				dialogFragment.listener.onAddExistingWorkout();
				break;
			default:
				break;
		}
	}

	public void show(FragmentManager manager) {
		final FragmentTransaction transaction = manager.beginTransaction();
		// commitAllowingStateLoss lets this run after the host has saved its state, so the dialog
		// may not come back when that state is restored.
		transaction.add(this, TAG).commitAllowingStateLoss();
	}

	public interface AddWorkoutListener {
		void onAddNewWorkout();
		void onAddExistingWorkout();
	}


}
