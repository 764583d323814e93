/*
 * Shows the clients from the client table in a checkable list and keeps the chosen ones in
 * selectedClients, keyed by serverId. A cursor loader feeds the CursorAdapter, and its bindView
 * reads the map to tick each row. Every change to the map is followed by notifyDataSetChanged so
 * that the rows rebind. Row taps make a single selection, checkbox taps add or remove one client,
 * and the two buttons select all or clear. The map survives recreation through the saved-state
 * bundle.
 */
package com.mirotec.fitnessbuilder.controller.client;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CursorAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnItemClick;

import com.mirotec.fitnessbuilder.R;
import com.mirotec.fitnessbuilder.controller.BaseFragment;
import com.mirotec.fitnessbuilder.db.dao.Tables;
import com.mirotec.fitnessbuilder.model.Client;
import com.mirotec.fitnessbuilder.model.labels.UserLabelsKt;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class SelectClientsFragment
        extends BaseFragment
        implements LoaderManager.LoaderCallbacks {

    public final static String TAG = SelectClientsFragment.class.getCanonicalName();

    private ClientsListAdapter adapter;

    @Bind(R.id.list)
    ListView listView;

    /**
     * Keying by serverId means a client picked both by row and by checkbox is stored once.
     */
    private Map<String, Client> selectedClients = new HashMap<>();

    public static SelectClientsFragment newInstance() {
        return new SelectClientsFragment();
    }

    @Override
    public String getFragmentTag() {
        return TAG;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_select_clients, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The title string is formatted with the logged-in user's plural label for clients.
        getActionBarCompat().setTitle(getString(R.string.clients_title, getString(UserLabelsKt.clientManyRes(getLoggedUser()))));

        // The selection is restored before the adapter exists, so the first bind already shows the
        // saved ticks.
        if (savedInstanceState != null) {
            ArrayList<Client> clients = savedInstanceState.getParcelableArrayList("extra_selected_clients");
            for (Client client : clients) {
                selectedClients.put(client.serverId, client);
            }
        }

        adapter = new ClientsListAdapter(getActivity());
        listView.setAdapter(adapter);

        // The loader starts only after the adapter is set, because onLoadFinished writes its
        // cursor into the adapter.
        getLoaderManager().initLoader(0, null, this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The values are copied into a new ArrayList because putParcelableArrayList takes one;
        // onActivityCreated reads the same key back.
        outState.putParcelableArrayList("extra_selected_clients",
                new ArrayList<>(selectedClients.values()));

        super.onSaveInstanceState(outState);
    }

    @Override
    protected boolean shouldRegisterEventBus() {
        return false;
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Id 0 is the only loader this fragment starts; any other id yields null.
        switch (id) {
            case 0:
                return Tables.clientTable.queryBySearch(null).createLoader(getActivity());
        }

        return null;
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        updateCursor(loader, (Cursor) data);
    }

    @Override
    public void onLoaderReset(Loader loader) {
    }

    public void updateCursor(Loader<Cursor> loader, Cursor data) {
        switch (loader.getId()) {
            case 0:
                // changeCursor swaps in the new cursor and closes the previous one.
                adapter.changeCursor(data);
                break;
        }
    }

    @OnClick(R.id.clear_all_button)
    public void onClearAllButtonClick() {
        selectedClients.clear();
        adapter.notifyDataSetChanged();
    }

    @OnClick(R.id.select_all_button)
    public void onSelectAllButtonClick() {
        // Builds a Client for every row, so the cost grows with the list size.
        if (adapter.getCount() > 0) {
            for (int i = 0; i < adapter.getCount(); i++) {
                // getItem moves the adapter's cursor to row i and returns that same cursor, so the
                // client is read from it before the next pass moves it again.
                Cursor cursor = (Cursor) adapter.getItem(i);
                Client client = Tables.clientTable.fromCursor(cursor);
                selectedClients.put(client.serverId, client);
            }
        }
        adapter.notifyDataSetChanged();
    }

    @OnItemClick(R.id.list)
    public void onEquipmentListItemClick(int position) {
        Cursor cursor = (Cursor) adapter.getItem(position);
        // The client is built from the cursor that getItem positions at the tapped row. For
        // example, with A and B selected, tapping A leaves only A, tapping A again empties the
        // map, and tapping B then selects only B.
        Client client = Tables.clientTable.fromCursor(cursor);

        // Tapping the only selected client deselects it; otherwise it becomes the single selection.
        if (selectedClients.isEmpty()) {
            selectedClients.put(client.serverId, client);
        } else if (selectedClients.containsKey(client.serverId) && selectedClients.size() == 1) {
            selectedClients.clear();
        } else {
            selectedClients.clear();
            selectedClients.put(client.serverId, client);
        }

        // Rebinds the rows so every checkbox reflects the new map.
        adapter.notifyDataSetChanged();
    }

    public ArrayList<Client> getSelectedClients() {
        ArrayList<Client> result = new ArrayList<>(selectedClients.values());
        // HashMap order is arbitrary, so the result is sorted by name to give a stable order.
        Collections.sort(result, ClientComparator.getInstance());
        return result;
    }

    /**
     * Binds cursor rows to checkable name rows; checkbox taps change selectedClients directly and
     * allow several clients at once, unlike row taps.
     */
    public class ClientsListAdapter extends CursorAdapter implements View.OnClickListener {

        private final LayoutInflater inflater;

        public ClientsListAdapter(Context context) {
            // Starts with no cursor until the loader delivers one; the flag makes the adapter
            // watch the cursor it holds for content changes.
            super(context, null, FLAG_REGISTER_CONTENT_OBSERVER);
            this.inflater = LayoutInflater.from(getActivity());
        }

        @Override
        public View newView(Context context, Cursor cursor, ViewGroup parent) {
            View itemView = inflater.inflate(R.layout.item_client_checkable, parent, false);
            ViewHolder viewHolder = new ViewHolder(itemView);
            // The adapter is the one click listener for every row's checkbox, and it finds the
            // clicked client in the checkbox tag that bindView sets.
            viewHolder.checkBox.setOnClickListener(this);
            itemView.setTag(viewHolder);
            return itemView;
        }

        @Override
        public void bindView(View view, Context context, Cursor cursor) {
            Client client = Tables.clientTable.fromCursor(cursor);

            ViewHolder viewHolder = (ViewHolder) view.getTag();

            viewHolder.checkBox.setChecked(selectedClients.containsKey(client.serverId));
            // The tag is reset on each bind because a recycled row shows a different client than
            // the one it was created for.
            viewHolder.checkBox.setTag(client);
            viewHolder.nameTextView.setText(client.formatName());
            viewHolder.nameTextView.setSelected(viewHolder.checkBox.isChecked());
        }

        @Override
        public void onClick(View v) {
            Client client = (Client) v.getTag();

            // The checkbox has already toggled by the time onClick runs, so isChecked gives the
            // new state.
            if (((CheckBox) v).isChecked()) {
                selectedClients.put(client.serverId, client);
            } else {
                selectedClients.remove(client.serverId);
            }

            notifyDataSetChanged();
        }

        public class ViewHolder {

            @Bind(R.id.checkbox)
            CheckBox checkBox;

            @Bind(R.id.name_text)
            TextView nameTextView;

            public ViewHolder(View rootView) {
                ButterKnife.bind(this, rootView);
            }
        }
    }
}
