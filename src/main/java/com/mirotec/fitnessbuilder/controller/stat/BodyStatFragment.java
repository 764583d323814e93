/*
 * Shows one saved body measurement as a two-column grid of rows that BodyStatItem.buildItems makes
 * from the measurement, the client and the logged user. The measurement and client come in as
 * fragment arguments and are read in onActivityCreated, which also sets the action bar title,
 * builds the grid and fills the adapter. A span size lookup decides for each row whether it takes
 * one column or both. The adapter maps each row's StatType to one of five view types and binds it.
 * Photo, value and heart rate rows each have their own bind method; name and header rows only set
 * their label.
 */
package com.mirotec.fitnessbuilder.controller.stat;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.mirotec.fitnessbuilder.R;
import com.mirotec.fitnessbuilder.adapter.ListRecyclerAdapter;
import com.mirotec.fitnessbuilder.controller.BaseFragment;
import com.mirotec.fitnessbuilder.model.BodyMeasurement;
import com.mirotec.fitnessbuilder.model.BodyStatItem;
import com.mirotec.fitnessbuilder.model.Client;
import com.mirotec.fitnessbuilder.view.FrescoImageView;

/**
 * Shows one saved body stat: its photo, its date, then the basic, body fat, heart and girth
 * sections that BodyStatItem.buildItems makes. Value rows pair off in two columns; the photo, date,
 * section titles and blood pressure take the whole width.
 */
public class BodyStatFragment extends BaseFragment {

    public static final String FRAGMENT_TAG = BodyStatFragment.class.getName();

    private static final String EXTRA_BODY_STAT = "extra_body_stat";
    private static final String EXTRA_CLIENT = "extra_client";

    @Bind(R.id.recycler) RecyclerView recyclerView;

    private BodyMeasurement bodyStat;
    private Client client;
    private BodyStatItemsAdapter adapter;

    /**
     * The client may be null for the user's own stats; its gender and birthday then come from the
     * logged user.
     */
    public static BodyStatFragment newInstance(BodyMeasurement bodyStat, Client client) {
        // Both values go into the arguments bundle so they survive fragment recreation; a null
        // client is stored and read back as null.
        Bundle args = new Bundle();
        args.putParcelable(EXTRA_BODY_STAT, bodyStat);
        args.putParcelable(EXTRA_CLIENT, client);
        BodyStatFragment fragment = new BodyStatFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_body_stat, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Read from the bundle that newInstance filled, each time the activity is created.
        bodyStat = getArguments().getParcelable(EXTRA_BODY_STAT);
        client = getArguments().getParcelable(EXTRA_CLIENT);

        // With a client, the title names them by first name; otherwise the general stats title is
        // used.
        getActionBarCompat().setTitle(client != null
                ? getString(R.string.body_stat_client_title, client.firstName)
                : getString(R.string.navigation_item_stats));

        adapter = new BodyStatItemsAdapter(getActivity());
        // Two spans, so one-span value rows sit side by side in pairs.
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 2);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Reads the adapter field at layout time, after it has been set above; a
                // full-width row takes both spans.
                return isFullWidth(adapter.getItem(position).type) ? 2 : 1;
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        // Items are set last, once the adapter and the span lookup that reads it are in place.
        adapter.updateItems(BodyStatItem.buildItems(getActivity(), getLoggedUser(), client, bodyStat));
    }

    /**
     * BodyStatItem pads every paired section to an even count; the rows outside those sections take
     * a whole line.
     */
    static boolean isFullWidth(BodyStatItem.StatType type) {
        // HEART_RATE is not listed, so that row takes one column. BLOOD_PRESSURE takes the whole
        // width while still using the plain value layout.
        switch (type) {
            case PHOTO:
            case NAME:
            case HEADER:
            case BLOOD_PRESSURE:
                return true;
            default:
                return false;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    @Override
    protected boolean shouldRegisterEventBus() {
        return false;
    }

    @Override
    public String getFragmentTag() {
        return FRAGMENT_TAG;
    }

    public class BodyStatItemsAdapter extends ListRecyclerAdapter<BodyStatItem, RecyclerView.ViewHolder> {

        /**
         * View type ids that getItemViewType returns and onCreateViewHolder switches on.
         */
        private static final int TYPE_PHOTO = 0;
        private static final int TYPE_NAME = 1;
        private static final int TYPE_HEADER = 2;
        private static final int TYPE_ITEM = 3;
        private static final int TYPE_HEART_RATE = 4;

        public BodyStatItemsAdapter(Context context) {
            super(context);
        }

        @Override
        public int getItemViewType(int position) {
            // Blood pressure and the other value types share TYPE_ITEM; bindItem tells them apart
            // by the item's type.
            switch (getItem(position).type) {
                case PHOTO:
                    return TYPE_PHOTO;
                case NAME:
                    return TYPE_NAME;
                case HEADER:
                    return TYPE_HEADER;
                case HEART_RATE:
                    return TYPE_HEART_RATE;
                default:
                    return TYPE_ITEM;
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            switch (viewType) {
                case TYPE_PHOTO:
                    return new ViewHolderPhoto(inflater.inflate(R.layout.item_body_stat_photo, parent, false));
                case TYPE_NAME:
                    return new ViewHolderName(inflater.inflate(R.layout.item_body_stat_name, parent, false));
                case TYPE_HEADER:
                    return new ViewHolderGroupHeader(inflater.inflate(R.layout.item_recycler_group_header, parent, false));
                case TYPE_HEART_RATE:
                    return new ViewHolderHeartRate(inflater.inflate(R.layout.item_body_stat_heart_rate, parent, false));
                default:
                    return new ViewHolderItem(inflater.inflate(R.layout.item_body_stat_value, parent, false));
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Dispatches on the holder's class, which onCreateViewHolder picked from the same view
            // type, so the final cast to ViewHolderItem covers every value row.
            BodyStatItem item = getItem(position);
            if (holder instanceof ViewHolderPhoto) {
                bindPhoto((ViewHolderPhoto) holder, item);
            } else if (holder instanceof ViewHolderName) {
                ((ViewHolderName) holder).itemTitle.setText(item.label);
            } else if (holder instanceof ViewHolderGroupHeader) {
                ((ViewHolderGroupHeader) holder).titleTextView.setText(item.label);
            } else if (holder instanceof ViewHolderHeartRate) {
                bindHeartRate((ViewHolderHeartRate) holder, item);
            } else {
                bindItem((ViewHolderItem) holder, item);
            }
        }

        /**
         * The label holds the resolved photo url; a stat without a photo hides the row's image.
         */
        private void bindPhoto(ViewHolderPhoto holder, BodyStatItem item) {
            // Needs both the label and the stored photo path. Otherwise the container is hidden
            // and the image gets null in place of a url.
            boolean hasPhoto = item.label != null && bodyStat.photoPath != null;
            holder.container.setVisibility(hasPhoto ? View.VISIBLE : View.GONE);
            holder.image.setImageUrl(hasPhoto ? item.label : null);
        }

        /**
         * Filler rows (value -1) stay blank. Blood pressure shows both readings, e.g. "120/80".
         */
        private void bindItem(ViewHolderItem holder, BodyStatItem item) {
            holder.itemTitle.setText(item.label);
            if (item.value < 0) {
                // Null text clears whatever a recycled holder showed before.
                holder.itemValue.setText(null);
            } else if (item.type == BodyStatItem.StatType.BLOOD_PRESSURE) {
                // The main value and secondaryValue are formatted separately and joined by a
                // slash.
                holder.itemValue.setText(BodyStatItem.formatValue(item.value) + "/"
                        + BodyStatItem.formatValue(item.secondaryValue));
            } else {
                holder.itemValue.setText(BodyStatItem.formatValue(item.value));
            }
        }

        /**
         * One line per target percent of BodyStatItem.heartRatePercents: the percent, then the
         * rate text the label holds for it.
         */
        private void bindHeartRate(ViewHolderHeartRate holder, BodyStatItem item) {
            // Holders are recycled, so the lines added by an earlier bind are removed first;
            // without this, lines would pile up.
            holder.llHeartRate.removeAllViews();
            // A null label gives no lines, and the row stays empty.
            String[] lines = item.label != null ? item.label.split("\n") : new String[0];
            // Stops at the shorter of the label's lines and the percent table; with three lines
            // and two percents, only two lines are shown.
            for (int i = 0; i < lines.length && i < BodyStatItem.heartRatePercents.length; i++) {
                // Inflated with attachToRoot false and then added by hand, so each line gets the
                // LinearLayout's layout params.
                View line = inflater.inflate(R.layout.item_body_stat_heart_rate_value, holder.llHeartRate, false);
                ViewHolderHeartRateValue valueHolder = new ViewHolderHeartRateValue(line);
                // Line i pairs the i-th percent with the i-th line of the label.
                valueHolder.tv1.setText(getString(R.string.body_stat_heart_rate_percent, BodyStatItem.heartRatePercents[i]));
                valueHolder.tv2.setText(lines[i]);
                holder.llHeartRate.addView(line);
            }
        }

        /**
         * Each holder's views are bound by ButterKnife from the layout that onCreateViewHolder
         * inflated for its view type.
         */
        public class ViewHolderPhoto extends RecyclerView.ViewHolder {
            @Bind(R.id.image) FrescoImageView image;
            @Bind(R.id.container) FrameLayout container;

            public ViewHolderPhoto(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
            }
        }

        public class ViewHolderName extends RecyclerView.ViewHolder {
            @Bind(R.id.title) TextView itemTitle;

            public ViewHolderName(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
            }
        }

        public class ViewHolderGroupHeader extends RecyclerView.ViewHolder {
            @Bind(R.id.title_text) TextView titleTextView;

            public ViewHolderGroupHeader(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
            }
        }

        public class ViewHolderItem extends RecyclerView.ViewHolder {
            @Bind(R.id.title) TextView itemTitle;
            @Bind(R.id.value) TextView itemValue;

            public ViewHolderItem(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
            }
        }

        public class ViewHolderHeartRate extends RecyclerView.ViewHolder {
            @Bind(R.id.ll_heart_rate_values) LinearLayout llHeartRate;

            public ViewHolderHeartRate(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
            }
        }

        /**
         * One line of the heart rate row; it lives inside that row's LinearLayout, not in the list.
         */
        public class ViewHolderHeartRateValue {
            /**
             * Created anew for each line in bindHeartRate and not kept, because it is not a
             * RecyclerView holder.
             */
            @Bind(R.id.heart_rate_value_1) TextView tv1;
            @Bind(R.id.heart_rate_value_2) TextView tv2;

            public ViewHolderHeartRateValue(View itemView) {
                ButterKnife.bind(this, itemView);
            }
        }
    }
}
