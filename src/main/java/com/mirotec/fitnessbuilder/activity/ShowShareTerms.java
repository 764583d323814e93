/*
 * Shows the sharing terms fragment, with its type taken from EXTRA_TYPE (default 1), and reports
 * to the caller whether the user agreed.
 */
package com.mirotec.fitnessbuilder.activity;

import android.os.Bundle;
import androidx.fragment.app.FragmentActivity;

import com.mirotec.fitnessbuilder.R;
import com.mirotec.fitnessbuilder.fragment.ShareTermsFragment;

public class ShowShareTerms extends FragmentActivity implements ShareTermsFragment.OnTermsAgreedListener {

	public static final String EXTRA_TYPE = "type";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Set first so that leaving without agreeing returns RESULT_CANCELED; termsAgreed replaces
		// it with RESULT_OK.
		setResult(RESULT_CANCELED);

		setContentView(R.layout.generic_layout);

		getSupportFragmentManager().beginTransaction().replace(R.id.fragContainer, ShareTermsFragment.getInstance(getIntent().getIntExtra(EXTRA_TYPE, 1))).commit();
	}

	@Override
	public void termsAgreed() {

		setResult(RESULT_OK);
		finish();

	}

}
