/*
 * Pages horizontally through adapter items one display-width page at a time, keeping no more than
 * three page views in an inner horizontal LinearLayout whose left padding takes the place of the
 * pages not held, so page i sits at scroll offset i times the page width. setSelection builds that
 * window. Touch handling drags it and, on release, either springs back or moves one page. The move
 * methods then add the next neighbour and trim the far end. Animated moves go through
 * FlingRunnable, whose completion callback runs the fill and the selection callback once the
 * scroll settles.
 */
package com.mirotec.platform.widget;

import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.Scroller;

public class MiroTecScroller extends HorizontalScrollView {
    
    protected BaseAdapter mAdapter;

    /**
     * Item count read once in setAdapter; later changes to the adapter's size are not seen until
     * setAdapter is called again.
     */
    protected int adapterCount;

    /*
     * LinearLayout holding views for the scroller to scroll through
     */
    protected LinearLayout mLinearLayout;

    /*
     * Width of one page, taken from the display width
     */
    protected int mWidth = -1;


    /**
     * Adapter index of the selected page; the scroll offset that shows it is mCurrentPosition *
     * mWidth.
     */
    protected int mCurrentPosition = 0;

    protected Handler longPressHandler = new Handler();
    
    protected ViewConfiguration mViewConfiguration;
    private AdapterView.OnItemClickListener mItemClickListener;
    private AdapterView.OnItemSelectedListener mItemSelected;
    
    
    protected Display mDisplay;
    
    private FlingRunnable mFlingRunnable;
    /*
     * Holds a reference to the last onTouchEvent
     */
    protected MotionEvent lastMotionEvent;

    private int slideSlop;
    
    /**
     * Set once a gesture moves vertically beyond twice the touch slop; from then on, horizontal
     * movement in that gesture is not intercepted. Cleared on each ACTION_DOWN.
     */
    private boolean verticalLock = false;

    public MiroTecScroller(Context context, AttributeSet attrs) {
        super(context, attrs);
        
        mDisplay = ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        mWidth = mDisplay.getWidth();
        
        // A release must be dragged at least this far to count as a page change: an eighth of the
        // page width, e.g. 100 px on an 800 px display.
        slideSlop = mWidth / 8;
        mViewConfiguration = ViewConfiguration.get(context);
        
        mLinearLayout = new LinearLayout(context);
        mLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
        mLinearLayout.setLayoutParams(new FrameLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT));

        // Taps anywhere on the strip are reported as a click on the selected page.
        mLinearLayout.setOnClickListener(mClickListener);
        addView(mLinearLayout);
        setSmoothScrollingEnabled(true);
        
        mFlingRunnable = new FlingRunnable();
        mLinearLayout.setHapticFeedbackEnabled(true);
    }

    /**
     * Stores the adapter and caches its count but builds no views, so setSelection has to follow
     * before anything is shown.
     */
    public void setAdapter(BaseAdapter adapter) {
        this.mAdapter = adapter;
        adapterCount = adapter.getCount();
    }

    /*
     * Adds the adapter's view for cursorPosition to the scroller, at the end
     * when viewPosition is -1, otherwise at viewPosition
     */
    private void addViewToScroller(int cursorPosition, int viewPosition) {
        // Positions at or past the count are ignored, so callers can ask for a neighbour past the
        // end without checking first.
        if (cursorPosition < adapterCount) {
            View view = mAdapter.getView(cursorPosition, null, null);
            // Each page is forced to one display width so that scroll offsets map to pages by
            // simple multiplication.
            view.setLayoutParams(new LinearLayout.LayoutParams(mWidth,
                    LayoutParams.FILL_PARENT, 1.0F));
            if (viewPosition == -1) {
                this.mLinearLayout.addView(view);
            } else {
                this.mLinearLayout.addView(view, viewPosition);
            }
        }
    }

    /**
     * Advances the selection by one. The animated path defers fillAfter and the selection callback
     * until the 400 ms scroll ends, so the left page is not removed and the padding shifted
     * mid-animation; the non-animated path runs them straight after starting the smooth scroll.
     */
    private void moveNext(boolean animate) {

        mCurrentPosition++;
        if (animate) {
            mFlingRunnable.startUsingDistance(mCurrentPosition * mWidth, new Runnable() {

                public void run() {
                    fillAfter();
                    selectedItemChanged();
                }
                
            });
        } else {
            smoothScrollTo(mCurrentPosition * mWidth, 0);
            fillAfter();
            selectedItemChanged();
        }
    }
    
    /**
     * Mirror of moveNext: steps back one page, then prepends the previous page and trims the right
     * end, either after the animation or at once.
     */
    private void movePrevious(boolean animate) {

        mCurrentPosition--;
        if (animate) {
            mFlingRunnable.startUsingDistance(mCurrentPosition * mWidth, new Runnable() {

                public void run() {
                    fillBefore();
                    selectedItemChanged();
                }
                
            });
        } else {
            smoothScrollTo(mCurrentPosition * mWidth, 0);
            fillBefore();
            selectedItemChanged();
        }
    }

    /**
     * Appends the page after the new position if one exists, then trims the window back to three
     * pages. Dropping the first child shifts the content left by one width, so the padding grows
     * by mWidth to keep the remaining pages at the same offsets. Example with width 800: window
     * 3,4,5 at padding 2400, moving to 5, appends 6, drops 3 and sets the padding to 3200.
     */
    private void fillAfter() {
        if (mCurrentPosition + 1 < adapterCount) {
            addViewToScroller(mCurrentPosition + 1, -1);
        }
        if (mLinearLayout.getChildCount() > 3) {
            mLinearLayout.removeViewAt(0);
            mLinearLayout.setPadding(mLinearLayout.getPaddingLeft()+mWidth, 0, 0, 0);
        }
    }
    
    /**
     * Prepends the page before the new position and takes one width off the padding so existing
     * pages keep their offsets; the padding is left as is if it would go negative. It then drops
     * the last child when there are more than three pages, or more than two at position 0, where
     * only pages 0 and 1 are kept.
     */
    private void fillBefore() {
        if ((mCurrentPosition - 1) > -1) {
            // Make sure two before is not the last 
            if (mCurrentPosition < (adapterCount - 2)) {
             addViewToScroller(mCurrentPosition - 1, 0);
             int newPadding = (mLinearLayout.getPaddingLeft() - mWidth);
             if (newPadding > -1) mLinearLayout.setPadding(newPadding, 0, 0, 0);
            }
        } 
        int childCount = mLinearLayout.getChildCount();
        if (childCount > 3 || (mCurrentPosition == 0 && childCount > 2)) {
            mLinearLayout.removeViewAt(childCount - 1);
        }
    }

    /**
     * Reports the child at the selected slot of the window; the parent argument is null because
     * this view is not an AdapterView.
     */
    private void selectedItemChanged() {
        if (mItemSelected != null) {
            mItemSelected.onItemSelected(null, mLinearLayout.getChildAt(getPositionOfView()),
                    mCurrentPosition, mAdapter.getItemId(mCurrentPosition));
        }
    }

   
    
    /**
     * Index of the selected page inside the window. It is 0 at the first item, 2 at the last (the
     * window ends there, or its position if smaller) and 1 otherwise, matching what setSelection
     * and the fill methods build.
     */
    private int getPositionOfView() {
        int positionOfView = 1;
        if (mCurrentPosition == (adapterCount - 1)) {
            // Math.min covers short lists: with two items, the last item sits at index 1.
            positionOfView = Math.min(2, mCurrentPosition);
        } else if (mCurrentPosition == 0) {
            positionOfView = 0;
        }
        return positionOfView;
    }
    
    public View getSelectedView() {
        return mLinearLayout.getChildAt(getPositionOfView());
    }
    
    /**
     * Casts the adapter's item, so this suits only an adapter whose items are Cursors.
     */
    public Cursor getSelectedItemAsCursor() {
        return (Cursor) mAdapter.getItem(mCurrentPosition);
    }
    
    public Object getSelectedItem() {
        return mAdapter.getItem(mCurrentPosition);
    }
    
    public int getSelectedPosition() {
        return mCurrentPosition;
    }
    
    /**
     * -1000 matches neither the current position nor its neighbours, so setSelection skips its
     * shortcuts and recreates every page view from the adapter.
     */
    public void resetVisibleViews() {
        int current = mCurrentPosition;
        mCurrentPosition = -1000;
        setSelection(current);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener mOpenPopup) {
        mItemClickListener = mOpenPopup;
    }
    
    public void setOnItemSelectedListener(AdapterView.OnItemSelectedListener onItemSelectedListener) {
        mItemSelected = onItemSelectedListener;
    }

    private View.OnClickListener mClickListener = new View.OnClickListener() {
        
        public void onClick(View v) {
            if (mItemClickListener != null) {
                mItemClickListener.onItemClick(
                        null, 
                        mLinearLayout.getChildAt(getPositionOfView()), 
                        mCurrentPosition,
                        mAdapter.getItemId(mCurrentPosition));
            }
        }
    };
    
    // Adjacent positions are moved to directly, any other position rebuilds the visible views
    public void setSelection(final int position) {
        // The shortcuts apply only once a window exists; with no children, the window is built
        // from scratch.
        if (mLinearLayout.getChildCount() > 0) {
            if (position == mCurrentPosition){
                return;
            } else if (position == (mCurrentPosition - 1)) {
                movePrevious(false);
                return;
            } else if (position == (mCurrentPosition + 1) ) {
                moveNext(false);
                return;
            }
        }

        mLinearLayout.removeAllViews();
        // The first item, or either item of a two-item list, shows pages 0 and 1 with no padding.
        if (position == 0 || adapterCount == 2) {
            mLinearLayout.setPadding(0, 0, 0, 0);
            addViewToScroller(0, -1);
            addViewToScroller(1, -1);
        } else if (position == adapterCount - 1) {
            // At the last item the window is the final three pages, e.g. with 10 items and width
            // 800: pages 7, 8 and 9 behind 5600 px of padding.
            mLinearLayout.setPadding(mWidth * (position-2), 0, 0, 0);
            addViewToScroller(position -2, -1);
            addViewToScroller(position -1, -1);  
            addViewToScroller(position, -1);
        } else {
            // Otherwise the selection is centred: position 5 gives pages 4, 5 and 6 behind a
            // padding of 4 * mWidth.
            mLinearLayout.setPadding(mWidth * (position-1), 0, 0, 0);
            addViewToScroller(position - 1, -1);
            addViewToScroller(position, -1);  
            addViewToScroller(position + 1, -1);
            
        }
        mCurrentPosition = position;
        // Posted so the scroll runs after the rebuilt children are laid out, since the content
        // width that limits scrollTo is not updated before then.
        this.post(new Runnable() {

            public void run() {
                MiroTecScroller.this.scrollTo(mWidth * position, 0);
                selectedItemChanged();
            }

        });

    }
    
    /*
     * Something is intercepting the motion event (normally after a MOVE event)
     * 
     * Caches the last MotionEvent for ontouch calculation Verifies if user is
     * trying to swipe, and that he's not trying to scroll up or down the
     * activity If so, tells the parent activity that this it should not
     * intercept the touch, otherwise, intercept it
     */

    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
        case MotionEvent.ACTION_DOWN:
            // interrupt!!! when touch down do not wait for additional events
            mFlingRunnable.stop();
            
            // A copy is kept because the framework recycles the event passed in; MOVE events are
            // measured from this down point.
            lastMotionEvent = MotionEvent.obtain(ev);
            verticalLock = false;
            break;
        case MotionEvent.ACTION_MOVE:
            float diffX = ev.getX() - lastMotionEvent.getX();
            float diffY = ev.getY() - lastMotionEvent.getY();
           
            // A horizontal drag beyond twice the touch slop takes the gesture from the children so
            // that onTouchEvent drives the paging; once the vertical lock is set, this branch is
            // skipped for the rest of the gesture.
            if (!verticalLock && Math.abs(diffX) > mViewConfiguration.getScaledTouchSlop() * 2  ){
                return true;
            } else if (Math.abs(diffY) > mViewConfiguration.getScaledTouchSlop() * 2) { 
               
                // Vertical scroll
                verticalLock = true;
                return false;
            }
           
            break;
        }
        return false;
    }

    /**
     * Trackball events are consumed without moving the pages.
     */
    public boolean dispatchTrackballEvent(MotionEvent ev) {
        return true;
    }

    /*
     * The user is swiping: cache the last MotionEvent, move by one pixel for
     * each pixel user swiped user stopped swiping in any other way, check if
     * the user gesture is qualified as a swipe snap to the appropriate view
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        boolean isHandled = false;
        
        // Action move?  Scroll to the view
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            if (lastMotionEvent == null)
                lastMotionEvent = MotionEvent.obtain(event);
            // Follows the finger pixel for pixel, using raw coordinates so the delta is not skewed
            // by the view scrolling under the finger.
            scrollBy(
                    (int)(lastMotionEvent.getRawX() - event.getRawX()), 0);
            // Replaced on every move, so each scrollBy applies only the movement since the
            // previous event.
            lastMotionEvent = MotionEvent.obtain(event);
        } else {    // Else the user has finished this gesture 
            
            // Cleared so that the next MOVE reaching here starts a fresh delta from itself.
            lastMotionEvent = null;
            
            // If action up, determine if a swipe 
            if (event.getAction() == MotionEvent.ACTION_UP) {
                
                // Signed distance from the selected page's resting offset. With width 800 and slop
                // 100 at position 2 (rest 1600), scrollX 1720 gives 120 and moves to the next
                // page, while 1560 gives -40 and springs back to 1600.
                int diff = getScrollX() - mWidth * mCurrentPosition;
                // if the current scroll position is equal to the selected view - do nothing
                if (diff != 0) { 
                    // if the amount scrolled is less than the swipe threshold,
                    // return the view back to the original position
                    if (Math.abs(diff) < slideSlop) {
                        mFlingRunnable.startUsingDistance(mCurrentPosition * mWidth, null);
                    } else {
                        if (diff > 0) {
                            moveNext(true);
                        } else {
                            movePrevious(true);
                        }
                    }
                    // Handled only when the page had actually been dragged; a release at rest
                    // returns false.
                    isHandled = true;
                }
            }
        }
      
        return isHandled;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        SavedState ss = (SavedState)state;
        super.onRestoreInstanceState(ss.getSuperState());
        // Rebuilds the window at the saved position from the adapter, so the adapter needs to be
        // set by the time state is restored.
        setSelection(ss.mCurrentPosition);
    }
    
    @Override
    protected Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        // Only the selected position is saved; page views are recreated from the adapter.
        SavedState ss = new SavedState(superState);
        ss.mCurrentPosition =  mCurrentPosition;
        return ss;
    }    
    
    
    /**
     * Animates scrollX to a target over 400 ms on a decelerating curve, reposting itself each
     * frame, and runs an optional completion callback once, when the scroll ends or is stopped.
     */
    private class FlingRunnable implements Runnable {
        private Scroller mScroller;        
        private Runnable mComplete;
        
        FlingRunnable() {
            mScroller = new Scroller(getContext(), new DecelerateInterpolator(1.2f));
        }
        /**
         * Jumps straight to the target and runs the pending callback, so an interrupted move still
         * fills its window and reports its selection before the next gesture or move.
         */
        public void stop() {
            if (!mScroller.isFinished()) {        
                MiroTecScroller.this.scrollTo(mScroller.getFinalX(), 0);
                complete();
                mScroller.forceFinished(true);
            }
        }
        /**
         * mComplete is cleared after it runs, so a later stop or frame cannot repeat the fill.
         */
        public void complete() {
            MiroTecScroller.this.removeCallbacks(this);
            mScroller.forceFinished(true);
            if (mComplete != null) {
                mComplete.run();
                mComplete = null;
            }
        }
        /**
         * startCommon finishes any running animation first, so its callback runs before the new
         * one replaces it.
         */
        public void startUsingDistance(int newScrollX, Runnable complete) {
            startCommon();
            
            mComplete = complete;
            int oldX = MiroTecScroller.this.getScrollX();
            int dx = newScrollX - oldX;
            mScroller.startScroll(oldX, 0, dx, 0, 400);
            MiroTecScroller.this.post(this);
        }
        
        private void startCommon() {
            stop();
            MiroTecScroller.this.removeCallbacks(this);
        }
        /**
         * computeScrollOffset advances the Scroller by the elapsed time; while it reports more,
         * the view moves and this runnable reposts itself for the next frame.
         */
        public void run() {
            final Scroller scroller = mScroller;
            boolean more = scroller.computeScrollOffset();
            final int x = scroller.getCurrX();

            if (more) {
                MiroTecScroller.this.scrollTo(x,0);
                MiroTecScroller.this.post(this);
            } else {
                complete();
            }
        }
    }

    /**
     * Parcels the selected position after the superclass state; the Parcel constructor reads the
     * fields in the same order that writeToParcel writes them.
     */
    public static class SavedState extends BaseSavedState {
        int mCurrentPosition;
        SavedState(Parcelable superState) {
            super(superState);
        }

        SavedState(Parcel in) {
            super(in);
            mCurrentPosition = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeInt(mCurrentPosition);
        }

        public static final Parcelable.Creator<SavedState> CREATOR
                = new Parcelable.Creator<SavedState>() {
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };

       
    }    

}
