/*
 * Shows one dot view per ViewPager page in a row or column: the current page's dot plays the
 * select animator and the previous one plays its unselected counterpart. setViewPager builds the
 * dots and registers a page listener, while the DataSetObserver from getDataSetObserver, attached
 * to the adapter by the caller, rebuilds them when the page count changes. Size, margin,
 * animators, drawable, orientation and gravity come from ci_ attributes, falling back to 5 dp and
 * bundled resources, and both dot drawables are tinted with the primary color. Dot clicks go to an
 * optional listener with the page index.
 */
package com.mirotec.fitnessbuilder.view;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Interpolator;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.mirotec.fitnessbuilder.App;
import com.mirotec.fitnessbuilder.R;
import com.mirotec.fitnessbuilder.util.ColorTheme;

import javax.inject.Inject;

/**
 * Page indicator for a {@link ViewPager} that animates the dot of the selected page.
 */
public class CircleIndicator extends LinearLayout implements View.OnClickListener{

    @Inject
    ColorTheme theme;
    /**
     * -1 marks unset; initAnimators turns any negative size or margin into 5 dp.
     */
    private int indicatorMargin = -1;
    private int indicatorWidth = -1;
    private int indicatorHeight = -1;

    private int animatorResId = R.animator.scale_with_alpha;
    /**
     * Zero means no reverse resource, so deselection plays the forward animator backward.
     */
    private int reverseAnimatorResId = 0;

    private int drawableResId = R.drawable.white_radius;

    private ViewPager viewPager;

    private Drawable selectedDrawable;
    private Drawable unselectedDrawable;

    /**
     * Index of the dot shown as selected, or -1 for none; the next page change animates this dot
     * back to unselected.
     */
    private int lastSelectedPosition = -1;

    private Animator selectedAnimator;
    private Animator unselectedAnimator;

    /**
     * Zero-duration variants used while building dots, so each takes its final look without a
     * visible animation.
     */
    private Animator selectedInstantAnimator;
    private Animator unselectedInstantAnimator;

    private @Nullable OnIndicatorClickListener clickListener;


    public CircleIndicator(Context context) {
        super(context);
        init(context, null);
    }

    public CircleIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public CircleIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public CircleIndicator(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    public void setOnIndicatorClickListener(@Nullable OnIndicatorClickListener clickListener){
        this.clickListener = clickListener;
    }

    /**
     * Tags are set only on dots built while a listener was present, so a listener added later gets
     * no clicks until the dots are rebuilt by setViewPager or the observer.
     */
    @Override
    public void onClick(View v) {
        Object tag = v.getTag();
        if (tag == null || clickListener == null){
            return;
        }
        int position = (Integer)tag;
        clickListener.onIndicatorClick(position);
    }

    private void init(Context context, AttributeSet attrs) {
        App.getAppComponent(context).inject(this);
        readAttributes(context, attrs);
        initAnimators(context);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        // Without attrs, as from the one-argument constructor, the field defaults stand and
        // initAnimators fills in sizes and drawables.
        if (attrs == null) return;

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CircleIndicator);
        indicatorWidth = typedArray.getDimensionPixelSize(R.styleable.CircleIndicator_ci_width, -1);
        indicatorHeight = typedArray.getDimensionPixelSize(R.styleable.CircleIndicator_ci_height, -1);
        indicatorMargin = typedArray.getDimensionPixelSize(R.styleable.CircleIndicator_ci_margin, -1);

        animatorResId = typedArray.getResourceId(R.styleable.CircleIndicator_ci_animator, R.animator.scale_with_alpha);
        reverseAnimatorResId = typedArray.getResourceId(R.styleable.CircleIndicator_ci_animator_reverse, 0);
        drawableResId = typedArray.getResourceId(R.styleable.CircleIndicator_ci_drawable, R.drawable.white_radius);

        selectedDrawable = ContextCompat.getDrawable(context, drawableResId);
        unselectedDrawable = ContextCompat.getDrawable(context, drawableResId);
        theme.tintWithPrimary(selectedDrawable);
        theme.tintWithPrimary(unselectedDrawable);

        int orientation = typedArray.getInt(R.styleable.CircleIndicator_ci_orientation, -1);
        // Any value other than VERTICAL, including the missing-attribute -1, gives a horizontal
        // row.
        setOrientation(orientation == VERTICAL ? VERTICAL : HORIZONTAL);

        int gravity = typedArray.getInt(R.styleable.CircleIndicator_ci_gravity, -1);
        // A missing gravity reads as -1 and falls back to centering.
        gravity = gravity < 0 ? Gravity.CENTER : gravity;
        setGravity(gravity);
        typedArray.recycle();
    }

    /**
     * Runs after readAttributes, so attribute values or their -1 and 0 sentinels are already set.
     * Separate animator instances are inflated because selected and unselected animations run on
     * two different dots at the same time.
     */
    private void initAnimators(Context context) {
        indicatorWidth = (indicatorWidth < 0) ? dpToPx(5) : indicatorWidth;
        indicatorHeight = (indicatorHeight < 0) ? dpToPx(5) : indicatorHeight;
        indicatorMargin = (indicatorMargin < 0) ? dpToPx(5) : indicatorMargin;
        animatorResId = (animatorResId == 0) ? R.animator.scale_with_alpha : animatorResId;

        selectedAnimator = loadSelectedAnimator(context);
        selectedInstantAnimator = loadSelectedAnimator(context);
        selectedInstantAnimator.setDuration(0);
        unselectedAnimator = loadUnselectedAnimator(context);
        unselectedInstantAnimator = loadUnselectedAnimator(context);
        unselectedInstantAnimator.setDuration(0);

        drawableResId = (drawableResId == 0) ? R.drawable.white_radius : drawableResId;

        selectedDrawable = ContextCompat.getDrawable(getContext(), drawableResId);
        unselectedDrawable = ContextCompat.getDrawable(getContext(), drawableResId);
        theme.tintWithPrimary(selectedDrawable);
        theme.tintWithPrimary(unselectedDrawable);
    }

    private Animator loadSelectedAnimator(Context context) {
        return AnimatorInflater.loadAnimator(context, animatorResId);
    }

    private Animator loadUnselectedAnimator(Context context) {
        Animator animator;
        // With no reverse resource the forward animator is reused under ReverseInterpolator, so
        // deselection plays the same motion backward.
        if (reverseAnimatorResId == 0) {
            animator = AnimatorInflater.loadAnimator(context, animatorResId);
            animator.setInterpolator(new ReverseInterpolator());
        } else {
            animator = AnimatorInflater.loadAnimator(context, reverseAnimatorResId);
        }
        return animator;
    }

    /**
     * Does nothing unless the pager has an adapter. Removing before adding keeps a repeated call
     * from registering the listener twice, and the closing onPageSelected animates the current
     * page's dot into its selected look.
     */
    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
        if (this.viewPager != null && this.viewPager.getAdapter() != null) {
            lastSelectedPosition = -1;
            refreshIndicators();
            this.viewPager.removeOnPageChangeListener(pageChangeListener);
            this.viewPager.addOnPageChangeListener(pageChangeListener);
            pageChangeListener.onPageSelected(this.viewPager.getCurrentItem());
        }
    }

    private final ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // No adapter or no pages leaves the dots unchanged.
            if (viewPager.getAdapter() == null || viewPager.getAdapter().getCount() <= 0) {
                return;
            }

            // end() snaps a running animation to its final values before it is retargeted, so a
            // quick page change does not leave a dot half animated.
            if (unselectedAnimator.isRunning()) {
                unselectedAnimator.end();
                unselectedAnimator.cancel();
            }

            if (selectedAnimator.isRunning()) {
                selectedAnimator.end();
                selectedAnimator.cancel();
            }

            // -1 skips deselection on the first selection; getChildAt returns null past the last
            // dot, so a stale index is also skipped.
            if (lastSelectedPosition >= 0) {
                final View currentIndicator = getChildAt(lastSelectedPosition);
                if (currentIndicator != null) {
                    currentIndicator.setBackground(unselectedDrawable);
                    unselectedAnimator.setTarget(currentIndicator);
                    unselectedAnimator.start();
                }
            }

            View selectedIndicator = getChildAt(position);
            if (selectedIndicator != null) {
                selectedIndicator.setBackground(selectedDrawable);
                selectedAnimator.setTarget(selectedIndicator);
                selectedAnimator.start();
            }
            lastSelectedPosition = position;
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    /**
     * Not registered here; callers attach it to the adapter. Returning early when the dot count
     * already matches means changes that keep the page count leave the dots alone.
     */
    private DataSetObserver dataSetObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            super.onChanged();
            if (viewPager == null) {
                return;
            }

            int count = viewPager.getAdapter().getCount();

            if (count == getChildCount()){
                return;
            }

            // A remembered index still below the new count is replaced by the pager's current
            // item; otherwise it resets to -1 so no removed dot is deselected. Example: index 4
            // with the count shrinking to 3 gives -1.
            if (lastSelectedPosition < count) {
                lastSelectedPosition = viewPager.getCurrentItem();
            } else {
                lastSelectedPosition = -1;
            }
            refreshIndicators();
        }
    };

    public DataSetObserver getDataSetObserver() {
        return dataSetObserver;
    }

    /**
     * Only forwards to the pager, throwing if setViewPager has not been called; remove-then-add
     * avoids registering the same listener twice.
     */
    @Deprecated
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener onPageChangeListener) {
        if (viewPager == null) {
            throw new NullPointerException("can not find Viewpager , setViewPager first");
        }
        viewPager.removeOnPageChangeListener(onPageChangeListener);
        viewPager.addOnPageChangeListener(onPageChangeListener);
    }

    /**
     * Rebuilds every dot from scratch: the current item's dot gets the selected drawable and
     * instant animator, every other dot the unselected pair. An empty adapter leaves no dots.
     */
    private void refreshIndicators() {
        removeAllViews();
        int count = viewPager.getAdapter().getCount();
        if (count <= 0) {
            return;
        }
        int currentItem = viewPager.getCurrentItem();

        for (int i = 0; i < count; i++) {
            if (currentItem == i) {
                addIndicator(i, selectedDrawable, selectedInstantAnimator);
            } else {
                addIndicator(i, unselectedDrawable, unselectedInstantAnimator);
            }
        }
    }

    private void addIndicator(int position, Drawable indicatorBackground, Animator animator) {
        // The instant animators are shared by all dots, so any previous run is ended before
        // retargeting to the new dot.
        if (animator.isRunning()) {
            animator.end();
            animator.cancel();
        }

        View indicator = new View(getContext());
        if (clickListener != null){
            indicator.setOnClickListener(this);
            indicator.setTag(position);
        }
        indicator.setBackground(indicatorBackground);
        addView(indicator, indicatorWidth, indicatorHeight);
        LayoutParams lp = (LayoutParams) indicator.getLayoutParams();
        // Both sides get the margin, so in a horizontal row adjacent dots sit twice the margin
        // apart, 10 dp with the defaults.
        lp.leftMargin = indicatorMargin;
        lp.rightMargin = indicatorMargin;
        indicator.setLayoutParams(lp);

        animator.setTarget(indicator);
        animator.start();
    }

    /**
     * Adds 0.5 before truncating to round to the nearest pixel: at density 2.75, 5 dp gives 13.75
     * + 0.5 = 14.25, so 14.
     */
    public int dpToPx(float dpValues) {
        float scale = getResources().getDisplayMetrics().density;
        return (int) (dpValues * scale + 0.5f);
    }

    /**
     * Maps animator progress t to |1 - t|: 0 becomes 1, 0.25 becomes 0.75 and 1 becomes 0, so the
     * animation runs backward.
     */
    private class ReverseInterpolator implements Interpolator {
        @Override
        public float getInterpolation(float value) {
            return Math.abs(1.0f - value);
        }
    }

    /**
     * Receives the page index stored in the clicked dot's tag.
     */
    public interface OnIndicatorClickListener{
        void onIndicatorClick(int position);
    }
}
