/*
 * Shows the body measurements a loader returns for the client in the arguments, in a RecyclerView
 * under one sticky count header, or an empty-state layout when there are none. onActivityCreated
 * builds the adapter and header decoration and then starts loader 0. Each finished load clears the
 * header cache, swaps the cursor and toggles the empty state. Tapping a row opens its detail
 * screen, the add button or menu item opens an editor with a new stat, and a long press asks to
 * delete. A confirmed delete runs through contentTask, and its state events show or hide a
 * progress dialog.
 */
package com.mirotec.fitnessbuilder.controller.stat;

import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.mirotec.fitnessbuilder.R;
import com.mirotec.fitnessbuilder.adapter.CursorRecyclerAdapter;
import com.mirotec.fitnessbuilder.analytics.AnalyticsEvent;
import com.mirotec.fitnessbuilder.analytics.ScreenName;
import com.mirotec.fitnessbuilder.controller.BaseFragment;
import com.mirotec.fitnessbuilder.controller.ProgressDialogFragment;
import com.mirotec.fitnessbuilder.db.dao.Tables;
import com.mirotec.fitnessbuilder.model.BodyMeasurement;
import com.mirotec.fitnessbuilder.model.Client;
import com.mirotec.fitnessbuilder.model.TemporaryIds;
import com.mirotec.fitnessbuilder.service.SyncService;
import com.mirotec.fitnessbuilder.task.ContentTask;
import com.mirotec.fitnessbuilder.util.DateFormatter;
import com.mirotec.fitnessbuilder.view.FrescoImageView;
import com.mirotec.fitnessbuilder.view.ItemSpacingDecoration;

import me.grantland.widget.AutofitTextView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@ScreenName(name = "stats")
public class BodyStatListFragment extends BaseFragment
    implements LoaderManager.LoaderCallbacks {

  /**
   * Returned by getFragmentTag, so the fragment's tag is this class's canonical name.
   */
  private static final String CLASS_NAME =
      BodyStatListFragment.class.getCanonicalName();


  @Bind(R.id.body_stat_recycler)
  RecyclerView bodyStatRecycler;

  @Bind(R.id.add_stat_button)
  TextView addStatButton;

  @Bind(R.id.ll_no_stats)
  View layoutNoStats;

  ContentTask contentTask;

  private final org.joda.time.format.DateTimeFormatter dateFormatter =
      DateFormatter.getLongDateFormatter();

  private BodyStatAdapter adapter;
  private ca.barrenechea.widget.recyclerview.decoration.StickyHeaderDecoration headerDecoration;

  /**
   * Measurement picked by a long press and awaiting confirmation. It is saved in
   * onSaveInstanceState and restored in onActivityCreated, so a confirmed delete still finds it
   * after the fragment is recreated.
   */
  private BodyMeasurement statToDelete;

  /**
   * Read from the arguments in onActivityCreated and may be null; then the generic stats title is
   * shown and new stats get no client id.
   */
  private Client client;

  public static BodyStatListFragment newInstance(final Client client) {
    Bundle args = new Bundle();

    // Stored under extra_client, the key onActivityCreated reads back.
    args.putParcelable("extra_client", client);
    BodyStatListFragment fragment = new BodyStatListFragment();
    fragment.setArguments(args);

    return fragment;
  }

  @OnClick(R.id.add_stat_button)
  public void setAddStatButtonClick() {
    openAddStat();
  }

  @Nullable
  @Override
  public View onCreateView(
      final LayoutInflater inflater,
      @Nullable final ViewGroup container,
      @Nullable final Bundle savedInstanceState
  ) {
    View rootView = inflater.inflate(
        R.layout.fragment_body_stat_list, container, false);

    // Fills bodyStatRecycler, addStatButton and layoutNoStats, and wires the add button click.
    ButterKnife.bind(this, rootView);

    return rootView;
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Runs before any other setup; this class uses contentTask, colorTheme and analytics but never
    // assigns them itself.
    getAppComponent().inject(this);
    // Without this the framework does not call onCreateOptionsMenu for this fragment.
    setHasOptionsMenu(true);
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    outState.putParcelable("extra_stat_to_delete", statToDelete);
    super.onSaveInstanceState(outState);
  }

  @Override
  public void onActivityCreated(@Nullable Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);

    client = getArguments().getParcelable("extra_client");
    // Only a restored instance has a pending stat; a fresh start clears it.
    statToDelete = savedInstanceState == null
        ? null : (BodyMeasurement) savedInstanceState.getParcelable("extra_stat_to_delete");

    getActionBarCompat().setTitle(
        client != null
            ? getString(R.string.body_stat_client_title, client.firstName)
            : getString(R.string.navigation_item_stats));

    // The adapter and header decoration must exist before initLoader, because a finished load
    // calls updateCursor, which uses both.
    adapter = new BodyStatAdapter(getActivity());
    headerDecoration = new ca.barrenechea.widget.recyclerview.decoration.StickyHeaderDecoration(adapter);

    bodyStatRecycler.setLayoutManager(new LinearLayoutManager(getActivity()));
    bodyStatRecycler.addItemDecoration(new ItemSpacingDecoration(getActivity()));
    bodyStatRecycler.addItemDecoration(headerDecoration);
    bodyStatRecycler.setAdapter(adapter);

    // Loader id 0 is the only loader here; results come back through onCreateLoader,
    // onLoadFinished and onLoaderReset.
    getLoaderManager().initLoader(0, null, this);
  }

  @Override
  public String getFragmentTag() {
    return CLASS_NAME;
  }

  @Override
  public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    inflater.inflate(R.menu.menu_body_stat_list, menu);
    colorTheme.colorMenuItemFragment(menu.findItem(R.id.item_add), this);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      case R.id.item_add:
        openAddStat();
        return true;
      case R.id.item_gallery:
        // The gallery opens only when a cursor exists and has at least one row; the item is
        // consumed either way.
        if (adapter.getCursor() != null && adapter.getCursor().getCount() > 0) {
          openGallery();
        }
        return true;
      default:
        return super.onOptionsItemSelected(item);
    }
  }

  @Override
  public Loader<Cursor> onCreateLoader(int id, @Nullable Bundle args) {
    // Builds the query for the current client's measurements and wraps it in a Loader tied to the
    // activity.
    return Tables.bodyStatsDao.queryByClient(client).createLoader(getActivity());
  }

  public void updateCursor(final Loader<Cursor> loader, final Cursor newCursor) {
    // The sticky header shows the row count, so its cached view is dropped first, forcing a rebind
    // with the new count.
    headerDecoration.clearHeaderCache();

    adapter.changeCursor(newCursor);
    // A positive count shows the list: with 3 rows setEmptyStateVisible(true) shows the recycler
    // and hides layoutNoStats, and with 0 rows it is the reverse.
    setEmptyStateVisible(newCursor.getCount() > 0);
  }

  @Override
  public void onLoadFinished(final Loader loader, final Object data) {
    updateCursor((Loader<Cursor>) loader, (Cursor) data);
  }

  @Override
  public void onLoaderReset(final Loader loader) {
    // Drops the adapter's cursor but leaves the list and empty layout visibility as they were.
    adapter.changeCursor(null);
  }

  /**
   * true means there is data: the recycler becomes visible and layoutNoStats is gone; false swaps
   * them.
   */
  private void setEmptyStateVisible(final boolean isVisible) {
    layoutNoStats.setVisibility(isVisible ? View.GONE : View.VISIBLE);
    bodyStatRecycler.setVisibility(isVisible ? View.VISIBLE : View.GONE);
  }

  private void confirmDelete(final BodyMeasurement stat) {
    // Set before the dialog is shown because deleteStat later reads this field rather than taking
    // the stat as an argument.
    statToDelete = stat;

    colorTheme.colorDialogButtons(new AlertDialog.Builder(getActivity())
        .setTitle(getString(R.string.body_stat_delete_title))
        .setMessage(getString(R.string.body_stat_delete_message))
        .setNegativeButton(R.string.cancel, null)
        .setPositiveButton(R.string.delete,
            BodyStatListDialogClickListener.create(this))
        .show());
  }

  /**
   * The dialog and button arguments are ignored; every call deletes the pending stat.
   */
  static void onBodyStatListDialogClick(BodyStatListFragment fragment, DialogInterface dialog, int which) {
    fragment.deleteStat();
  }

  /**
   * statToDelete must be non-null here. Its label is read on the calling thread before the task
   * runs, and every row with that label is marked deleted for sync.
   */
  final void deleteStat() {
    String labelToDelete = statToDelete.serverId;
    contentTask.runWith(BodyStatListLoadListener.create(labelToDelete));
  }

  /**
   * Marks every row with the label as deleted through the resolver, then starts the sync service.
   * The calling thread then blocks for one second, and any exception from the sleep is printed,
   * not rethrown.
   */
  static void loadBodyStatList(String labelToDelete, Context context, ContentResolver resolver, EventBus eventBus) {
    Tables.bodyStatsDao.markDeleted(labelToDelete).update(resolver);
    SyncService.start(context);
    try {
      Thread.sleep(1000L);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEvent(final ContentTask.State state) {
    // Each state event refreshes the progress dialog from contentTask: shown while it runs, hidden
    // once it has stopped.
    showStatsDialog();
  }

  private void showStatsDialog() {
    ProgressDialogFragment.setProgressVisible(getFragmentManager(), contentTask.isRunning());
  }

  private void openGallery() {
    // Passes the same client as this list, which may be null.
    startActivity(BodyStatGalleryActivity.newIntent(getContext(), client));
    transitionNext();
  }

  private void openAddStat() {
    analytics.track(AnalyticsEvent.userInteraction("stats", "add"));

    // A new stat starts with a generated temporary label and the NAVY method. The thumbnail path
    // is client.serverId only when a client is set.
    final BodyMeasurement stat = new BodyMeasurement.Builder()
        .setServerId(TemporaryIds.newGeneratedId())
        .setClientId(client != null ? client.serverId : null)
        .setMethod(BodyMeasurement.BodyFatMethod.NAVY)
        .build();

    startActivity(EditBodyStatActivity.createIntent(getContext(), stat, client));
    transitionNext();
  }

  /**
   * Cursor-backed adapter that also supplies the sticky header and handles row clicks itself. Each
   * row view carries its BodyMeasurement as a tag, and the click handlers read it from there.
   */
  public class BodyStatAdapter extends CursorRecyclerAdapter
      implements
      ca.barrenechea.widget.recyclerview.decoration.StickyHeaderAdapter,
      View.OnClickListener,
      View.OnLongClickListener {

    /**
     * Header views are inflated from the fragment's activity, separately from the superclass
     * inflater used for rows.
     */
    private final LayoutInflater headerInflater =
        LayoutInflater.from(BodyStatListFragment.this.getActivity());

    @Override
    public void bindViewHolder(RecyclerView.ViewHolder holder, Cursor cursor) {
      bindItemViewHolder((ViewHolder) holder, cursor);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      return createItemViewHolder(parent, viewType);
    }

    public BodyStatAdapter(final Context context) {
      // Starts with no cursor; rows appear only after updateCursor supplies one.
      super(context, null);
    }

    /**
     * viewType is ignored, so every row uses item_body_stat, and the adapter listens for both
     * clicks and long clicks on each row.
     */
    public ViewHolder createItemViewHolder(final ViewGroup parent, final int viewType) {
      final View view = this.inflater
          .inflate(R.layout.item_body_stat, parent, false);

      final ViewHolder viewHolder = new ViewHolder(view);

      view.setOnClickListener(this);
      view.setOnLongClickListener(this);

      return viewHolder;
    }

    public void bindItemViewHolder(ViewHolder viewHolder, Cursor cursor) {
      // Built from the cursor's current row. Recycled views get a fresh tag on every bind, so
      // onClick and onLongClick always see the stat now shown.
      final BodyMeasurement stat = Tables.bodyStatsDao.fromCursor(cursor);

        viewHolder.itemView.setTag(stat);

      viewHolder.statName.setText(dateFormatter.print(stat.date));
      // The photo path is resolved against the logged-in user's imagePath.
      viewHolder.imageView.setImageUrl(stat.resolvePhotoPath(getLoggedUser().imagePath));

    }

    @Override
    public void onClick(View view) {
      Intent intent = BodyStatActivity.createIntent(BodyStatListFragment.this.getContext(),
          (BodyMeasurement) view.getTag(), client);
      startActivity(intent);
      transitionNext();
    }

    @Override
    public boolean onLongClick(View view) {
      // Returning true consumes the long press, so no click follows and the detail screen does not
      // open.
      confirmDelete((BodyMeasurement) view.getTag());
      return true;
    }

    // All stats share a single header
    @Override
    public long getHeaderId(final int position) {
      return 0L;
    }

    @Override
    public BodyStatAdapter.ViewHolderGroupHeader onCreateHeaderViewHolder(final ViewGroup parent) {
      return new BodyStatAdapter.ViewHolderGroupHeader(
          headerInflater.inflate(R.layout.item_recycler_group_header, parent, false));
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
      bindHeaderViewHolder(((BodyStatAdapter.ViewHolderGroupHeader) holder), position);
    }

    public void bindHeaderViewHolder(final BodyStatAdapter.ViewHolderGroupHeader holder, final int position) {
      // The count is the total number of rows, not the header position. With 1 row the plural
      // resource picks its singular form, with 4 its plural form, and the number is also the
      // format argument.
      final int statCount = getItemCount();

      holder.titleTextView.setText(
          getResources().getQuantityString(R.plurals.stat_saved, statCount, statCount));
    }

    public class ViewHolderGroupHeader extends RecyclerView.ViewHolder {

      @Bind(R.id.title_text)
      TextView titleTextView;

      public ViewHolderGroupHeader(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
      }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

      @Bind(R.id.stat_name)
      AutofitTextView statName;

      @Bind(R.id.image)
      FrescoImageView imageView;

      public ViewHolder(View view) {
        super(view);
        ButterKnife.bind(this, view);
      }
    }
  }
}
