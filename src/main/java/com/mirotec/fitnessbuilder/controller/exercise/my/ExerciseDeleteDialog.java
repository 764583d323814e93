/*
 * Shows a cancelable delete confirmation for one exercise and reports a positive answer to
 * whichever parent fragment or host activity implements OnCompleteDeleteListener. newInstance
 * stores the exercise under "screen", onCreateDialog resolves the listener and builds the alert,
 * and DeleteConfirmListener reads both back on Delete.
 */
package com.mirotec.fitnessbuilder.controller.exercise.my;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;

import com.mirotec.fitnessbuilder.R;
import com.mirotec.fitnessbuilder.controller.BaseDialogFragment;
import com.mirotec.fitnessbuilder.model.Exercise;

public class ExerciseDeleteDialog extends BaseDialogFragment {

	private static final String TAG = "com.mirotec.fitnessbuilder.controller.exercise.my.g";

	public interface OnCompleteDeleteListener {
		void onDeleteConfirmed(Exercise exercise);
	}

	public static ExerciseDeleteDialog newInstance(Exercise exercise) {
		Bundle bundle = new Bundle();
		bundle.putParcelable("screen", exercise);
		ExerciseDeleteDialog dialog = new ExerciseDeleteDialog();
		dialog.setArguments(bundle);

		return dialog;

	}

	/**
	 * Package-private so DeleteConfirmListener can call it; null until onCreateDialog runs.
	 */
	OnCompleteDeleteListener listener;

	@NonNull
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// The parent fragment is checked before the activity, so a fragment host wins when both
		// implement the callback; with neither, dialog creation fails at once.
		if (getParentFragment() instanceof OnCompleteDeleteListener) {
			listener = (OnCompleteDeleteListener) getParentFragment();
		} else if (getActivity() instanceof OnCompleteDeleteListener) {
			listener = (OnCompleteDeleteListener) getActivity();
		} else {
			throw new RuntimeException("Parent fragment or activity should implements OnCompleteDeleteListener");
		}

		return new AlertDialog.Builder(getActivity())
				.setTitle(R.string.my_exercise_delete_title)
				.setMessage(R.string.my_exercise_delete_message)
				.setPositiveButton(R.string.delete, DeleteConfirmListener.create(this))
				.setNegativeButton(R.string.cancel, null)
				.setCancelable(true)
				.create();
	}

	public void show(FragmentManager fm) {
		// Allowing state loss lets the dialog be added after the host saved its state, though such
		// a transaction may then be lost.
		fm.beginTransaction().add(this, TAG).commitAllowingStateLoss();
	}
}
