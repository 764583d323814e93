/*
 * TextView that shows an icon-font glyph or plain text, tinted like text and centred.
 * applyAttributes reads the XML attributes once and remembers the font name, which onFinishInflate
 * applies again. setIconCode looks the code up in IconFont's glyph map and shows the raw string if
 * it is not found. With auto size on, it then shrinks the text so its width fits within iconSize.
 * Fonts load from the assets' fonts folder and fall back to IconFont's typeface.
 */
package com.mirotec.fitnessbuilder.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;

import androidx.annotation.ColorRes;
import androidx.annotation.StringRes;
import androidx.appcompat.widget.AppCompatCheckedTextView;
import androidx.core.content.ContextCompat;

import com.mirotec.fitnessbuilder.R;
import com.mirotec.fitnessbuilder.util.IconFont;

import java.util.Map;

/**
 * Display an iconfont character, color, or text string.
 */
public class IconFontView extends AppCompatCheckedTextView {
    /**
     * Auto size, iconSize and fontName are set from XML or by the setters, and used by
     * shrinkTextToFit and onFinishInflate.
     */
    private boolean autoSize = false;
    private float iconSize;
    private String fontName;

    public IconFontView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        applyAttributes(context, attrs, defStyle, 0);
    }

    public IconFontView(final Context context) {
        this(context, null);
    }

    /**
     * Uses the platform text view style as the default, as a plain TextView would.
     */
    public IconFontView(final Context context, final AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    /**
     * Without attrs this returns early, so no font, colour or gravity is applied and iconSize
     * stays 0. The 16dp default applies only when attrs exist.
     */
    private void applyAttributes(final Context context, final AttributeSet attrs, final int defStyle, final int defStyleRes) {
        float defaultIconSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, context.getResources().getDisplayMetrics());
        if (attrs == null)
            return;
        final TypedArray attrsArray =
                context.obtainStyledAttributes(attrs, R.styleable.IconFontView,
                        defStyle, defStyleRes);
        if (attrsArray == null)
            return;

        autoSize = attrsArray.getBoolean(R.styleable.IconFontView_ifv_iconSizeAuto, false);
        iconSize = attrsArray.getDimension(R.styleable.IconFontView_ifv_iconSize, defaultIconSize);

        // An absent font attribute gives null, which setTypeface replaces with IconFont's default
        // typeface.
        this.setTypeface(attrsArray.getString(R.styleable.IconFontView_ifv_iconFont));
        ColorStateList color = attrsArray.getColorStateList(R.styleable.IconFontView_ifv_iconColor);

        if (color != null) {
            this.setTextColor(color);
        } else {
            this.setTextColor(ContextCompat.getColor(context, R.color.accent));
        }

        // The size is set before the icon code, because setIconCode may call shrinkTextToFit,
        // which measures at this size.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, iconSize);

        String iconCode = attrsArray.getString(R.styleable.IconFontView_ifv_iconCode);
        if (iconCode != null) {
            this.setIconCode(iconCode);
        }

        this.setGravity(Gravity.CENTER);

        attrsArray.recycle();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Applies the remembered font again once inflation ends, using the default icon typeface
        // if none was given.
        this.setTypeface(fontName);
    }

    @Override
    public void setChecked(boolean checked) {
        super.setChecked(checked);
        // Forces a redraw so anything depending on the checked state is drawn again.
        this.invalidate();
    }

    public void setIconColor(@ColorRes final int colorRes) {
        this.setTextColor(ContextCompat.getColor(this.getContext(), colorRes));
    }

    public void setIconColor(final ColorStateList colorStateList) {
        this.setTextColor(colorStateList);
    }

    public void setIconColorDirect(final int color) {
        this.setTextColor(color);
    }

    public void setIconCode(final String iconFontCharacter) {
        final Map<String, String> glyphs = IconFont.getGlyphs();

        // Known names map to their glyph string. Anything else is shown as given.
        if (glyphs.containsKey(iconFontCharacter)) {
            this.setText(glyphs.get(iconFontCharacter));
        } else {
            this.setText(iconFontCharacter);
        }

        if (autoSize) {
            shrinkTextToFit();
        }
    }

    /**
     * Set the font by its title
     *
     * @param resource title of the font as a {@link String} resource
     */
    public void setTypeface(@StringRes final int resource) {
        setTypeface(getContext().getString(resource));
    }

    public void setTypeface(String fontTitle) {
        fontName = fontTitle;
        Typeface typeface = loadTypeface(fontTitle);
        // Falls back to IconFont's typeface when the name is empty or null.
        super.setTypeface(typeface == null ? IconFont.getTypeface(getContext()) : typeface);
    }

    /**
     * Set the size of the icon in pixels, this icon is used when the layout is measured and
     * also sets the Height of the View.
     *
     * @param iconSizeInPx a size in pixels
     */
    public void setIconSizeInPx(final float iconSizeInPx) {
        iconSize = iconSizeInPx;
        setTextSize(TypedValue.COMPLEX_UNIT_PX, iconSizeInPx);
        // The view height is set to the icon size, truncated to whole pixels.
        setHeight((int) iconSizeInPx);
    }

    /**
     * Get the size of this Icon.
     */
    public float getIconSizeInPx() {
        // Returns the current text size, which may be smaller than iconSize after shrinkTextToFit.
        return this.getTextSize();
    }

    /**
     * Resets the size to iconSize, measures the text width and scales down only if the text is
     * wider. For example, iconSize 48 with a width of 96 gives 24. Empty text measures 0, which
     * makes the factor infinite, so nothing changes.
     */
    public void shrinkTextToFit() {
        final Paint paint = getPaint();

        setTextSize(TypedValue.COMPLEX_UNIT_PX, iconSize);
        float desiredWidth = paint.measureText(getText().toString());
        float scaleFactor = iconSize / desiredWidth;
        if (scaleFactor <= 1) {
            setTextSize(TypedValue.COMPLEX_UNIT_PX, iconSize * scaleFactor);
        }
    }

    /**
     * Load the font with the given title from the assets
     */
    private Typeface loadTypeface(String fontName) {
        // Adds the "fonts/" prefix unless the name already starts with it, so "icons.ttf" loads
        // "fonts/icons.ttf".
        return !TextUtils.isEmpty(fontName) ?
                Typeface.createFromAsset(getResources().getAssets(), (fontName.startsWith("fonts/") ? "" : "fonts/") + fontName) :
                null;
    }
}
