/*
 * Lists the plans that match the Goal filter passed in the arguments, or shows an empty view with
 * a button to browse workouts. onActivityCreated sets up the RecyclerView with a cursor adapter
 * and starts the loader, whose query comes from that filter. The loaded cursor is not bound at
 * once: onLoadFinished posts a runnable built from this fragment and the cursor to the root view.
 * showData swaps a cursor into the adapter and switches between the list and the empty view. Each
 * bound row stores its Plan as the item view's tag. A row tap hands that Plan to the
 * SelectPlanActivity host, which this fragment requires for both taps and the browse button.
 */
package com.mirotec.fitnessbuilder.controller.plan;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mirotec.fitnessbuilder.R;
import com.mirotec.fitnessbuilder.adapter.CursorRecyclerAdapter;
import com.mirotec.fitnessbuilder.analytics.ScreenName;
import com.mirotec.fitnessbuilder.controller.BaseFragment;
import com.mirotec.fitnessbuilder.db.dao.Tables;
import com.mirotec.fitnessbuilder.model.Goal;
import com.mirotec.fitnessbuilder.model.Plan;
import com.mirotec.fitnessbuilder.view.FrescoImageView;
import com.mirotec.fitnessbuilder.view.ItemSpacingDecoration;

/**
 * Last step of the plan picker: the plans (products) that match the chosen level, goal and
 * equipment. A plan opens its detail step; when none matches, the user can browse the workouts
 * instead.
 */
@ScreenName(name = "plans")
public class PlansFragment extends BaseFragment implements LoaderManager.LoaderCallbacks<Cursor> {

    public static final String CLASS_NAME = PlansFragment.class.getCanonicalName();

    private RecyclerView recyclerView;
    private View emptyView;
    private PlansAdapter adapter;

    public static PlansFragment newInstance(Goal planFilter) {
        Bundle arguments = new Bundle();
        // The key is spelled out again in onCreateLoader, and the two spellings must stay
        // identical.
        arguments.putParcelable("plan_filter", planFilter);

        PlansFragment fragment = new PlansFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_plans, container, false);
        recyclerView = root.findViewById(R.id.plans_recycler);
        emptyView = root.findViewById(R.id.plans_empty);
        root.findViewById(R.id.plans_browse_workouts_button).setOnClickListener(v -> browseWorkouts());
        return root;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        getActionBarCompat().setTitle(R.string.plans_title);

        // The adapter starts with no cursor, so the list is empty until data arrives.
        adapter = new PlansAdapter(getActivity());
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.addItemDecoration(new ItemSpacingDecoration(getActivity()));
        recyclerView.setAdapter(adapter);

        // After a recreation, initLoader reuses the existing loader with id 0 instead of starting
        // a new query.
        getLoaderManager().initLoader(0, null, this);
    }

    @Override
    protected boolean shouldRegisterEventBus() {
        return false;
    }

    @Override
    public String getFragmentTag() {
        return CLASS_NAME;
    }

    @NonNull
    @Override
    public Loader<Cursor> onCreateLoader(int id, @Nullable Bundle args) {
        Goal planFilter = getArguments().getParcelable("plan_filter");
        // The filter is read back from the arguments each time a loader is created, so the query
        // always follows the Goal given to newInstance.
        return Tables.productFilter.buildSearchQuery(planFilter).createLoader(getActivity());
    }

    /**
     * The list is filled on the next pass of the view's queue, after the step's slide-in has
     * started, so the animation does not wait for the rows.
     */
    @Override
    public void onLoadFinished(@NonNull Loader<Cursor> loader, Cursor data) {
        // Once the fragment's view is gone, the delivered cursor is dropped and nothing is posted.
        if (getView() != null) {
            getView().post(PlansCursorRunnable.of(this, data));
        }
    }

    @Override
    public void onLoaderReset(@NonNull Loader<Cursor> loader) {
        if (adapter != null) {
            // Gives the adapter null in place of the cursor the loader is releasing, so rows are
            // no longer bound from it.
            adapter.swapCursor(null);
        }
    }

    /**
     * A cursor the loader has closed in the meantime is left alone; its successor follows.
     */
    void showData(Cursor cursor) {
        // A missing view means the list and the empty view have been destroyed, so neither is
        // touched.
        if (getView() == null || (cursor != null && cursor.isClosed())) {
            return;
        }
        adapter.swapCursor(cursor);
        // A null cursor and zero rows both count as empty. With 0 rows the empty view shows and
        // the list hides; with 3 rows it is the other way round.
        boolean empty = cursor == null || cursor.getCount() == 0;
        emptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
        recyclerView.setVisibility(empty ? View.GONE : View.VISIBLE);
    }

    /**
     * The host activity must be SelectPlanActivity, because the cast here is unchecked.
     */
    private void openPlan(Plan plan) {
        ((SelectPlanActivity) getActivity()).showPlansForProduct(plan);
    }

    private void browseWorkouts() {
        ((SelectPlanActivity) getActivity()).finishToHome();
    }

    private class PlansAdapter extends CursorRecyclerAdapter<PlanViewHolder> {

        PlansAdapter(Context context) {
            super(context, null);
        }

        @NonNull
        @Override
        public PlanViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new PlanViewHolder(inflater.inflate(R.layout.item_plan, parent, false));
        }

        @Override
        public void bindViewHolder(PlanViewHolder holder, Cursor cursor) {
            // The Plan is read from the cursor's current row and stored as the item's tag. The
            // click listener, set once per holder, then opens whichever plan the holder currently
            // shows.
            Plan plan = Tables.productFilter.fromCursor(cursor);
            holder.itemView.setTag(plan);
            holder.nameTextView.setText(plan.name);
            // The quantity string picks its plural form from workoutsCount and also fills in the
            // number. For example, 1 selects the singular form and 5 a plural form.
            holder.workoutsTextView.setText(getResources().getQuantityString(R.plurals.plans_workouts_count_format, plan.workoutsCount, plan.workoutsCount));
            if (plan.iconImage != null) {
                holder.imageView.setImageUrl(plan.iconImage.getImageUrl());
                holder.imageView.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE keeps the image's space, so names line up across rows, and a recycled
                // holder does not show the previous plan's image.
                holder.imageView.setVisibility(View.INVISIBLE);
            }
        }
    }

    private class PlanViewHolder extends RecyclerView.ViewHolder {
        final FrescoImageView imageView;
        final TextView nameTextView;
        final TextView workoutsTextView;

        PlanViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.image);
            nameTextView = itemView.findViewById(R.id.name_text);
            workoutsTextView = itemView.findViewById(R.id.workouts_text);
            // The instanceof check skips a tap on a holder that has not been bound yet, whose tag
            // is still null.
            itemView.setOnClickListener(v -> {
                if (v.getTag() instanceof Plan) {
                    openPlan((Plan) v.getTag());
                }
            });
        }
    }
}
