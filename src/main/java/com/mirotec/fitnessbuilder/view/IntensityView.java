/*
 * Shows a workout's reps, sets and rest figures in three sections of an inflated layout and hides
 * any section that has no data. Construction inflates layout_intensity into this frame and binds
 * its child views to the annotated fields. setIntensity then fills the text views and switches
 * each section, and the outer container, between VISIBLE and GONE.
 */
package com.mirotec.fitnessbuilder.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.mirotec.fitnessbuilder.R;
import com.mirotec.fitnessbuilder.model.Workout;

public class IntensityView extends FrameLayout {

    /**
     * The fields are package-private so the binder in this package can assign them; each ID must
     * exist in layout_intensity, or binding fails.
     */
    @Bind(R.id.intensity_container)
    View intensityContainer;

    @Bind(R.id.reps_container)
    View repsContainer;

    @Bind(R.id.reps_value)
    TextView repsValueTextView;

    @Bind(R.id.reps_label)
    TextView repsLabelTextView;

    @Bind(R.id.reps_sub_label)
    TextView repsSubLabelTextView;

    @Bind(R.id.sets_container)
    View setsContainer;

    @Bind(R.id.sets_value)
    TextView setsValueTextView;

    @Bind(R.id.sets_label)
    TextView setsLabelTextView;

    @Bind(R.id.sets_sub_label)
    TextView setsSubLabelTextView;

    @Bind(R.id.rest_container)
    View restContainer;

    @Bind(R.id.rest_value)
    TextView restValueTextView;

    @Bind(R.id.rest_label)
    TextView restLabelTextView;

    @Bind(R.id.rest_sub_label)
    TextView restSubLabelTextView;

    public IntensityView(Context context) {
        this(context, null);
    }

    public IntensityView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IntensityView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView(context);
    }

    @TargetApi(21)
    public IntensityView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        initView(context);
    }

    protected void initView(Context context) {
        // Inflation must come before binding, or none of the IDs would be found.
        inflate(context, R.layout.layout_intensity, this);

        // During construction this view has no parent yet, so getRootView returns the view itself
        // and the lookups search the layout just inflated.
        ButterKnife.bind(this, getRootView());
    }

    public void setIntensity(Workout intensity) {
        // A null or empty workout hides the whole container, including all three sections.
        if (intensity == null || intensity.isEmpty()) {
            intensityContainer.setVisibility(GONE);
        } else {
            // Add reps
            final boolean hasReps = !intensity.isSetsEmpty();

            if (hasReps) {
                // Counts are shown as plain numbers, e.g. a repsCount of 12 displays "12".
                repsValueTextView.setText(String.valueOf(intensity.repsCount));
                repsLabelTextView.setText(intensity.repsLabel);
                repsSubLabelTextView.setText(intensity.repsSubLabel);
            }

            repsContainer.setVisibility(hasReps ? VISIBLE : GONE);

            // Add sets
            final boolean hasSets = !intensity.isRoundsEmpty();

            if (hasSets) {
                setsValueTextView.setText(String.valueOf(intensity.setsCount));
                setsLabelTextView.setText(intensity.setsLabel);
                setsSubLabelTextView.setText(intensity.setsSubLabel);
            }

            setsContainer.setVisibility(hasSets ? VISIBLE : GONE);

            // Add rest
            final boolean hasRest = !intensity.isRestEmpty();
            if (hasRest) {
                restValueTextView.setText(String.valueOf(intensity.restSeconds));
                restLabelTextView.setText(intensity.restLabel);
                restSubLabelTextView.setText(intensity.restSubLabel);
            }

            restContainer.setVisibility(hasRest ? VISIBLE : GONE);

            // Restores the container in case an earlier null or empty workout hid it.
            intensityContainer.setVisibility(VISIBLE);
        }
    }
}
