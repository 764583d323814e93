package com.mirotec.fitnessbuilder.util;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * A TextWatcher for callers that only care about the text once it has changed.
 */
public abstract class SimpleTextWatcher implements TextWatcher {

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public abstract void afterTextChanged(Editable s);
}
