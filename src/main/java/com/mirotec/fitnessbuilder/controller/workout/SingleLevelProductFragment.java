/*
 * Lists the workouts of one Plan in a RecyclerView and starts the one the user taps.
 * onActivityCreated reads the "product" argument, sets up the adapter and starts loader 0. That
 * loader's cursor of workouts for product.deviceId reaches ProgramsAdapter through changeCursor.
 * The adapter wraps the rows in a header with the product image and a footer with its description,
 * both only while rows exist. A row tap passes the tagged WorkoutEntity to startWorkout, which
 * either shows the access dialog or opens WorkoutActivity with the client, add type and date given
 * to newInstance.
 */
package com.mirotec.fitnessbuilder.controller.workout;

import android.content.Context;
import android.database.Cursor;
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

import com.mirotec.fitnessbuilder.R;
import com.mirotec.fitnessbuilder.adapter.HeaderFooterCursorAdapter;
import com.mirotec.fitnessbuilder.controller.BaseFragment;
import com.mirotec.fitnessbuilder.db.dao.Tables;
import com.mirotec.fitnessbuilder.model.Plan;
import com.mirotec.fitnessbuilder.model.WorkoutEntity;
import com.mirotec.fitnessbuilder.model.Client;
import com.mirotec.fitnessbuilder.util.CalorieCalculator;
import com.mirotec.fitnessbuilder.util.DateFormatter;
import com.mirotec.fitnessbuilder.view.FrescoImageView;
import com.mirotec.fitnessbuilder.view.IconTextView;
import com.mirotec.fitnessbuilder.view.ItemSpacingDecoration;
import com.mirotec.fitnessbuilder.view.RatingView;

public class SingleLevelProductFragment extends BaseFragment implements LoaderManager.LoaderCallbacks<Cursor> {

    public static final String className = SingleLevelProductFragment.class.getName();

    private ProgramsAdapter adapter;

    /**
     * Set from the arguments in onActivityCreated. The title, loader query, header and footer all
     * read it, so it must be set before the loader starts.
     */
    private Plan product;

    @Bind(R.id.programs_recycler)
    RecyclerView programsRecyclerView;


    /**
     * client, workoutAddType and selectedDate are stored only so they can be passed on to
     * WorkoutActivity; a non-null client also hides the favorite icons. The Joda LocalDateTime is
     * stored as a Serializable.
     */
    public static SingleLevelProductFragment newInstance(Plan product, Client client, AddWorkoutActivity.WorkoutAddType workoutAddType, org.joda.time.LocalDateTime selectedDate) {
        Bundle args = new Bundle();
        args.putParcelable("product", product);
        args.putParcelable("client", client);
        args.putSerializable("workout_add_type", workoutAddType);
        args.putSerializable("selected_date", selectedDate);
        SingleLevelProductFragment fragment = new SingleLevelProductFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public String getFragmentTag() {
        return className;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_single_level_product, container, false);
        ButterKnife.bind(this, layout);
        return layout;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The "product" argument must be present; a null here fails on product.description.
        product = getArguments().getParcelable("product");
        getActionBarCompat().setTitle(product.name);
        adapter = new ProgramsAdapter(getActivity());
        programsRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        programsRecyclerView.addItemDecoration(new ItemSpacingDecoration(getActivity()));
        programsRecyclerView.setAdapter(adapter);
        // The loader starts only after the adapter exists, because onLoadFinished passes the
        // cursor straight to it.
        getLoaderManager().initLoader(0, null, this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // The id is ignored: every loader this fragment creates queries workouts by the product's
        // deviceId.
        return Tables.WorkoutDao.query(product.deviceId).createLoader(getActivity());
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        changeCursor(loader, data);
    }

    public void changeCursor(Loader<Cursor> loader, Cursor data) {
        // Replaces the adapter's cursor for every finished loader, without checking the loader id.
        adapter.changeCursor(data);
    }

    private void startWorkout(WorkoutEntity workout) {
        // When canBeUsedBy returns true for the logged user and the workout's position,
        // showGetPlusAccessDialog runs and no workout starts. The same check draws the lock icon
        // in bindViewHolder.
        if (workout.canBeUsedBy(getLoggedUser(), workout.position)) {
            showGetPlusAccessDialog();
        } else {
            // The client, add type and date are read straight from the arguments given to
            // newInstance.
            startActivity(WorkoutActivity.newIntent(getActivity(),
                    workout, (Client) getArguments().getParcelable("client"), (AddWorkoutActivity.WorkoutAddType) getArguments().getSerializable("workout_add_type"), (org.joda.time.LocalDateTime) getArguments().getSerializable("selected_date")));
            // transitionNext runs only after WorkoutActivity has been started.
            transitionNext();
        }
    }

    @Override
    protected boolean shouldRegisterEventBus() {
        return false;
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }

    public class ProgramsAdapter extends HeaderFooterCursorAdapter<RecyclerView.ViewHolder> implements View.OnClickListener {


        public ProgramsAdapter(Context context) {
            super(context, null, true, true);
        }

        /**
         * With an empty cursor neither header nor footer is shown, so a product with no workouts
         * shows an empty list, without its image or description.
         */
        @Override
        public boolean hasHeader() {
            return getDataItemCount() > 0;
        }

        @Override
        public boolean hasFooter() {
            return getDataItemCount() > 0;
        }

        @Override
        public RecyclerView.ViewHolder createHeaderViewHolder(ViewGroup parent) {
            View view = inflater.inflate(R.layout.item_program_header, parent, false);
            return new ViewHolderHeader(view);
        }

        @Override
        public void bindHeaderViewHolder(RecyclerView.ViewHolder holder) {
            ViewHolderHeader headerHolder = (ViewHolderHeader) holder;
            // INVISIBLE rather than GONE, so the header keeps the image's space when the product
            // has no icon.
            if (product.iconImage != null) {
                headerHolder.imageView.setImageUrl(product.iconImage.getImageUrl());
                headerHolder.imageView.setVisibility(View.VISIBLE);
            } else {
                headerHolder.imageView.setVisibility(View.INVISIBLE);
            }
        }

        @Override
        public RecyclerView.ViewHolder createFooterViewHolder(ViewGroup parent) {
            View view = inflater.inflate(R.layout.item_program_footer, parent, false);
            return new ViewHolderFooter(view);
        }

        @Override
        public void bindFooterViewHolder(RecyclerView.ViewHolder holder) {
            ViewHolderFooter footerHolder = (ViewHolderFooter) holder;
            // Needs product.goal (the description) to be non-null.
            footerHolder.descriptionTextView.setText(product.description.trim());
        }

        @Override
        public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
            View view = inflater.inflate(R.layout.item_workout, parent, false);
            ViewHolder holder = new ViewHolder(view);
            // The whole row view is the click target; onClick reads the workout back from the tag
            // that bindViewHolder sets.
            view.setOnClickListener(this);
            return holder;
        }

        @Override
        public void bindViewHolder(RecyclerView.ViewHolder holder, Cursor c) {
            ViewHolder viewHolder = (ViewHolder) holder;
            WorkoutEntity workout = Tables.WorkoutDao.fromCursor(c);

            // The tag is reset on every bind because RecyclerView reuses holders for other rows.
            viewHolder.itemView.setTag(workout);
            viewHolder.nameTextView.setText(workout.name);
            viewHolder.timeTextView.setText(getString(R.string.plan_workout_estimated_time_format, workout.estimatedTime));
            // The time text and the stopwatch are hidden together when estimatedTime is zero or
            // negative.
            viewHolder.timeTextView.setVisibility(workout.estimatedTime > 0 ? View.VISIBLE : View.GONE);
            viewHolder.stopwatch.setVisibility(workout.estimatedTime > 0 ? View.VISIBLE: View.GONE);
            // Calories come from the estimated minutes, the logged user's weight and the workout's
            // effectiveValue. This text is hidden on its own when the result is 0 or less.
            int calories = CalorieCalculator.caloriesForMinutes(workout.estimatedTime, getLoggedUser().weight, workout.effectiveValue());
            viewHolder.caloriesTextView.setText(getString(R.string.plan_workout_estimated_calories_format, calories));
            viewHolder.caloriesTextView.setVisibility(calories > 0 ? View.VISIBLE : View.GONE);
            if (workout.lastWorkoutLogDate != null) {
                viewHolder.workoutLastLogged.setVisibility(View.VISIBLE);
                org.joda.time.format.DateTimeFormatter formatter = DateFormatter.getDateFormatter();
                // The label and the date are joined with a space, and the date is formatted with
                // DateFormatter's date formatter.
                viewHolder.workoutLastLogged.setText(getString(R.string.workout_last_logged) + " " + workout.lastWorkoutLogDate.toString(formatter));
            } else {
                viewHolder.workoutLastLogged.setVisibility(View.GONE);
            }

            // The favorite icon's drawable is tinted with the theme's primary colour on every
            // bind.
            colorTheme.tintWithPrimary(viewHolder.imgFavorite.getDrawable());
            // Shown only when the workout's favorite has a non-empty entityServerId and no client
            // argument was given; workout.favorite is read without a null check.
            viewHolder.imgFavorite.setVisibility(!TextUtils.isEmpty(workout.favorite.entityServerId) && getArguments().getParcelable("client") == null ? View.VISIBLE : View.GONE);
            // Visibility is set to VISIBLE on every bind, before the rating is applied.
            viewHolder.ratingView.setVisibility(View.VISIBLE);
            viewHolder.ratingView.setRating(workout.rating);
            Drawable leftDrawable = null;
            // The icon is passed as the third argument, so the lock sits after the name, on the
            // right. A null clears any lock left over from a reused row.
            if (workout.canBeUsedBy(getLoggedUser(), workout.position)) {
                leftDrawable = colorTheme.createTintedVectorDrawable(R.drawable.ic_lock);
            }
            viewHolder.nameTextView.setCompoundDrawablesWithIntrinsicBounds(null, null, leftDrawable, null);
        }

        @Override
        public void onClick(View v) {
            startWorkout((WorkoutEntity) v.getTag());
        }

        /**
         * Holds the seven child views of one workout row; ButterKnife binds them in the
         * constructor.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {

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

            public ViewHolder(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
            }
        }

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
    }


}
