/*
 * Resolves the app's brand colours and applies them to drawables, text spans, dialogs, progress
 * bars and menu items. The constructor reads two resource colours as fallbacks and then calls
 * refreshColors. refreshColors asks each colour supplier for a branding string, parses it through
 * resolveColor and caches the results in fields that every tinting and state-list method reads.
 * Call refreshColors again after the branding or logged-in user changes, because nothing else
 * updates the cached colours. On pre-Lollipop devices, text-only menu items get a custom action
 * view whose clicks go through MenuClickListener to an ActivityMenuAction or FragmentMenuAction.
 */
package com.mirotec.fitnessbuilder.util;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build.VERSION;
import android.os.Build.VERSION_CODES;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.StateSet;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.IdRes;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.core.view.MenuItemCompat;
import androidx.fragment.app.Fragment;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import com.mirotec.fitnessbuilder.R;
import com.mirotec.fitnessbuilder.UserProfile;
import com.mirotec.fitnessbuilder.callback.Action;
import com.mirotec.fitnessbuilder.callback.Supplier;

public class ColorTheme {
    private final Context context;
    /**
     * Package-visible so the colour suppliers in this package can reach the branding through it.
     */
    final UserProfile appConfig;
    /**
     * Fallback for the primary and secondary colours when no usable branding string exists; also
     * the exact value that replaceAccentColor swaps out.
     */
    private final int accentColor;
    /**
     * Fallback for the tertiary colour, which drives the selector drawable, the tertiary pressed
     * drawable and menu-item text.
     */
    private final int syncButtonColor;

    /**
     * Resolved colours cached here are rewritten together by refreshColors; each faded variant is
     * derived from its base colour by masking the alpha.
     */
    private int primaryColor;
    private int primaryColorFaded;
    private int secondaryColor;
    private int tertiaryColor;
    private int tertiaryColorFaded;

    public ColorTheme(Context context, UserProfile appConfig) {
        this.context = context;
        this.appConfig = appConfig;
        accentColor = ContextCompat.getColor(context, R.color.accent);
        syncButtonColor = ContextCompat.getColor(context, R.color.bg_sync_button_normal);
        refreshColors();
    }

    /**
     * Returns defaultInt unless branding applies. A logged-in free user always gets the default,
     * while a paid user or no logged-in user gets the supplier's string parsed by
     * Color.parseColor. For example "#336699" yields 0xFF336699; an unparseable string such as
     * "blue-ish" throws, the trace is printed and defaultInt is kept.
     */
    @ColorInt
    private int resolveColor(Supplier<String> supplier, @ColorInt int defaultInt) {
        int colorInt = defaultInt;

        if (appConfig.getLoggedInUser() == null || !appConfig.getLoggedInUser().isFree()) {
            // The routine null check must come before supplier.get(), because every colour
            // supplier dereferences getBranding() directly.
            if (appConfig.getBranding() != null && !TextUtils.isEmpty(supplier.get())) {
                try {
                    colorInt = Color.parseColor(supplier.get());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return colorInt;
    }

    public void refreshColors() {
        Supplier<String> primarySupplier = PrimaryColorSupplier.create(this);
        primaryColor = resolveColor(primarySupplier, accentColor);
        // Masking with 0x80FFFFFF keeps the RGB bits and only the top alpha bit. An opaque
        // 0xFF336699 becomes the half-transparent 0x80336699, and any alpha below 0x80 drops to
        // fully transparent.
        primaryColorFaded = primaryColor & 0x80FFFFFF;

        Supplier<String> secondarySupplier = SecondaryColorSupplier.create(this);
        secondaryColor = resolveColor(secondarySupplier, accentColor);

        Supplier<String> tertiarySupplier = TertiaryColorSupplier.create(this);
        // Unlike primary and secondary, tertiary falls back to the sync-button colour rather than
        // the accent.
        tertiaryColor = resolveColor(tertiarySupplier, syncButtonColor);
        tertiaryColorFaded = tertiaryColor & 0x80FFFFFF;
    }

    @ColorInt
    public int getPrimaryColor() {
        return primaryColor;
    }

    @ColorInt
    public int getTertiaryColor() {
        return tertiaryColor;
    }

    public int getPrimaryColorFaded() {
        return primaryColorFaded;
    }

    public void tintDrawable(Drawable drawable, @ColorInt int color) {
        // Wrapping routes tinting through the compat layer, which matters on platform versions
        // whose drawables lack native tint support.
        drawable = DrawableCompat.wrap(drawable);
        DrawableCompat.setTint(drawable, color);
    }

    public void tintWithPrimary(Drawable drawable) {
        tintDrawable(drawable, primaryColor);
    }

    public void tintImage(ImageView image) {
        // Sets a colour filter on the view itself (SRC_ATOP for this overload) rather than tinting
        // a drawable, so it replaces any earlier filter on the image.
        image.setColorFilter(primaryColor);
    }

    public void tintWithPrimaryFaded(Drawable drawable) {
        tintDrawable(drawable, primaryColorFaded);
    }

    public void lightenDrawable(Drawable drawable) {
        // LIGHTEN keeps the lighter of each pixel channel and primaryColor, so dark areas take the
        // brand colour; darkenDrawable below keeps the darker one instead.
        drawable.setColorFilter(primaryColor, PorterDuff.Mode.LIGHTEN);
    }

    public void darkenDrawable(Drawable drawable) {
        drawable.setColorFilter(primaryColor, PorterDuff.Mode.DARKEN);
    }

    public CharSequence colorText(CharSequence text, @ColorInt int color) {
        // Null or empty text comes back as is, so a null title stays null instead of reaching
        // SpannableString.
        if (TextUtils.isEmpty(text)) {
            return text;
        }

        SpannableString newTitle = new SpannableString(text);
        // A span over 0..length with EXCLUSIVE_EXCLUSIVE colours the whole string without growing
        // over text inserted at either end.
        newTitle.setSpan(new ForegroundColorSpan(color), 0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return newTitle;
    }
    
    public CharSequence colorBoldText(CharSequence text, @ColorInt int color) {
        if (TextUtils.isEmpty(text)) {
            return text;
        }

        SpannableString newTitle = new SpannableString(text);
        newTitle.setSpan(new ForegroundColorSpan(color), 0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        newTitle.setSpan(new StyleSpan(Typeface.BOLD), 0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return newTitle;
    }

    @ColorInt
    public int replaceAccentColor(@ColorInt int color) {
        // Only an exact match with the accent resource colour is swapped; any other value, even a
        // close shade, passes through unchanged.
        if (color == accentColor) {
            color = primaryColor;
        }

        return color;
    }

    @ColorInt
    public int getSecondaryColor() {
        return secondaryColor;
    }

    public AlertDialog colorDialogButtons(AlertDialog dialog) {
        // All three button types are looked up and each result is dereferenced. The dialog must
        // therefore already be shown with negative, neutral and positive buttons present, since
        // AlertDialog.getButton returns null otherwise.
        int[] buttonTypes = {DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_NEUTRAL, DialogInterface.BUTTON_POSITIVE};
        Button button;
        for (int buttonType : buttonTypes) {
            button = dialog.getButton(buttonType);
            button.setTextColor(primaryColor);
        }

        return dialog;
    }

    public void tintProgressBar(ProgressBar progressBar, @ColorInt int color) {
        Drawable drawable = progressBar.getIndeterminateDrawable();

        if (VERSION.SDK_INT < VERSION_CODES.LOLLIPOP) {
            // only for pre-lollipop
            drawable = DrawableCompat.wrap(drawable);
        }

        // From Lollipop the indeterminate drawable is tinted directly, since platform drawables
        // support tinting natively there.
        DrawableCompat.setTint(drawable, color);
    }

    /**
     * ColorStateList picks the first state set the view matches, so the WILD_CARD entry must stay
     * last as the fallback. Focused, pressed, selected or checked all resolve to primaryColor;
     * every other state resolves to the idle resource colour.
     */
    public ColorStateList buildColorStateList(@ColorRes int idle) {
        return new ColorStateList(new int[][]{
                {android.R.attr.state_focused},
                {android.R.attr.state_pressed},
                {android.R.attr.state_selected},
                {android.R.attr.state_checked},
                StateSet.WILD_CARD
        }, new int[]{
                primaryColor,
                primaryColor,
                primaryColor,
                primaryColor,
                ContextCompat.getColor(context, idle)
        });
    }

    /**
     * Same state order and fallback as buildColorStateList, but active states use the faded
     * primary colour.
     */
    public ColorStateList buildFadedColorStateList(@ColorRes int idle) {
        return new ColorStateList(new int[][]{
                {android.R.attr.state_focused},
                {android.R.attr.state_pressed},
                {android.R.attr.state_selected},
                {android.R.attr.state_checked},
                StateSet.WILD_CARD
        }, new int[]{
                primaryColorFaded,
                primaryColorFaded,
                primaryColorFaded,
                primaryColorFaded,
                ContextCompat.getColor(context, idle)
        });
    }

    /**
     * Order decides overlaps: a view that is both selected and checked shows the selected-button
     * colour, because that state is added first. Views that are neither show the tertiary colour.
     */
    public StateListDrawable createSelectorDrawable() {
        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(new int[]{android.R.attr.state_selected}, new ColorDrawable(ContextCompat.getColor(context, R.color.bg_sync_button_selected)));
        drawable.addState(new int[]{android.R.attr.state_checked}, new ColorDrawable(primaryColor));
        drawable.addState(StateSet.WILD_CARD, new ColorDrawable(tertiaryColor));
        return drawable;
    }

    public StateListDrawable createPressableDrawable(@ColorRes int color, @DrawableRes int resourceId) {
        StateListDrawable drawable = new StateListDrawable();
        // The pressed state shows the given colour resource; the recoloured resource drawable
        // added last covers every other state.
        drawable.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(ContextCompat.getColor(context, color)));
        Drawable drawable1 = ContextCompat.getDrawable(context, resourceId);
        // The drawable is mutated before recolouring so the filter or layer colour stays on this
        // copy instead of spreading to other users of the same resource.
        drawable1.mutate();
        // Before Lollipop, only a LayerDrawable's accent_label layer is recoloured, and other
        // drawables stay as loaded. From Lollipop the whole drawable gets the DARKEN filter.
        if (VERSION.SDK_INT < VERSION_CODES.LOLLIPOP) {
            if (drawable1 instanceof LayerDrawable) {
                tintLayer((LayerDrawable) drawable1, R.id.accent_label);
            }
        } else {
            darkenDrawable(drawable1);
        }

        drawable.addState(StateSet.WILD_CARD, drawable1);
        return drawable;
    }

    private void tintLayer(LayerDrawable drawable, @IdRes int layerId) {
        // A missing layer, or one that is not a GradientDrawable, is left untouched.
        Drawable layer = drawable.findDrawableByLayerId(layerId);
        if (layer instanceof GradientDrawable) {
            GradientDrawable shape = (GradientDrawable) layer;
            shape.setColor(primaryColor);
        }
    }

    public StateListDrawable getPrimaryPressedDrawable() {
        return createPressedDrawable(primaryColor);
    }

    public StateListDrawable getTertiaryPressedDrawable() {
        return createPressedDrawable(tertiaryColor);
    }

    private StateListDrawable createPressedDrawable(@ColorInt int color) {
        StateListDrawable drawable = new StateListDrawable();
        // Pressed shows the shared pressed-button resource colour; every other state shows the
        // given colour.
        drawable.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(ContextCompat.getColor(context, R.color.bg_button_pressed)));
        drawable.addState(StateSet.WILD_CARD, new ColorDrawable(color));
        return drawable;
    }

    /**
     * Colours the item; on the custom-view path, clicks are routed back to this activity's
     * onOptionsItemSelected.
     */
    public void colorMenuItemActivity(MenuItem item, Activity activity) {
        Action action = ActivityMenuAction.create(activity, item);
        applyMenuItemColor(item, action);
    }

    public void colorMenuItemFragment(MenuItem item, Fragment fragment) {
        Action action = FragmentMenuAction.create(fragment, item);
        applyMenuItemColor(item, action);
    }

    private void applyMenuItemColor(MenuItem item, Action action) {
        // Enabled items use the tertiary colour and disabled ones the faded tertiary, so
        // 0xFF112233 becomes 0x80112233.
        int color = (item.isEnabled() ? tertiaryColor : tertiaryColorFaded);

        if (VERSION.SDK_INT < VERSION_CODES.LOLLIPOP && item.getIcon() == null) { // pre-lollipop text items get a custom action view
            // Once an item has an action view, taps go to that view instead of the normal menu
            // dispatch. Enabled items therefore get a MenuClickListener that runs the stored
            // action, while disabled ones have both frame and text disabled. The layout's root
            // must be a FrameLayout holding a TextView with id text1, as the casts require.
            item.setActionView(R.layout.text_view_menu_item);
            FrameLayout parent = (FrameLayout) MenuItemCompat.getActionView(item);
            TextView text = (TextView) parent.findViewById(R.id.text1);

            text.setText(colorText(item.getTitle().toString(), color));

            if (item.isEnabled()) {
                parent.setOnClickListener(MenuClickListener.create(action));
            } else {
                parent.setEnabled(false);
                text.setEnabled(false);
            }
        } else {
            // Items with an icon, or on Lollipop and later, keep their standard view and only get
            // a coloured title span. The title must be non-null because toString is called on it.
            item.setTitle(colorText(item.getTitle().toString(), color));
        }
    }

    public void setTintedMenuIcon(MenuItem item, @DrawableRes int icon, @ColorRes int tintColor) {
        setVectorMenuIcon(item, icon, ContextCompat.getColor(context, tintColor));
    }

    public void setVectorMenuIcon(MenuItem item, @DrawableRes int icon, @ColorInt int color) {
        // VectorDrawableCompat.create returns null when the resource cannot be inflated; in that
        // case the item's icon is set to null.
        VectorDrawableCompat drawable = VectorDrawableCompat.create(context.getResources(), icon, null);
        if (drawable != null) {
            DrawableCompat.setTint(drawable, color);
        }

        item.setIcon(drawable);
    }

    public void setMenuIconFromStates(MenuItem item, @DrawableRes int icon, @ColorRes int tintColor) {
        item.setIcon(createVectorStateDrawable(icon, tintColor));
    }

    public Drawable createTintedVectorDrawable(@DrawableRes int icon) {
        VectorDrawableCompat drawable = VectorDrawableCompat.create(context.getResources(), icon, null);
        // There is no null check here, so icon must be an inflatable vector resource.
        DrawableCompat.setTint(drawable, primaryColor);

        return drawable;
    }

    public StateListDrawable createVectorStateDrawable(@DrawableRes int icon, @ColorRes int unfocusedColor) {
        // mutate gives the first copy its own state, and the second copy is built from that state
        // and mutated again, so the two tints below cannot overwrite each other.
        Drawable drawable = VectorDrawableCompat.create(context.getResources(), icon, null).mutate();
        Drawable drawableUnfocused = drawable.getConstantState().newDrawable().mutate();
        DrawableCompat.setTint(drawable, primaryColor);
        DrawableCompat.setTint(drawableUnfocused, ContextCompat.getColor(context, unfocusedColor));

        StateListDrawable stateListDrawable = new StateListDrawable();
        // Focused, pressed and selected show the primary tint; the WILD_CARD fallback, added last,
        // shows the unfocused colour.
        stateListDrawable.addState(new int[]{android.R.attr.state_focused}, drawable);
        stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, drawable);
        stateListDrawable.addState(new int[]{android.R.attr.state_selected}, drawable);
        stateListDrawable.addState(StateSet.WILD_CARD, drawableUnfocused);

        return stateListDrawable;
    }
}
