/*
 * Activity base that adds a toolbar as the support action bar during initialize, before subclasses
 * run their own setup.
 */
package com.mirotec.fitnessbuilder.controller;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import com.mirotec.fitnessbuilder.R;

public abstract class ToolbarActivity extends BaseActivity {
	public Toolbar toolbar;

	@Override protected void initialize(@Nullable Bundle savedInstanceState) {
		super.initialize(savedInstanceState);
		// Runs after setContentView in BaseActivity.onCreate, so the layout is in place;
		// subclasses must call super.initialize before using getSupportActionBar.
		setupToolbar();
	}

	protected void setupToolbar() {
		// The layout from getLayoutResId must contain R.id.toolbar; otherwise this field is null.
		toolbar = findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
	}

	public void setToolbarTitle(String title){
		getSupportActionBar().setTitle(title);
	}
}
