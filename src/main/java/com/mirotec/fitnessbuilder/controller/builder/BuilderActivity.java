package com.mirotec.fitnessbuilder.controller.builder;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.annotation.Nullable;

import com.mirotec.fitnessbuilder.R;
import com.mirotec.fitnessbuilder.controller.BaseFragment;
import com.mirotec.fitnessbuilder.controller.ToolbarActivity;
import com.mirotec.fitnessbuilder.model.Client;
import com.mirotec.fitnessbuilder.model.WorkoutEntity;
import com.mirotec.fitnessbuilder.model.WorkoutLog;

public class BuilderActivity extends ToolbarActivity {

  private static final String EXTRA_BUILDER_TYPE = "builder_type";
  private static final String EXTRA_WORKOUT = "workout";
  private static final String EXTRA_CLIENT = "client";
  private static final String EXTRA_WORKOUT_LOG = "workout_log";

  /**
   * Create a new intent
   *
   * @param context     the context used to create the intent
   * @param builderType the builderType of the builder
   * @param workout     the workout to create or edit
   * @param client      the client for the workout
   * @return the activity intent
   */
  public static Intent createIntent(Context context,
                                    BuilderFragment.BuilderType builderType,
                                    WorkoutEntity workout,
                                    Client client) {

    return createIntent(context, builderType, workout, client, null);
  }


  /**
   * Create a new intent
   *
   * @param context     the context used to create the intent
   * @param builderType the builderType of the builder
   * @param workout     the workout to create or edit
   * @param client      the client for the workout
   * @param workoutLog  the workout log for the workout
   * @return the activity intent
   */
  public static Intent createIntent(Context context,
                                    BuilderFragment.BuilderType builderType,
                                    WorkoutEntity workout,
                                    Client client,
                                    WorkoutLog workoutLog) {

    Intent intent = new Intent(context, BuilderActivity.class);

    intent.putExtra(EXTRA_BUILDER_TYPE, builderType);
    intent.putExtra(EXTRA_WORKOUT, workout);
    intent.putExtra(EXTRA_CLIENT, client);
    intent.putExtra(EXTRA_WORKOUT_LOG, workoutLog);

    return intent;
  }

  @Override
  protected boolean shouldRegisterEventBus() {

    return false;
  }

  @Override
  protected void initialize(@Nullable Bundle savedInstance) {

    super.initialize(savedInstance);

    getSupportActionBar().setDisplayHomeAsUpEnabled(true);

    if ( savedInstance == null ) {

      getSupportFragmentManager()
              .beginTransaction()
              .add(
                      R.id.content_frame,
                      BuilderFragment.newInstance((BuilderFragment.BuilderType) getIntent().getSerializableExtra(EXTRA_BUILDER_TYPE),
                                      (WorkoutEntity) getIntent().getParcelableExtra(EXTRA_WORKOUT),
                                      (Client) getIntent().getParcelableExtra(EXTRA_CLIENT),
                                      (WorkoutLog) getIntent().getParcelableExtra(EXTRA_WORKOUT_LOG)
                      ),
                      BuilderFragment.TAG
              )
              .commit();
    }
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {

    switch ( item.getItemId() ) {

      case android.R.id.home:
        onBackPressed();
        return true;

      default:
        return super.onOptionsItemSelected(item);
    }
  }


  @Override
  public void onBackPressed() {

    BaseFragment fragment = (BaseFragment) getSupportFragmentManager().findFragmentById(R.id.content_frame);

    if ( fragment.isFragmentRoot() ) {
      return;
    }

    super.onBackPressed();

    transitionBack();
  }

  @Override
  public int getLayoutResId() {

    return R.layout.activity_builder;
  }
}
