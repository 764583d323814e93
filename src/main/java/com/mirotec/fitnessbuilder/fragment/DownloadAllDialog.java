/*
 * Asks whether to fetch all images now. Download starts GetAllImagesService if the internet is
 * available and shows a toast otherwise; Not now only closes the dialog.
 */
package com.mirotec.fitnessbuilder.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;
import androidx.fragment.app.DialogFragment;

import com.mirotec.fitnessbuilder.service.GetAllImagesService;
import com.mirotec.fitnessbuilder.settings.SettingsHelper;

/**
 * Offers to download every image now, so that workouts show them offline. The same download
 * can be started later from the sync settings.
 */
public class DownloadAllDialog extends DialogFragment {

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		return new AlertDialog.Builder(getActivity())
				.setTitle("Download all images?")
				.setMessage("Download every exercise image now, so workouts show them without an internet connection. "
						+ "You can also do this later under Settings, Sync.")
				.setPositiveButton("Download", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Connectivity is checked at the moment of the tap, not when the dialog
						// opened.
						if (SettingsHelper.getInstance(getActivity()).isInternetAvailable()) {
							// The service runs apart from this dialog, which closes right after
							// the tap.
							getActivity().startService(new Intent(getActivity(), GetAllImagesService.class));
						} else {
							Toast.makeText(getActivity(), "Check internet connection", Toast.LENGTH_SHORT).show();
						}
					}
				})
				.setNegativeButton("Not now", null)
				.create();
	}
}
