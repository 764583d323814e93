/*
 * Binds the print-settings screen's views to the fields of a PrintWorkoutFragment and routes their
 * clicks to its handler methods. bind looks up every view in source by resource id, stores it on
 * the target, and for clickable views installs a debouncing listener that calls the matching
 * onClick method. unbind clears those same fields so the fragment holds no views after its layout
 * is gone. bind must run after the layout is inflated, and unbind before the fragment is reused.
 */
package com.mirotec.fitnessbuilder.controller.workout;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.mirotec.fitnessbuilder.R;

public class PrintWorkoutFragment$$ViewBinder<T extends PrintWorkoutFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup; each view is stored on the target or given its
    // listener before the next lookup overwrites it.
    View view;
    // findRequiredView fails with an exception naming this description if the layout lacks the id,
    // so a missing view shows up at bind time rather than as a later null field.
    view = finder.findRequiredView(source, R.id.print_size_1, "field 'printLayoutSizeLarge' and method 'onClickPrintSize1'");
    target.printLayoutSizeLarge = view;
    // DebouncingOnClickListener drops a click that arrives while an earlier one is still being
    // handled, so a rapid double tap calls the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickPrintSize1();
      }
    });
    view = finder.findRequiredView(source, R.id.print_size_2, "field 'printLayoutSizeMedium' and method 'onClickPrintSize2'");
    target.printLayoutSizeMedium = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickPrintSize2();
      }
    });
    view = finder.findRequiredView(source, R.id.print_size_3, "field 'printLayoutSizeSmall' and method 'onClickPrintSize3'");
    target.printLayoutSizeSmall = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickPrintSize3();
      }
    });
    // The image fields are typed ImageView, so castView converts the plain View to the field's
    // type and reports the description if the cast fails.
    view = finder.findRequiredView(source, R.id.print_size_1_image, "field 'printSizeLargeImage'");
    target.printSizeLargeImage = finder.castView(view, R.id.print_size_1_image, "field 'printSizeLargeImage'");
    view = finder.findRequiredView(source, R.id.print_size_2_image, "field 'printSizeMediumImage'");
    target.printSizeMediumImage = finder.castView(view, R.id.print_size_2_image, "field 'printSizeMediumImage'");
    view = finder.findRequiredView(source, R.id.print_size_3_image, "field 'printSizeSmallImage'");
    target.printSizeSmallImage = finder.castView(view, R.id.print_size_3_image, "field 'printSizeSmallImage'");
    view = finder.findRequiredView(source, R.id.layout_option_1, "field 'layoutOptions1' and method 'onClickLayoutOption1'");
    target.layoutOptions1 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickLayoutOption1();
      }
    });
    view = finder.findRequiredView(source, R.id.layout_option_2, "field 'layoutOptions2' and method 'onClickLayoutOption2'");
    target.layoutOptions2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickLayoutOption2();
      }
    });
    view = finder.findRequiredView(source, R.id.layout_option_3, "field 'layoutOptions3' and method 'onClickLayoutOption3'");
    target.layoutOptions3 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickLayoutOption3();
      }
    });
    view = finder.findRequiredView(source, R.id.layout_option_4, "field 'layoutOptions4' and method 'onClickLayoutOption4'");
    target.layoutOptions4 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickLayoutOption4();
      }
    });
    // The checkboxes get no listener: the clickable parent rows handle taps, and the fragment sets
    // the checked state itself.
    view = finder.findRequiredView(source, R.id.cb_layout_option_1, "field 'cbLayoutOptions1'");
    target.cbLayoutOptions1 = finder.castView(view, R.id.cb_layout_option_1, "field 'cbLayoutOptions1'");
    view = finder.findRequiredView(source, R.id.cb_layout_option_2, "field 'cbLayoutOptions2'");
    target.cbLayoutOptions2 = finder.castView(view, R.id.cb_layout_option_2, "field 'cbLayoutOptions2'");
    view = finder.findRequiredView(source, R.id.cb_layout_option_3, "field 'cbLayoutOptions3'");
    target.cbLayoutOptions3 = finder.castView(view, R.id.cb_layout_option_3, "field 'cbLayoutOptions3'");
    view = finder.findRequiredView(source, R.id.cb_layout_option_4, "field 'cbLayoutOptions4'");
    target.cbLayoutOptions4 = finder.castView(view, R.id.cb_layout_option_4, "field 'cbLayoutOptions4'");
    view = finder.findRequiredView(source, R.id.paper_size_1, "field 'paperSize1' and method 'onClickPaperSize1'");
    target.paperSize1 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickPaperSize1();
      }
    });
    view = finder.findRequiredView(source, R.id.paper_size_2, "field 'paperSize2' and method 'onClickPaperSize2'");
    target.paperSize2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickPaperSize2();
      }
    });
    view = finder.findRequiredView(source, R.id.cb_paper_size_1, "field 'cbPaperSize1'");
    target.cbPaperSize1 = finder.castView(view, R.id.cb_paper_size_1, "field 'cbPaperSize1'");
    view = finder.findRequiredView(source, R.id.cb_paper_size_2, "field 'cbPaperSize2'");
    target.cbPaperSize2 = finder.castView(view, R.id.cb_paper_size_2, "field 'cbPaperSize2'");
    // The print button only needs a click handler, so it is not kept in a field and unbind has
    // nothing to clear for it.
    view = finder.findRequiredView(source, R.id.print, "method 'onClickPrint'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickPrint();
      }
    });
  }

  /**
   * Nulls every field that bind assigned so the fragment keeps no views after its layout is torn
   * down; it does not remove the click listeners.
   */
  @Override
  public void unbind(T target) {
    target.printLayoutSizeLarge = null;
    target.printLayoutSizeMedium = null;
    target.printLayoutSizeSmall = null;
    target.printSizeLargeImage = null;
    target.printSizeMediumImage = null;
    target.printSizeSmallImage = null;
    target.layoutOptions1 = null;
    target.layoutOptions2 = null;
    target.layoutOptions3 = null;
    target.layoutOptions4 = null;
    target.cbLayoutOptions1 = null;
    target.cbLayoutOptions2 = null;
    target.cbLayoutOptions3 = null;
    target.cbLayoutOptions4 = null;
    target.paperSize1 = null;
    target.paperSize2 = null;
    target.cbPaperSize1 = null;
    target.cbPaperSize2 = null;
  }
}
