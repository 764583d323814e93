/*
 * Shows the SharedWorkoutSummary fragment for the intent's data URI in the generic layout's
 * container, replacing whatever the container holds.
 */
package com.mirotec.fitnessbuilder.activity;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.mirotec.fitnessbuilder.R;
import com.mirotec.fitnessbuilder.fragment.SharedWorkoutSummary;

public class SharedSplash extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.generic_layout);

		Fragment f = SharedWorkoutSummary.getInstance(getIntent().getData());

		getSupportFragmentManager().beginTransaction().replace(R.id.fragContainer, f).commit();
	}

}
