/*
 * Lets the user pick training goals and returns them to the activity that started it. The starting
 * list arrives as the "EXTRA_INIT_GOALS" extra and goes to a SelectFilterGoalFragment. When the
 * save menu item is tapped, the fragment's current selection goes back as "EXTRA_RESULT_GOALS"
 * with RESULT_OK. Leaving through Up or Back sets no result in this class.
 */
package com.mirotec.fitnessbuilder.controller.builder;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.WindowManager;

import androidx.annotation.Nullable;

import com.mirotec.fitnessbuilder.R;
import com.mirotec.fitnessbuilder.controller.ToolbarActivity;
import com.mirotec.fitnessbuilder.controller.workout.SelectFilterGoalFragment;
import com.mirotec.fitnessbuilder.model.TrainingGoal;

import java.util.ArrayList;

public class SelectGoalActivity extends ToolbarActivity {

  public static Intent createIntent(Context context, ArrayList<TrainingGoal> initSelectedGoals) {
    Intent intent = new Intent(context, SelectGoalActivity.class);
    intent.putParcelableArrayListExtra("EXTRA_INIT_GOALS", initSelectedGoals);
    return intent;
  }

  @Override
  protected void initialize(@Nullable Bundle savedInstanceState) {
    super.initialize(savedInstanceState);
    // The window pans instead of resizing when the soft keyboard opens, so the goal list keeps its
    // size.
    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);

    // The fragment is created only on first launch. After recreation the restored fragment keeps
    // the user's current selection instead of going back to the starting goals.
    if (savedInstanceState == null) {
      replaceFragment(R.id.content_frame, SelectFilterGoalFragment.newInstance(getIntent()
                                                                                   .getParcelableArrayListExtra("EXTRA_INIT_GOALS")), false);
    }
  }

  @Override
  public int getLayoutResId() {
    return R.layout.activity_select_goal;
  }

  @Override
  protected boolean shouldRegisterEventBus() {
    return false;
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    // Uses the builder's save menu and tints its save item with the current color theme.
    getMenuInflater().inflate(R.menu.builder_save, menu);
    MenuItem saveItem = menu.findItem(R.id.menu_save);
    colorTheme.colorMenuItemActivity(saveItem, this);
    return super.onCreateOptionsMenu(menu);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      case android.R.id.home:
        onBackPressed();
        return false;
      case R.id.menu_save:
        confirmSelection();
        return false;
      default:
        return super.onOptionsItemSelected(item);
    }
  }

  /**
   * If no fragment is found under SelectFilterGoalFragment.className, the method does nothing: no
   * result is set and the activity stays open.
   */
  private void confirmSelection() {
    SelectFilterGoalFragment fragment = (SelectFilterGoalFragment) getSupportFragmentManager
        ()
        .findFragmentByTag(SelectFilterGoalFragment.className);
    if (fragment != null) {
      ArrayList<TrainingGoal> selectedGoals = fragment.getSelectedGoals();
      Intent intent = new Intent();
      intent.putParcelableArrayListExtra("EXTRA_RESULT_GOALS", selectedGoals);
      // The result is set before finish so it is attached when the activity closes, and
      // transitionBack then runs the exit transition.
      setResult(RESULT_OK, intent);
      finish();
      transitionBack();
    }
  }

  /**
   * Back and Up both finish without calling setResult, so the caller gets no selected goals from
   * this path.
   */
  @Override
  public void onBackPressed() {
    super.onBackPressed();
    transitionBack();
  }

}
