/*
 * Image view that can either fit-centre its image or scale it to cover the whole view, pinned to
 * the top, centre or bottom. The fill type comes from setFillType or the fiv_fillType attribute.
 * Any type other than NONE switches to matrix scaling, lets onMeasure size the view from the
 * image's aspect ratio, and has applyFill recompute the matrix each time setFrame sets the bounds.
 */
package com.mirotec.fitnessbuilder.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.mirotec.fitnessbuilder.R;

public class FillImageView extends AppCompatImageView {

    public enum FillType {
        NONE,
        FILL_TOP,
        FILL_CENTER,
        FILL_BOTTOM,
    }

    private FillType fillType;
    private Matrix matrix;

    public FillImageView(Context context) {
        this(context, null);
    }

    public FillImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FillImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        fillType = FillType.NONE;
        matrix = new Matrix();

        if (attrs != null) {
            final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FillImageView, defStyleAttr, 0);
            if (a != null) {
                // The attribute value is read as an ordinal of FillType; a missing or out-of-range
                // value leaves the type at NONE.
                int index = a.getInteger(R.styleable.FillImageView_fiv_fillType, -1);
                if (index >= 0 && index < FillType.values().length) {
                    setFillType(FillType.values()[index]);
                }
                a.recycle();
            }
        }
    }

    public FillType getFillType() {
        return fillType;
    }

    public void setFillType(FillType fillType) {
        this.fillType = fillType;
        if (this.fillType == FillType.NONE) {
            setImageMatrix(null);
            setScaleType(ScaleType.FIT_CENTER);
        } else {
            setScaleType(ScaleType.MATRIX);
            applyFill();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int wspecmode = MeasureSpec.getMode(widthMeasureSpec);
        int hspecmode = MeasureSpec.getMode(heightMeasureSpec);
        // An UNSPECIFIED dimension counts as 0 and is derived below; EXACTLY and AT_MOST both use
        // the full spec size.
        int width = wspecmode != MeasureSpec.UNSPECIFIED ? MeasureSpec.getSize(widthMeasureSpec) : 0;
        int height = hspecmode != MeasureSpec.UNSPECIFIED ? MeasureSpec.getSize(heightMeasureSpec) : 0;

        Drawable drawable = getDrawable();
        if (fillType == FillType.NONE || drawable == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            float imageRatio = drawable.getIntrinsicWidth() / (float) drawable.getIntrinsicHeight();

            // derive a missing dimension from the image's aspect ratio
            if (width == 0 && height == 0) {
                width = drawable.getIntrinsicWidth();
                height = drawable.getIntrinsicHeight();
            } else if (width == 0) {
                // For example, a 200x100 image has a ratio of 2. A height of 150 alone gives a
                // width of ceil(300) = 300, and a width of 300 alone gives a height of 150.
                width = (int) Math.ceil(height * imageRatio);
            } else if (height == 0) {
                height = (int) Math.ceil(width / imageRatio);
            }

            setMeasuredDimension(width, height);
        }
    }

    @Override
    protected boolean setFrame(int l, int t, int r, int b) {
        // Every layout goes through setFrame, so the fill matrix follows size changes;
        // super.setFrame has already updated the size that applyFill reads.
        boolean frameChanged = super.setFrame(l, t, r, b);
        if (fillType != FillType.NONE) {
            applyFill();
        }
        return frameChanged;
    }

    private void applyFill() {
        Drawable drawable = getDrawable();
        if (drawable != null) {
            final int dwidth = drawable.getIntrinsicWidth();
            final int dheight = drawable.getIntrinsicHeight();
            final int width = getWidth() - getPaddingLeft() - getPaddingRight();
            final int height = getHeight() - getPaddingTop() - getPaddingBottom();

            float scale = 0;
            float dx = 0, dy = 0;

            // Comparing cross-products avoids a division. When the image is relatively wider than
            // the view, it is scaled to the view's height and centred horizontally with a negative
            // dx; a 100x100 image in a 100x200 view scales by 2 and shifts left by 50.
            if (dwidth * height > width * dheight) {
                scale = (float) height / dheight;
                dx = (width - dwidth * scale) * 0.5f;
            } else {
                // Otherwise the image is scaled to the width and the fill type picks the vertical
                // anchor. A 100x100 image in a 200x100 view scales by 2 to 200 high, giving a dy
                // of 0 for FILL_TOP, -50 for FILL_CENTER and -100 for FILL_BOTTOM.
                scale = (float) width / dwidth;
                switch (fillType) {
                case FILL_TOP:
                    dy = 0;
                    break;
                case FILL_BOTTOM:
                    dy = height - dheight * scale;
                    break;
                case FILL_CENTER:
                default:
                    dy = (height - dheight * scale) * 0.5f;
                    break;
                }
            }

            matrix.setScale(scale, scale);
            // The offsets are truncated to whole pixels, so -12.5 becomes -12.
            matrix.postTranslate((int) dx, (int) dy);
            setImageMatrix(matrix);
        }
    }
}
