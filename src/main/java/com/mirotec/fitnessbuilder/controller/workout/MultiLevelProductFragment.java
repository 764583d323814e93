/*
 * Shows one plan as an expandable list: a header with the plan's icon, one row per program loaded
 * for the plan's deviceId, the workouts of each expanded program inserted beneath it, and a footer
 * with the plan description. newInstance stores the plan, client, add type and date as arguments.
 * onActivityCreated reads the plan, builds the adapter and starts the loader, whose result reaches
 * ProgramsAdapter.updateItems through setPrograms. The adapter keeps the set of expanded program
 * deviceIds, which survives recreation through onSaveInstanceState and is applied each time new
 * data arrives. Tapping a program toggles its workouts in place, and tapping a workout goes
 * through startWorkout.
 */
package com.mirotec.fitnessbuilder.controller.workout;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.common.primitives.Longs;
import com.mirotec.fitnessbuilder.R;
import com.mirotec.fitnessbuilder.adapter.HeaderFooterListAdapter;
import com.mirotec.fitnessbuilder.controller.BaseFragment;
import com.mirotec.fitnessbuilder.loaders.ProgramListLoader;
import com.mirotec.fitnessbuilder.model.Plan;
import com.mirotec.fitnessbuilder.model.WorkoutEntity;
import com.mirotec.fitnessbuilder.model.Client;
import com.mirotec.fitnessbuilder.model.WorkoutSession;
import com.mirotec.fitnessbuilder.util.CalorieCalculator;
import com.mirotec.fitnessbuilder.util.DateFormatter;
import com.mirotec.fitnessbuilder.view.FrescoImageView;
import com.mirotec.fitnessbuilder.view.IconTextView;
import com.mirotec.fitnessbuilder.view.ItemSpacingDecoration;
import com.mirotec.fitnessbuilder.view.RatingView;

import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

public class MultiLevelProductFragment extends BaseFragment implements LoaderManager.LoaderCallbacks<List<WorkoutSession>> {
    public static final String TAG = MultiLevelProductFragment.class.getName();

    /**
     * Set in onCreateView and nulled in onDestroyView, which is why toggleProgram checks it for
     * null before use.
     */
    @Bind(R.id.programs_recycler)
    RecyclerView programsRecyclerView;
    
    /**
     * The plan read from the "product" argument in onActivityCreated; the title, header, footer
     * and loader all read it, so it must be set before initLoader runs.
     */
    private Plan product;
    private ProgramsAdapter adapter;
    /**
     * Kept as a field so toggleProgram can scroll an expanded program to the top.
     */
    private LinearLayoutManager layoutManager;

    /**
     * The argument keys must match the reads elsewhere: "product" in onActivityCreated, "client"
     * in bindWorkout and startWorkout, "workout_add_type" and "selected_date" in startWorkout. A
     * null client is stored as null and decides whether the favorite icon shows.
     */
    public static MultiLevelProductFragment newInstance(Plan offering, Client client, AddWorkoutActivity.WorkoutAddType workoutAddType, org.joda.time.LocalDateTime selectedDate) {
        Bundle args = new Bundle();
        args.putParcelable("product", offering);
        args.putParcelable("client", client);
        args.putSerializable("workout_add_type", workoutAddType);
        args.putSerializable("selected_date", selectedDate);
        MultiLevelProductFragment fragment = new MultiLevelProductFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public String getFragmentTag() {
        return TAG;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_multi_level_product, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Must come before initLoader below, because onCreateLoader reads product.deviceId.
        product = getArguments().getParcelable("product");

        getActionBarCompat().setTitle(product.name);

        adapter = new ProgramsAdapter(getActivity());
        // Expanded ids are restored before the loader delivers data, so the first updateItems
        // already inserts the workouts of programs that were open before recreation.
        if (savedInstanceState != null) {
            adapter.setExpandedIds(savedInstanceState.getLongArray("expanded_programs"));
        }

        layoutManager = new LinearLayoutManager(getActivity());
        programsRecyclerView.setLayoutManager(layoutManager);
        programsRecyclerView.addItemDecoration(new ItemSpacingDecoration(getActivity()));
        programsRecyclerView.setAdapter(adapter);

        // Loader id 0 is the only loader here; on recreation initLoader reconnects to the existing
        // loader, which can redeliver its last result to onLoadFinished.
        getLoaderManager().initLoader(0, null, this);
    }

    @Override
    protected boolean shouldRegisterEventBus() {
        return false;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Only program ids are saved, not row positions; the rows are rebuilt from them when data
        // next arrives through updateItems.
        outState.putLongArray("expanded_programs", adapter.getExpandedIds());
        super.onSaveInstanceState(outState);
    }

    @Override
    public Loader<List<WorkoutSession>> onCreateLoader(int id, Bundle args) {
        // The loader is scoped to this plan's deviceId, and its list becomes the adapter's program
        // rows.
        return new ProgramListLoader(getActivity(), product.deviceId);
    }

    @Override
    public void onLoadFinished(Loader<List<WorkoutSession>> loader, List<WorkoutSession> data) {
        setPrograms(loader, data);
    }

    /**
     * Nothing is cleared on reset, so the adapter keeps showing the last delivered rows.
     */
    @Override
    public void onLoaderReset(Loader<List<WorkoutSession>> loader) {
    }

    public void setPrograms(Loader<List<WorkoutSession>> loader, List<WorkoutSession> data) {
        // Copied into a fresh LinkedList because updateItems inserts workout rows into the list it
        // receives, which would otherwise change the loader's own result list.
        adapter.updateItems(new LinkedList<>(data));
    }

    /**
     * items mixes WorkoutSession rows and WorkoutEntity rows. An item at index i sits at adapter
     * position i + 1 because of the header row.
     */
    public class ProgramsAdapter extends HeaderFooterListAdapter<Object, RecyclerView.ViewHolder> implements View.OnClickListener {
        /**
         * getItemViewType returns VIEW_TYPE_WORKOUT for rows holding a WorkoutEntity.
         * createItemViewHolder falls back to a program holder for any other type it receives.
         */
        private static final int VIEW_TYPE_PROGRAM = 0;
        private static final int VIEW_TYPE_WORKOUT = 1;

        /**
         * deviceIds of the programs whose workouts are currently listed beneath them; read by
         * updateItems, changed by toggleProgram, and saved and restored by the fragment.
         */
        private final Set<Long> expandedIds = new HashSet<>();

        public ProgramsAdapter(Context context) {
            super(context, true, true);
        }

        public long[] getExpandedIds() {
            // The set's iteration order is unspecified, so the saved array's order carries no
            // meaning; only membership is used.
            return Longs.toArray(expandedIds);
        }

        public void setExpandedIds(long[] ids) {
            // Replaces rather than merges, so ids from any earlier state are dropped.
            expandedIds.clear();
            for (long id : ids) {
                expandedIds.add(id);
            }
        }

        @Override
        public boolean hasHeader() {
            // Header and footer rows are reported present only once items has been set by a load.
            return items != null;
        }

        @Override
        public boolean hasFooter() {
            return items != null;
        }

        @Override
        public RecyclerView.ViewHolder createHeaderViewHolder(ViewGroup parent) {
            return new ViewHolderHeader(inflater.inflate(R.layout.item_program_header, parent, false));
        }

        @Override
        public void bindHeaderViewHolder(RecyclerView.ViewHolder viewHolder) {
            ViewHolderHeader holder = (ViewHolderHeader) viewHolder;
            // INVISIBLE rather than GONE keeps the image's space, so the header keeps its height
            // with or without an icon.
            if (product.iconImage != null) {
                holder.imageView.setImageUrl(product.iconImage.getImageUrl());
                holder.imageView.setVisibility(View.VISIBLE);
            } else {
                holder.imageView.setVisibility(View.INVISIBLE);
            }
        }

        @Override
        public RecyclerView.ViewHolder createFooterViewHolder(ViewGroup parent) {
            return new ViewHolderFooter(inflater.inflate(R.layout.item_program_footer, parent, false));
        }

        @Override
        public void bindFooterViewHolder(RecyclerView.ViewHolder viewHolder) {
            ViewHolderFooter holder = (ViewHolderFooter) viewHolder;
            holder.descriptionTextView.setText(product.description);
        }

        @Override
        public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder viewHolder;

            switch (viewType) {
                case VIEW_TYPE_PROGRAM:
                default:
                    viewHolder = new ViewHolderProgram(inflater.inflate(R.layout.item_program, parent, false));
                    break;
                case VIEW_TYPE_WORKOUT:
                    viewHolder = new ViewHolderWorkout(inflater.inflate(R.layout.item_workout, parent, false));
                    break;
            }

            // One listener serves every item row; onClick tells rows apart by the tag that
            // bindProgram or bindWorkout stores on itemView.
            viewHolder.itemView.setOnClickListener(this);
            return viewHolder;
        }

        @Override
        public int getItemViewType(int position) {
            // The base type is refined only when it is 0, the value shared with VIEW_TYPE_PROGRAM;
            // any other value from the base class is returned unchanged.
            int superViewType = super.getItemViewType(position);
            // position - 1 skips the header row
            if (superViewType == 0 && getItem(position - 1) instanceof WorkoutEntity) {
                return VIEW_TYPE_WORKOUT;
            }

            return superViewType;
        }

        @Override
        public void updateItems(List<Object> items) {
            // Expanded programs get their workouts listed right after them
            for (int i = 0; i < items.size(); i++) {
                // The WorkoutEntity rows inserted below are not WorkoutSession, so the loop steps over
                // them. For example, [A with 2 workouts, B] becomes [A, w1, w2, B].
                if (items.get(i) instanceof WorkoutSession) {
                    WorkoutSession workoutSession = (WorkoutSession) items.get(i);
                    if (expandedIds.contains(workoutSession.deviceId)) {
                        for (int j = 0; j < workoutSession.items.size(); j++) {
                            // Inserting at i + j + 1 keeps the workouts in their program order
                            // directly after the program at i. The list is changed in place, hence
                            // the copy made in setPrograms.
                            items.add(i + j + 1, workoutSession.items.get(j));
                        }
                    }
                }
            }

            // The base class receives the already-expanded list, so its indices match the rows
            // shown.
            super.updateItems(items);
        }

        @Override
        public void bindItemViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            // bindItemViewHolder receives an item index, and getItemViewType expects an adapter position,
            // hence the + 1.
            switch (getItemViewType(position + 1)) {
                case VIEW_TYPE_PROGRAM:
                    // The casts follow getItemViewType, which picks VIEW_TYPE_WORKOUT for
                    // WorkoutEntity items, so rows reaching the program case are expected to hold
                    // a WorkoutSession.
                    bindProgram((ViewHolderProgram) viewHolder, (WorkoutSession) getItem(position));
                    break;
                case VIEW_TYPE_WORKOUT:
                    bindWorkout((ViewHolderWorkout) viewHolder, (WorkoutEntity) getItem(position));
                    break;
                default:
                    break;
            }
        }

        private void bindProgram(ViewHolderProgram holder, WorkoutSession item) {
            // The tag lets onClick toggle this program without looking up its position in items.
            holder.itemView.setTag(item);
            holder.nameTextView.setText(item.name);
            // A program with a null workout list counts as 0 workouts. The count is passed both to
            // choose the plural form and to fill the format.
            int workoutCount = item.items != null ? item.items.size() : 0;
            holder.workoutsTextView.setText(getResources().getQuantityString(R.plurals.programs_workouts_format, workoutCount, workoutCount));
            if (item.splashImage != null) {
                holder.imageView.setImageUrl(item.splashImage.getImageUrl());
                holder.imageView.setVisibility(View.VISIBLE);
            } else {
                holder.imageView.setVisibility(View.INVISIBLE);
            }
        }

        private void bindWorkout(ViewHolderWorkout holder, WorkoutEntity item) {
            holder.itemView.setTag(item);
            holder.nameTextView.setText(item.name);

            holder.timeTextView.setText(getString(R.string.plan_workout_estimated_time_format, item.estimatedTime));

            // Calories come from the estimated minutes, the logged user's weight and the workout's
            // effectiveValue; the row hides the count below when the result is 0 or less.
            int calories = CalorieCalculator.caloriesForMinutes(item.estimatedTime, getLoggedUser().weight, item.effectiveValue());
            holder.caloriesTextView.setText(getString(R.string.plan_workout_estimated_calories_format, calories));

            holder.caloriesTextView.setVisibility(calories > 0 ? View.VISIBLE: View.GONE);
            // The time text and stopwatch icon share one rule: both are hidden when estimatedTime
            // is 0 or less, so no empty time slot is left.
            holder.timeTextView.setVisibility(item.estimatedTime > 0 ? View.VISIBLE: View.GONE);
            holder.stopwatch.setVisibility(item.estimatedTime > 0 ? View.VISIBLE : View.GONE);
            // The label is the workout_last_logged string, a space, then the date formatted with
            // DateFormatter's formatter. With no log date, the line is removed from the layout.
            if (item.lastWorkoutLogDate != null) {
                holder.workoutLastLogged.setVisibility(View.VISIBLE);
                org.joda.time.format.DateTimeFormatter dateFormatter = DateFormatter.getDateFormatter();
                holder.workoutLastLogged.setText(getString(R.string.workout_last_logged) + " " + item.lastWorkoutLogDate.toString(dateFormatter));
            } else {
                holder.workoutLastLogged.setVisibility(View.GONE);
            }
            
            colorTheme.tintWithPrimary(holder.imgFavorite.getDrawable());
            // The favorite icon is hidden when browsing on behalf of a client
            boolean isCoachVisible = !TextUtils.isEmpty(item.favorite.entityServerId) && getArguments().getParcelable("client") == null;
            holder.imgFavorite.setVisibility(isCoachVisible ? View.VISIBLE: View.GONE);
            holder.ratingView.setVisibility(View.VISIBLE);
            holder.ratingView.setRating(item.rating);

            // The icon is set or explicitly cleared with null on every bind, since a recycled
            // holder would otherwise keep a lock from an earlier workout. A lock appears when
            // canBeUsedBy returns true.
            Drawable icon = item.canBeUsedBy(getLoggedUser(), item.position) ? colorTheme.createTintedVectorDrawable(R.drawable.ic_lock) : null;
            holder.nameTextView.setCompoundDrawablesWithIntrinsicBounds(null, null, icon, null);
        }

        @Override
        public void onClick(View v) {
            Object obj = v.getTag();

            // Tags come from bindProgram and bindWorkout; a view with any other tag, or none, is
            // ignored.
            if (obj instanceof WorkoutEntity) {
                startWorkout((WorkoutEntity) obj);
            } else if (obj instanceof WorkoutSession) {
                toggleProgram(v, (WorkoutSession) obj);
            }
        }

        private void toggleProgram(View v, WorkoutSession program) {
            // The list view is null after onDestroyView unbinds it, so a late click does nothing.
            if (programsRecyclerView == null) return;

            int position = programsRecyclerView.getChildAdapterPosition(v);
            // -1 is RecyclerView's NO_POSITION, returned for a view not currently tied to an
            // adapter position; the click is dropped then.
            if (position == -1) return;
            // A program with no workout list has nothing to expand.
            if (program.items == null) return;

            if (expandedIds.contains(program.deviceId)) {
                // Collapse example: a program at adapter position 3 is items index 2, so its
                // workouts sit at indices 3, 4 and onward. Removing index 3 once per workout
                // shifts each next one into place, and adapter positions 4 onward are reported
                // removed.
                expandedIds.remove(program.deviceId);

                for (int i = 0; i < program.items.size(); i++) {
                    items.remove(position);
                }

                notifyItemRangeRemoved(position + 1, program.items.size());
            } else {
                expandedIds.add(program.deviceId);

                for (int i = 0; i < program.items.size(); i++) {
                    // Workouts go into items from index position, just after the program at index
                    // position - 1, which puts them at adapter positions position + 1 onward, as
                    // notified below.
                    items.add(position + i, program.items.get(i));
                }

                notifyItemRangeInserted(position + 1, program.items.size());
                // Scrolls the tapped program to the top with no offset, so its newly listed
                // workouts come into view below it.
                layoutManager.scrollToPositionWithOffset(layoutManager.getPosition(v), 0);
            }
        }

        /**
         * Each row holder's constructor binds its annotated fields from the inflated row, so the
         * fields are ready before any bind method runs.
         */
        public class ViewHolderHeader extends RecyclerView.ViewHolder {
            @Bind(R.id.image)
            FrescoImageView imageView;

            public ViewHolderHeader(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
            }
        }

        public class ViewHolderFooter extends RecyclerView.ViewHolder {
            @Bind(R.id.description_text)
            TextView descriptionTextView;

            public ViewHolderFooter(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
            }
        }

        public class ViewHolderProgram extends RecyclerView.ViewHolder {
            @Bind(R.id.name_text)
            TextView nameTextView;

            @Bind(R.id.workouts_text)
            TextView workoutsTextView;

            @Bind(R.id.image)
            FrescoImageView imageView;

            public ViewHolderProgram(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
            }
        }

        public class ViewHolderWorkout extends RecyclerView.ViewHolder {
            @Bind(R.id.name_text)
            TextView nameTextView;

            @Bind(R.id.time_text)
            TextView timeTextView;

            @Bind(R.id.calories_text)
            TextView caloriesTextView;

            @Bind(R.id.workout_last_logged)
            TextView workoutLastLogged;

            @Bind(R.id.img_favorite)
            ImageView imgFavorite;

            @Bind(R.id.rating_view)
            RatingView ratingView;

            @Bind(R.id.stopwatch_image)
            IconTextView stopwatch;
            public ViewHolderWorkout(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
            }
        }
    }

    private void startWorkout(WorkoutEntity workout2) {
        // When canBeUsedBy returns true, the plus-access dialog is shown instead of starting the
        // workout. This is the same condition that puts the lock icon on the row in bindWorkout.
        boolean isOnlyForPlus = workout2.canBeUsedBy(getLoggedUser(), workout2.position);
        if (isOnlyForPlus) {
            showGetPlusAccessDialog();
        } else {
            // Passes on the client, add type and date from this fragment's arguments unchanged;
            // each may be null if newInstance was given null.
            Intent intent = WorkoutActivity.createIntent(getActivity(), workout2, (Client) getArguments().getParcelable("client"),
                    (AddWorkoutActivity.WorkoutAddType) getArguments().getSerializable("workout_add_type"),
                    (org.joda.time.LocalDateTime) getArguments().getSerializable("selected_date"));
            startActivity(intent);
            transitionNext();
        }
    }

}
