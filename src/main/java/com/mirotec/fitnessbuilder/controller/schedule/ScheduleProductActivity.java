/*
 * Screen that schedules a plan. createIntent puts the Plan in the "extra_product" extra.
 * initialize binds views, turns on the up arrow, reads the plan back, shows its name in the
 * toolbar and adds ScheduleProductFragment for it. Both the up arrow and the back key leave with
 * the back transition.
 */
package com.mirotec.fitnessbuilder.controller.schedule;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.mirotec.fitnessbuilder.R;
import com.mirotec.fitnessbuilder.controller.ToolbarActivity;
import com.mirotec.fitnessbuilder.model.Plan;

public class ScheduleProductActivity extends ToolbarActivity {

	@Bind(R.id.toolbar_title)
	TextView toolbarTitleTextView;

	private Plan product;

	public static Intent createIntent(Context context, Plan product) {
		Intent intent = new Intent(context, ScheduleProductActivity.class);
		intent.putExtra("extra_product", product);
		return intent;
	}

	@Override
	protected void initialize(@Nullable Bundle savedInstanceState) {
		super.initialize(savedInstanceState);

		// Binding must happen before toolbarTitleTextView is used a few lines down.
		ButterKnife.bind(this);

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		// The plan must be in the intent, because its name is read right away with no null check.
		product = getIntent().getParcelableExtra("extra_product");
		toolbarTitleTextView.setText(product.name);
		// The fragment is added only on first creation; after a restore the fragment manager
		// already holds it.
		if (savedInstanceState == null) {
			replaceFragment(R.id.container, ScheduleProductFragment.newInstance(product), false);
		}
	}

	@Override
	protected boolean shouldRegisterEventBus() {
		// This screen handles no bus events, so it does not register.
		return false;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch(item.getItemId()) {
			case android.R.id.home:
				// The up arrow goes through onBackPressed, so the back transition is used here
				// too.
				onBackPressed();
				return false;
			default:
				return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// The transition runs after the base back handling has closed the screen.
		transitionBack();
	}

	@Override
	public int getLayoutResId() {
		return R.layout.activity_schedule_product;
	}

}
