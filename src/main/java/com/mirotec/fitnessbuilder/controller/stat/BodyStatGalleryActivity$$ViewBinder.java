/*
 * Attaches the gallery activity's recycler, pager and floating image to its fields by resource id,
 * and reads the platform's short animation time into animationDuration. Binding must run before
 * any of those fields are used. findRequiredView fails with the quoted field name when an id is
 * missing from the layout. unbind clears the three view fields.
 */
package com.mirotec.fitnessbuilder.controller.stat;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.ButterKnife;

import com.mirotec.fitnessbuilder.R;
import com.mirotec.fitnessbuilder.view.FrescoImageView;

public class BodyStatGalleryActivity$$ViewBinder<T extends BodyStatGalleryActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, T target, Object source) {
    target.bodyStatRecycler = (RecyclerView) finder.castView((View) finder.findRequiredView(source, R.id.stat_recycler, "field 'bodyStatRecycler'"), R.id.stat_recycler, "field 'bodyStatRecycler'");
    target.bodyStatPager = (ViewPager) finder.castView((View) finder.findRequiredView(source, R.id.stat_pager, "field 'bodyStatPager'"), R.id.stat_pager, "field 'bodyStatPager'");
    target.animatedImage = (FrescoImageView) finder.castView((View) finder.findRequiredView(source, R.id.animated_image, "field 'animatedImage'"), R.id.animated_image, "field 'animatedImage'");
    Context context = finder.getContext(source);
    // The integer is read through the source's context rather than a view, and unbind leaves it in
    // place.
    target.animationDuration = context.getResources().getInteger(android.R.integer.config_shortAnimTime);
  }

  @Override
  public void unbind(T target) {
    target.bodyStatRecycler = null;
    target.bodyStatPager = null;
    target.animatedImage = null;
  }
}
