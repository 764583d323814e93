/*
 * Lets the user pick email addresses in EmailChooserFragment and saves them when the save button
 * is tapped. When the launching intent carries Intent.EXTRA_EMAIL, that list is shown and the
 * selection is sent back to the caller as the result. Without that extra, the list comes from
 * SettingsHelper and the selection is written back there.
 */
package com.mirotec.fitnessbuilder.activity;

import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.FragmentActivity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.mirotec.fitnessbuilder.R;
import com.mirotec.fitnessbuilder.fragment.EmailChooserFragment;
import com.mirotec.fitnessbuilder.settings.SettingsHelper;

import java.util.ArrayList;

public class EmailChooser extends FragmentActivity implements View.OnClickListener {
	ImageButton bSave;
	private EmailChooserFragment mFragment;
	SettingsHelper mSettingsHelper;

	/**
	 * Set in onCreate when the intent has EXTRA_EMAIL; onClick then returns the selection instead
	 * of storing it.
	 */
	boolean isReturn = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.email_chooser);
		bSave = (ImageButton) findViewById(R.id.bSave);
		bSave.setOnClickListener(this);

		mSettingsHelper = SettingsHelper.getInstance(getApplicationContext());

		ArrayList<String> emails;
		if (getIntent().hasExtra(Intent.EXTRA_EMAIL)) {
			isReturn = true;
			emails = getIntent().getStringArrayListExtra(Intent.EXTRA_EMAIL);

			TextView title = (TextView) findViewById(R.id.tvTitle);
			// The title view may be absent from the layout, so it is only set when found.
			if (title != null)
				title.setText("Choose Emails");
		} else {
			emails = mSettingsHelper.getEmailList();
		}

		mFragment = EmailChooserFragment.getInstance(emails);
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.fragContainer, mFragment).commit();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bSave:

			if (!isReturn) {
				// Overwrites the stored list with the current selection; the result carries no
				// data.
				mSettingsHelper.setEmailList(mFragment.getSelectedEmails());
				setResult(RESULT_OK);
			} else {
				Intent intent = new Intent();
				intent.putExtra(Intent.EXTRA_EMAIL,
						mFragment.getSelectedEmails());
				setResult(RESULT_OK, intent);
			}

			finish();
			break;
		}

	}

}
