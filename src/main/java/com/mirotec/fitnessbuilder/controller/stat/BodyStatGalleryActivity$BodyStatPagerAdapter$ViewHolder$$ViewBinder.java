/*
 * Binds a full-size page's image view and sends clicks on item_view to the page holder's
 * onItemClick, which toggles the system bars. Page holders have no title view, so unbind clears
 * only imageView and leaves the click listener attached.
 */
package com.mirotec.fitnessbuilder.controller.stat;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.mirotec.fitnessbuilder.R;
import com.mirotec.fitnessbuilder.view.FrescoImageView;

public class BodyStatGalleryActivity$BodyStatPagerAdapter$ViewHolder$$ViewBinder<T extends BodyStatGalleryActivity.BodyStatPagerAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.image, "field 'imageView'");
    target.imageView = (FrescoImageView) finder.castView(view, R.id.image, "field 'imageView'");
    view = (View) finder.findRequiredView(source, R.id.item_view, "method 'onItemClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onItemClick();
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.imageView = null;
  }
}
