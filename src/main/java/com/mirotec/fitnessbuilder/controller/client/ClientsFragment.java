/*
 * Lists the logged-in user's clients from a database cursor, filtered by the search view's text,
 * under a single sticky header that shows the count. A loader queries the client table with the
 * normalized search text, and onLoadFinished swaps the cursor into the adapter and toggles the
 * empty-state views. Row taps open the client's screen, and long presses ask for confirmation
 * before handing deletion to the content task queue. The menu add action opens a new client with a
 * generated id. Sync starts on several triggers, and the swipe-refresh spinner follows sync
 * progress events and the last stored status.
 */
package com.mirotec.fitnessbuilder.controller.client;

import static com.mirotec.fitnessbuilder.model.labels.UserLabelsKt.clientManyRes;
import static com.mirotec.fitnessbuilder.model.labels.UserLabelsKt.clientsPluralRes;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.material.appbar.AppBarLayout;
import com.mirotec.fitnessbuilder.R;
import com.mirotec.fitnessbuilder.UserPreferences;
import com.mirotec.fitnessbuilder.adapter.CursorRecyclerAdapter;
import com.mirotec.fitnessbuilder.analytics.ScreenName;
import com.mirotec.fitnessbuilder.controller.BaseFragment;
import com.mirotec.fitnessbuilder.controller.user.UserActivity;
import com.mirotec.fitnessbuilder.db.dao.Tables;
import com.mirotec.fitnessbuilder.model.TemporaryIds;
import com.mirotec.fitnessbuilder.model.Client;
import com.mirotec.fitnessbuilder.product.ProductDefinition;
import com.mirotec.fitnessbuilder.service.SyncService;
import com.mirotec.fitnessbuilder.sync.SyncProgress;
import com.mirotec.fitnessbuilder.task.ContentTask;
import com.mirotec.fitnessbuilder.util.NetworkUtils;
import com.mirotec.fitnessbuilder.view.FrescoImageView;
import com.mirotec.fitnessbuilder.view.ItemSpacingDecoration;
import com.mirotec.fitnessbuilder.view.UnfocusableSearchView;

import javax.inject.Inject;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import ca.barrenechea.widget.recyclerview.decoration.StickyHeaderAdapter;
import ca.barrenechea.widget.recyclerview.decoration.StickyHeaderDecoration;

@ScreenName(name = "clientDetail")
public class ClientsFragment extends BaseFragment implements SearchView.OnQueryTextListener, LoaderManager.LoaderCallbacks, SwipeRefreshLayout.OnRefreshListener {

    public static final String TAG = ClientsFragment.class.getName();

    @Inject
    ProductDefinition productAccess;

    @Inject
    ContentTask taskQueue;

    @Inject
    UserPreferences preferences;

    @Bind(R.id.recycler)
    RecyclerView recyclerView;

    @Bind(R.id.info_text)
    TextView infoTextView;

    @Bind(R.id.filter_search_view)
    UnfocusableSearchView filterSearchView;

    @Bind(R.id.main_appbar)
    AppBarLayout appBarLayout;

    @Bind(R.id.ll_no_clients)
    LinearLayout noDataLayout;

    @Bind(R.id.ll_no_aw_clients)
    LinearLayout noAWDataLayout;

    @Bind(R.id.text_no_aw_clients_header)
    TextView noAWClientsHeader;

    @Bind(R.id.text_no_aw_clients_footer)
    TextView noAWClientsFooter;

    @Bind(R.id.sync_button)
    TextView syncButton;

    @Bind(R.id.refresh_layout)
    SwipeRefreshLayout refreshLayout;

    /**
     * Both are created in onActivityCreated. The decoration reads its headers from the adapter,
     * and its cache must be cleared whenever the cursor changes.
     */
    private ClientsAdapter adapter;
    private StickyHeaderDecoration headerDecoration;

    public static ClientsFragment newInstance() {
        return new ClientsFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection happens in onCreate, before any view exists, so productAccess, taskQueue and
        // preferences are already set when onPrepareOptionsMenu and the adapter read them.
        getAppComponent().inject(this);
        // Without this, onCreateOptionsMenu and onPrepareOptionsMenu are never called for this
        // fragment.
        setHasOptionsMenu(true);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clients, container, false);

        // Binding fills the @Bind fields, and it must run before the search view listener is set
        // below; onDestroyView undoes it.
        ButterKnife.bind(this, view);

        filterSearchView.setOnQueryTextListener(this);

        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        getActionBarCompat().setTitle(getString(R.string.clients_title, getString(clientManyRes(getLoggedUser()))));
        // The app bar starts collapsed; updateEmptyState expands it once rows or a query exist.
        appBarLayout.setExpanded(false, false);

        infoTextView.setText(getString(R.string.clients_no_exist, getString(clientManyRes(getLoggedUser())).toLowerCase()));

        syncButton.setBackgroundColor(colorTheme.getPrimaryColor());

        adapter = new ClientsAdapter(getActivity());
        headerDecoration = new StickyHeaderDecoration(adapter);

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.addItemDecoration(new ItemSpacingDecoration(getActivity()));
        recyclerView.addItemDecoration(headerDecoration);
        recyclerView.setAdapter(adapter);

        refreshLayout.setColorSchemeColors(colorTheme.getPrimaryColor());
        refreshLayout.setOnRefreshListener(this);

        // Loader id 0 is the only loader here. applyFilter restarts it under the same id, and
        // onCreateLoader ignores the id.
        getLoaderManager().initLoader(0, null, this);

        // Starts a sync as soon as the list is set up, in addition to the sync request posted in
        // onResume.
        SyncService.start(getActivity());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Sets the spinner from the last stored sync status before any new progress event arrives.
        refreshSyncState();

        eventBus.post(new SyncService.SyncRequestEvent());
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_add, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        MenuItem item = menu.findItem(R.id.menu_add);
        // The add action is hidden for restricted users; bindViewHolder applies the same check to
        // long-press deletion.
        item.setVisible(!productAccess.isRestricted(getLoggedUser()));
        colorTheme.colorMenuItemFragment(item, this);
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_add:
                addClient();
                break;
        }
        // Falls through to the base class even for menu_add, so the base class's return value
        // decides whether the event counts as consumed.
        return super.onOptionsItemSelected(item);
    }

    private void addClient() {
        // The new client gets a generated temporary server id before UserActivity is opened with
        // it.
        Client client = new Client.WorkoutBuilder()
        			.setServerId(TemporaryIds.newGeneratedId())
        			.build();
        startActivity(UserActivity.newIntent(getContext(), client));
        transitionNext();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound view fields so the fragment does not keep the destroyed view hierarchy.
        ButterKnife.unbind(this);
    }

    @Override
    public String getFragmentTag() {
        return TAG;
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // The query is read from the search view at the moment the loader is created, which is why
        // applyFilter only needs to restart the loader.
        return Tables.ClientProvider.query(filterSearchView.getNormalizedQuery()).createLoader(getActivity());
    }

    public void updateCursor(Loader<Cursor> loader, Cursor cursor) {
        // The decoration caches header views. Clearing the cache makes the header rebind its count
        // from the new cursor; for example, a drop from 12 rows to 3 would otherwise leave the
        // header still showing 12.
        headerDecoration.clearHeaderCache();

        adapter.changeCursor(cursor);
        // A zero-row cursor shows the empty layout. Whether that means no clients or no matches is
        // settled in updateEmptyState from the query text.
        updateEmptyState(cursor.getCount() == 0);
    }

    @Override
    public void onLoaderReset(Loader loader) {
        // Passes null so the adapter no longer holds the loader's old cursor.
        adapter.changeCursor(null);
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
            updateCursor(loader, (Cursor) data);
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        applyFilter(query);
        // Submitting also drops the search view's focus; typing alone only refilters.
        filterSearchView.clearFocus();
        return true;
    }

    @Override
    public boolean onQueryTextChange(String query) {
        applyFilter(query);
        return true;
    }

    private void applyFilter(String query) {
        // The list is shown again while the new query loads, and onLoadFinished then sets the real
        // empty state.
        updateEmptyState(false);
        getLoaderManager().restartLoader(0, null, this);
    }

    private void updateEmptyState(boolean empty) {
        recyclerView.setVisibility(empty ? View.GONE : View.VISIBLE);
        // An empty query means the table itself has no clients, so the "no exist" text is shown;
        // with a query, the "no match" text is used instead.
        infoTextView.setText(TextUtils.isEmpty(filterSearchView.getQuery())
                ? getString(R.string.clients_no_exist, getString(clientManyRes(getLoggedUser())).toLowerCase())
                : getString(R.string.clients_no_match, getString(clientManyRes(getLoggedUser()))));
        noDataLayout.setVisibility(empty ? View.VISIBLE : View.GONE);
        // The app bar collapses only when there are no rows and no query. In every other case it
        // expands, so a query with zero matches keeps the bar open for editing.
        if (empty && TextUtils.isEmpty(filterSearchView.getQuery())) {
            appBarLayout.setExpanded(false, false);
        } else {
            appBarLayout.setExpanded(true, false);
        }
    }

    private void confirmDelete(final Client client) {
        // Only the positive button acts; cancel passes a null listener, so it just dismisses the
        // dialog.
        colorTheme.colorDialogButtons(new AlertDialog.Builder(getActivity())
                .setTitle(client.firstName)
                .setMessage(getString(R.string.client_delete_message_dialog, client.firstName))
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.delete, ClientsDialogClickListener.create(this, client))
                .show());
    }

    final void deleteClient(Client client) {
        // Deletion goes through the task queue with a callback built from this fragment and
        // client, rather than deleting directly here.
        taskQueue.runWith(ClientsSyncCallback.create(this, client));
    }

    /**
     * Deletes the client's row by its local id through the content resolver, then starts a sync.
     */
    static void removeClient(ClientsFragment fragment, Client client, Context context, ContentResolver resolver, EventBus bus) {
        Tables.ClientProvider.delete(client.id).update(resolver);
        SyncService.start(context);
    }

    @SuppressWarnings("unused")
    @OnClick(R.id.sync_button)
    public void onSyncButtonClick() {
        SyncService.start(getActivity());
    }

    @Override
    public void onRefresh() {
        SyncService.start(getActivity());
    }

    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SyncProgress result) {
        // Every progress event sets the spinner again, so it stops as soon as a non-running status
        // arrives.
        refreshLayout.setRefreshing(isSyncing(result));
    }

    private void refreshSyncState() {
        refreshLayout.setRefreshing(isSyncing(preferences.getLastSyncStatusEvent()));
    }

    private boolean isSyncing(SyncProgress result) {
        // The spinner shows only for a non-null status that is running while the network is
        // available; a running sync with no network shows no spinner.
        return result != null && result.status != null && result.status.isRunning
                && NetworkUtils.isNetworkAvailable(getActivity());
    }

    public class ClientsAdapter extends CursorRecyclerAdapter<ClientsAdapter.ViewHolder> implements StickyHeaderAdapter<ClientsAdapter.ViewHolderGroupHeader>, View.OnClickListener, View.OnLongClickListener {

        public class ViewHolder extends RecyclerView.ViewHolder {

            @Bind(R.id.name_text)
            TextView nameTextView;

            @Bind(R.id.image)
            FrescoImageView imageView;

            public ViewHolder(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
            }
        }

        public class ViewHolderGroupHeader extends RecyclerView.ViewHolder {

            @Bind(R.id.title_text)
            TextView titleTextView;

            public ViewHolderGroupHeader(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
            }
        }

        /**
         * Inflates with the fragment's activity, so the adapter must be created after the fragment
         * is attached, as onActivityCreated does.
         */
        private final LayoutInflater inflater = LayoutInflater.from(getActivity());

        public ClientsAdapter(Context context) {
            // Starts with no cursor; rows appear only once onLoadFinished swaps one in.
            super(context, null);
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = inflater.inflate(R.layout.item_client, parent, false);
            return new ViewHolder(itemView);
        }

        @Override
        public void bindViewHolder(ViewHolder holder, Cursor cursor) {
            Client client = Tables.ClientProvider.fromCursor(cursor);
            // The row's Client is stored as the view tag; onClick and onLongClick read it back.
            holder.itemView.setTag(client);

            holder.nameTextView.setText(client.formatName());

            holder.imageView.setImageUrl(imageLoader.getClientPicUrl(client));
            holder.itemView.setOnClickListener(this);
            // Restricted users get no long-click listener, so they cannot reach the delete dialog.
            if (!productAccess.isRestricted(getLoggedUser())) {
                holder.itemView.setOnLongClickListener(this);
            }
        }

        @Override
        public void onClick(View v) {
            Client client = (Client) v.getTag();
            startActivity(ClientActivity.newIntent(getContext(), client));
            transitionNext();
        }

        @Override
        public boolean onLongClick(View v) {
            Client client = (Client) v.getTag();
            confirmDelete(client);
            // Returning true consumes the long press, so no click fires after it.
            return true;
        }

        @Override
        public long getHeaderId(int i) {
            return 0; // all items have the same group id so there will be only one sticky header
        }

        @Override
        public ViewHolderGroupHeader onCreateHeaderViewHolder(ViewGroup viewGroup) {
            View itemView = inflater.inflate(R.layout.item_recycler_group_header, viewGroup, false);
            return new ViewHolderGroupHeader(itemView);
        }

        @Override
        public void onBindHeaderViewHolder(ViewHolderGroupHeader groupHeader, int i) {
            int count = getItemCount();
            // count is passed twice, once to choose the plural form and once as the format
            // argument; for example, 1 gives the singular text with 1, and 5 gives the plural text
            // with 5.
            groupHeader.titleTextView.setText(getResources().getQuantityString(clientsPluralRes(getLoggedUser()), count, count));
        }

    }

}
