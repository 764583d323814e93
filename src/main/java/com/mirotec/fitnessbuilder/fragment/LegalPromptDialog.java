package com.mirotec.fitnessbuilder.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import androidx.fragment.app.DialogFragment;

import com.mirotec.fitnessbuilder.R;

/**
 * Shows the legal terms the user must accept before going on: type 1 those for printing, type 2
 * those for personal-trainer use. Accepting tells the target fragment, which must implement
 * OnDialogAcceptedListener; declining only closes the dialog.
 */
public class LegalPromptDialog extends DialogFragment {

	public static final int TYPE_PRINT = 1;
	public static final int TYPE_PT = 2;

	public interface OnDialogAcceptedListener {
		void dialogAccepted();
	}

	public static LegalPromptDialog getInstance(int type) {
		LegalPromptDialog f = new LegalPromptDialog();
		Bundle b = new Bundle();
		b.putInt("type", type);
		f.setArguments(b);
		return f;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		int type = getArguments().getInt("type", TYPE_PRINT);
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(R.string.legal_prompt_title)
				.setMessage(type == TYPE_PT ? R.string.legal_prompt_pt : R.string.legal_prompt_print)
				.setPositiveButton(R.string.legal_prompt_accept, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (getTargetFragment() instanceof OnDialogAcceptedListener) {
							((OnDialogAcceptedListener) getTargetFragment()).dialogAccepted();
						}
						dismiss();
					}
				})
				.setNegativeButton(R.string.legal_prompt_decline, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dismiss();
					}
				});
		return builder.create();
	}
}
