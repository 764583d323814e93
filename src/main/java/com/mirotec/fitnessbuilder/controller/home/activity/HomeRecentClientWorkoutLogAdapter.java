/*
 * Shows up to five of a client's recently logged workouts as pager pages backed by a database
 * cursor. For each page, instantiateItem inflates a fresh layout, bindPage moves the cursor to the
 * position and reads a WorkoutLog through the DAO, and bindWorkout fills a new view holder and
 * stores the log as a view tag. A tap on the page root reaches the holder's onClick, which reads
 * that tag back and passes the log to the listener given to setClickListener. changeCursor swaps
 * the data source and asks the pager to refresh.
 */
package com.mirotec.fitnessbuilder.controller.home.activity;

import android.app.Activity;
import android.database.Cursor;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.mirotec.fitnessbuilder.R;
import com.mirotec.fitnessbuilder.db.dao.Tables;
import com.mirotec.fitnessbuilder.model.WorkoutEntity;
import com.mirotec.fitnessbuilder.model.WorkoutLog;
import com.mirotec.fitnessbuilder.util.ColorTheme;
import com.mirotec.fitnessbuilder.util.ImageLoader;
import com.mirotec.fitnessbuilder.view.FrescoImageView;
import com.mirotec.fitnessbuilder.view.RatingView;

public class HomeRecentClientWorkoutLogAdapter extends BasePagerAdapter {

    /**
     * Rows read by position in bindPage; this may be null, in which case getCount reports no
     * pages.
     */
    private Cursor cursor;
    private ClientWorkoutClickListener clickListener;

    public HomeRecentClientWorkoutLogAdapter(Activity activity, ColorTheme dataSource, ImageLoader imageLoader, Cursor cursor) {
        super(activity, dataSource, imageLoader);
        this.cursor = cursor;
    }

    public void setClickListener(ClientWorkoutClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * notifyDataSetChanged makes the pager ask getCount again, now counted against the new cursor.
     */
    public void changeCursor(Cursor cursor) {
        this.cursor = cursor;
        notifyDataSetChanged();
    }

    @Override
    protected void bindPage(View view, int position) {
        // Only the cursor itself is handed to the DAO, so the row is chosen by positioning the
        // cursor first.
        cursor.moveToPosition(position);
        final WorkoutLog workoutLog = Tables.workoutLogDao.fromCursor(cursor);
        bindWorkout(new ViewHolderClientCompletedWorkout(view), workoutLog);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ViewGroup view = (ViewGroup) inflater.inflate(R.layout.home_client_completed_workout, container, false);
        bindPage(view, position);
        view.setTag(new PositionTag(position));
        container.addView(view);
        // The page view itself is returned as the key object, which is why isViewFromObject can
        // compare by identity.
        return view;
    }

    private void bindWorkout(final ViewHolderClientCompletedWorkout holder, final WorkoutLog workoutLog) {
        WorkoutEntity workout = workoutLog.workout;
        // Storing the log under key -1 is what lets onClick recover it later without the holder
        // keeping its own reference.
        holder.itemView.setTag(-1, workoutLog);
        // SYSTEM workouts put the product name, or the program name when there is no product, on
        // the first line. Other workouts show only their own name and hide the second line. A
        // SYSTEM workout with no program leaves both texts as the layout defines them.
        if (workout.type == WorkoutEntity.WorkoutType.SYSTEM) {
            if (workout.program != null) {
                if (workout.program.product != null) {
                    holder.nameTextView.setText(workout.program.product.name);
                    // Example: program "Strength" and workout "Day 1" give "Strength: Day 1" under
                    // the product name.
                    holder.nameTextView2.setText(String.format("%s: %s", workout.program.name, workout.name));
                } else {
                    holder.nameTextView.setText(workout.program.name);
                    holder.nameTextView2.setText(workout.name);
                }
            }
        } else {
            holder.nameTextView.setText(workout.name);
            holder.nameTextView2.setVisibility(View.GONE);
        }
        String date = "";
        if (workoutLog.loggedAt != null) {
            date = defaultFormatter.print(workoutLog.loggedAt);
        }
        // The completed line takes the client's formatted name, or the email when that name is
        // empty, plus the formatted log date. A missing client or date becomes an empty string in
        // its slot.
        holder.textViewCompletedDate.setText(activity.getString(R.string.home_recent_completed_client_workout,
                workoutLog.client == null ? ""
                        : !TextUtils.isEmpty(workoutLog.client.formatName()) ? workoutLog.client.formatName() : workoutLog.client.email,
                date));
        holder.frameTime.setVisibility(View.GONE);
        // A known client gets the remote picture; otherwise the bundled default profile vector is
        // shown in the plain ImageView instead.
        if (workoutLog.client != null) {
            holder.defaultImageView.setVisibility(View.GONE);
            holder.imageView.setVisibility(View.VISIBLE);
            holder.imageView.setImageUrl(listener.getClientPicUrl(workoutLog.client));
        } else {
            holder.defaultImageView
                    .setImageDrawable(VectorDrawableCompat.create(activity.getResources(), R.drawable.profile_default_vector, null));
            holder.defaultImageView.setVisibility(View.VISIBLE);
            holder.imageView.setVisibility(View.GONE);
        }
        // A rating of zero or below hides the stars, but the value is still passed to the view.
        holder.ratingView.setVisibility(workout.rating <= 0 ? View.GONE : View.VISIBLE);
        holder.ratingView.setRating(workout.rating);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the view that instantiateItem added, undoing its addView.
        container.removeView((View) object);
    }

    // Shows at most five pages.
    @Override
    public int getCount() {
        // Example: a cursor of 8 rows gives 5 pages, 3 rows give 3, and a null cursor gives 0.
        return (cursor != null ? cursor.getCount() : 0) >= 5 ? 5 : (cursor != null ? cursor.getCount() : 0);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    public interface ClientWorkoutClickListener {
        void onWorkoutClick(WorkoutLog workoutLog);
    }

    public class ViewHolderClientCompletedWorkout extends RecyclerView.ViewHolder {
        @Bind(R.id.image)
        FrescoImageView imageView;
        @Bind(R.id.default_image)
        ImageView defaultImageView;
        @Bind(R.id.client_image)
        ImageView clientImageView;
        @Bind(R.id.time_text)
        TextView textViewTime;
        @Bind(R.id.time_frame)
        View frameTime;
        @Bind(R.id.name_text)
        TextView nameTextView;
        @Bind(R.id.name_text2)
        TextView nameTextView2;
        @Bind(R.id.date_completed)
        TextView textViewCompletedDate;
        @Bind(R.id.rating_view)
        RatingView ratingView;
        @Bind(R.id.indicator)
        View indicator;

        /**
         * A new holder is created on every bind, so ButterKnife.bind and colouring the indicator
         * with the theme's primary colour run once per page.
         */
        public ViewHolderClientCompletedWorkout(View v) {
            super(v);
            ButterKnife.bind(this, v);
            indicator.setBackgroundColor(dataSource.getPrimaryColor());
        }

        @OnClick(R.id.root)
        void onClick() {
            // Only a WorkoutLog is forwarded, and a click is dropped if no listener is set.
            if (this.itemView.getTag(-1) != null && this.itemView.getTag(-1) instanceof WorkoutLog) {
                final WorkoutLog workoutLog = (WorkoutLog) this.itemView.getTag(-1);
                if (clickListener != null) {
                    clickListener.onWorkoutClick(workoutLog);
                }
            }
        }
    }

}
