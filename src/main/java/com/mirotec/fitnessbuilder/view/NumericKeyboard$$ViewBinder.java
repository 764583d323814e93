/*
 * Wires the NumericKeyboard's key views to its handlers. bind looks up each key by id inside
 * source and stores the four keys the keyboard uses later in its fields. It gives every key a
 * click listener that forwards the tapped view to onKeyClick, and the delete key also gets a
 * long-click listener that forwards to onKeyLongClick. unbind clears only the four stored fields,
 * and the listeners stay on the views. bind must run after the keyboard's layout is inflated, or
 * the lookups fail.
 */
package com.mirotec.fitnessbuilder.view;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.mirotec.fitnessbuilder.R;

public class NumericKeyboard$$ViewBinder<T extends NumericKeyboard> implements ButterKnife.ViewBinder<T> {
  /**
   * Each lookup goes through findRequiredView, which fails with an error quoting the field or
   * method description when the id is absent from source. So the layout must contain all fifteen
   * key ids bound here.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The delete key is the only view with two listeners. The click passes the view itself so
    // onKeyClick can map its id, while the long click passes nothing and returns the keyboard's
    // answer on whether the press is consumed.
    view = finder.findRequiredView(source, R.id.key_delete, "field 'keyDeleteView', method 'onKeyClick', and method 'onKeyLongClick'");
    target.keyDeleteView = view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onKeyClick(p0);
        }
      });
    view.setOnLongClickListener(
      new View.OnLongClickListener() {
        @Override public boolean onLongClick(View p0) {
          return target.onKeyLongClick();
        }
      });
    view = finder.findRequiredView(source, R.id.key_divider, "field 'keyDividerTextView' and method 'onKeyClick'");
    // castView converts the found view to the field's TextView type and fails with the quoted
    // description if it is not one. The other three stored keys are kept as plain Views and need
    // no cast.
    target.keyDividerTextView = finder.castView(view, R.id.key_divider, "field 'keyDividerTextView'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onKeyClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.key_done, "field 'keyDoneView' and method 'onKeyClick'");
    target.keyDoneView = view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onKeyClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.key_prev, "field 'keyPrevView' and method 'onKeyClick'");
    target.keyPrevView = view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onKeyClick(p0);
        }
      });
    // The digit keys and the next key are never kept in fields. Only their click listeners link
    // them to the keyboard, all to the same onKeyClick, which tells them apart by view id.
    view = finder.findRequiredView(source, R.id.key_0, "method 'onKeyClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onKeyClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.key_1, "method 'onKeyClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onKeyClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.key_2, "method 'onKeyClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onKeyClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.key_3, "method 'onKeyClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onKeyClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.key_4, "method 'onKeyClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onKeyClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.key_5, "method 'onKeyClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onKeyClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.key_6, "method 'onKeyClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onKeyClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.key_7, "method 'onKeyClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onKeyClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.key_8, "method 'onKeyClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onKeyClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.key_9, "method 'onKeyClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onKeyClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.key_next, "method 'onKeyClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onKeyClick(p0);
        }
      });
  }

  /**
   * Only the fields filled in bind are cleared. The digit and next keys were never stored, and no
   * click or long-click listener is removed here.
   */
  @Override public void unbind(T target) {
    target.keyDeleteView = null;
    target.keyDividerTextView = null;
    target.keyDoneView = null;
    target.keyPrevView = null;
  }
}
