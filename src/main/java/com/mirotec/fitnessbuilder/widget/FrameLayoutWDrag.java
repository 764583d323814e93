/*
 * Lets the user press and hold a row in either of two lists, then drag a floating copy of its
 * image across this layout and drop it into the selected-images list. onInterceptTouchEvent
 * watches each gesture that starts inside one of the lists. If the finger stays within the slop
 * until the long-press time has passed, it loads the row's image into the floating ImageView,
 * places it and returns true, so later events go to onTouchEvent. onTouchEvent moves the image and
 * reports hover positions to the OnDragItemListener as temporary items, converting them on release
 * over the selected list and clearing them otherwise. onSizeChanged must have run before touches
 * arrive, because both handlers use the views it looks up.
 */
package com.mirotec.fitnessbuilder.widget;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;

import com.mirotec.fitnessbuilder.R;
import com.mirotec.fitnessbuilder.image_downloader.FBImageDownloadQueue;
import com.mirotec.fitnessbuilder.image_downloader.FBImageInfo;
import com.mirotec.fitnessbuilder.workout_builder.SelectedImage;

/**
 * A FrameLayout subclass that implements dragging on its children via an
 * onInterceptTouchEvent implementation.
 * 
 * NOTE: This class assumes that it contains two ListView objects which are
 * obtained once onSizeChanged is called
 * 
 */
public class FrameLayoutWDrag extends FrameLayout {

    /**
     * Callbacks the drag reports to: temporary items preview where a drop would land, convertTemp
     * keeps them, and clearTempItems discards them.
     */
    public interface OnDragItemListener {
        
        /**
         * Called with an adapter position (first visible position plus child index) when a drag
         * starts from the selected list.
         */
        public void setTemp(int position);
        
        /**
         * Receives a clone of the dragged item and an adapter position, or -1 when no row is
         * hovered.
         */
        public void addTempItem(SelectedImage imgView, int position);
        
        public void clearTempItems(boolean showPermanent);
        
        public void convertTemp();
        
        public void addPermanentItem(SelectedImage imgView, int position);
        
    }

    /**
     * Raw screen point of the last ACTION_DOWN inside a list, used for the slop test and to find
     * the pressed row.
     */
    private final Point mStartPosition = new Point();

    /**
     * Twice the scaled touch slop; moving further than this on either axis before the hold time
     * ends cancels the drag. Example: a scaled slop of 8 px gives 16.
     */
    private final int slop;

    /**
     * Margins of the floating image when it was first placed, which the return animation slides
     * back to; (-1, -1) means not yet recorded.
     */
    private final Point mStartMove = new Point(-1, -1);

    private ListView lvImageOptions, lvSelectedImages;

    private final int lastPosition = -1;

    /**
     * Screen-coordinate bounds of the two lists, rebuilt on each ACTION_DOWN.
     */
    private final Rect imageOptionsHit = new Rect(), imageSelectedHit = new Rect();

    /**
     * How long a press must last before it turns into a drag. Example: a 300 ms double-tap timeout
     * gives 500 ms.
     */
    private final long longPressTime;

    /**
     * isDraggingOption records which list the gesture started in; isDragging says whether the
     * gesture can still become a drag.
     */
    private boolean isDraggingOption = true, isDragging = false;

    private ImageView ivMoveableImage;

    /**
     * Item picked when the drag starts; a clone of it is passed with each temporary add.
     */
    private SelectedImage currentSelectedImage;
    
    private OnDragItemListener mDragItemListener;

    private long mStartTime;
    
    /**
     * Loads the image of a valid item into the floating view; it must be set before such an item
     * is dragged.
     */
    private FBImageDownloadQueue mFBImageDownloadQueue;

    public FrameLayoutWDrag(Context context, AttributeSet attrs) {
        super(context, attrs);

        final ViewConfiguration vc = ViewConfiguration.get(context);
        slop = vc.getScaledTouchSlop() * 2;
        longPressTime = ViewConfiguration.getDoubleTapTimeout() + 200;
    }
    
    public void setImageDownloadQueue(FBImageDownloadQueue q) {
        mFBImageDownloadQueue = q;
    }

    /**
     * Listen for item drag attempts and ignore all others
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {

        // Raw coordinates are used because every hit rectangle is built from getLocationOnScreen.
        final int x = (int) ev.getRawX();
        final int y = (int) ev.getRawY();
        int position;

        switch (ev.getAction()) {
        case MotionEvent.ACTION_DOWN:

            mStartTime = System.currentTimeMillis();

            int[] loc1 = new int[2];
            lvImageOptions.getLocationOnScreen(loc1);

            int[] loc2 = new int[2];
            lvSelectedImages.getLocationOnScreen(loc2);

            // Bounds are measured again on each press, so they stay correct if the lists have
            // moved on screen.
            imageOptionsHit.set(loc1[0], loc1[1], loc1[0] + lvImageOptions.getWidth(), loc1[1]
                    + lvImageOptions.getHeight());
            imageSelectedHit.set(loc2[0], loc2[1], loc2[0] + lvSelectedImages.getWidth(), loc2[1]
                    + lvSelectedImages.getHeight());

            // A press inside either list starts a candidate drag, and a press elsewhere clears
            // isDragging so later moves are ignored. The down itself is never intercepted, so
            // children still receive it.
            if (imageOptionsHit.contains(x, y)) {
                isDragging = true;
                isDraggingOption = true;
                mStartPosition.x = x;
                mStartPosition.y = y;
            } else if (imageSelectedHit.contains(x, y)) {
                isDragging = true;
                isDraggingOption = false;
                mStartPosition.x = x;
                mStartPosition.y = y;
            } else {
                isDragging = false;
            }
            break;
        case MotionEvent.ACTION_MOVE:

            if (!isDragging) {
                return false;
            }

            int xSlop = Math.abs(mStartPosition.x - x);
            int ySlop = Math.abs(mStartPosition.y - y);

            // Moving beyond the slop cancels the drag attempt
            if (xSlop > slop || ySlop > slop) {
                isDragging = false;
                break;
            }

            // The hold time is only checked when a move event arrives, so the drag begins on the
            // first move within the slop after longPressTime.
            if (System.currentTimeMillis() - mStartTime > longPressTime) {

                ivMoveableImage.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS,
                        HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING);

                ListView targetList = isDraggingOption ? lvImageOptions : lvSelectedImages;

                // The start point is used rather than the current one, because the row to drag is
                // the one that was pressed.
                position = getHoveredItemPosition(targetList, mStartPosition);
                if (position == -1) {
                    return false;
                }
                
                if (isDraggingOption) {
                    // getHoveredItemPosition returns a child index, which is what getChildAt
                    // expects.
                    MoveableImageView miv = (MoveableImageView) lvImageOptions.getChildAt(position);
                    if (miv == null) {
                        return false;
                    }
                    currentSelectedImage = miv.getData();
                } else {
                    View v = lvSelectedImages.getChildAt(position);
                    currentSelectedImage = (SelectedImage) v.getTag();
                    if (mDragItemListener != null) {
                        mDragItemListener.setTemp(lvSelectedImages.getFirstVisiblePosition() + position);
                    }
                }
                
                String imageName = currentSelectedImage.image;
                // Items that are not valid show a placeholder drawable instead of a loaded image.
                if (currentSelectedImage.isValid) {
                    // A type of 1 marks a custom image
                    FBImageInfo.ImageType type = (currentSelectedImage.type == 1) ? FBImageInfo.ImageType.CUSTOM : FBImageInfo.ImageType.STATIC;
                    if (type == FBImageInfo.ImageType.CUSTOM && currentSelectedImage.isShared) {
                        type = FBImageInfo.ImageType.SHARED;
                    }
                    mFBImageDownloadQueue.setImageView(ivMoveableImage, FBImageDownloadQueue.makeImageInfo(type, "t_" + imageName));
                } else {
                    ivMoveableImage.setImageResource(R.drawable.t_plus_content);
                }
                
                // ImageView's int alpha runs from 0 to 255, so 200 leaves the image slightly
                // see-through.
                ivMoveableImage.setAlpha(200);

                // This first placement also records mStartMove for the return animation.
                moveImageFromInput(ivMoveableImage, x, y);

                ivMoveableImage.setVisibility(View.VISIBLE);
                
                // Returning true takes over the gesture: later events come to onTouchEvent, and
                // the children receive ACTION_CANCEL.
                return true;
            }
            break;
        }

        return false;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // The null check makes the lookup run only on the first size change.
        if (ivMoveableImage == null) {
            ivMoveableImage = (ImageView) findViewById(R.id.ivMoveableImage);
            lvImageOptions = (ListView) findViewById(R.id.lvImageOptions);
            lvSelectedImages = (ListView) findViewById(R.id.lvSelectedImages);
        }
    }

    /**
     * Returns the child index, not the adapter position, of the visible row whose screen bounds
     * contain p, or -1 if there is none. Example: with the first visible position at 10, a point
     * on the third visible row gives 2.
     */
    private int getHoveredItemPosition(ListView list, Point p) {
        int selectedPosition = -1;

        // offset equals first, so i - offset turns each adapter position into a child index.
        int offset = list.getFirstVisiblePosition();
        int first = list.getFirstVisiblePosition();
        int last = list.getLastVisiblePosition();
        final int numItems = list.getCount();

        // If footer views are expected, account for them by just
        // ensuring the position is less than last if the last is the
        // actual last item and a footer is present
        int footers = list.getFooterViewsCount();

        boolean footersPresent = (footers > 0);
        if (footersPresent && last == numItems - 1) {
            last--;
        }

        final int[] listLoc = new int[2];
        final Rect viewHitRect = new Rect();
        View viewIter;
        for (int i = first; i <= last; ++i) {
            viewIter = list.getChildAt(i - offset);
            viewIter.getLocationOnScreen(listLoc);
            viewHitRect.set(listLoc[0], listLoc[1], listLoc[0] + viewIter.getWidth(), listLoc[1]
                    + viewIter.getHeight());

            if (viewHitRect.contains(p.x, p.y)) {
                selectedPosition = i - offset;
                break;
            }
        }

        return selectedPosition;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Defaults to true so that this layout consumes the drag events it receives.
        boolean result = true;

        final int x = (int) event.getRawX();
        final int y = (int) event.getRawY();
        int position;

        int[] loc = new int[2];
        lvSelectedImages.getLocationOnScreen(loc);

        Rect selectedImagesHit = new Rect();
        selectedImagesHit.set(loc[0], loc[1], loc[0] + lvSelectedImages.getWidth(), loc[1]
                + lvSelectedImages.getHeight());

        switch (event.getAction()) {
        case MotionEvent.ACTION_UP:

            // Add the image to the permanent images on the list if
            // it is over the selected images list
            if (selectedImagesHit.contains(x, y)) {
                if (mDragItemListener != null) {
                    // Temporary items become permanent, and the break skips the fly-back
                    // animation.
                    mDragItemListener.convertTemp();

                    hideMoveable();
                }
                result = true;
                break;
            } else {
                if (mDragItemListener != null) {
                    // A drop outside the selected list discards the preview and falls through to
                    // the fly-back animation.
                    mDragItemListener.clearTempItems(true);
                }
            }

            AnimationSet as = new AnimationSet(true);

            // Only images dragged from the options list slide back to where they started. Example:
            // start margins (260, 340) and current margins (500, 600) give a translation of (-240,
            // -260).
            if (isDraggingOption) {
                FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) ivMoveableImage
                        .getLayoutParams();

                TranslateAnimation run = new TranslateAnimation(0, mStartMove.x - lp.leftMargin, 0,
                        mStartMove.y - lp.topMargin);
                run.setDuration(500);
                run.setInterpolator(new AccelerateInterpolator());

                as.addAnimation(run);
            }

            AlphaAnimation aa = new AlphaAnimation(1f, 0f);
            aa.setDuration(300);
            aa.setInterpolator(new DecelerateInterpolator());

            as.addAnimation(aa);
            // fillAfter keeps the faded state until the delayed task hides the view and clears the
            // animation.
            as.setFillAfter(true);

            ivMoveableImage.startAnimation(as);
            // The 500 ms delay matches the slide duration, so the view is hidden only after both
            // animations end.
            ivMoveableImage.postDelayed(new Runnable() {
                public void run() {
                    hideMoveable();
                    ivMoveableImage.clearAnimation();
                }
            }, 500);

            break;
        case MotionEvent.ACTION_MOVE:

            moveImageFromInput(ivMoveableImage, x, y);
            
            if (mDragItemListener != null) {
                if (selectedImagesHit.contains(x, y)) {
                    // Only rows of the selected list are tested, because drops land there.
                    position = getHoveredItemPosition(lvSelectedImages, new Point(x, y));
                    // The hovered child index is turned into an adapter position; -1 (no row, the
                    // footer or an empty list) appends at the end. A clone is passed so the
                    // listener gets its own copy of the dragged item.
                    mDragItemListener.addTempItem(currentSelectedImage.clone(),
                            position == -1 ? -1 : lvSelectedImages.getFirstVisiblePosition() + position);
                } else {
                    mDragItemListener.clearTempItems(true);
                }
            }

            break;
        case MotionEvent.ACTION_CANCEL:
            // A cancelled gesture clears the preview and hides the image at once, with no
            // animation.
            if (mDragItemListener != null) {
                mDragItemListener.clearTempItems(true);
            }
            hideMoveable();
            break;
        default:
            // Other actions, such as down, are left to FrameLayout.
            result = super.onTouchEvent(event);
        }

        return result;
    }

    /**
     * Keeps the image centred horizontally on x, with its bottom edge at y. Example: an 80x60
     * image touched at (300, 400) gets margins (260, 340) in a layout at the screen's top-left.
     */
    private void moveImageFromInput(ImageView v, int x, int y) {

        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) ivMoveableImage.getLayoutParams();

        // x and y are screen coordinates; the margins are in this layout's own.
        int[] origin = new int[2];
        getLocationOnScreen(origin);
        int xMargin = x - origin[0] - ivMoveableImage.getWidth() / 2;
        int yMargin = y - origin[1] - ivMoveableImage.getHeight();

        // Only the first placement after hideMoveable is recorded.
        if (mStartMove.x == -1) {
            mStartMove.set(xMargin, yMargin);
        }
        lp.setMargins(xMargin, yMargin, 0, 0);

        ivMoveableImage.setLayoutParams(lp);
    }

    /**
     * Resets both points to -1, so the next drag records a fresh start.
     */
    private void hideMoveable() {
        ivMoveableImage.setVisibility(View.GONE);
        mStartMove.set(-1, -1);
        mStartPosition.set(-1, -1);
    }
    
    public void setOnDragItemListener(OnDragItemListener l) {
        mDragItemListener = l;
    }
}
