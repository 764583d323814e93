package com.mirotec.fitnessbuilder.activity;

import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.widget.RadioGroup;

import com.mirotec.fitnessbuilder.R;
import com.mirotec.fitnessbuilder.fragment.MyWorkouts;
import com.mirotec.fitnessbuilder.fragment.PumpWorkouts;

/**
 * The workouts, in three tabs: the app's own programs (PumpWorkouts), the user's workouts and the
 * workouts shared with the user (MyWorkouts). The "extraTab" extra picks the tab, either as the
 * tab's id (R.id.rbiPump, R.id.rbMyWorkouts, R.id.rbShared) or as its number from 1.
 */
public class ShowWorkouts extends FBFragActivity implements RadioGroup.OnCheckedChangeListener {

	public static final String EXTRA_TAB = "extraTab";

	private RadioGroup rgTabs;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.show_workouts);
		rgTabs = (RadioGroup) findViewById(R.id.tabs);
		rgTabs.setOnCheckedChangeListener(this);
		if (savedInstanceState == null) {
			rgTabs.check(tabOf(getIntent()));
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		if (intent.hasExtra(EXTRA_TAB)) {
			rgTabs.check(tabOf(intent));
		}
	}

	private int tabOf(Intent intent) {
		int tab = intent.getIntExtra(EXTRA_TAB, R.id.rbiPump);
		if (tab >= 1 && tab <= rgTabs.getChildCount()) {
			return rgTabs.getChildAt(tab - 1).getId();
		}
		return rgTabs.findViewById(tab) != null ? tab : R.id.rbiPump;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		Fragment f;
		if (checkedId == R.id.rbMyWorkouts) {
			f = MyWorkouts.getInstance(false);
		} else if (checkedId == R.id.rbShared) {
			f = MyWorkouts.getInstance(true);
		} else if (checkedId == R.id.rbiPump) {
			f = PumpWorkouts.getInstance(null);
		} else {
			return;
		}
		getSupportFragmentManager().beginTransaction().replace(R.id.fragContainer, f).commit();
	}
}
