/*
 * Draws a horizontal row of five star ImageViews and lets the user pick a rating from 0 to 5 by
 * tapping them. A tap sets the rating to that star's 1-based position, or clears it, then plays
 * staggered scale animations. Each animation's end callback marks its star selected, and the
 * listener is told about the new rating. setRating instead updates the selection at once, with no
 * animation and no listener call. While disabled, the layout swallows touches so the stars cannot
 * be tapped. The bound animation duration and the injected colorTheme must both be present before
 * the stars and animations are built in init.
 */
package com.mirotec.fitnessbuilder.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import javax.inject.Inject;

import butterknife.BindInt;
import butterknife.ButterKnife;

import com.mirotec.fitnessbuilder.App;
import com.mirotec.fitnessbuilder.R;
import com.mirotec.fitnessbuilder.util.ColorTheme;

public class RatingView extends LinearLayout {

    @Inject
    ColorTheme colorTheme;

    @BindInt(R.integer.rating_animation_duration)
    int durationAnimation;

    private float padding;
    /**
     * One animation per star. Only prepareAnimations fills it, and that runs only when the view is
     * enabled.
     */
    private Animation[] animations = new Animation[5];
    private OnRatingListener listener;
    /**
     * A value of 0 means no stars are selected. setRating does not clamp it: a value above 5
     * selects all stars and a negative value selects none, because each star is tested with i <
     * rating.
     */
    int rating = 0;
    private View.OnClickListener clickListener;

    public interface OnRatingListener {
        public void onRatingChanged(int rating);
    }

    public RatingView(Context context) {
        this(context, null);
    }

    public RatingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RatingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The listener is created before init because init attaches it to every star.
        clickListener = view -> onStarClicked(view);
        init(context, attrs, defStyleAttr, 0);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public RatingView(Context context, AttributeSet attrs, int defStyleAttr,
            int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        clickListener = view -> onStarClicked(view);
        init(context, attrs, defStyleAttr, defStyleRes);
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr,
            int defStyleRes) {
        // Binding and injection come first: the star loop needs colorTheme, and prepareAnimations
        // needs durationAnimation.
        ButterKnife.bind(this, this);
        App.getAppComponent(getContext()).inject(this);
        setOrientation(LinearLayout.HORIZONTAL);
        TypedArray a;
        boolean selected = false;
        a = context.obtainStyledAttributes(attrs, R.styleable.RatingView,
                defStyleAttr, defStyleRes);
        if (a != null) {
            selected = a.getBoolean(R.styleable.RatingView_rv_selected, false);
            padding = a.getDimension(R.styleable.RatingView_rv_starPadding, 0);
            a.recycle();
        }

        for (int i = 0; i < 5; i++) {
            final ImageView ratingStar = new ImageView(getContext());
            Drawable drawable = colorTheme.createVectorStateDrawable(R.drawable.ic_star,
                    R.color.dark_grey);
            ratingStar.setImageDrawable(drawable);
            // A zero width with weight 1 splits the row's width equally among the five stars.
            LayoutParams params = new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);
            params.gravity = Gravity.CENTER;
            ratingStar.setPadding((int) padding, (int) padding, (int) padding, (int) padding);
            ratingStar.setLayoutParams(params);
            ratingStar.setAdjustViewBounds(true);
            addView(ratingStar);
            ratingStar.setOnClickListener(clickListener);
        }

        // The row starts disabled unless rv_selected is true, and the overridden setEnabled passes
        // that state on to every star.
        setEnabled(selected);
        if (isEnabled())
            prepareAnimations();
    }

    private void prepareAnimations() {
        for (int i = 0; i < 5; i++) {
            animations[i] = AnimationUtils.loadAnimation(getContext(), R.anim.scale_2x);
            // The offset staggers the stars so they pop in from left to right. For example, with a
            // duration of 300, the third star (i = 2) starts after 600 ms.
            animations[i].setStartOffset(durationAnimation * i);
            final int finalI = i;
            animations[i].setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // The rating is read when the animation ends, not when it starts, so a rating
                    // changed mid-animation still leaves the star in the right state.
                    boolean selected = finalI < rating;
                    getChildAt(finalI).setSelected(selected);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
        }
    }

    public void setOnRatingListener(OnRatingListener listener) {
        this.listener = listener;
    }

    public void setRating(int rating) {
        this.rating = rating;
        refreshStars();
    }

    public int getRating() {
        return rating;
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);

        // Fresh animations are built each time the view is enabled, so the offsets use the current
        // durationAnimation.
        if (enabled)
            prepareAnimations();

        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setEnabled(enabled);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning true takes the gesture away from the stars, so no star click fires while the
        // view is disabled.
        if (!isEnabled())
            return true;

        return super.onInterceptTouchEvent(ev);
    }

    // Tapping the star of the current rating again clears the rating
    private void onStarClicked(View star) {
        // The star is cleared first. If it is still inside the new rating, its animation's end
        // callback selects it again.
        star.setSelected(false);
        int clicked = indexOfChild(star) + 1;
        // For example, with a rating of 3, tapping the third star gives 0, and tapping the fifth
        // star gives 5.
        rating = clicked == rating ? 0 : clicked;
        animateStars();
        notifyRatingChanged();
    }

    final void animateStars() {
        // Stars inside the rating are selected only when their animation ends; stars outside it
        // are deselected at once.
        for (int i = 0; i < 5; i++) {
            boolean selected = i < rating;
            View child = getChildAt(i);
            if (selected) {
                child.startAnimation(animations[i]);
            } else {
                child.setSelected(false);
            }
        }
    }

    private void refreshStars() {
        for (int i = 0; i < 5; i++) {
            boolean selected = i < rating;
            View child = getChildAt(i);
            child.setSelected(selected);
        }
    }

    /**
     * The listener is optional, so nothing is called when none is set.
     */
    final void notifyRatingChanged() {
        if (listener != null)
            listener.onRatingChanged(rating);
    }

}
