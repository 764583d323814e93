/*
 * Shows the user's exercises in a MyExerciseFragment below a filter panel set up for exercise
 * search. Each filter change becomes a "title like '%text%'" clause, with single quotes doubled,
 * and is passed to the fragment's filterChanged.
 */
package com.mirotec.fitnessbuilder.workout_builder;

import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.mirotec.fitnessbuilder.R;
import com.mirotec.fitnessbuilder.fragment.MyExerciseFragment;
import com.mirotec.fitnessbuilder.widget.FilterPanel;
import com.mirotec.platform.model.DataModel;

public class MyExerciseList extends FragmentActivity implements FilterPanel.FilterPanelChangeListener{

	private FilterPanel mFilterPanel;
	
	MyExerciseFragment mFragment;
	
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.show_exercises);
		TextView tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvTitle.setText("My Exercises");
		mFilterPanel = (FilterPanel) findViewById(R.id.filterArea);
		mFilterPanel.setFilterPanelChangeListener(this);
		mFilterPanel.findViewById(R.id.cbIsWoman).setVisibility(View.GONE);
		mFilterPanel.setFilterHint("Exercise Search");
		mFilterPanel.setFilterSwitchersVisibility(View.GONE);
		// Kept in a field so filterPanelChanged can pass the new selection to this fragment.
		mFragment = new MyExerciseFragment();
		getSupportFragmentManager().beginTransaction()
		.replace(R.id.fragContainer, mFragment).commit();
	}
	
	public void addExerciseClicked(View v){
		Intent intent = new Intent(getApplicationContext(), CreateExercise.class);
		// Opens CreateExercise on the My_Screens URI with no action set.
		intent.setData(DataModel.My_Screens.CONTENT_URI);
		startActivity(intent);
	}
	
	@Override
	public void filterPanelChanged() {
		String text = mFilterPanel.getFilterText();
		StringBuilder query = new StringBuilder();
		query.append("title");
		query.append(" like '%");
		query.append(text == null ? null : text.replace("'", "''"));
		query.append("%'");
		mFragment.filterChanged(query.length() < 1 ? null
				: query.toString());
	}

}
