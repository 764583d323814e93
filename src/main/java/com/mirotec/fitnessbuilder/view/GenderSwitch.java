/*
 * A two-option male/female toggle that keeps one of two images selected to match a stored gender
 * and flips that gender on any click. init injects the color theme, inflates and binds the views,
 * and applies the starting selection. It then routes clicks on the frame and both images to one
 * handler and tints both images. setGender and onClick share the gender field, updateSelection
 * keeps the images' selected states in step with it, and the listener hears only changes made with
 * isGuest true.
 */
package com.mirotec.fitnessbuilder.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.core.graphics.drawable.DrawableCompat;

import butterknife.Bind;
import butterknife.ButterKnife;

import javax.inject.Inject;

import com.mirotec.fitnessbuilder.App;
import com.mirotec.fitnessbuilder.R;
import com.mirotec.fitnessbuilder.model.User;
import com.mirotec.fitnessbuilder.util.ColorTheme;

public class GenderSwitch extends FrameLayout implements View.OnClickListener {

    @Inject
    ColorTheme colorTheme;

    @Bind(R.id.gender_male_button)
    ImageView maleView;

    @Bind(R.id.gender_female_button)
    ImageView femaleView;

    private OnGenderChangeListener genderChangeListener;
    /**
     * Starts as MALE, and init selects the male image from it, so a first setGender(MALE, ...)
     * changes nothing and notifies no one.
     */
    private User.Gender gender = User.Gender.MALE;

    public GenderSwitch(Context context) {
        this(context, null);
    }

    public GenderSwitch(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GenderSwitch(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public GenderSwitch(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    public void setOnGenderChangeListener(OnGenderChangeListener listener){
        this.genderChangeListener = listener;
    }

    /**
     * Returns early when the gender is unchanged. The listener fires only when isGuest is true, so
     * taps through onClick always notify, while callers passing false update silently.
     */
    public void setGender(User.Gender gender, boolean isGuest){
        if(gender != this.gender){
            this.gender = gender;
            updateSelection(this.gender);
            if(isGuest && genderChangeListener != null){
                genderChangeListener.onGenderChanged(this.gender);
            }
        }
    }

    public User.Gender getGender(){ return gender; }

    private void init(Context context) {
        // Injection must come first because the tint lines below read colorTheme.
        App.getAppComponent(context).inject(this);

        inflate(getContext(), R.layout.layout_gender_switch_view, this);
        ButterKnife.bind(this);
        updateSelection(gender);
        setOnClickListener(this);
        femaleView.setOnClickListener(this);
        maleView.setOnClickListener(this);
        DrawableCompat.setTintList(maleView.getDrawable(), colorTheme.buildColorStateList(R.color.black));
        DrawableCompat.setTintList(femaleView.getDrawable(), colorTheme.buildColorStateList(R.color.black));
    }

    @Override
    public void onClick(View v) {
        // Flips whatever was tapped: tapping the already selected male image still switches to
        // FEMALE.
        setGender(gender == User.Gender.MALE ? User.Gender.FEMALE : User.Gender.MALE, true);
    }

    private void updateSelection(User.Gender gender){
        maleView.setSelected(gender == User.Gender.MALE);
        femaleView.setSelected(gender == User.Gender.FEMALE);
    }

    public interface OnGenderChangeListener{
        void onGenderChanged(User.Gender newGender);
    }
}
