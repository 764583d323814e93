/*
 * Hosts the PumpWorkouts fragment under a FilterPanel and turns the panel's state into an SQL
 * where clause that is pushed to the fragment on each panel change. When the fragment reports a
 * pick, its splash intent is started as a pick carrying the client id. On an OK result, the
 * returned Uri is trimmed before "/program", queried for the workout name, and the name is added
 * to the result intent handed back to the caller.
 */
package com.mirotec.fitnessbuilder.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.mirotec.fitnessbuilder.R;
import com.mirotec.fitnessbuilder.fragment.PumpWorkouts;
import com.mirotec.fitnessbuilder.settings.SettingsHelper;
import com.mirotec.fitnessbuilder.widget.FilterPanel;

/**
 * Lets the user filter and pick a MiroTec workout, then returns the picked workout's data Uri with
 * its name added.
 */
public class PickPumpWorkout extends FBFragActivity implements FilterPanel.FilterPanelChangeListener, PumpWorkouts.OnProductPickedListener {

	/**
	 * Request code that ties the splash result back to onActivityResult.
	 */
	private static final int SPLASH = 1232;
	private PumpWorkouts mPumpWorkouts;
	private FilterPanel mFilterPanel;
	/**
	 * Stays 0 when the extra is absent, and is forwarded with every pick.
	 */
	private long mClientId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pick_pump_workout);
		if (getIntent().hasExtra("extraClientId"))
			mClientId = getIntent().getLongExtra("extraClientId", 0);
		mFilterPanel = (FilterPanel)findViewById(R.id.filterArea);
		mFilterPanel.setFilterPanelChangeListener(this);
		mFilterPanel.findViewById(R.id.cbIsWoman).setVisibility(View.GONE);
		mFilterPanel.setFilterHint("Program Search");
		mFilterPanel.setType(0);
		((TextView)findViewById(R.id.tvTitle)).setText("Edit MiroTec Workouts");
		mPumpWorkouts = PumpWorkouts.getInstance(null);
		getSupportFragmentManager().beginTransaction().replace(R.id.fragContainer, mPumpWorkouts).commit();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK && requestCode == SPLASH) {
			String passed = data.getData().toString();
			// For a Uri like ".../products/7/program/3" the query targets ".../products/7", whose
			// first row supplies the name.
			int end = passed.indexOf("/program");
			String program = passed.substring(0, end);
			Cursor c = getContentResolver().query(Uri.parse(program),
					new String[] {"name"}, null, null, null);
			String theName = null;
			if (c.moveToFirst()) {
				theName = c.getString(0);
			}
			c.close();
			//below access level 4 the picked workout's name gets a " Copy" suffix
			if (SettingsHelper.getInstance(getApplicationContext()).getAccessLevel() < 4) {
				theName += " Copy";
			}
			data.putExtra("name", theName);
			
			setResult(Activity.RESULT_OK, data);
			finish();
		}
		
		
	}
	
	private String getWhereClause() {
		//determine location and goalId
		StringBuilder sb = new StringBuilder();
		
		long locationId = mFilterPanel.getLeftId();
		long goalId = mFilterPanel.getRightId();
		String filterText = mFilterPanel.getFilterText();
		
		// A value of -1 from the panel means that side is not filtered.
		if (locationId != -1)
			sb.append("location._id = " + locationId);
		if (goalId != -1) {
			// " AND " is added only after an earlier condition, so with nothing set the clause is
			// an empty string.
			if (sb.length() > 0)
				sb.append(" AND ");
			sb.append("product_goals.goal_id = " + goalId);
		}
		//we have some text to query on
		if (filterText.length() > 0) {
			//escape single quotes so the text stays inside the SQL literal
			String escapedText = filterText.replace("'", "''");
			//name and then keywords
			if (sb.length() > 0)
				sb.append(" AND ");
			// Text "abs" gives (product.name LIKE '%abs%' OR keywords LIKE '%abs%').
			sb.append("(product.name  LIKE '%"+escapedText + "%' OR ");
			sb.append(" keywords LIKE '%" +escapedText+"%')");
		}
		
		return sb.toString();
	}
	@Override
	public void filterPanelChanged() {
		mPumpWorkouts.updateWhereClause(getWhereClause());
	}
	
	@Override
	public void productPicked(Intent splashIntent) {
		splashIntent.setAction(Intent.ACTION_PICK);
		// The client id rides along so the splash screen can pass it on.
		splashIntent.putExtra("extraClientId", mClientId);
		startActivityForResult(splashIntent, SPLASH);
		
	}

}
