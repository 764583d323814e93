/*
 * Shows the rep-editing layout and has no behaviour of its own.
 */
package com.mirotec.fitnessbuilder.activity.workout_details;

import android.os.Bundle;

import com.mirotec.fitnessbuilder.R;
import com.mirotec.fitnessbuilder.activity.FBFragActivity;

public class EditRep extends FBFragActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.workout_details_edit_rep);
	}

}
