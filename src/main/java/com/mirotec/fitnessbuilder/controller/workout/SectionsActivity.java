/*
 * Shows the child sections of a parent section as a two-column grid of colored tiles that fill the
 * list's height, loaded from the database through a cursor loader. When there is data, the adapter
 * adds a footer tile that shows everything in the parent section. Tapping any tile opens
 * ProductsActivity for the section stored in its tag and forwards the client, add type and date
 * extras. The divider decoration and the holder's height calculation use the same per-row offsets,
 * so a change to one must be matched in the other.
 */
package com.mirotec.fitnessbuilder.controller.workout;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.mirotec.fitnessbuilder.R;
import com.mirotec.fitnessbuilder.adapter.HeaderFooterCursorAdapter;
import com.mirotec.fitnessbuilder.controller.ToolbarActivity;
import com.mirotec.fitnessbuilder.db.dao.Tables;
import com.mirotec.fitnessbuilder.model.Program;
import com.mirotec.fitnessbuilder.model.Client;

public class SectionsActivity extends ToolbarActivity implements LoaderManager.LoaderCallbacks<Cursor> {

    public static Intent newIntent(Context context, Program parentSection, Client client, AddWorkoutActivity.WorkoutAddType workoutAddType, org.joda.time.LocalDateTime addDate) {

        Intent intent = new Intent(context, SectionsActivity.class);

        intent.putExtra("parent_section", parentSection);
        intent.putExtra("client", client);
        intent.putExtra("workout_add_type", workoutAddType);
        intent.putExtra("selected_date", addDate);

        return intent;

    }

    private SectionsAdapter sectionsAdapter;

    private ItemDividerDecoration itemDecoration;

    private Program section;

    @Bind(R.id.sections_recycler)
    RecyclerView sectionsRecyclerView;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_sections;
    }

    @Override
    protected boolean shouldRegisterEventBus() {
        return false;
    }

    @Override
    protected void initialize(@Nullable Bundle savedInstanceState) {
        super.initialize(savedInstanceState);

        section = getIntent().getParcelableExtra("parent_section");

        // Without a parent section there is nothing to query, so the activity closes before
        // binding views or starting the loader.
        if (section == null) {
            finish();
            return;
        }

        ButterKnife.bind(this);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        setTitle(section.name);

        sectionsAdapter = new SectionsAdapter(this);

        itemDecoration = new ItemDividerDecoration(this);

        GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int itemCount = sectionsAdapter.getItemCount();
                // When the item count is odd, the last item spans both columns; for example, with
                // 5 items, position 4 gets span 2.
                return position == itemCount - 1 && itemCount % 2 == 1 ? 2 : 1;
            }
        });

        sectionsRecyclerView.setLayoutManager(layoutManager);
        sectionsRecyclerView.addItemDecoration(itemDecoration);
        sectionsRecyclerView.setAdapter(sectionsAdapter);

        // onCreateLoader uses section, so section must be set before this call.
        getSupportLoaderManager().initLoader(0, null, this);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            case android.R.id.home:
                onBackPressed();
                return false;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        transitionBack();
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Queries the children of the parent section by its sectionId.
        return Tables.SectionLoaderFactory.forProgram(section.sectionId).createLoader(this);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        swapCursor(loader, data);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // We don't need to do anything here.
    }

    public void swapCursor(Loader<Cursor> loader, Cursor cursor) {
        // changeCursor swaps in the new cursor, so the grid redraws with each new load.
        sectionsAdapter.changeCursor(cursor);
    }

    private class ItemDividerDecoration extends RecyclerView.ItemDecoration {

        private final int[] dividerAttrs = new int[]{android.R.attr.listDivider};

        private int dividerHeight;

        public ItemDividerDecoration(Context context) {
            TypedArray typedArray = context.obtainStyledAttributes(dividerAttrs);
            // Divider thickness comes from the theme's listDivider drawable and is used only as a
            // spacing unit, not drawn.
            dividerHeight = typedArray.getDrawable(0).getIntrinsicHeight();
            typedArray.recycle();
        }

        public int getDividerHeight() {
            return dividerHeight;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

            int index = parent.getChildAdapterPosition(view);
            int row = index / 2;

            int count = parent.getAdapter().getItemCount();
            // Counts rows from zero; 5 items give round(2.5)=3, minus 1, so row 2 is the last row;
            // 4 items give row 1 as the last row.
            int maxRows = Math.round(count / 2f) - 1;

            // An odd last row holds one full-width item, so both of its sides are outer edges.
            boolean isOneItemOnLastRow = count % 2 == 1 && row == maxRows;

            // Outer edges get a double divider, inner edges a single one
            outRect.top = dividerHeight * (row == 0 ? 2 : 1);
            // For 5 items, index 4 is alone on row 2 and gets left 2, right 2 and bottom 2; index
            // 1 sits in the right column with an inner left edge of 1.
            outRect.left = dividerHeight * (index % 2 != 0 && !isOneItemOnLastRow ? 1 : 2);
            outRect.right = dividerHeight * (index % 2 == 1 || isOneItemOnLastRow ? 2 : 1);
            outRect.bottom = dividerHeight * (row == maxRows ? 2 : 1);

        }
    }

    public class SectionsAdapter extends HeaderFooterCursorAdapter implements View.OnClickListener {

        public SectionsAdapter(Context context) {
            super(context, null, false, true);
        }

        @Override
        public boolean hasFooter() {
            // An empty result shows no footer, so the show-all tile never appears by itself.
            return getDataItemCount() > 0;
        }

        @Override
        public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
            return createSectionViewHolder(parent, viewType);
        }

        public ViewHolder createSectionViewHolder(ViewGroup parent, int viewType) {

            ViewHolder viewHolder = new ViewHolder(inflater.inflate(R.layout.item_section, parent, false));

            viewHolder.itemView.setOnClickListener(this);

            return viewHolder;
        }

        @Override
        public void bindViewHolder(RecyclerView.ViewHolder holder, Cursor cursor) {
            bindSection((ViewHolder) holder, cursor);
        }

        public void bindSection(ViewHolder holder, Cursor cursor) {

            // The height is set on every bind because it depends on the current item count and the
            // list's height.
            holder.updateHeight();

            Program section = Tables.SectionLoaderFactory.fromCursor(cursor);

            // The tag carries the child section to onClick.
            holder.itemView.setTag(section);

            holder.nameTextView.setText(section.name);
            // Every tile takes the parent section's color, not the child's.
            holder.nameTextView.setBackgroundColor(SectionsActivity.this.section.getColor());

        }

        @Override
        public RecyclerView.ViewHolder createFooterViewHolder(ViewGroup parent) {
            return createBlankViewHolder(parent);
        }

        /**
         * The footer reuses the section tile layout, so it also gets the click listener.
         */
        public ViewHolder createBlankViewHolder(ViewGroup parent) {
            return createSectionViewHolder(parent, 0);
        }

        @Override
        public void bindFooterViewHolder(RecyclerView.ViewHolder holder) {
            bindShowAll((ViewHolder) holder);
        }

        public void bindShowAll(ViewHolder holder) {

            holder.updateHeight();

            // The footer's tag is the parent section, so tapping show-all lists products for the
            // whole parent.
            holder.itemView.setTag(section);

            holder.nameTextView.setText(R.string.sections_show_all_button);
            holder.nameTextView.setBackgroundColor(section.getColor());

        }

        @Override
        public void onClick(View v) {
            // Both child tiles and the footer lead here, and each is identified only by its tag.
            openProducts((Program) v.getTag());
        }

        public class ViewHolder extends RecyclerView.ViewHolder {

            @Bind(R.id.name_text)
            TextView nameTextView;

            public ViewHolder(View itemView) {

                super(itemView);

                ButterKnife.bind(this, itemView);

            }

            public void updateHeight() {

                // Example: 5 items, divider 2 and a list height of 1000 give 3 rows, an offset of
                // (3+1)*2*2=16 and an item height of (1000-16)/3=328; a bind implies at least one
                // item, so rows is at least 1.
                int rows = Math.round(getItemCount() / 2f);
                int gridOffsetHeight = (rows + 1) * 2 * itemDecoration.getDividerHeight();
                int itemHeight = (sectionsRecyclerView.getHeight() - gridOffsetHeight) / rows;

                // If the list is not yet measured, the computed height is negative and the minimum
                // height is used instead.
                itemView.getLayoutParams().height = Math.max(itemView.getMinimumHeight(), itemHeight);

            }
        }

    }

    private void openProducts(Program section) {
        // Passing a null filter makes ProductsActivity store a fresh SearchFilter.
        startActivity(ProductsActivity.newIntent(this, section, null, (Client) getIntent().getParcelableExtra("client"), (AddWorkoutActivity.WorkoutAddType) getIntent().getSerializableExtra("workout_add_type"), (org.joda.time.LocalDateTime) getIntent().getSerializableExtra("selected_date")));
        transitionNext();
    }
}
