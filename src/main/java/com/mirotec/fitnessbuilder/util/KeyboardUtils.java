package com.mirotec.fitnessbuilder.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * Shows and hides the soft keyboard.
 */
public final class KeyboardUtils {

    private KeyboardUtils() {
    }

    /** Hides the keyboard from whichever view of the activity has focus (or its window). */
    public static void hideKeyboard(Activity activity) {
        if (activity == null) {
            return;
        }
        View focused = activity.getCurrentFocus();
        hideKeyboard(focused != null ? focused : activity.getWindow().getDecorView());
    }

    public static void hideKeyboard(View view) {
        if (view == null) {
            return;
        }
        InputMethodManager manager = inputMethodManager(view.getContext());
        if (manager != null) {
            manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /** Focuses the view and asks for the keyboard on it. */
    public static void showKeyboard(View view) {
        view.requestFocus();
        InputMethodManager manager = inputMethodManager(view.getContext());
        if (manager != null) {
            manager.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /** Shows the keyboard for whatever view has focus in this context's window. */
    @SuppressWarnings("deprecation")
    public static void showKeyboard(Context context) {
        InputMethodManager manager = inputMethodManager(context);
        if (manager != null) {
            manager.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
        }
    }

    /** The field still takes focus and a cursor, but focusing it no longer brings up the keyboard. */
    public static void disableSoftInput(EditText editText) {
        editText.setShowSoftInputOnFocus(false);
    }

    /** Takes focus away from the view and hides the keyboard it may have opened. */
    public static void clear(View view) {
        view.clearFocus();
        hideKeyboard(view);
    }

    private static InputMethodManager inputMethodManager(Context context) {
        return (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    }
}
