/*
 * Turns a cursor of workout log rows into pager pages that show the logged workout's title,
 * estimated time, picture and rating, and, for shared workouts, who sent it. instantiateItem
 * inflates a new page, bindPage positions the cursor and reads a WorkoutLog through the DAO, and
 * bindWorkout fills a fresh view holder from that log's workout and tags the page with it. A tap
 * on the main image reaches the holder's onClick, which passes the tagged workout to the listener
 * given to setClickListener. changeCursor replaces the rows and refreshes the pager.
 */
package com.mirotec.fitnessbuilder.controller.home.activity;

import android.app.Activity;
import android.database.Cursor;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.mirotec.fitnessbuilder.R;
import com.mirotec.fitnessbuilder.db.dao.Tables;
import com.mirotec.fitnessbuilder.model.User;
import com.mirotec.fitnessbuilder.model.WorkoutEntity;
import com.mirotec.fitnessbuilder.model.WorkoutLog;
import com.mirotec.fitnessbuilder.util.ColorTheme;
import com.mirotec.fitnessbuilder.util.ImageLoader;
import com.mirotec.fitnessbuilder.view.FrescoImageView;
import com.mirotec.fitnessbuilder.view.RatingView;

/**
 * Pager adapter for recently completed workouts, capped at five pages like the client log adapter.
 * Here the page tag and the click callback carry the plan (WorkoutEntity), not the log entry.
 */
public class HomeRecentlyCompletedAdapter extends BasePagerAdapter {

    /**
     * User passed to the avatar lookup when a non-system workout's picture is resolved.
     */
    private final User dataSource2;
    private Cursor cursor;
    private ReceivedWorkoutClickListener clickListener;

    public HomeRecentlyCompletedAdapter(Activity activity, ColorTheme dataSource, User dataSource2, ImageLoader imageLoader, Cursor cursor) {
        super(activity, dataSource, imageLoader);
        this.dataSource2 = dataSource2;
        this.cursor = cursor;
    }

    public void setClickListener(ReceivedWorkoutClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void changeCursor(Cursor cursor) {
        this.cursor = cursor;
        notifyDataSetChanged();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ViewGroup view = (ViewGroup) inflater.inflate(R.layout.home_recently_completed, container, false);
        bindPage(view, position);
        view.setTag(new PositionTag(position));
        container.addView(view);
        return view;
    }

    @Override
    protected void bindPage(View view, int position) {
        // The cursor must be positioned first, because only the cursor itself is handed to the
        // DAO.
        cursor.moveToPosition(position);
        final WorkoutLog workoutLog = Tables.workoutLogDao.fromCursor(cursor);
        final WorkoutEntity workout = workoutLog.workout;
        bindWorkout(new ViewHolderReceivedWorkouts(view), workout);
    }

    private void bindWorkout(ViewHolderReceivedWorkouts holder, final WorkoutEntity workout) {
        holder.itemView.setTag(-1, workout);
        holder.planName.setText(workout.name);
        // The time string is built even when estimatedTime is zero or less; in that case its frame
        // is hidden instead.
        SpannableString content = new SpannableString(activity.getString(R.string.home_received_workout_time, workout.estimatedTime));
        holder.timeTextView.setText(content);
        holder.timeFrame.setVisibility(workout.estimatedTime > 0 ? View.VISIBLE : View.GONE);
        String imgUrl;
        // SYSTEM workouts require a program with a product, as every value below is reached
        // through them.
        if (workout.type == WorkoutEntity.WorkoutType.SYSTEM) {
            holder.planName.setText(workout.program.product.name);
            holder.workoutName.setVisibility(View.VISIBLE);
            holder.workoutName
                    .setText(workout.program.product.hasMultiplePrograms() ? workout.program.name + ": " + workout.name : workout.name);
            // A product with several programs shows the program's splash image, otherwise the
            // product icon.
            imgUrl = (workout.program.product.hasMultiplePrograms() ? workout.program.splashImage : workout.program.product.iconImage).getImageUrl();
        } else {
            // Other workouts take their picture from the first exercise's avatar, resolved for
            // this user and that exercise's gender, so they need at least one exercise.
            imgUrl = workout.exercises.get(0).avatar.resolveImagePath(dataSource2, workout.exercises.get(0).getGender());
            holder.planName.setText(workout.name);
            holder.workoutName.setVisibility(View.GONE);
            // Sender views are only switched on here; a non-shared workout leaves them as the
            // freshly inflated layout has them. An empty sender name or a missing start date fills
            // in as an empty string.
            if (workout.shared) {
                holder.senderImageView.setVisibility(View.VISIBLE);
                holder.senderTextView.setVisibility(View.VISIBLE);
                holder.receivedDateTextView.setVisibility(View.VISIBLE);
                holder.senderTextView.setText(activity.getString(R.string.home_received_workout_sent_by, !TextUtils.isEmpty(workout.senderFullName) ? workout.senderFullName : ""));
                holder.receivedDateTextView.setText(workout.startDate != null ? defaultFormatter.print(workout.startDate) : "");
                holder.senderImageView.setImageUrl(listener.getSenderUserPicUrl(workout.senderUserId, workout.senderProfilePath));
            }
        }
        holder.imageView.setImageUrl(imgUrl);
        // Ratings above zero show the stars; the rating is set either way.
        holder.ratingView.setVisibility(workout.rating > 0 ? View.VISIBLE : View.GONE);
        holder.ratingView.setRating(workout.rating);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    // Shows at most five pages.
    @Override
    public int getCount() {
        // Example: 2 rows give 2 pages, 12 rows give 5, and no cursor gives 0.
        return (cursor != null ? cursor.getCount() : 0) >= 5 ? 5 : (cursor != null ? cursor.getCount() : 0);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself, so identity is enough to match a view with
        // its object.
        return view == object;
    }

    public interface ReceivedWorkoutClickListener {
        void onWorkoutClick(WorkoutEntity workout);
    }

    public class ViewHolderReceivedWorkouts extends RecyclerView.ViewHolder {
        @Bind(R.id.image)
        FrescoImageView imageView;
        @Bind(R.id.time_text)
        TextView timeTextView;
        @Bind(R.id.plan_name)
        TextView planName;
        @Bind(R.id.time_frame)
        View timeFrame;
        @Bind(R.id.workout_name)
        TextView workoutName;
        @Bind(R.id.indicator)
        View indicator;
        @Bind(R.id.name_sent)
        TextView senderTextView;
        @Bind(R.id.date_sent)
        TextView receivedDateTextView;
        @Bind(R.id.rating_view)
        RatingView ratingView;
        @Bind(R.id.sender_image)
        FrescoImageView senderImageView;

        /**
         * A new holder is made for each page, so binding and the theme-coloured indicator happen
         * once for each instantiated view.
         */
        public ViewHolderReceivedWorkouts(View v) {
            super(v);
            ButterKnife.bind(this, v);
            indicator.setBackgroundColor(dataSource.getPrimaryColor());
        }

        @OnClick(R.id.image)
        void onClick() {
            if (this.itemView.getTag(-1) != null) {
                // The cast relies on bindWorkout always storing a WorkoutEntity under key -1.
                final WorkoutEntity workout = (WorkoutEntity) this.itemView.getTag(-1);
                // Without a listener the click is ignored.
                if (clickListener != null) {
                    clickListener.onWorkoutClick(workout);
                }
            }
        }
    }
}
