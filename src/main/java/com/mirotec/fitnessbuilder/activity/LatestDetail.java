/*
 * Shows a single full-screen detail fragment built from the title, subtitle and comment extras.
 * Missing extras reach the fragment as null.
 */
package com.mirotec.fitnessbuilder.activity;

import android.os.Bundle;
import androidx.fragment.app.FragmentActivity;
import android.view.View;

import com.mirotec.fitnessbuilder.R;
import com.mirotec.fitnessbuilder.fragment.LatestDetailFragment;

public class LatestDetail extends FragmentActivity {

	public static final String EXTRA_TITLE = "title";
	public static final String EXTRA_SUBTITLE = "subTitle";
	public static final String EXTRA_COMMENT = "comment";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.generic_layout);
		
		String title = getIntent().getStringExtra(EXTRA_TITLE);
		String subTitle = getIntent().getStringExtra(EXTRA_SUBTITLE);
		String comment = getIntent().getStringExtra(EXTRA_COMMENT);
		
		getSupportFragmentManager().beginTransaction()
			.replace(R.id.fragContainer, LatestDetailFragment.newInstance(title, subTitle, comment))
			.commit();
	}
	
	/**
	 * Takes a View so it can serve as a layout click handler; it closes the screen.
	 */
	public void closedClicked(View v){
		finish();
	}
}
