/*
 * Themes an AppCompatEditText with the injected ColorTheme at construction. It tints the
 * background (unless bet_applyTint is false), the text cursor, the three selection handles and the
 * vertical scrollbar thumb, then sets a faded primary highlight and appends a character filter.
 * The cursor, handle and scrollbar steps reach private framework fields and methods by reflection,
 * each inside its own try block, so a step that fails leaves that part at its platform look
 * without stopping the others. The static applyTheme tints the cursor drawable named by a
 * throwaway TextView's cursor resource.
 */
package com.mirotec.fitnessbuilder.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.ContextCompat;

import com.google.common.collect.ObjectArrays;
import com.mirotec.fitnessbuilder.App;
import com.mirotec.fitnessbuilder.R;
import com.mirotec.fitnessbuilder.util.ColorTheme;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import javax.inject.Inject;

public class BrandedEditText extends AppCompatEditText {

    @Inject
    ColorTheme theme;
    /**
     * Read once from bet_clearFocusOnBack in init; false leaves the back key's platform behavior
     * alone.
     */
    private boolean clearFocusOnBack = false;

    /**
     * Any reflection failure is printed and otherwise ignored, so this has no effect where the
     * field is absent. A zero resource id means a plain TextView has no cursor drawable, and
     * nothing is tinted.
     */
    public static void applyTheme(Context appContext, ColorTheme theme) {
        try {
            Field drawableField = TextView.class.getDeclaredField("mCursorDrawableRes");
            drawableField.setAccessible(true);
            final TextView dummyTextView = new TextView(appContext);

            final int drawableRes = drawableField.getInt(dummyTextView);

            if (drawableRes == 0){
                return;
            }

            Drawable drawable = ContextCompat.getDrawable(appContext, drawableRes);
            theme.tintWithPrimary(drawable);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public BrandedEditText(Context context) {
        super(context);
        init(context, null, 0);
    }

    public BrandedEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public BrandedEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    private void init(Context context, AttributeSet attrs, int defStyle) {
        // Injection must come first because every later step reads the theme field.
        App.getAppComponent(context).inject(this);

        boolean tint = true;

        // With null attrs, as from the one-argument constructor, the defaults stand: tint on,
        // clear-on-back off.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.BrandedEditText, defStyle, 0);
        if (typedArray != null) {
            tint = typedArray.getBoolean(R.styleable.BrandedEditText_bet_applyTint, true);
            clearFocusOnBack = typedArray.getBoolean(R.styleable.BrandedEditText_bet_clearFocusOnBack, false);
            typedArray.recycle();
        }

        if (tint) {
            theme.tintWithPrimary(getBackground());
        }
        applyCursorDrawableToEditor();
        applySelectHandles();
        applyScrollbarDrawable();

        setHighlightColor(theme.getPrimaryColorFaded());

        // Blocks surrogate (e.g. emoji) and other symbol characters
        setFilters(getFilters() != null ? ObjectArrays.concat(getFilters(), new InputFilter[]{new CharacterTypeFilter()}, InputFilter.class) : new InputFilter[]{new CharacterTypeFilter()});
    }

    /**
     * Walks View.mScrollCache to its scrollBar object and calls its private
     * setVerticalThumbDrawable with R.drawable.scrollbar_vertical tinted in the primary color.
     * When the cache is null the method returns and the default thumb stays.
     */
    private void applyScrollbarDrawable() {
        try {
            Field scrollCacheField = View.class.getDeclaredField("mScrollCache");
            scrollCacheField.setAccessible(true);
            Object scrollCache = scrollCacheField.get(this);
            if (scrollCache == null) {
                return;
            }
            Field scrollBarField = scrollCache.getClass().getDeclaredField("scrollBar");
            scrollBarField.setAccessible(true);
            Object scrollBar = scrollBarField.get(scrollCache);
            Method setVerticalThumbMethod = scrollBar.getClass().getDeclaredMethod("setVerticalThumbDrawable", Drawable.class);
            setVerticalThumbMethod.setAccessible(true);
            Drawable verticalScrollBar = ContextCompat.getDrawable(getContext(), R.drawable.scrollbar_vertical);
            theme.tintWithPrimary(verticalScrollBar);
            setVerticalThumbMethod.invoke(scrollBar, verticalScrollBar);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a tinted drawable from this view's cursor resource id and installs it in the private
     * Editor. API 28 and later hold one mDrawableForCursor; older versions hold an array, and
     * every slot is overwritten so each cursor drawn uses the tinted drawable.
     */
    private void applyCursorDrawableToEditor() {
        try {
            Field drawableField = TextView.class.getDeclaredField("mCursorDrawableRes");
            drawableField.setAccessible(true);

            final int drawableRes = drawableField.getInt(this);
            // Zero means no cursor resource is set, so the default cursor is left as it is.
            if (drawableRes == 0) {
                return;
            }

            Drawable drawable = ContextCompat.getDrawable(getContext(), drawableRes);
            theme.tintWithPrimary(drawable);

            final Field editorField = TextView.class.getDeclaredField("mEditor");
            editorField.setAccessible(true);
            final Object editor = editorField.get(this);
            final Class<?> editorClass = editor.getClass();

            if (Build.VERSION.SDK_INT >= 28) {
                final Field drawableForCursor = editorClass.getDeclaredField("mDrawableForCursor");
                drawableForCursor.setAccessible(true);
                drawableForCursor.set(editor, drawable);
            } else {
                final Field cursorDrawableField = editorClass.getDeclaredField("mCursorDrawable");
                cursorDrawableField.setAccessible(true);
                final Drawable[] cursorDrawable = (Drawable[]) cursorDrawableField.get(editor);
                for (int i = 0; i < cursorDrawable.length; i++) {
                    cursorDrawable[i] = drawable;
                }
            }

        } catch (NoSuchFieldException ignored) {
            // the field does not exist on this platform version
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The three calls are independent, so a handle field missing on one platform version still
     * leaves the other two themed.
     */
    private void applySelectHandles() {
        applySelectHandle("mTextSelectHandleLeftRes", "mSelectHandleLeft");
        applySelectHandle("mTextSelectHandleRightRes", "mSelectHandleRight");
        applySelectHandle("mTextSelectHandleRes", "mSelectHandleCenter");
    }

    /**
     * Pairs a TextView field holding a handle's resource id with the Editor field holding that
     * handle's drawable; a zero id returns early and the handle keeps its platform drawable.
     */
    private void applySelectHandle(String handleResourceFieldName, String handleFieldName) {
        try {
            final Field editorField = TextView.class.getDeclaredField("mEditor");
            editorField.setAccessible(true);
            final Object editor = editorField.get(this);
            final Class<?> editorClass = editor.getClass();

            Field drawableField = TextView.class.getDeclaredField(handleResourceFieldName);
            drawableField.setAccessible(true);

            final int drawableRes = drawableField.getInt(this);
            if (drawableRes == 0) {
                return;
            }

            Drawable drawable = ContextCompat.getDrawable(getContext(), drawableRes);
            theme.tintWithPrimary(drawable);

            final Field textViewField = editorClass.getDeclaredField(handleFieldName);
            textViewField.setAccessible(true);

            textViewField.set(editor, drawable);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs before the input method sees the key, so on release of back the view drops focus while
     * the event still reaches super. Checking ACTION_UP alone clears focus once per press rather
     * than on both down and up.
     */
    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        if (clearFocusOnBack && keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            clearFocus();
        }

        return super.onKeyPreIme(keyCode, event);
    }

    /**
     * Returning an empty string discards the whole inserted range once any one character matches,
     * so a paste mixing letters with one such character inserts nothing. Returning null keeps the
     * input unchanged.
     */
    private class CharacterTypeFilter implements InputFilter {


        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            for (int i = start; i < end; i++) {
                int type = Character.getType(source.charAt(i));
                if (type == Character.SURROGATE || type == Character.OTHER_SYMBOL) {
                    return "";
                }
            }
            return null;
        }
    }
}
