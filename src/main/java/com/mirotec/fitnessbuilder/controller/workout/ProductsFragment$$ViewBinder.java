/*
 * Connects ProductsFragment's view fields to views in its inflated layout and clears them again.
 * bind looks up each required id, casts the view to the field's type and stores it; a missing or
 * wrongly typed view makes bind fail with the given description. The filter view also gets a click
 * listener that calls onFilterClick. unbind nulls the same seven fields, which the fragment
 * triggers from onDestroyView.
 */
package com.mirotec.fitnessbuilder.controller.workout;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.google.android.material.appbar.AppBarLayout;
import com.mirotec.fitnessbuilder.R;
import com.mirotec.fitnessbuilder.view.ForegroundTextView;
import com.mirotec.fitnessbuilder.view.GenderSwitch;
import com.mirotec.fitnessbuilder.view.UnfocusableSearchView;

public class ProductsFragment$$ViewBinder<T extends ProductsFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.main_appbar, "field 'appBarLayout'");
    target.appBarLayout = finder.castView(view, R.id.main_appbar, "field 'appBarLayout'");
    view = finder.findRequiredView(source, R.id.recycler, "field 'productsRecyclerView'");
    target.productsRecyclerView = finder.castView(view, R.id.recycler, "field 'productsRecyclerView'");
    view = finder.findRequiredView(source, R.id.recycler_sections, "field 'sectionsRecyclerView'");
    target.sectionsRecyclerView = finder.castView(view, R.id.recycler_sections, "field 'sectionsRecyclerView'");
    view = finder.findRequiredView(source, R.id.gender_switch, "field 'genderSwitch'");
    target.genderSwitch = finder.castView(view, R.id.gender_switch, "field 'genderSwitch'");
    // The description names both the field and the click method, so a missing filter view reports
    // both users of this id.
    view = finder.findRequiredView(source, R.id.filter, "field 'filterButton' and method 'onFilterClick'");
    target.filterButton = finder.castView(view, R.id.filter, "field 'filterButton'");
    // DebouncingOnClickListener drops rapid repeat clicks, so a double tap starts only one filter
    // screen.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFilterClick();
      }
    });
    view = finder.findRequiredView(source, R.id.filter_search_view, "field 'filterSearchView'");
    target.filterSearchView = finder.castView(view, R.id.filter_search_view, "field 'filterSearchView'");
    // No cast is needed because llNoMatchWorkout is declared as a plain View.
    view = finder.findRequiredView(source, R.id.ll_no_workouts, "field 'llNoMatchWorkout'");
    target.llNoMatchWorkout = view;
  }

  /**
   * Must null every field that bind sets, so the fragment keeps no view references after its view
   * is gone.
   */
  @Override public void unbind(T target) {
    target.appBarLayout = null;
    target.productsRecyclerView = null;
    target.sectionsRecyclerView = null;
    target.genderSwitch = null;
    target.filterButton = null;
    target.filterSearchView = null;
    target.llNoMatchWorkout = null;
  }
}
