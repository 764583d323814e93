/*
 * Attaches the views of a SyncFragment layout to the fragment's fields and hooks its two buttons
 * to the fragment's click handlers. bind looks up each id in source, narrows the view to the
 * field's declared type where that type is more specific than View, and installs listeners that
 * call back into the same target. unbind clears every field that bind set. The fields are assigned
 * directly, so they must stay package-visible on SyncFragment. unbind is meant to run once the
 * layout is gone, so the fragment no longer holds its views.
 */
package com.mirotec.fitnessbuilder.controller.sync;

import android.view.View;
import android.widget.CheckedTextView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.mirotec.fitnessbuilder.R;

public class SyncFragment$$ViewBinder<T extends SyncFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with this description text if the layout lacks the id, so a missing
    // view stops binding at that point.
    view = finder.findRequiredView(source, R.id.sync_progress_text, "field 'syncProgressTextView'");
    // castView narrows the view to TextView for this field, while the icon fields below are plain
    // View and take the lookup result as is.
    target.syncProgressTextView = finder.castView(view, R.id.sync_progress_text, "field 'syncProgressTextView'");
    view = finder.findRequiredView(source, R.id.sync_done_icon, "field 'syncDoneIcon'");
    target.syncDoneIcon = view;
    view = finder.findRequiredView(source, R.id.sync_failed_icon, "field 'syncFailedIcon'");
    target.syncFailedIcon = view;
    view = finder.findRequiredView(source, R.id.sync_no_connection_icon, "field 'syncNoConnectionIcon'");
    target.syncNoConnectionIcon = view;
    view = finder.findRequiredView(source, R.id.sync_date_text, "field 'syncDateTextView'");
    target.syncDateTextView = finder.castView(view, R.id.sync_date_text, "field 'syncDateTextView'");
    view = finder.findRequiredView(source, R.id.sync_status_text, "field 'syncStatusTextView'");
    target.syncStatusTextView = finder.castView(view, R.id.sync_status_text, "field 'syncStatusTextView'");
    // This one lookup serves both the button field and its click handler, which is why the
    // description names both.
    view = finder.findRequiredView(source, R.id.sync_button, "field 'syncButton' and method 'onSyncButtonClick'");
    target.syncButton = finder.castView(view, R.id.sync_button, "field 'syncButton'");
    // The listener closes over the final target, so taps reach this fragment instance; the
    // debouncing base class drops a second tap that follows too quickly.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onSyncButtonClick();
      }
    });
    view = finder.findRequiredView(source, R.id.download_images_progress_text, "field 'downloadImagesProgressTextView'");
    target.downloadImagesProgressTextView = finder.castView(view, R.id.download_images_progress_text, "field 'downloadImagesProgressTextView'");
    view = finder.findRequiredView(source, R.id.download_images_done_icon, "field 'downloadImagesDoneIcon'");
    target.downloadImagesDoneIcon = view;
    view = finder.findRequiredView(source, R.id.download_images_no_connection_container, "field 'downloadImagesNoConnectionContainer'");
    target.downloadImagesNoConnectionContainer = view;
    view = finder.findRequiredView(source, R.id.download_images_button, "field 'downloadImagesButton' and method 'onDownloadImagesButtonClick'");
    target.downloadImagesButton = finder.castView(view, R.id.download_images_button, "field 'downloadImagesButton'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onDownloadImagesButtonClick();
      }
    });
  }

  /**
   * Sets to null every field that bind assigned, so the fragment keeps no views from a destroyed
   * layout; the click listeners stay on the views themselves.
   */
  @Override public void unbind(T target) {
    target.syncProgressTextView = null;
    target.syncDoneIcon = null;
    target.syncFailedIcon = null;
    target.syncNoConnectionIcon = null;
    target.syncDateTextView = null;
    target.syncStatusTextView = null;
    target.syncButton = null;
    target.downloadImagesProgressTextView = null;
    target.downloadImagesDoneIcon = null;
    target.downloadImagesNoConnectionContainer = null;
    target.downloadImagesButton = null;
  }
}
