/*
 * Wraps the platform date picker so that callers pass and receive Joda LocalDate values and hear
 * about every edit. setDate seeds the date. On its first call it also walks the picker's view tree
 * and hooks each internal EditText: focus shows the keyboard, and any text change fires the shared
 * text watcher, which forwards to the optional OnCustomDateChangeListener. Date changes made
 * through the spinners hide the keyboard again. getSelectedLocalDate reads the three fields back
 * as a UTC midnight.
 */
package com.mirotec.fitnessbuilder.view;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;

import com.mirotec.fitnessbuilder.util.KeyboardUtils;
import com.mirotec.fitnessbuilder.util.SimpleTextWatcher;

import org.joda.time.DateTimeZone;
import org.joda.time.LocalDate;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

public class CustomDatePicker extends DatePicker {

    public interface OnCustomDateChangeListener {
        void onCustomDateChanged();
    }

    /**
     * Every EditText in the picker shares this one watcher. It reads listener at each callback, so
     * a listener set after setDate still gets events, and while listener is null the events are
     * dropped.
     */
    private SimpleTextWatcher textWatcher = new SimpleTextWatcher() {
        @Override
        public void afterTextChanged(Editable editable) {
            if (listener != null) {
                listener.onCustomDateChanged();
            }
        }
    };
    private OnCustomDateChangeListener listener;
    /**
     * Keeps the EditTexts from being hooked twice. A second pass would wrap the focus listener
     * again and add the text watcher again, so each edit would fire the callback twice.
     */
    private boolean editTextListenersInstalled;

    public CustomDatePicker(Context context) {
        super(context);
    }

    public CustomDatePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomDatePicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(21)
    public CustomDatePicker(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void setDate(Activity activity, LocalDate date) {
        // Joda months run from 1 to 12 while the picker counts from 0 to 11, so March (3) is
        // passed as 2.
        setDate(activity, date.getYear(), date.getMonthOfYear() - 1, date.getDayOfMonth());
    }

    public void setDate(Activity activity, int year, int monthOfYear, int dayOfMonth) {
        // init replaces the picker's date-changed listener on every call. The new listener hides
        // the given activity's keyboard whenever the user changes the date.
        init(year, monthOfYear, dayOfMonth,
                (picker, changedYear, changedMonth, changedDay) -> KeyboardUtils.hideKeyboard(activity));
        if (!editTextListenersInstalled) {
            setRecursiveEditTextOnFocusChangeListener(this);
            editTextListenersInstalled = true;
        }
    }

    public void setOnCustomDateChangeListener(OnCustomDateChangeListener listener) {
        this.listener = listener;
    }

    private void setRecursiveEditTextOnFocusChangeListener(View view) {
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                setRecursiveEditTextOnFocusChangeListener(((ViewGroup) view).getChildAt(i));
            }
        } else if (view instanceof EditText) {
            // chain the listener the picker already installed, then show the keyboard on focus
            final View.OnFocusChangeListener previousListener = view.getOnFocusChangeListener();
            view.setOnFocusChangeListener((v, hasFocus) -> {
                if (previousListener != null) {
                    previousListener.onFocusChange(v, hasFocus);
                }
                if (hasFocus) {
                    KeyboardUtils.showKeyboard(v);
                }
            });
            ((EditText) view).addTextChangedListener(textWatcher);
        }
    }

    public LocalDate getSelectedLocalDate() {
        Calendar c = new GregorianCalendar(TimeZone.getTimeZone("UTC"));

        c.set(Calendar.YEAR, getYear());
        c.set(Calendar.MONTH, getMonth());
        c.set(Calendar.DAY_OF_MONTH, getDayOfMonth());
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);

        return new LocalDate(c.getTime().getTime(), DateTimeZone.UTC);
    }
}
