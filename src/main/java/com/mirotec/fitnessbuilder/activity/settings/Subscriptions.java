/*
 * Shows a single SettingsSubscriptionFragment in the generic layout's fragment container each time
 * the activity is created.
 */
package com.mirotec.fitnessbuilder.activity.settings;

import android.os.Bundle;

import com.mirotec.fitnessbuilder.R;
import com.mirotec.fitnessbuilder.activity.FBFragActivity;
import com.mirotec.fitnessbuilder.fragment.SettingsSubscriptionFragment;

public class Subscriptions extends FBFragActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.generic_layout);
		SettingsSubscriptionFragment f = new SettingsSubscriptionFragment();
		// replace swaps out any fragment already in the container, including one restored after
		// the activity is recreated.
		getSupportFragmentManager().beginTransaction().replace(R.id.fragContainer, f).commit();
	}
}
