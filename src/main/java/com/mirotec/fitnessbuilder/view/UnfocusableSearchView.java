package com.mirotec.fitnessbuilder.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.SearchView;

import java.util.Locale;

/**
 * Always-open search field that takes focus (and so the keyboard) only once the user touches it,
 * never when its screen is shown or its query is set from code.
 */
public class UnfocusableSearchView extends SearchView {

    private boolean touched;

    public UnfocusableSearchView(Context context) {
        this(context, null);
    }

    public UnfocusableSearchView(Context context, AttributeSet attrs) {
        this(context, attrs, androidx.appcompat.R.attr.searchViewStyle);
    }

    public UnfocusableSearchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setIconifiedByDefault(false);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            touched = true;
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean requestFocus(int direction, Rect previouslyFocusedRect) {
        return touched && super.requestFocus(direction, previouslyFocusedRect);
    }

    /** Gives focus back up; it comes back only with the next touch. */
    @Override
    public void clearFocus() {
        touched = false;
        super.clearFocus();
    }

    /** Shows the query without submitting it. */
    public void setQuery(CharSequence query) {
        setQuery(query, false);
    }

    /** The query trimmed and in lower case, as the lists match it. */
    public String getNormalizedQuery() {
        CharSequence query = getQuery();
        return query == null ? "" : query.toString().trim().toLowerCase(Locale.getDefault());
    }
}
