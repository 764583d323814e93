/*
 * A cancelable dialog that offers Plus access. Tapping anywhere on its root starts the renew
 * intent built by the injected ProductDefinition and then runs the host activity's forward
 * transition. onCreateDialog inflates the layout, binds views, injects dependencies, and tints the
 * headline text and the button background with the theme's primary color. show adds the dialog by
 * a fragment transaction under its class-name tag.
 */
package com.mirotec.fitnessbuilder.controller;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.mirotec.fitnessbuilder.R;
import com.mirotec.fitnessbuilder.product.ProductDefinition;

import javax.inject.Inject;

import logging.core.AppLogger;

public class GetPlusAccessDialog extends BaseDialogFragment {
	private static final String TAG = GetPlusAccessDialog.class.getName();

	@Bind(R.id.tv_get_plus_and_gain) TextView tvGetPlusAndGain;
	@Bind(R.id.tv_get_plus_now) TextView tvGetPlusNow;

	@Inject ProductDefinition billing;

	@OnClick(R.id.root) public void onClick() {
		// Any failure is logged and the dialog stays open. This covers building or starting the
		// intent, and a host activity that is not a BaseActivity.
		try {
			startActivity(this.billing.createRenewIntent(getContext()));
			((BaseActivity) getActivity()).transitionNext();
		} catch (Exception e) {
			AppLogger.logError(e, TAG);
		}
	}

	@Override
	public
	@NonNull
	Dialog onCreateDialog(Bundle savedInstanceState) {
		AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();
		final View shell =
				LayoutInflater.from(getActivity()).inflate(R.layout.fragment_get_plus, null);
		ButterKnife.bind(this, shell);
		// Injection happens here rather than in onCreate, so billing is set only once the dialog
		// has been created.
		getAppComponent().inject(this);
		dialog.setView(shell);
		dialog.setCancelable(true);
		tvGetPlusAndGain.setText(colorTheme.colorText(tvGetPlusAndGain.getText(), colorTheme.getPrimaryColor()));
		tvGetPlusNow.setBackgroundColor(colorTheme.getPrimaryColor());

		return dialog;
	}

	public void show(FragmentManager fm) {
		// commitAllowingStateLoss avoids an exception when show is called after the host saved its
		// state. The dialog may then be missing after a restore.
		fm.beginTransaction().add(this, TAG).commitAllowingStateLoss();
	}
}
