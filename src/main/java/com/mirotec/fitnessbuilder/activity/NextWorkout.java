/*
 * Hosts NextWorkoutFragment, passing it the intent's data string or null. The fragment reports how
 * many items it loaded; when that count is zero, an action area appears whose button opens the
 * workouts screen on a preset tab.
 */
package com.mirotec.fitnessbuilder.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.mirotec.fitnessbuilder.R;
import com.mirotec.fitnessbuilder.fragment.NextWorkoutFragment;

public class NextWorkout extends FBFragActivity implements NextWorkoutFragment.OnDataLoadedListener{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.next_workout);


		((TextView)findViewById(R.id.tvTitle)).setText("NEXT Workout");

		// An empty data string is passed as null, the same as no data.
		NextWorkoutFragment fragment = NextWorkoutFragment.getInstance(!TextUtils.isEmpty(getIntent().getDataString())? getIntent().getDataString():null);

		getSupportFragmentManager().beginTransaction().replace(R.id.fragContainer, fragment).commit();

	}
	
	public void goToWorkoutsClicked(View v){
		Intent intent = new Intent(this,ShowWorkouts.class);
		// The extraTab extra picks the tab that ShowWorkouts opens on.
		intent.putExtra("extraTab", R.id.rbiPump);
		startActivity(intent);
	}

	@Override
	public void dataLoaded(int count) {
		// The action area shows only when the fragment reports zero items.
		findViewById(R.id.llAction).setVisibility(count == 0 ? View.VISIBLE : View.GONE);
	}

}
