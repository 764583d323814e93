package com.mirotec.fitnessbuilder.util;

import android.app.Activity;
import android.view.KeyEvent;
import android.widget.TextView;
import android.view.inputmethod.EditorInfo;

public class DoneActionListener implements TextView.OnEditorActionListener {
   private Activity activity;

   public DoneActionListener(Activity activity) {
      this.activity = activity;
   }

   @Override
   public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
      // Returning true consumes the action, and any other action returns false so the default
      // handling still runs.
      if(actionId == EditorInfo.IME_ACTION_DONE) {
         KeyboardUtils.hideKeyboard(this.activity);
         v.clearFocus();
         return true;
      } else {
         return false;
      }
   }
}
