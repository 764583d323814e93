/*
 * Menu screen for the workout builder: each handler starts another screen, and none of them keeps
 * state. The shared-exercise entry is gated by access level. Picking a pump workout is a two-step
 * flow: PickPumpWorkout returns its choice to onActivityResult, which then opens Name with a
 * custom CLONE action, the picked URI and an optional name.
 */
package com.mirotec.fitnessbuilder.workout_builder;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.mirotec.fitnessbuilder.R;
import com.mirotec.fitnessbuilder.activity.FBFragActivity;
import com.mirotec.fitnessbuilder.activity.PickPumpWorkout;
import com.mirotec.fitnessbuilder.activity.Upgrade;
import com.mirotec.fitnessbuilder.settings.SettingsHelper;
import com.mirotec.platform.model.DataModel;

public class BuilderMenu extends FBFragActivity {

	/**
	 * Request code for the pump workout picker, matched again in onActivityResult.
	 */
	private static final int PICK_PUMP_WORKOUT = 122;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.workout_builder_menu);
	}

	public void createNewWorkoutClicked(View v) {
		Intent workout = new Intent(getApplicationContext(), Name.class);
		workout.setAction(Intent.ACTION_INSERT);
		startActivity(workout);
	}

	public void myExercisesClicked(View v) {
		startActivity(new Intent(getApplicationContext(), MyExerciseList.class));
	}
	
	/**
	 * Opens the library in edit mode on the My_Workouts URI; the "isShared" extra of 0 here,
	 * versus 1 below, is the only difference between the two library views.
	 */
	public void editMyWorkoutsClicked(View v) {
		Intent intent = new Intent(getApplicationContext(), MyExerciseLibrary.class);
		intent.setAction(Intent.ACTION_EDIT);
		intent.putExtra("isShared", 0);
		intent.setData(DataModel.My_Workouts.CONTENT_URI);
		startActivity(intent);
	}
	
	public void editSharedExercisesClicked(View v) {
		// Access level below 3 goes to Upgrade, so level 2 sees Upgrade and level 3 sees the
		// shared library.
		if(SettingsHelper.getInstance(getApplicationContext()).getAccessLevel() < 3) {
			startActivity(new Intent(getApplicationContext(), Upgrade.class));
		} else {
			Intent intent = new Intent(getApplicationContext(), MyExerciseLibrary.class);
			intent.setAction(Intent.ACTION_EDIT);
			intent.putExtra("isShared", 1);
			intent.setData(DataModel.My_Workouts.CONTENT_URI);
			startActivity(intent);
		}
	}
	
	public void editIPumpExercisesClicked(View v) {
		Intent pickWorkout = new Intent(getApplicationContext(), PickPumpWorkout.class);
		pickWorkout.setAction(Intent.ACTION_EDIT);
		pickWorkout.setData(DataModel.Product.CONTENT_URI);
		startActivityForResult(pickWorkout, PICK_PUMP_WORKOUT);
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results other than RESULT_OK are ignored entirely, including the call to super.
		if(resultCode == RESULT_OK) {
			Intent clone;
			switch(requestCode) {
				case PICK_PUMP_WORKOUT:
					clone = new Intent(getApplicationContext(), Name.class);
					clone.setData(data.getData());//set the product uri of what was picked.
					// The name extra is forwarded only when present and non-empty, so Name never
					// gets an empty "name".
					if(data.hasExtra("name")) {
						String mirotecName = data.getStringExtra("name");
						if(!TextUtils.isEmpty(mirotecName)) {
							clone.putExtra("name", mirotecName);
						}
					}
					clone.setAction("com.mirotec.fitnessbuilder.action.CLONE");
					startActivity(clone);
					break;
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
}
