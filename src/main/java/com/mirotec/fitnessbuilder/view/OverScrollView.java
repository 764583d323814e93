/*
 * Lets the first child of this frame be pulled down past its top and springs it back on release.
 * onInterceptTouchEvent waits for a downward move beyond the touch slop while the child is
 * scrolled to its top. Once it claims the gesture, onTouchEvent moves the child by half the
 * finger's travel, capped at maxOverScroll. No drag starts unless a listener is set and its
 * canOverScroll returns true. On lift or cancel, a 100 ms animator eases the child's Y back to
 * zero through moveChild, the same clamp the drag uses.
 */
package com.mirotec.fitnessbuilder.view;

import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.FrameLayout;

import androidx.core.view.MotionEventCompat;
import androidx.core.view.ViewCompat;

import com.mirotec.fitnessbuilder.R;

public class OverScrollView extends FrameLayout {

  /**
   * Asked on every touch event through shouldOverScroll. Returning false turns the effect off
   * without removing the listener.
   */
  public interface OverScrollListener {
    boolean canOverScroll();
  }

  private OverScrollListener overScrollListener;
  /**
   * The first child, found lazily and then kept. onLayout positions only this child.
   */
  private View scrollChild;
  private int touchSlop;
  private float maxOverScroll;
  private ValueAnimator springAnimator;

  public OverScrollView(Context context) {
    this(context, null);
  }

  public OverScrollView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public OverScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initView(context, attrs, defStyleAttr, 0);
  }

  @TargetApi(21)
  public OverScrollView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
    initView(context, attrs, defStyleAttr, defStyleRes);
  }

  protected void initView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    // The default is 64 dp in pixels, for example 128 px at density 2, unless the
    // osv_maxOverScroll attribute overrides it.
    maxOverScroll = 64 * getResources().getDisplayMetrics().density;

    TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.OverScrollView, defStyleAttr, defStyleRes);
    if (a != null) {
      maxOverScroll = a.getDimension(R.styleable.OverScrollView_osv_maxOverScroll, maxOverScroll);
      a.recycle();
    }

    springAnimator = new ValueAnimator();
    springAnimator.setDuration(100);
    springAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
      @Override
      public void onAnimationUpdate(ValueAnimator animation) {
        // The animated value is the child's offset for this frame, sent through moveChild so it
        // stays within [0, maxOverScroll].
        float value = (float) animation.getAnimatedValue();

        moveChild(value);
      }
    });
  }

  public void setOverScrollListener(OverScrollListener overScrollListener) {
    this.overScrollListener = overScrollListener;
  }

  private void findScrollChild() {
    if (scrollChild == null && getChildCount() != 0) {
      scrollChild = getChildAt(0);
    }
  }

  @Override
  protected void onLayout(boolean changed, int l, int t, int r, int b) {
    if (scrollChild == null) {
      findScrollChild();
    }

    if (scrollChild == null) {
      return;
    }

    // The child is stretched to fill this view inside the padding, whatever its own layout params
    // say. The drag offset is applied separately through setY.
    int width = getMeasuredWidth();
    int height = getMeasuredHeight();

    int childLeft = getPaddingLeft();
    int childTop = getPaddingTop();
    int childWidth = width - getPaddingLeft() - getPaddingRight();
    int childHeight = height - getPaddingTop() - getPaddingBottom();

    scrollChild.layout(childLeft, childTop, childLeft + childWidth, childTop + childHeight);
  }

  /**
   * True while the child can still scroll toward its top. Below API 14, a list counts as scrolled
   * when its first visible item is not position 0 or the top row sits above the list's top
   * padding; any other view is checked by canScrollVertically or a positive scrollY.
   */
  public boolean canChildScrollUp() {
    if (Build.VERSION.SDK_INT < 14) {
      if (scrollChild instanceof AbsListView) {
        final AbsListView absListView = (AbsListView) scrollChild;
        return absListView.getChildCount() > 0
          && (absListView.getFirstVisiblePosition() > 0 || absListView.getChildAt(0).getTop() < absListView.getPaddingTop());
      } else {
        return ViewCompat.canScrollVertically(scrollChild, -1) || scrollChild.getScrollY() > 0;
      }
    }
    return ViewCompat.canScrollVertically(scrollChild, -1);
  }

  private boolean dragging;
  private float downY;
  private float dragStartY;

  /**
   * A drag may begin only while enabled, with no spring running, the child at its top, and
   * over-scroll allowed.
   */
  private boolean canStartDrag() {
    return isEnabled() && !springAnimator.isRunning() && !canChildScrollUp() && shouldOverScroll();
  }

  @Override
  public boolean onInterceptTouchEvent(MotionEvent ev) {
    findScrollChild();

    int action = MotionEventCompat.getActionMasked(ev);

    // A new touch stops a running spring so the finger catches the child where it is. Otherwise
    // canStartDrag would refuse the whole gesture.
    if (springAnimator.isRunning() && action == MotionEvent.ACTION_DOWN) {
      springAnimator.cancel();
    }

    // A touch that ends without a drag springs a still-offset child back.
    if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && !dragging
      && scrollChild != null && scrollChild.getY() > 0) {
      springBack(scrollChild.getY());
    }

    if (!canStartDrag()) {
      return false;
    }

    switch (action) {
      case MotionEvent.ACTION_DOWN:
        dragging = false;
        downY = ev.getY();
        break;
      case MotionEvent.ACTION_MOVE: {
        float currentY = ev.getY();
        // The drag's zero point sits at downY plus the slop, so the child starts from zero instead
        // of jumping by the slop. For example, a down at 200 with a slop of 16 gives a dragStartY
        // of 216.
        if (currentY - downY > touchSlop && !dragging) {
          dragStartY = downY + touchSlop;
          dragging = true;
        }
        break;
      }
      case MotionEvent.ACTION_CANCEL:
      case MotionEvent.ACTION_UP:
        dragging = false;
        break;
    }

    // Returning true takes the gesture from the child, so the later moves arrive in onTouchEvent.
    return dragging;
  }

  @Override
  public boolean onTouchEvent(MotionEvent ev) {
    int action = MotionEventCompat.getActionMasked(ev);

    if (springAnimator.isRunning() && action == MotionEvent.ACTION_DOWN) {
      springAnimator.cancel();
    }

    if (!canStartDrag()) {
      return false;
    }

    switch (action) {
      case MotionEvent.ACTION_DOWN:
        dragging = false;
        break;
      case MotionEvent.ACTION_MOVE: {
        // For example, with dragStartY at 216 and the finger at 416, delta is 100, which moveChild
        // then caps at maxOverScroll.
        float delta = (ev.getY() - dragStartY) * 0.5f;
        if (dragging) {
          moveChild(delta);
          if (delta <= 0) {
            // Once the finger goes back above the start point, the child is pinned at zero and the
            // event is reported unhandled.
            return false;
          }
        }
        break;
      }
      case MotionEvent.ACTION_CANCEL:
        dragging = false;
        springBack(scrollChild.getY());
        return false;
      case MotionEvent.ACTION_UP:
        float delta = (ev.getY() - dragStartY) * 0.5f;
        dragging = false;
        // The spring starts from the unclamped delta. Each frame passes through moveChild, so
        // after a pull past the cap the child holds at maxOverScroll until the animated value
        // drops below it.
        springBack(delta);
        return false;
    }

    return true;
  }

  private boolean shouldOverScroll() {
    return this.overScrollListener != null && overScrollListener.canOverScroll() && maxOverScroll > 0;
  }

  final void moveChild(float delta) {
    // Keeps the offset within [0, maxOverScroll]. With a 128 px cap, -20 becomes 0 and 300 becomes
    // 128.
    float min = Math.min(Math.max(0, delta), maxOverScroll);
    scrollChild.setY(min);
  }

  private void springBack(float delta) {
    springAnimator.setFloatValues(delta, 0);
    springAnimator.start();
  }

}
