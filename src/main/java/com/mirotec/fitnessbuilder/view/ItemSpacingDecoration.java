/*
 * Spaces the rows of a vertical RecyclerView and draws a divider drawable in the gaps.
 * getItemOffsets reserves the divider's intrinsic height below each row but the last, and above
 * the first or below the last row when those flags are set. onDraw then draws the drawable into
 * exactly those gaps for each attached row, and drawDivider gives each divider its row's alpha.
 * Both methods apply the same position rules; if one changed alone, dividers would overlap rows or
 * leave empty gaps.
 */
package com.mirotec.fitnessbuilder.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.mirotec.fitnessbuilder.R;

/**
 * Puts the list divider between the rows of a vertical list, and optionally above the first row
 * and below the last one.
 */
public class ItemSpacingDecoration extends RecyclerView.ItemDecoration {

    protected final Drawable divider;
    private final boolean showFirstDivider;
    private final boolean showLastDivider;

    public ItemSpacingDecoration(Context context) {
        this(context, false, false);
    }

    public ItemSpacingDecoration(Context context, boolean showFirstDivider, boolean showLastDivider) {
        this.divider = ContextCompat.getDrawable(context, R.drawable.list_divider);
        this.showFirstDivider = showFirstDivider;
        this.showLastDivider = showLastDivider;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // A row whose adapter position is not known gets no offsets.
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        // The state's item count, not the attached child count, decides which row is last: with 5
        // items, positions 0-3 get a bottom gap, and 4 gets one only with showLastDivider.
        int count = state.getItemCount();
        if (position == 0 && showFirstDivider) {
            outRect.top = divider.getIntrinsicHeight();
        }
        if (position < count - 1 || showLastDivider) {
            outRect.bottom = divider.getIntrinsicHeight();
        }
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        int count = state.getItemCount();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            // The same skip as in getItemOffsets, so no divider is drawn where no gap was
            // reserved.
            int position = parent.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION) {
                continue;
            }
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // Adds the row's animated vertical shift, so its dividers move with it.
            int translation = Math.round(ViewCompat.getTranslationY(child));
            if (position == 0 && showFirstDivider) {
                // The first divider ends at the outer edge of the row's top margin, filling the
                // gap reserved above it.
                int bottom = child.getTop() - params.topMargin + translation;
                drawDivider(canvas, left, bottom - divider.getIntrinsicHeight(), right, bottom, child);
            }
            if (position < count - 1 || showLastDivider) {
                // Starts below the bottom margin, matching the bottom gap from getItemOffsets.
                int top = child.getBottom() + params.bottomMargin + translation;
                drawDivider(canvas, left, top, right, top + divider.getIntrinsicHeight(), child);
            }
        }
    }

    private void drawDivider(Canvas canvas, int left, int top, int right, int bottom, View child) {
        divider.setBounds(left, top, right, bottom);
        // Follows the row's alpha, so the divider fades with a row being removed.
        divider.setAlpha((int) (child.getAlpha() * 255));
        // Bounds and alpha are set on the one shared drawable just before each draw, so every
        // row's values take effect for its own divider.
        divider.draw(canvas);
    }
}
