package com.mirotec.fitnessbuilder.util;

import android.widget.EditText;

/**
 * Keeps the cursor in place across reformatting by anchoring it to the last digit before it and
 * that digit's occurrence count.
 */
public class SelectionState {

    private int occurrence = -1;
    private String token = null;
    private boolean atEnd = false;
    private boolean atStart = false;

    /**
     * Represents a copy of the selection state before an EditText value is
     * updated.
     */
    public SelectionState(EditText editText) {
        // The selection end is used as the cursor position.
        int start = editText.getSelectionEnd();

        if (start == 0 && editText.getText().length() > 0) {
            this.atStart = true;
        }
        if (start >= editText.getText().length()) {
            this.atEnd = true;
        } else if (start > 0) {
            // Example: "1,234" with the cursor after "3" gives prefix "1,23", token "3",
            // occurrence 1. In the new text "1234" the cursor lands at 3.
            String prevText = editText.getText().toString().substring(0, start);
            int index = StringUtils.findLastDigitIndex(prevText);
            if (index >= 0) {
                this.token = prevText.substring(index, index + 1);
                this.occurrence = StringUtils.countOccurrences(prevText, this.token);
            }
        }
    }

    /**
     * Given the updated text, set the cursor position to the location just
     * after the current preceding token and its occurrence.
     */
    public void restoreSelection(EditText editText, String text) {
        int idx = editText.getText().length();
        if (!this.atEnd && this.occurrence > 0) {
            idx = StringUtils.indexOfNth(text, this.token, this.occurrence - 1);
            idx = idx >= 0 ? idx + 1 : editText.getText().length();
        }
        // A cursor at the start of non-empty text is left where the text update put it.
        if (!this.atStart) {
            editText.setSelection(idx);
        }
    }
}
