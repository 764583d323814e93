/*
 * Pages through up to five workouts read from a cursor. instantiateItem inflates a page and builds
 * a ViewHolderWorkout on it; when the cursor is open, it reads that page's row as a WorkoutEntity
 * and fills in names, duration, image and rating. The workout is stored as the page's tag so a tap
 * on the image can pass it to the click listener. swapCursor replaces the rows, makes the pager
 * rebuild every page, and reports the current workout's program id to the id listener.
 */
package com.mirotec.fitnessbuilder.controller.home.activity;

import android.app.Activity;
import android.database.Cursor;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.mirotec.fitnessbuilder.R;
import com.mirotec.fitnessbuilder.db.dao.Tables;
import com.mirotec.fitnessbuilder.model.User;
import com.mirotec.fitnessbuilder.model.WorkoutEntity;
import com.mirotec.fitnessbuilder.util.ColorTheme;
import com.mirotec.fitnessbuilder.util.ProfileImageUrls;
import com.mirotec.fitnessbuilder.view.FrescoImageView;
import com.mirotec.fitnessbuilder.view.RatingView;
import com.mirotec.fitnessbuilder.view.RatioFrameLayout;

public class NextWorkoutsAdapter extends PagerAdapter {

    private final Activity activity;
    private final ColorTheme colorProvider;
    private final LayoutInflater inflater;
    private ProfileImageUrls settings;
    private User user;
    private Cursor cursor;
    /**
     * Read only by swapCursor, which needs it and its program to be non-null whenever an id
     * listener is set.
     */
    private WorkoutEntity currentWorkout;

    public NextWorkoutsAdapter(Activity activity, ColorTheme colorProvider, User user, ProfileImageUrls settings, WorkoutEntity currentWorkout, Cursor cursor) {
        this.activity = activity;
        this.colorProvider = colorProvider;
        this.inflater = LayoutInflater.from(activity);
        this.user = user;
        this.settings = settings;
        this.currentWorkout = currentWorkout;
        this.cursor = cursor;
    }

    public void setOnWorkoutClickListener(OnNextWorkoutClickListener listener) {
        clickListener = listener;
    }

    public void setOnWorkoutIdListener(OnWorkoutIdListener idListener) {
        this.idListener = idListener;
    }

    /**
     * The reported id comes from the current workout's program deviceId, not from any row of the
     * new cursor, and is sent after the pager has been told to rebuild.
     */
    public void swapCursor(Cursor cursor) {
        this.cursor = cursor;
        notifyDataSetChanged();
        if (idListener != null)
            idListener.onWorkoutIdSelected(currentWorkout.program.deviceId);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ViewGroup v = (ViewGroup) inflater.inflate(R.layout.home_workout, container, false);
        ViewHolderWorkout viewHolder = new ViewHolderWorkout(v);
        // A null or closed cursor still yields an inflated page left with the layout's default
        // content; with a null cursor, getCount reports one such page.
        if(cursor != null && !cursor.isClosed()) {
            cursor.moveToPosition(position);
            WorkoutEntity workout = Tables.workoutDetailTable.fromCursor(cursor);
            bindWorkout(viewHolder, workout);
        }
        container.addView(v);
        return v;
    }

    private void bindWorkout(ViewHolderWorkout viewHolderWorkout, WorkoutEntity workout) {
        // Stored under the keyless tag, which ViewHolderWorkout.onClick reads back.
        viewHolderWorkout.itemView.setTag(workout);

        // System workouts with a product show the product name and then either 'program: workout'
        // or the workout name. Without a product they show the program and workout names, and
        // without a program both name views keep their layout text. Other workouts show their own
        // name and hide the second line.
        if (workout.type == WorkoutEntity.WorkoutType.SYSTEM) {
            if (workout.program != null) {
                if(workout.program.product != null) {
                    viewHolderWorkout.nameTextView.setText(workout.program.product.name);
                    if (workout.program.product.hasMultiplePrograms()){
                        viewHolderWorkout.nameTextView2.setText(String.format("%s: %s", workout.program.name, workout.name));
                    }else{
                        viewHolderWorkout.nameTextView2.setText(workout.name);
                    }
                }else{
                    viewHolderWorkout.nameTextView.setText(workout.program.name);
                    viewHolderWorkout.nameTextView2.setText(workout.name);
                }
            }
        } else {
            viewHolderWorkout.nameTextView.setText(workout.name);
            viewHolderWorkout.nameTextView2.setVisibility(View.GONE);
        }

        SpannableString time = new SpannableString(activity.getString(R.string.home_received_workout_time, workout.estimatedTime));
        viewHolderWorkout.textViewTime.setText(time);
        viewHolderWorkout.frameTime.setVisibility(workout.estimatedTime > 0 ? View.VISIBLE : View.GONE);

        // The URL stays null for a system workout without a program, and that null is handed to
        // the image view.
        String url = null;
        if(workout.type == WorkoutEntity.WorkoutType.SYSTEM){
            if(workout.program != null)
                url = workout.program.getImageUrl();
        }
        else
            url = workout.describeFirstSet(user);
        viewHolderWorkout.imageView.setImageUrl(url);
        viewHolderWorkout.ratingView.setVisibility(workout.rating > 0 ? View.VISIBLE : View.GONE);
        viewHolderWorkout.ratingView.setRating(workout.rating);
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE marks every existing page as stale, so notifyDataSetChanged in swapCursor
        // destroys and re-instantiates all pages instead of keeping old bindings.
        return POSITION_NONE;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        // A null cursor counts as one page and larger counts are capped at five: 7 rows give 5, 3
        // give 3, 0 give 0.
        int count = cursor != null ? cursor.getCount() : 1;
        if (count >= 5) {
            count = 5;
        }
        return count;
    }

    /**
     * Null until setOnWorkoutClickListener is called; both holder classes skip the call while it
     * is null.
     */
    private OnNextWorkoutClickListener clickListener;

    /**
     * Null until setOnWorkoutIdListener is called; swapCursor reports nothing while it is unset.
     */
    private OnWorkoutIdListener idListener;

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    public interface OnNextWorkoutClickListener {
        void onWorkoutClick(WorkoutEntity workout);
    }

    public interface OnWorkoutIdListener {
        void onWorkoutIdSelected(long workoutId);
    }

    public class ViewHolderWorkout extends RecyclerView.ViewHolder {
        @Bind(R.id.image) FrescoImageView imageView;
        @Bind(R.id.sender_image) FrescoImageView senderImageView;
        @Bind(R.id.time_text) TextView textViewTime;
        @Bind(R.id.date_sent) TextView dateSentTextView;
        @Bind(R.id.time_frame) View frameTime;
        @Bind(R.id.name_text) TextView nameTextView;
        @Bind(R.id.name_text2) TextView nameTextView2;
        @Bind(R.id.rating_view) RatingView ratingView;
        @Bind(R.id.indicator) View indicator;
        @Bind(R.id.shadow) View shadow;
        @Bind(R.id.divider) View divider;
        @Bind(R.id.ratio) RatioFrameLayout ratioFrameLayout;

        /**
         * After binding, the shadow and divider are hidden and the ratio layout's bottom margin is
         * set to zero. The cast requires that layout's parent to be a FrameLayout, and
         * setLayoutParams applies the edited margin.
         */
        public ViewHolderWorkout(View view) {
            super(view);
            ButterKnife.bind(this, view);
            shadow.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
            FrameLayout.LayoutParams p = (FrameLayout.LayoutParams) ratioFrameLayout.getLayoutParams();
            p.bottomMargin = 0;
            ratioFrameLayout.setLayoutParams(p);
            indicator.setBackgroundColor(colorProvider.getPrimaryColor());
        }

        @OnClick(R.id.image)
        void onClick() {
            // Taps on a page whose tag is absent or not a WorkoutEntity, such as one built from a
            // closed cursor, do nothing.
            if (itemView.getTag() != null && itemView.getTag() instanceof WorkoutEntity) {
                WorkoutEntity workout = (WorkoutEntity) itemView.getTag();
                if (clickListener != null)
                    clickListener.onWorkoutClick(workout);
            }
        }
    }

    public class ViewHolderReceivedWorkouts extends RecyclerView.ViewHolder {
        @Bind(R.id.image) FrescoImageView imageView;
        @Bind(R.id.sender_image) FrescoImageView senderImageView;
        @Bind(R.id.time_text) TextView textViewTime;
        @Bind(R.id.date_sent) TextView textViewReceivedDate;
        @Bind(R.id.time_frame) View frameTime;
        @Bind(R.id.name_text) TextView nameTextView;
        @Bind(R.id.name_sent) TextView senderTextView;
        @Bind(R.id.indicator) View indicator;

        /**
         * Must be set before a tap reaches onClick, since onClick reads the click listener through
         * it.
         */
        NextWorkoutsAdapter adapter;

        protected ViewHolderReceivedWorkouts() {
            super(null);
        }

        @OnClick(R.id.image)
        void onClick() {
            if (itemView.getTag() != null) {
                // The tag is cast without a type check, so only a WorkoutEntity may be stored there.
                WorkoutEntity workout = (WorkoutEntity) itemView.getTag();
                if (adapter.clickListener != null)
                    adapter.clickListener.onWorkoutClick(workout);
            }
        }
    }
}
