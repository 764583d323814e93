/*
 * Connects ClientsFragment's view fields to the views of an inflated layout. bind looks up each id
 * in source, casts the view to the field's type and stores it, then wires the sync button's click
 * to onSyncButtonClick. unbind nulls the same fields so the fragment keeps no views once its view
 * is destroyed. findRequiredView fails when an id is absent from the layout and castView fails on
 * a type mismatch, so the layout and the field types must stay in step.
 */
package com.mirotec.fitnessbuilder.controller.client;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.mirotec.fitnessbuilder.R;

public class ClientsFragment$$ViewBinder<T extends ClientsFragment> implements ButterKnife.ViewBinder<T> {

  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The quoted text names the field in the error raised when the lookup or the cast fails.
    view = finder.findRequiredView(source, R.id.info_text, "field 'infoTextView'");
    target.infoTextView = finder.castView(view, R.id.info_text, "field 'infoTextView'");

    view = finder.findRequiredView(source, R.id.recycler, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, R.id.recycler, "field 'recyclerView'");

    view = finder.findRequiredView(source, R.id.filter_search_view, "field 'filterSearchView'");
    target.filterSearchView = finder.castView(view, R.id.filter_search_view, "field 'filterSearchView'");

    view = finder.findRequiredView(source, R.id.main_appbar, "field 'appBarLayout'");
    target.appBarLayout = finder.castView(view, R.id.main_appbar, "field 'appBarLayout'");

    view = finder.findRequiredView(source, R.id.ll_no_clients, "field 'noDataLayout'");
    target.noDataLayout = finder.castView(view, R.id.ll_no_clients, "field 'noDataLayout'");

    view = finder.findRequiredView(source, R.id.ll_no_aw_clients, "field 'noAWDataLayout'");
    target.noAWDataLayout = finder.castView(view, R.id.ll_no_aw_clients, "field 'noAWDataLayout'");

    view = finder.findRequiredView(source, R.id.text_no_aw_clients_header, "field 'noAWClientsHeader'");
    target.noAWClientsHeader = finder.castView(view, R.id.text_no_aw_clients_header, "field 'noAWClientsHeader'");

    view = finder.findRequiredView(source, R.id.text_no_aw_clients_footer, "field 'noAWClientsFooter'");
    target.noAWClientsFooter = finder.castView(view, R.id.text_no_aw_clients_footer, "field 'noAWClientsFooter'");

    view = finder.findRequiredView(source, R.id.sync_button, "field 'syncButton' and method 'onSyncButtonClick'");
    target.syncButton = finder.castView(view, R.id.sync_button, "field 'syncButton'");
    // DebouncingOnClickListener ignores further clicks until the main thread has handled the
    // current one, so a quick double tap calls onSyncButtonClick once rather than twice.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View clickedView
        ) {
          target.onSyncButtonClick();
        }
      });

    view = finder.findRequiredView(source, R.id.refresh_layout, "field 'refreshLayout'");
    target.refreshLayout = finder.castView(view, R.id.refresh_layout, "field 'refreshLayout'");
  }

  @Override
  public void unbind(T target) {
    // Only the fields are cleared; the click listener set in bind stays on the sync button's view.
    target.infoTextView = null;
    target.recyclerView = null;
    target.filterSearchView = null;
    target.appBarLayout = null;
    target.noDataLayout = null;
    target.noAWDataLayout = null;
    target.noAWClientsHeader = null;
    target.noAWClientsFooter = null;
    target.syncButton = null;
    target.refreshLayout = null;
  }
}
