/*
 * Shows a list of alarm offsets, marks the currently selected one, and returns the user's pick to
 * the caller as a millisecond value under extra_alert_type_id. The starting selection comes from
 * saved state or the launch intent and is stored in selectedAlertType, which the adapter reads to
 * decide which row is checked. Tapping a row or its checkbox sets that field and finishes at once
 * with RESULT_OK; backing out sets no result here.
 */
package com.mirotec.fitnessbuilder.controller.schedule;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.mirotec.fitnessbuilder.R;
import com.mirotec.fitnessbuilder.adapter.ListRecyclerAdapter;
import com.mirotec.fitnessbuilder.controller.ToolbarActivity;
import com.mirotec.fitnessbuilder.model.Reminder.AlarmOffset;
import com.mirotec.fitnessbuilder.model.labels.AlertTypeLabelsKt;
import com.mirotec.fitnessbuilder.view.BrandedCheckbox;
import com.mirotec.fitnessbuilder.view.ItemSpacingDecoration;

import java.util.ArrayList;

public class SelectScheduleAlertType extends ToolbarActivity {
    /**
     * The same key carries the offset's ms value in the launch intent, the saved state and the
     * result intent.
     */
    private static final String EXTRA_ALERT_TYPE_ID = "extra_alert_type_id";

    @Bind(R.id.recycler) RecyclerView recyclerView;
    private ItemsAdapter itemsAdapter;
    private AlarmOffset selectedAlertType;

    public static Intent createIntent(Context context, AlarmOffset alertType) {
        Intent intent = new Intent(context, SelectScheduleAlertType.class);
        // Only the ms value is sent; initialize turns it back into an AlarmOffset with
        // buildByMsTime.
        intent.putExtra(EXTRA_ALERT_TYPE_ID, alertType.ms);
        return intent;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_select_schedule_alert_type;
    }

    @Override
    protected boolean shouldRegisterEventBus() {
        return false;
    }

    @Override
    protected void initialize(@Nullable Bundle savedInstanceState) {
        super.initialize(savedInstanceState);
        ButterKnife.bind(this);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(R.string.schedule_workout_for_user_title);

        final long alertTypeId;
        // After recreation the saved value is used; on first launch the intent's value, or NONE's
        // ms when the extra is absent.
        if(savedInstanceState != null) {
            alertTypeId = savedInstanceState.getLong(EXTRA_ALERT_TYPE_ID);
        } else {
            alertTypeId = getIntent().getLongExtra(EXTRA_ALERT_TYPE_ID, AlarmOffset.NONE.ms);
        }
        // bindAlertTypeRow compares with ==, so a row is checked only if buildByMsTime returns the
        // very constant that row holds.
        selectedAlertType = AlarmOffset.buildByMsTime(alertTypeId);

        // The order added here is the display order, from no alert up to one week before.
        ArrayList<AlarmOffset> alertTypes = new ArrayList<>();
        alertTypes.add(AlarmOffset.NONE);
        alertTypes.add(AlarmOffset.EVENT_TIME);
        alertTypes.add(AlarmOffset.MINUTES_5_BEFORE);
        alertTypes.add(AlarmOffset.MINUTES_15_BEFORE);
        alertTypes.add(AlarmOffset.MINUTES_30_BEFORE);
        alertTypes.add(AlarmOffset.HOUR_1_BEFORE);
        alertTypes.add(AlarmOffset.HOURS_2_BEFORE);
        alertTypes.add(AlarmOffset.DAY_1_BEFORE);
        alertTypes.add(AlarmOffset.DAYS_2_BEFORE);
        alertTypes.add(AlarmOffset.WEEK_1_BEFORE);

        itemsAdapter = new ItemsAdapter(this);
        itemsAdapter.updateItems(alertTypes);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new ItemSpacingDecoration(this));
        recyclerView.setAdapter(itemsAdapter);

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Only the ms value survives recreation; initialize rebuilds the AlarmOffset from it.
        outState.putLong(EXTRA_ALERT_TYPE_ID, selectedAlertType.ms);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        transitionBack();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return false;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Returns the choice as its ms value under the same key the intent used, with RESULT_OK, then
     * closes.
     */
    private void finishWithSelection() {
        Intent intent = new Intent();
        intent.putExtra(EXTRA_ALERT_TYPE_ID, selectedAlertType.ms);
        setResult(RESULT_OK, intent);
        finish();
        transitionBack();
    }

    public class ItemsAdapter extends ListRecyclerAdapter<AlarmOffset, RecyclerView.ViewHolder> {
        public ItemsAdapter(Context context) {
            super(context);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolderValue(inflater.inflate(R.layout.item_schedule_alert_type, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            final AlarmOffset item = getItem(position);

            bindAlertTypeRow(holder, item);
        }

        private void bindAlertTypeRow(RecyclerView.ViewHolder holder, AlarmOffset alertType) {
            ViewHolderValue vh = (ViewHolderValue)holder;
            int titleResId = AlertTypeLabelsKt.alertTypeLabelRes(alertType);
            vh.tvTitle.setText(getResources().getString(titleResId));
            vh.checkbox.setTag(alertType);
            // Exactly one row is checked when selectedAlertType is one of the listed constants,
            // since the comparison is by identity.
            vh.checkbox.setChecked(selectedAlertType == alertType);
        }

        public class ViewHolderValue extends RecyclerView.ViewHolder {
            @Bind(R.id.title) TextView tvTitle;
            @Bind(R.id.checkbox) BrandedCheckbox checkbox;

            public ViewHolderValue(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
            }

            @OnClick(R.id.frame)
            void onFrameClick() {
                // Tapping the frame flips the box first so it shows the change before the activity
                // closes.
                checkbox.setChecked(!checkbox.isChecked());
                saveSelectedType();
            }

            @OnClick(R.id.checkbox)
            void onCheckboxClick() {
                checkbox.isChecked();
                saveSelectedType();
            }

            /**
             * Every click, checking or unchecking, picks this row's type and ends the activity, so
             * tapping the already selected row still returns it.
             */
            public void saveSelectedType() {
                // The tag set in bindAlertTypeRow tells which constant this recycled holder shows
                // now.
                AlarmOffset type = (AlarmOffset)checkbox.getTag();
                selectedAlertType = type;
                finishWithSelection();
            }
        }
    }
}
