/*
 * Focus listener for a row's time-handling field. It stores the adapter, item, holder, EditText
 * and callback from creation, and sends them with the view and focus flag to
 * ScreensAdapter.onTimeFieldFocus.
 */
package com.mirotec.fitnessbuilder.controller.log;

import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView.ViewHolder;

import com.mirotec.fitnessbuilder.controller.log.LogEditTrackingDetailsActivity.EditableField;
import com.mirotec.fitnessbuilder.controller.log.LogEditTrackingDetailsActivity.ScreensAdapter;
import com.mirotec.fitnessbuilder.util.FormatUtils.TargetType;

final class ThirdFocusChangeListener implements View.OnFocusChangeListener {
  private final ScreensAdapter adapter;

  private final TargetType item;

  private final ViewHolder holder;

  private final EditText text;

  private final EditableField callback;

  private ThirdFocusChangeListener(ScreensAdapter adapter, TargetType item,
      ViewHolder holder, EditText text, EditableField callback) {
    this.adapter = adapter;
    this.item = item;
    this.holder = holder;
    this.text = text;
    this.callback = callback;
  }

  /**
   * All five values are frozen at creation, so rebinding the view to another item without
   * replacing this listener keeps the old item in focus events.
   */
  public static View.OnFocusChangeListener create(ScreensAdapter adapter,
      TargetType item, ViewHolder holder, EditText text, EditableField callback) {
    // Exposes only the interface, hiding the captured fields.
    return new ThirdFocusChangeListener(adapter, item, holder, text, callback);
  }

  @Override
  public void onFocusChange(View view, boolean b) {
    // Fires on both focus gain and loss; b tells which. Differs from the other two focus listeners
    // only in the adapter method it calls.
    adapter.onTimeFieldFocus(item, holder, text,
        callback, view, b);
  }
}
