/*
 * Reads the client, add type and date from the intent built by createIntent, opens the workouts
 * hub fragment on the tab the session last remembered for that kind of add, and shows the client's
 * photo next to the title. The hub is added only on a fresh start, because on recreation the
 * fragment manager restores it. The drawee is shown when Fresco sets the final image, and the
 * letter view when loading fails. The matched options item and the back key both end in
 * onBackPressed, which then calls transitionBack.
 */
package com.mirotec.fitnessbuilder.controller.workout;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Animatable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.mirotec.fitnessbuilder.R;
import com.mirotec.fitnessbuilder.controller.ToolbarActivity;
import com.mirotec.fitnessbuilder.model.Client;

import me.grantland.widget.AutofitTextView;

/**
 * Hosts the workouts hub for adding and scheduling workouts.
 * Gets passed the client, the add type and the selected date through the intent for use by fragments
 */
public class AddWorkoutActivity extends ToolbarActivity {

    /**
     * All three are set once in initialize from the intent extras; client may be null, in which
     * case the letter view is hidden.
     */
    private Client client;
    private WorkoutAddType workoutAddType;
    private org.joda.time.LocalDateTime selectedDate;

    @Bind(R.id.userPhotoTextView)
    TextView textViewPhoto;
    @Bind(R.id.user_photo_drawee)
    SimpleDraweeView photoDrawee;
    @Bind(R.id.page_title)
    AutofitTextView pageTitle;

    /**
     * The extra keys here must match the ones initialize reads. Client must be Parcelable and the
     * date Serializable. FLAG_ACTIVITY_CLEAR_TOP closes any activities above an existing instance
     * of this activity in the task.
     */
    public static Intent createIntent(Context context, Client client, WorkoutAddType type, org.joda.time.LocalDateTime selectedDate) {
        Intent intent = new Intent(context, AddWorkoutActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("client", client);
        intent.putExtra("workout_add_type", type);
        intent.putExtra("selected_date", selectedDate);
        return intent;
    }

    @Override
    protected void initialize(@Nullable Bundle savedInstanceState) {
        super.initialize(savedInstanceState);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Binding has to happen before showClientPhoto, which uses the bound views.
        ButterKnife.bind(this);
        this.client = getIntent().getParcelableExtra("client");
        this.workoutAddType = (WorkoutAddType) getIntent().getSerializableExtra("workout_add_type");
        this.selectedDate = (org.joda.time.LocalDateTime) getIntent().getSerializableExtra("selected_date");
        int selectedTab = 0;
        if (savedInstanceState == null) {
            // workoutAddType must be non-null here, since a switch on a null enum throws. Client
            // adds and schedules reuse the client hub's last tab; the other two types use the user
            // hub's last tab.
            switch (workoutAddType) {
                case ADD_FOR_CLIENT:
                case SCHEDULE_FOR_CLIENT:
                    selectedTab = session.getLastTabInClientsWorkoutsHub();
                    break;

                case SCHEDULE_FOR_USER:
                case NOT_DEFINED:
                    selectedTab = session.getLastTabInWorkoutsHub();
                    break;
            }
            replaceFragment(R.id.content_frame, WorkoutsHubFragment.newInstance(selectedTab, this.client, this.workoutAddType, this.selectedDate), false);
        }
        // Runs on every start, including recreation, because the views are created fresh each
        // time.
        showClientPhoto(this.client);
    }

    @Override
    public void setToolbarTitle(String title) {
        // Titles that fragments set are written into the bound autofit page title view.
        pageTitle.setText(title);
    }

    private void showClientPhoto(Client client) {
        if (client == null) {
            textViewPhoto.setVisibility(View.GONE);
            return;
        }
        // A null or empty first name gives an empty letter, so charAt(0) is never reached.
        textViewPhoto.setText(!TextUtils.isEmpty(client.firstName) ? String.valueOf(client.firstName.charAt(0)) : "");
        // The drawee is made visible once the final image is set, and the letter view only on a
        // failed load. setOldController hands the drawee its previous controller for reuse.
        photoDrawee.setController(
                com.facebook.drawee.backends.pipeline.Fresco.newDraweeControllerBuilder()
                        .setUri(imageLoader.getClientPicUrl(client))
                        .setOldController(photoDrawee.getController())
                        .setControllerListener(new com.facebook.drawee.controller.BaseControllerListener<com.facebook.imagepipeline.image.ImageInfo>() {
                            @Override
                            public void onFinalImageSet(String id, com.facebook.imagepipeline.image.ImageInfo imageInfo, Animatable animatable) {
                                photoDrawee.setVisibility(View.VISIBLE);
                            }

                            @Override
                            public void onFailure(String id, Throwable throwable) {
                                textViewPhoto.setVisibility(View.VISIBLE);
                            }
                        })
                        .build()
        );
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // Any other item goes to the superclass; the matched item goes back and returns false.
        if (menuItem.getItemId() != 16908332) {
            return super.onOptionsItemSelected(menuItem);
        }
        onBackPressed();
        return false;
    }

    @Override
    public void onBackPressed() {
        // The superclass handles the back press first, then transitionBack runs.
        super.onBackPressed();
        transitionBack();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_add_workout;
    }

    @Override
    protected boolean shouldRegisterEventBus() {
        return false;
    }

    /**
     * NOT_DEFINED shares the user hub's remembered tab with SCHEDULE_FOR_USER.
     */
    public enum WorkoutAddType {
        ADD_FOR_CLIENT,
        SCHEDULE_FOR_CLIENT,
        SCHEDULE_FOR_USER,
        NOT_DEFINED;
    }
}
