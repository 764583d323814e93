/*
 * Shows BuilderSetIntensitiesFragment for one workout and builder type, both passed in as intent
 * extras and kept in the saved state so they survive recreation. The activity also connects the
 * fragment to two base-class hooks. Changes in keyboard visibility reach the fragment as a
 * suppression flag. For each touch event, dispatchTouchEvent decides whether the base class's
 * outside-touch handling applies, and turns it off when the fragment reports that the touch landed
 * inside one of its inputs.
 */
package com.mirotec.fitnessbuilder.controller.builder;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.MotionEvent;

import androidx.annotation.Nullable;

import com.mirotec.fitnessbuilder.R;
import com.mirotec.fitnessbuilder.controller.ToolbarActivity;
import com.mirotec.fitnessbuilder.model.WorkoutEntity;

public class BuilderSetIntensitiesActivity extends ToolbarActivity {

  /**
   * Set again for every touch in dispatchTouchEvent and read by shouldHandleTouchOutside, so it
   * only ever reflects the most recent event.
   */
  private boolean handleTouchOutside = true;
  private WorkoutEntity workout;
  private BuilderFragment.BuilderType builderType;

  /**
   * The two extra keys must match the ones read in initialize and written in onSaveInstanceState,
   * or the activity starts with null values.
   */
  public static Intent createIntent(Context context, WorkoutEntity workout, BuilderFragment
      .BuilderType builderType) {

    Intent intent = new Intent(context, BuilderSetIntensitiesActivity.class);
    intent.putExtra("extra_workout", workout);
    intent.putExtra("extra_builder_type", builderType);

    return intent;
  }

  @Override
  protected void initialize(@Nullable Bundle savedInstanceState) {
    super.initialize(savedInstanceState);
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);

    // On first launch both values come from the intent. After recreation they come from the bundle
    // that onSaveInstanceState filled.
    workout = savedInstanceState == null ?
        (WorkoutEntity) getIntent().getParcelableExtra("extra_workout") :
        (WorkoutEntity) savedInstanceState.getParcelable("extra_workout");
    builderType = (BuilderFragment.BuilderType) (savedInstanceState == null ?
                                                 getIntent().getSerializableExtra
                                                     ("extra_builder_type") :
                                                 savedInstanceState.getSerializable
                                                     ("extra_builder_type"));

    // The fragment is added only on first creation. After recreation the fragment manager restores
    // the existing one, and replacing it here would throw that restored instance away.
    if (savedInstanceState == null) {
      replaceFragment(R.id.content_frame, BuilderSetIntensitiesFragment.newInstance(workout,
          builderType), false);
    }
  }

  @Override
  protected void onSaveInstanceState(Bundle outState) {
    outState.putParcelable("extra_workout", workout);
    outState.putSerializable("extra_builder_type", builderType);
    super.onSaveInstanceState(outState);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      case android.R.id.home:
        // Goes through onBackPressed so the Up button also runs transitionBack. Returning true
        // marks the item as handled.
        onBackPressed();
        return true;
      default:
        return super.onOptionsItemSelected(item);
    }
  }

  @Override
  public void onBackPressed() {
    super.onBackPressed();
    transitionBack();
  }

  @Override
  protected void onKeyboardVisibilityChanged(boolean visible) {
    super.onKeyboardVisibilityChanged(visible);
    // The lookup is by tag, so it finds nothing, and the flag is skipped, if the fragment was
    // added under another tag or is not attached yet. While the keyboard is visible the fragment
    // is told to suppress its own keyboard.
    BuilderSetIntensitiesFragment fragment = (BuilderSetIntensitiesFragment) getSupportFragmentManager
        ().findFragmentByTag(BuilderSetIntensitiesFragment.TAG);
    if (fragment != null) {
      fragment.setKeyboardSuppressed(visible);
    }
  }

  @Override
  public int getLayoutResId() {
    return R.layout.activity_builder_set_intensities;
  }

  @Override
  protected boolean shouldRegisterEventBus() {
    return false;
  }

  @Override
  protected boolean shouldHandleTouchOutside() {
    return handleTouchOutside;
  }

  @Override
  public boolean dispatchTouchEvent(MotionEvent ev) {
    // The flag is reset before the inside-input check and both run before super, so this event is
    // dispatched with the value worked out for this event and no stale value from an earlier
    // touch.
    handleTouchOutside = true;
    BuilderSetIntensitiesFragment fragment = (BuilderSetIntensitiesFragment) getSupportFragmentManager
        ().findFragmentByTag(BuilderSetIntensitiesFragment.TAG);
    if (fragment != null && fragment.isTouchInsideInput(ev)) {
      handleTouchOutside = false;
    }
    return super.dispatchTouchEvent(ev);
  }
}
