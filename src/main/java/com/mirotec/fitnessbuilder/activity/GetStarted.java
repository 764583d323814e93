/*
 * Hosts GetStartedFragment in the generic container layout.
 */
package com.mirotec.fitnessbuilder.activity;

import android.os.Bundle;
import androidx.fragment.app.FragmentActivity;

import com.mirotec.fitnessbuilder.R;
import com.mirotec.fitnessbuilder.fragment.GetStartedFragment;

public class GetStarted extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.generic_layout);
		
		// After recreation the FragmentManager restores the fragment itself, so adding it only on
		// a fresh start stops a duplicate from appearing.
		if (savedInstanceState == null) {
			// Because of addToBackStack, the first back press reverses this transaction before the
			// activity finishes.
			getSupportFragmentManager().beginTransaction()
					.replace(R.id.fragContainer, new GetStartedFragment())
					.addToBackStack(null).commit();
		}

	}

}
