/*
 * Shrinks a view's text until it fits the height. The constructor records the starting size, and
 * setInitText resets to it before showing new text. fitText runs from setInitText when the view
 * already has a size, or else from onSizeChanged after layout. It lays the text out at the
 * starting size and then one pixel smaller at a time, stopping at half the starting size even if
 * the text still overflows.
 */
package com.mirotec.fitnessbuilder.view;

import android.content.Context;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * TextView that shrinks its text, one pixel at a time down to half the size it was given, until
 * the whole text fits the view's height.
 */
public class AutoResizeTextView extends AppCompatTextView {

    /**
     * Size in pixels taken from the style at construction. Each fit starts from it, and it sets
     * the half-size floor.
     */
    private float initialTextSize;

    public AutoResizeTextView(Context context) {
        this(context, null);
    }

    public AutoResizeTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public AutoResizeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialTextSize = getTextSize();
    }

    /** Shows the text at the size the view started with, shrinking it once the view is measured. */
    public void setInitText(CharSequence text) {
        // New text shows at full size until fitText, if it runs, picks a smaller one.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, initialTextSize);
        setText(text);
        if (getWidth() > 0 && getHeight() > 0) {
            fitText(getWidth(), getHeight());
        } else {
            // With no size yet, fitting waits for onSizeChanged, which runs once layout gives the
            // view its size.
            requestLayout();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w != oldw || h != oldh) {
            fitText(w, h);
        }
    }

    @SuppressWarnings("deprecation")
    private void fitText(int width, int height) {
        int availableWidth = width - getCompoundPaddingLeft() - getCompoundPaddingRight();
        int availableHeight = height - getCompoundPaddingTop() - getCompoundPaddingBottom();
        CharSequence text = getText();
        // With no room or no text there is nothing to fit, and the current size stays.
        if (availableWidth <= 0 || availableHeight <= 0 || text == null || text.length() == 0) {
            return;
        }
        // A copy, so the trial sizes never change the paint the view draws with.
        TextPaint paint = new TextPaint(getPaint());
        float minSize = initialTextSize / 2;
        float size = initialTextSize;
        while (size > minSize) {
            paint.setTextSize(size);
            StaticLayout layout = new StaticLayout(text, paint, availableWidth, Layout.Alignment.ALIGN_NORMAL,
                    getLineSpacingMultiplier(), getLineSpacingExtra(), getIncludeFontPadding());
            if (layout.getHeight() <= availableHeight) {
                break;
            }
            size -= 1;
        }
        // The max keeps the floor when stepping overshoots it: a start of 31 gives a floor of
        // 15.5, the last try at 16 fails, size drops to 15, and 15.5 is set.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, Math.max(size, minSize));
    }
}
