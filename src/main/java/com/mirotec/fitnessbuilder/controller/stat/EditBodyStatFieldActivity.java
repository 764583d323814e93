/*
 * Screen where the user picks which body-stat fields to use, with one checkbox per field grouped
 * under section headers. The selected field types come in through the launch intent and go into
 * the selectedFields set; after the activity is recreated they come from the saved bundle instead.
 * initialize builds a fixed list of header and value rows and hands it to the inner ItemsAdapter.
 * Each value row shows its tick from selectedFields, and row clicks write back to that set, where
 * the five body-fat methods exclude one another. The done menu item returns the set to the caller
 * as a RESULT_OK extra.
 */
package com.mirotec.fitnessbuilder.controller.stat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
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
import com.mirotec.fitnessbuilder.model.ListRow;
import com.mirotec.fitnessbuilder.view.BrandedCheckbox;

import java.util.ArrayList;
import java.util.HashSet;

public class EditBodyStatFieldActivity extends ToolbarActivity {
  /**
   * One key serves the incoming list, the returned list and the saved-state bundle, so all three
   * carry an ArrayList of RowType.
   */
  public static final String EXTRA_BODY_STAT_FIELD = "extra_body_stat_field";

  /**
   * The list passed in becomes the initial ticked set. initialize needs this extra to be present,
   * because addAll on a null collection throws.
   */
  public static Intent createIntent(Context context, ArrayList<ListRow.RowType> selectedItems) {
    Intent i = new Intent(context, EditBodyStatFieldActivity.class);
    i.putParcelableArrayListExtra(EXTRA_BODY_STAT_FIELD, selectedItems);
    return i;
  }

  @Bind(R.id.recycler) RecyclerView recyclerView;

  private ItemsAdapter adapter;

  /**
   * HashSet keeps each type once no matter how often a box is ticked. It is the single store that
   * bindValue reads and updateSelection writes.
   */
  private HashSet<ListRow.RowType> selectedFields = new HashSet<>();

  @Override protected void initialize(@Nullable Bundle savedInstanceState) {
    super.initialize(savedInstanceState);
    ButterKnife.bind(this);

    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    setTitle(null);

    ArrayList<ListRow.RowType> extras;
    // After recreation the saved bundle is used instead of the intent, so ticks made since launch
    // survive a rotation.
    if (savedInstanceState != null) {
      extras = savedInstanceState.getParcelableArrayList(EXTRA_BODY_STAT_FIELD);
    } else {
      extras = getIntent().getParcelableArrayListExtra(EXTRA_BODY_STAT_FIELD);
    }
    selectedFields.addAll(extras);

    // This order fixes the list positions: headers sit at 0, 2, 6, 12 and 15. The five body-fat
    // methods must stay next to each other starting at MANUAL, because updateSelection refreshes
    // exactly five rows from MANUAL's index.
    ArrayList<ListRow> rows = new ArrayList<>();
    rows.add(
        new ListRow(ListRow.RowType.PHOTO_HEADER, getString(R.string.edit_body_stat_photo_header)));
    rows.add(new ListRow(ListRow.RowType.PHOTO, getString(R.string.edit_body_stat_photo_value)));
    rows.add(new ListRow(ListRow.RowType.BASIC_HEADER, getString(R.string.body_stat_title_basic)));
    rows.add(new ListRow(ListRow.RowType.WEIGHT, getString(R.string.body_stat_item_weight)));
    rows.add(
        new ListRow(ListRow.RowType.MANUAL_BMI, getString(R.string.body_stat_item_body_mass_index)));
    rows.add(new ListRow(ListRow.RowType.MANUAL_BMR,
        getString(R.string.body_stat_item_basal_metabolic_rate)));
    rows.add(
        new ListRow(ListRow.RowType.BODY_FAT_HEADER, getString(R.string.body_stat_title_body_fat)));
    rows.add(new ListRow(ListRow.RowType.MANUAL, getString(R.string.body_stat_calc_manual)));
    rows.add(new ListRow(ListRow.RowType.NAVY, getString(R.string.body_stat_calc_navy)));
    rows.add(new ListRow(ListRow.RowType.SKINFOLD_3, getString(R.string.body_stat_calc_skinfold_3)));
    rows.add(new ListRow(ListRow.RowType.SKINFOLD_7, getString(R.string.body_stat_calc_skinfold_7)));
    rows.add(new ListRow(ListRow.RowType.SKINFOLD_9, getString(R.string.body_stat_calc_skinfold_9)));
    rows.add(
        new ListRow(ListRow.RowType.HEART_HEADER, getString(R.string.body_stat_title_heart)));
    rows.add(new ListRow(ListRow.RowType.BP, getString(R.string.body_stat_item_blood_pressure)));
    rows.add(new ListRow(ListRow.RowType.RESTING_HR, getString(R.string.body_stat_item_resting_heart_rate)));
    rows.add(new ListRow(ListRow.RowType.GIRTH_HEADER, getString(R.string.body_stat_title_girth)));
    rows.add(new ListRow(ListRow.RowType.UPPER_ARMS, getString(R.string.body_stat_item_left_upper_arm)));
    rows.add(new ListRow(ListRow.RowType.RIGHT_UPPER_ARM, getString(R.string.body_stat_item_right_upper_arm)));
    rows.add(new ListRow(ListRow.RowType.LEFT_FOREARM, getString(R.string.body_stat_item_left_forearm)));
    rows.add(new ListRow(ListRow.RowType.RIGHT_FOREARM, getString(R.string.body_stat_item_right_forearm)));
    rows.add(new ListRow(ListRow.RowType.THIGH, getString(R.string.body_stat_item_left_thigh)));
    rows.add(new ListRow(ListRow.RowType.RIGHT_THIGH, getString(R.string.body_stat_item_right_thigh)));
    rows.add(new ListRow(ListRow.RowType.CALF, getString(R.string.body_stat_item_left_calf)));
    rows.add(new ListRow(ListRow.RowType.RIGHT_CALF, getString(R.string.body_stat_item_right_calf)));
    rows.add(new ListRow(ListRow.RowType.ABDOMEN, getString(R.string.body_stat_item_abdomen)));
    rows.add(new ListRow(ListRow.RowType.WAIST, getString(R.string.body_stat_item_waist)));
    rows.add(new ListRow(ListRow.RowType.HIP, getString(R.string.body_stat_item_hip)));
    rows.add(new ListRow(ListRow.RowType.NECK, getString(R.string.body_stat_item_neck)));
    rows.add(new ListRow(ListRow.RowType.CHEST, getString(R.string.body_stat_item_chest)));

    adapter = new ItemsAdapter(this);
    adapter.updateItems(rows);

    recyclerView.setLayoutManager(new LinearLayoutManager(this));
    recyclerView.setAdapter(adapter);
  }

  @Override protected void onSaveInstanceState(Bundle outState) {
    // The bundle only takes an ArrayList, so the set is copied into one.
    outState.putParcelableArrayList(EXTRA_BODY_STAT_FIELD, new ArrayList<>(selectedFields));
    super.onSaveInstanceState(outState);
  }

  @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {

  }

  @Override public boolean onCreateOptionsMenu(Menu menu) {
    getMenuInflater().inflate(R.menu.menu_edit_body_stat_field, menu);
    colorTheme.colorMenuItemActivity(menu.findItem(R.id.done), this);
    return super.onCreateOptionsMenu(menu);
  }

  @Override public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      // The up and back paths never call setResult, so the caller gets the default cancelled
      // result and the selection is dropped.
      case android.R.id.home:
        onBackPressed();
        return true;
      case R.id.done:
        setupKeyboardListener();
        return true;
    }
    return super.onOptionsItemSelected(item);
  }

  @Override public int getLayoutResId() {
    return R.layout.activity_edit_body_stat_field;
  }

  @Override public void onBackPressed() {
    super.onBackPressed();
    transitionBack();
  }

  // Returns the selected fields to the caller and closes the screen
  private void setupKeyboardListener() {
    Intent intent = new Intent();
    // Copied into an ArrayList for the same reason as in onSaveInstanceState.
    intent.putParcelableArrayListExtra(EXTRA_BODY_STAT_FIELD, new ArrayList<>(selectedFields));
    setResult(Activity.RESULT_OK, intent);
    finish();
    transitionBack();
  }

  @Override protected boolean shouldRegisterEventBus() {
    return false;
  }

  public class ItemsAdapter extends ListRecyclerAdapter<ListRow, RecyclerView.ViewHolder> {
    public ItemsAdapter(Context context) {
      super(context);
    }

    /**
     * Maps each row to one of two view types: the five *_HEADER types give 1 and every other type
     * gives 2, so BASIC_HEADER gives 1 and WEIGHT gives 2. onCreateViewHolder and onBindViewHolder
     * switch on the same numbers, so all three must change together.
     */
    @Override public int getItemViewType(int position) {
      ListRow row = getItem(position);
      switch (row.type) {
        case PHOTO_HEADER:
        case BASIC_HEADER:
        case BODY_FAT_HEADER:
        case HEART_HEADER:
        case GIRTH_HEADER:
          return 1;
        default:
          return 2;
      }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      // Only 1 and 2 come from getItemViewType; any other value would leave viewHolder null.
      RecyclerView.ViewHolder viewHolder = null;
      View view = null;
      switch (viewType) {
        case 1:
          view = inflater.inflate(R.layout.item_edit_field_body_stat_header, parent, false);
          viewHolder = new ViewHolderGroupHeader(view);
          break;
        case 2:
          view = inflater.inflate(R.layout.item_edit_field_body_stat, parent, false);
          viewHolder = new ViewHolderValue(view);
          break;
      }
      return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
      // Recomputing the type from the row matches the holder's type, since getItemViewType depends
      // only on the row's type.
      int type = getItemViewType(position);
      ListRow item = getItem(position);
      switch (type) {
        case 1:
          bindGroupHeader(holder, item);
          break;
        case 2:
          bindValue(holder, item);
          break;
      }
    }

    private void bindGroupHeader(RecyclerView.ViewHolder holder, ListRow item) {
      ViewHolderGroupHeader groupHolder = (ViewHolderGroupHeader) holder;
      groupHolder.tvTitle.setText(item.label);
    }

    private void bindValue(RecyclerView.ViewHolder holder, ListRow item) {
      ViewHolderValue rowHolder = (ViewHolderValue) holder;
      rowHolder.tvTitle.setText(item.label);
      // The tag carries the row type to the click handlers. It is reset on every bind because
      // holders are reused across rows.
      rowHolder.checkbox.setTag(item.type);
      // The tick always comes from selectedFields rather than being left on the reused view, so
      // scrolling never carries a tick over to another row.
      rowHolder.checkbox.setChecked(selectedFields.contains(item.type));
    }

    /**
     * Scans items in adapter order and returns the position of the first row with the given type,
     * or -1 when none matches.
     */
    public int indexOfType(ListRow.RowType type) {
      int i = 0;
      for(ListRow row : items) {
        if(row.type == type) return i;
        i++;
      }
      return -1;
    }

    public class ViewHolderGroupHeader extends RecyclerView.ViewHolder {
      @Bind(R.id.title) TextView tvTitle;

      public ViewHolderGroupHeader(View view) {
        super(view);
        ButterKnife.bind(this, view);
      }
    }

    public class ViewHolderValue extends RecyclerView.ViewHolder {
      @Bind(R.id.title) TextView tvTitle;
      @Bind(R.id.checkbox) BrandedCheckbox checkbox;

      public ViewHolderValue(View view) {
        super(view);
        ButterKnife.bind(this, view);
      }

      /**
       * A tap on the frame flips the box itself before recording, so the whole row works as a
       * toggle.
       */
      @OnClick(R.id.frame) void onFrameClick() {
        checkbox.setChecked(!checkbox.isChecked());
        updateSelection();
      }

      @OnClick(R.id.checkbox) void onCheckboxClick() {
        checkbox.isChecked();
        updateSelection();
      }

      /**
       * Reads the row type from the tag set in bindValue, so it only works on a holder that has
       * already been bound.
       */
      public void updateSelection() {
        ListRow.RowType type = (ListRow.RowType) checkbox.getTag();
        switch (type) {
          // For example, with NAVY selected, ticking SKINFOLD_3 clears all five methods and then
          // adds SKINFOLD_3, while unticking SKINFOLD_3 leaves none of them selected.
          case MANUAL:
          case NAVY:
          case SKINFOLD_3:
          case SKINFOLD_7:
          case SKINFOLD_9:
            // Remove all measure methods
            selectedFields.remove(ListRow.RowType.MANUAL);
            selectedFields.remove(ListRow.RowType.NAVY);
            selectedFields.remove(ListRow.RowType.SKINFOLD_3);
            selectedFields.remove(ListRow.RowType.SKINFOLD_7);
            selectedFields.remove(ListRow.RowType.SKINFOLD_9);
            // If checked again, add the selected type
            if (checkbox.isChecked()) {
              selectedFields.add(type);
            }
            // Refresh all measure method rows, since their checked states may have changed
            notifyItemRangeChanged(indexOfType(ListRow.RowType.MANUAL), 5);
            break;

          default:
            // Every other field toggles on its own; adding a type already present or removing one
            // that is absent leaves the set unchanged.
            if (checkbox.isChecked()) {
              selectedFields.add(type);
            } else {
              selectedFields.remove(type);
            }
        }
      }
    }
  }
}
