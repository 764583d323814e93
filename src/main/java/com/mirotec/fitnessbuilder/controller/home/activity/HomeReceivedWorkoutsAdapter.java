/*
 * Supplies up to five pages of received workouts to a ViewPager by merging two cursors. Rows of
 * the primary cursor, read as ExerciseLog through sharedWorkoutDao, come first, followed by rows
 * of the secondary cursor, read as WorkoutEntity through workoutDao. Each page is inflated afresh
 * in instantiateItem, wrapped in a new ViewHolderReceivedWorkouts and filled by bindWorkout or
 * bindReceivedWorkout, which also tag the page's root with its item. A tap on the page image reads
 * that tag back and hands the item to the OnWorkoutClickListener set through
 * setOnWorkoutClickListener. swapCursors replaces both sources and asks the pager to rebuild.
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
import com.mirotec.fitnessbuilder.model.ExerciseLog;
import com.mirotec.fitnessbuilder.model.User;
import com.mirotec.fitnessbuilder.model.WorkoutEntity;
import com.mirotec.fitnessbuilder.util.ColorTheme;
import com.mirotec.fitnessbuilder.util.ImageLoader;
import com.mirotec.fitnessbuilder.view.FrescoImageView;
import com.mirotec.fitnessbuilder.view.RatingView;

public class HomeReceivedWorkoutsAdapter extends BasePagerAdapter {
    /**
     * User handed to describeFirstSet when building a workout's image URL.
     */
    private final User imageSource;
    /**
     * Either cursor may be null; getCount treats a null cursor as empty.
     */
    private Cursor primaryCursor;
    private Cursor secondaryCursor;
    private OnWorkoutClickListener clickListener;

    public HomeReceivedWorkoutsAdapter(Activity activity, ColorTheme colorTheme, User imageSource, ImageLoader imageLoader, Cursor result, Cursor workouts) {
        super(activity, colorTheme, imageLoader);
        this.imageSource = imageSource;
        this.primaryCursor = result;
        this.secondaryCursor = workouts;
    }

    /**
     * Returns the inflated page itself as the key object, which isViewFromObject compares by
     * identity.
     */
    public Object instantiateItem(ViewGroup container, int position) {
        ViewGroup view = (ViewGroup) inflater.inflate(R.layout.home_received_workout, container, false);
        bindPage(view, position);
        view.setTag(new PositionTag(position));
        container.addView(view);
        return view;
    }

    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    /**
     * Sums both cursors and caps the result at five; for example, 3 primary and 4 secondary rows
     * give 7, reported as 5, so the last two secondary rows are never shown.
     */
    public int getCount() {
        int count = 0;
        if (primaryCursor != null) {
            count = primaryCursor.getCount();
        }
        int total = 0;
        if (secondaryCursor != null) {
            total = secondaryCursor.getCount();
        }
        int size = count + total;
        if (size >= 5)
            size = 5;
        return size;
    }

    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /**
     * Positions below the primary cursor's row count read from the primary cursor; the rest read
     * from the secondary cursor, shifted down by that count. With 3 primary rows, position 4 reads
     * secondary row 1.
     */
    protected void bindPage(View view, int position) {
        int cursorCount = 0;
        if (primaryCursor != null)
            cursorCount = primaryCursor.getCount();
        if (cursorCount > position) {
            primaryCursor.moveToPosition(position);
            ExerciseLog result = Tables.sharedWorkoutDao.fromCursor(primaryCursor);
            bindReceivedWorkout(new ViewHolderReceivedWorkouts(view), result);
        } else {
            secondaryCursor.moveToPosition(position - cursorCount);
            WorkoutEntity workout = Tables.workoutDao.fromCursor(secondaryCursor);
            bindWorkout(new ViewHolderReceivedWorkouts(view), workout);
        }
    }

    private void bindWorkout(ViewHolderReceivedWorkouts holder, WorkoutEntity workout) {
        // The item is stored under key -1 so that the holder's onClick can tell the two item types
        // apart.
        holder.itemView.setTag(-1, workout);
        holder.nameTextView.setText(workout.name);
        // A null or empty sender name still fills the sent-by text, with an empty string in its
        // place.
        String senderLabel = activity.getString(R.string.home_received_workout_sent_by, !TextUtils.isEmpty(workout.senderFullName) ? workout.senderFullName : "");
        holder.senderTextView.setText(senderLabel);
        holder.receivedDateTextView.setText(workout.startDate != null ? defaultFormatter.print(workout.startDate) : "");
        SpannableString spannableString = new SpannableString(activity.getString(R.string.home_received_workout_time, workout.estimatedTime));
        holder.timeTextView.setText(spannableString);
        // The time frame and the rating view are shown only for values above zero, so a zero
        // estimate or rating hides them.
        holder.timeFrame.setVisibility(workout.estimatedTime > 0 ? View.VISIBLE : View.GONE);
        holder.senderImageView.setVisibility(View.VISIBLE);
        holder.senderImageView.setImageUrl(listener.getSenderUserPicUrl(workout.senderUserId, workout.senderProfilePath));
        holder.imageView.setImageUrl(workout.describeFirstSet(imageSource));
        holder.ratingView.setVisibility(workout.rating > 0 ? View.VISIBLE : View.GONE);
        holder.ratingView.setRating(workout.rating);
    }

    private void bindReceivedWorkout(ViewHolderReceivedWorkouts holder, ExerciseLog result) {
        holder.itemView.setTag(-1, result);
        holder.nameTextView.setText(result.name);
        String senderLabel = activity.getString(R.string.home_received_workout_sent_by, !TextUtils.isEmpty(result.senderName) ? result.senderName : "");
        holder.senderTextView.setText(senderLabel);
        holder.receivedDateTextView.setText(result.startDate != null ? defaultFormatter.print(result.startDate) : "");
        // The time frame is always hidden for these items, and the rating view is left as
        // inflated.
        holder.timeFrame.setVisibility(View.GONE);
        holder.senderImageView.setVisibility(View.VISIBLE);
        holder.senderImageView.setImageUrl(listener.getSenderUserPicUrl(result.senderUserId, result.senderProfilePath));
        holder.imageView.setImageUrl(result.describe());
    }

    public class ViewHolderReceivedWorkouts extends RecyclerView.ViewHolder {
        @Bind(R.id.image)
        FrescoImageView imageView;
        @Bind(R.id.sender_image)
        FrescoImageView senderImageView;
        @Bind(R.id.time_text)
        TextView timeTextView;
        @Bind(R.id.time_frame)
        View timeFrame;
        @Bind(R.id.name_text)
        TextView nameTextView;
        @Bind(R.id.name_sent)
        TextView senderTextView;
        @Bind(R.id.date_sent)
        TextView receivedDateTextView;
        @Bind(R.id.rating_view)
        RatingView ratingView;
        @Bind(R.id.indicator)
        View indicator;

        /**
         * Binds the fields through ButterKnife before colouring the indicator, which would still
         * be null otherwise.
         */
        public ViewHolderReceivedWorkouts(View view) {
            super(view);
            ButterKnife.bind(this, view);
            indicator.setBackgroundColor(dataSource.getPrimaryColor());
        }

        /**
         * Reached through the image's click listener; a page without a tag does nothing, and with
         * no listener set the tap is dropped.
         */
        @OnClick(R.id.image)
        void onClick() {
            // The callback receives exactly one non-null argument. Any tag that is not an
            // ExerciseLog is cast to WorkoutEntity.
            if (itemView.getTag(-1) != null) {
                if (itemView.getTag(-1) instanceof ExerciseLog) {
                    ExerciseLog result = (ExerciseLog) itemView.getTag(-1);
                    if (clickListener != null)
                        clickListener.onWorkoutClick(null, result);
                } else {
                    WorkoutEntity workout = (WorkoutEntity) itemView.getTag(-1);
                    if (clickListener != null)
                        clickListener.onWorkoutClick(workout, null);
                }
            }
        }
    }

    public void setOnWorkoutClickListener(OnWorkoutClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public interface OnWorkoutClickListener {
        void onWorkoutClick(WorkoutEntity workout, ExerciseLog result);
    }

    /**
     * Does not close the previous cursors, so whoever supplied them keeps responsibility for
     * closing them.
     */
    public void swapCursors(Cursor workoutsResult, Cursor workouts) {
        this.primaryCursor = workoutsResult;
        this.secondaryCursor = workouts;
        notifyDataSetChanged();
    }
}
