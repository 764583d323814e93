/*
 * Binds a grid cell's image and title views to its holder and sends clicks on the cell's item_view
 * to onItemClick. The debouncing listener filters rapid repeat clicks. The listener keeps its
 * reference to target, and unbind only nulls the two view fields.
 */
package com.mirotec.fitnessbuilder.controller.stat;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.mirotec.fitnessbuilder.R;
import com.mirotec.fitnessbuilder.view.FrescoImageView;

public class BodyStatGalleryActivity$BodyStatAdapter$ViewHolder$$ViewBinder<T extends BodyStatGalleryActivity.BodyStatAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.image, "field 'imageView'");
    target.imageView = (FrescoImageView) finder.castView(view, R.id.image, "field 'imageView'");
    view = (View) finder.findRequiredView(source, R.id.title_text, "field 'titleTextView'");
    target.titleTextView = (TextView) finder.castView(view, R.id.title_text, "field 'titleTextView'");
    // item_view must be present in the cell layout; the error text names the method because no
    // field receives this view.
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
    target.titleTextView = null;
  }
}
