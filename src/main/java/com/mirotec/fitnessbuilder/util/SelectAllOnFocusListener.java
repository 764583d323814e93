/*
 * On gaining focus, moves the cursor of an EditText to the end of its text after 10 ms through
 * SelectEndTask; any other view type fails the cast.
 */
package com.mirotec.fitnessbuilder.util;

import android.view.View;
import android.widget.EditText;

public class SelectAllOnFocusListener implements View.OnFocusChangeListener {

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            EditText editText = (EditText) v;
            editText.postDelayed(SelectEndTask.create(editText), 10);
        }
    }
}
