/*
 * Draws icon-font glyphs as state-aware compound drawables around a checkable text view, and can
 * paint a separate state-tracking foreground over the whole view. Construction injects
 * dependencies, sets up a 30dp antialiased paint with the icon typeface, reads XML attributes into
 * the setters, and then builds the four side icons from their texts. Each non-empty side text
 * becomes a StateListDrawable built by the inner IconStateBuilder, which asks createIconBitmap for
 * one bitmap per view state, coloured from iconColor through colorMapper. Size, padding, offset,
 * background and font settings are read only while bitmaps are built, so they reach existing icons
 * only when setIconDrawables runs or a new icon colour rebuilds them.
 */
package com.mirotec.fitnessbuilder.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.util.StateSet;
import android.util.TypedValue;
import android.widget.CheckedTextView;

import com.mirotec.fitnessbuilder.App;
import com.mirotec.fitnessbuilder.R;
import com.mirotec.fitnessbuilder.util.ColorTheme;
import com.mirotec.fitnessbuilder.util.IconFont;

import java.util.Map;

import javax.inject.Inject;

public class IconTextView extends CheckedTextView {

    /**
     * Used when the layout gives no itv_color, so the icons are grey in every state.
     */
    private static final ColorStateList defaultIconColor = ColorStateList.valueOf(Color.GRAY);

    /**
     * One paint is shared by every glyph; createIconBitmap sets its colour before each draw, so it
     * keeps the colour of the last bitmap built.
     */
    private Paint iconPaint;
    private ColorStateList iconColor;
    /**
     * Minimum icon size in pixels; 0 lets the glyph bounds and background decide.
     */
    private int iconWidth;
    private int iconHeight;
    private Drawable iconBackground;
    private int iconBackgroundColor = Color.TRANSPARENT;
    /**
     * Space added around each icon bitmap; unlike the offsets, it makes the bitmap larger.
     */
    private int paddingLeft;
    private int paddingRight;
    private int paddingTop;
    private int paddingBottom;
    /**
     * Pixel shift of the glyph inside its bitmap, applied after centring; it does not change the
     * bitmap size.
     */
    private int iconLeftOffset;
    private int iconTopOffset;
    /**
     * Foreground drawn over the whole view and kept in step with the view's drawable state; null
     * when itv_foreground is unset.
     */
    private Drawable stateDrawable;
    /**
     * The raw side texts are kept so that a colour change can rebuild the same icons.
     */
    private String leftIconText;
    private String rightIconText;
    private String topIconText;
    private String bottomIconText;

    /**
     * addStateIcon maps every colour through this, so it must be injected before any non-empty
     * icon is built; initAttributes does that as its first step.
     */
    @Inject ColorTheme colorMapper;

    public IconTextView(Context context) {
        this(context, null);
    }

    public IconTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IconTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(context, attrs, defStyle, 0);
    }

    @TargetApi(21)
    public IconTextView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        initAttributes(context, attrs, defStyle, defStyleRes);
    }

    protected void initAttributes(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        App.getAppComponent(context).inject(this);

        iconPaint = new Paint();
        iconPaint.setAntiAlias(true);
        iconPaint.setStyle(Paint.Style.FILL_AND_STROKE);

        // The default glyph size is 30dp converted to pixels, e.g. 60px at density 2; itv_textSize
        // overrides it.
        float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30,
                context.getResources().getDisplayMetrics());

        iconPaint.setTypeface((IconFont.getTypeface(context)));
        iconPaint.setTextSize(textSize);

        // The indices below are positions in R.styleable.IconTextView, each feeding the
        // setter it is passed to.
        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.IconTextView,
                defStyle, defStyleRes);

        if (attributes != null) {
            setIconFont(attributes.getString(R.styleable.IconTextView_itv_font));

            ColorStateList iconColor = attributes.getColorStateList(R.styleable.IconTextView_itv_color);
            // setIconColor also rebuilds the side icons, but the side texts are still null here,
            // so it sets four null compound drawables; the real icons come from setIconDrawables
            // further down.
            setIconColor(iconColor == null ? defaultIconColor: iconColor);

            setIconTextSize(attributes.getDimension(R.styleable.IconTextView_itv_textSize, textSize));
            setIconWidth(attributes.getDimensionPixelSize(R.styleable.IconTextView_itv_width, 0));
            setIconHeight(attributes.getDimensionPixelSize(R.styleable.IconTextView_itv_height, 0));

            setIconBackground(attributes.getDrawable(R.styleable.IconTextView_itv_background));
            setIconBackgroundColor(attributes.getColor(R.styleable.IconTextView_itv_backgroundColor,
                    Color.TRANSPARENT));

            setIconPadding(attributes.getDimensionPixelSize(R.styleable.IconTextView_itv_paddingLeft, 0),
                    attributes.getDimensionPixelSize(R.styleable.IconTextView_itv_paddingRight, 0),
                    attributes.getDimensionPixelSize(R.styleable.IconTextView_itv_paddingTop, 0),
                    attributes.getDimensionPixelSize(R.styleable.IconTextView_itv_paddingBottom, 0));

            setIconLeftOffset(attributes.getDimensionPixelSize(R.styleable.IconTextView_itv_positionLeft, 0));
            setIconTopOffset(attributes.getDimensionPixelSize(R.styleable.IconTextView_itv_positionTop, 0));

            leftIconText = attributes.getString(R.styleable.IconTextView_itv_leftIcon);
            rightIconText = attributes.getString(R.styleable.IconTextView_itv_rightIcon);
            topIconText = attributes.getString(R.styleable.IconTextView_itv_topIcon);
            bottomIconText = attributes.getString(R.styleable.IconTextView_itv_bottomIcon);

            // Every icon setting has already been applied above, so these bitmaps use the layout's
            // size, padding, offset and background.
            setIconDrawables(leftIconText, topIconText, rightIconText, bottomIconText);

            stateDrawable = attributes.getDrawable(R.styleable.IconTextView_itv_foreground);
            if (stateDrawable != null) {
                // With the view as its callback, and verifyDrawable accepting it, the foreground's
                // own invalidations and animations redraw this view.
                stateDrawable.setCallback(this);
            }

            attributes.recycle();
        }
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        // Gives the foreground the view's pressed, checked and other states, so a selector
        // foreground follows touches and checks.
        if (stateDrawable != null) stateDrawable.setState(getDrawableState());
        invalidate();
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldwidth, int oldheight) {
        super.onSizeChanged(width, height, oldwidth, oldheight);
        // Bounds are set only here, so the foreground spans the whole view once it has been sized.
        if (stateDrawable != null) stateDrawable.setBounds(0, 0, width, height);
    }

    @Override
    protected void onDraw(android.graphics.Canvas canvas) {
        super.onDraw(canvas);
        // The foreground is drawn after super.onDraw, so it paints over the text and the side
        // icons.
        if (stateDrawable != null) stateDrawable.draw(canvas);
    }

    @Override
    @TargetApi(21)
    public void drawableHotspotChanged(float x, float y) {
        super.drawableHotspotChanged(x, y);
        // Passes the touch point on, so ripple-style foregrounds start where the touch happened.
        if (stateDrawable != null) stateDrawable.setHotspot(x, y);
    }

    @Override
    protected boolean verifyDrawable(Drawable who) {
        // Without this check, the view would ignore invalidation requests coming from the
        // foreground.
        return super.verifyDrawable(who) || who == stateDrawable;
    }

    @Override
    @TargetApi(11)
    public void jumpDrawablesToCurrentState() {
        super.jumpDrawablesToCurrentState();
        // Skips any pending state animation on the foreground, as the view does for its own
        // drawables.
        if (stateDrawable != null) stateDrawable.jumpToCurrentState();
    }

    public void setIconFont(String font) {
        // An empty name keeps the current typeface, which starts as IconFont's. The name is a path
        // under assets/fonts, e.g. "icons.ttf" loads assets/fonts/icons.ttf, and asset fonts are
        // not loaded in the layout editor.
        if (!TextUtils.isEmpty(font) && !isInEditMode()) {
            final Typeface newFont = Typeface.createFromAsset(getResources().getAssets(), "fonts/" + font);
            if (newFont != null) {
                iconPaint.setTypeface(newFont);
            }
        }
        invalidate();
    }

    public float getIconTextSize() {
        return iconPaint.getTextSize();
    }

    public void setIconTextSize(float iconTextSize) {
        if (isInEditMode()) {
            // In edit mode the size is divided by the scaled density
            DisplayMetrics dm = getResources().getDisplayMetrics();
            iconTextSize /= dm.scaledDensity;
        }

        // Like the other icon settings, this affects only bitmaps built after the call.
        iconPaint.setTextSize(iconTextSize);
        invalidate();
    }

    public void setIconColor(int color) {
        setIconColor(ColorStateList.valueOf(color));
    }

    public void setIconColor(ColorStateList color) {
        // The comparison is by reference: passing the same list object does nothing, while an
        // equal but new list still rebuilds all four icons from the stored side texts.
        if (iconColor != color) {
            iconColor = color;
            setIconDrawables(leftIconText, topIconText, rightIconText, bottomIconText);
            invalidate();
        }
    }

    /**
     * Width and height are lower bounds; a wider glyph or background still widens the bitmap.
     */
    public void setIconWidth(int iconWidth) {
        this.iconWidth = iconWidth;
    }

    public void setIconHeight(int iconHeight) {
        this.iconHeight = iconHeight;
        invalidate();
    }

    /**
     * The parameter order is left, right, top, bottom, unlike setIconDrawables, which takes left,
     * top, right, bottom.
     */
    public void setIconPadding(int paddingLeft, int paddingRight, int paddingTop, int paddingBottom) {
        this.paddingLeft = paddingLeft;
        this.paddingRight = paddingRight;
        this.paddingTop = paddingTop;
        this.paddingBottom = paddingBottom;
        invalidate();
    }

    public void setIconLeftOffset(int iconLeftOffset) {
        this.iconLeftOffset = iconLeftOffset;
        invalidate();
    }

    public void setIconTopOffset(int iconTopOffset) {
        this.iconTopOffset = iconTopOffset;
        invalidate();
    }

    public Drawable getIconBackground() {
        return iconBackground;
    }

    /**
     * The background raises the minimum icon size to its intrinsic size and is drawn under each
     * glyph with the state of the bitmap being built.
     */
    public void setIconBackground(Drawable iconBackground) {
        this.iconBackground = iconBackground;
        invalidate();
    }

    public int getIconBackgroundColor() {
        return iconBackgroundColor;
    }

    /**
     * Transparent means no tint; any other colour recolours the background's drawn pixels through
     * SRC_IN when bitmaps are built.
     */
    public void setIconBackgroundColor(int iconBackgroundColor) {
        this.iconBackgroundColor = iconBackgroundColor;
        invalidate();
    }

    /**
     * Each side gets its own StateListDrawable; a null or empty text leaves that side without an
     * icon.
     */
    public void setIconDrawables(final String left, final String top,
                                 final String right, final String bottom) {
        final IconStateBuilder iconStateBuilder = new IconStateBuilder();

        // setCompoundDrawables uses the bounds already set on each drawable, which
        // createStateDrawable sets to the largest state bitmap.
        setCompoundDrawables(
                iconStateBuilder.createStateDrawable(left),
                iconStateBuilder.createStateDrawable(top),
                iconStateBuilder.createStateDrawable(right),
                iconStateBuilder.createStateDrawable(bottom));
    }

    protected BitmapDrawable createIconBitmap(String text, int color, int[] states) {
        // A text that is a key in IconFont's glyph map is replaced by its mapped string; any other
        // text is drawn as given.
        final Map<String, String> glyphs = IconFont.getGlyphs();
        if (glyphs.containsKey(text)) {
            text = glyphs.get(text);
        }

        iconPaint.setColor(color);

        Rect textBounds = new Rect();

        // Measures the glyph's ink box relative to its baseline, so top is normally negative.
        iconPaint.getTextBounds(text, 0, text.length(), textBounds);

        int iconBoundsWidth = Math.max(iconWidth, textBounds.width());
        int iconBoundsHeight = Math.max(iconHeight, textBounds.height());

        if (iconBackground != null) {
            iconBoundsWidth = Math.max(iconBoundsWidth, iconBackground.getIntrinsicWidth());
            iconBoundsHeight = Math.max(iconBoundsHeight, iconBackground.getIntrinsicHeight());
        }

        // The bitmap size is the largest of the minimum size, the glyph bounds and the
        // background's intrinsic size, plus padding. For example, iconWidth 0, a 40px-wide glyph,
        // a 48px background and paddings of 4 and 4 give a bitmap 56px wide.
        Bitmap bitmap = Bitmap.createBitmap(iconBoundsWidth + paddingLeft + paddingRight,
                iconBoundsHeight + paddingTop + paddingBottom,
                Bitmap.Config.ARGB_4444);

        BitmapDrawable drawable = null;
        if (bitmap != null) {
            final Canvas iconCanvas = new Canvas(bitmap);

            if (iconBackground != null) {
                // Applies the view state this bitmap stands for, so a selector background draws
                // the matching look.
                iconBackground.setState(states);

                if (iconBackgroundColor != Color.TRANSPARENT) {
                    iconBackground.setColorFilter(iconBackgroundColor, PorterDuff.Mode.SRC_IN);
                }

                iconBackground.setBounds(0, 0, iconBoundsWidth, iconBoundsHeight);
                iconBackground.draw(iconCanvas);
            }

            // Centres the glyph's ink box in the icon area; subtracting textBounds.left and
            // textBounds.top turns box coordinates into the drawing origin and baseline. For
            // example, with an area 48px high, a glyph 40px high with top -36, and no padding or
            // offset, the baseline is at (48-40)/2 + 36 = 40.
            iconCanvas.drawText(text,
                    (iconBoundsWidth - textBounds.width()) / 2f - textBounds.left + paddingLeft + iconLeftOffset,
                    (iconBoundsHeight - textBounds.height()) / 2f - textBounds.top + paddingTop + iconTopOffset,
                    iconPaint);

            drawable = new BitmapDrawable(getResources(), bitmap);
            // The bounds match the bitmap, so the StateListDrawable and setCompoundDrawables see
            // its real size.
            drawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
        }

        return drawable;
    }

    /**
     * Builds one StateListDrawable per side text; the fields hold the list and running size for
     * the text being built, and createStateDrawable resets them at the start of each call.
     */
    private class IconStateBuilder {

        /**
         * This hides the outer foreground field of the same name; inside this class it is the list
         * being built.
         */
        private StateListDrawable stateDrawable;

        /**
         * Largest width and height over the state bitmaps, later used as the list's bounds.
         */
        private int maxWidth;

        private int maxHeight;

        private SparseArray<BitmapDrawable> bitmapCache;

        /**
         * Returns null for null or empty text, otherwise a new list, so a drawable returned
         * earlier is not changed by later calls.
         */
        public Drawable createStateDrawable(final String text) {
            if (TextUtils.isEmpty(text)) {
                return null;
            } else {
                // Reset the max width and height the state drawable can be
                maxWidth = 0;
                maxHeight = 0;

                // Reset the state drawable and the icon bitmap cache
                stateDrawable = new StateListDrawable();
                bitmapCache = new SparseArray<BitmapDrawable>();

                // StateListDrawable uses the first entry whose state matches, so pressed wins over
                // selected, checked and enabled. The wildcard entry comes last and catches every
                // other state, e.g. a disabled view.
                addStateIcon(text, new int[]{android.R.attr.state_pressed});
                addStateIcon(text, new int[]{android.R.attr.state_selected});
                addStateIcon(text, new int[]{android.R.attr.state_checked});
                addStateIcon(text, new int[]{android.R.attr.state_enabled});
                addStateIcon(text, StateSet.WILD_CARD);

                // The bounds come from the largest state bitmap, so the space given to the icon
                // fits every state.
                stateDrawable.setBounds(0, 0, maxWidth, maxHeight);
            }

            return stateDrawable;
        }

        protected void addStateIcon(String text, int[] state) {

            // Map the state's color through the color mapper
            int mappedColor = colorMapper.replaceAccentColor(iconColor.getColorForState(state, iconColor.getDefaultColor()));
            BitmapDrawable drawable = bitmapCache.get(mappedColor);

            if (iconBackground == null && drawable != null) {
                stateDrawable.addState(state, drawable);
            } else {
                // Otherwise draw a new bitmap icon for this state
                drawable = createIconBitmap(text, mappedColor, state);
                if (drawable != null) {
                    // Keeps the running maximum that createStateDrawable uses for the list's
                    // bounds.
                    maxWidth = Math.max(maxWidth, drawable.getIntrinsicWidth());
                    maxHeight = Math.max(maxHeight, drawable.getIntrinsicHeight());

                    stateDrawable.addState(state, drawable);
                }
            }
        }
    }
}
