/*
 * Shows up to five scheduled workout reminders from a cursor as ViewPager pages. instantiateItem
 * inflates a page, bindPage moves the cursor to that page's row and reads a Reminder, and
 * bindWorkout fills a freshly bound holder with names, sender, date range, duration, image and
 * rating. The reminder is stored on the page view, so a tap on the root hands it to the listener
 * set through setOnWorkoutClickListener. swapCursor replaces the rows and asks the pager to
 * refresh.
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
import com.mirotec.fitnessbuilder.model.Reminder;
import com.mirotec.fitnessbuilder.model.User;
import com.mirotec.fitnessbuilder.model.WorkoutEntity;
import com.mirotec.fitnessbuilder.util.ColorTheme;
import com.mirotec.fitnessbuilder.util.ImageLoader;
import com.mirotec.fitnessbuilder.view.FrescoImageView;
import com.mirotec.fitnessbuilder.view.RatingView;

public class HomeScheduledWorkoutsAdapter extends BasePagerAdapter {

    private final User user;

    /**
     * May be null, in which case getCount reports zero pages and bindPage is never reached.
     */
    private Cursor cursor;

    public HomeScheduledWorkoutsAdapter(Activity activity, ColorTheme colorTheme, User user, ImageLoader imageLoader, Cursor cursor) {
        super(activity, colorTheme, imageLoader);
        this.user = user;
        this.cursor = cursor;
    }

    public void setOnWorkoutClickListener(OnWorkoutClickListener listener) {
        this.listener2 = listener;
    }

    /**
     * The previous cursor is neither closed nor read again here, so closing it stays with the
     * caller.
     */
    public void swapCursor(Cursor cursor) {
        this.cursor = cursor;
        notifyDataSetChanged();
    }

    @Override
    protected void bindPage(View v, int position) {
        // fromCursor reads whatever row the cursor currently points at, so the move must come
        // first; getCount keeps positions below five.
        cursor.moveToPosition(position);
        Reminder remiderTemp = Tables.scheduleEventQuery.fromCursor(cursor);
        bindWorkout(new ViewHolderScheduledWorkout(v), remiderTemp);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ViewGroup v = (ViewGroup) inflater.inflate(R.layout.home_scheduled_workout, container, false);
        bindPage(v, position);
        // This keyless tag and the reminder stored under key -1 sit in separate slots, so neither
        // overwrites the other.
        v.setTag(new PositionTag(position));
        container.addView(v);
        return v;
    }

    private void bindWorkout(ViewHolderScheduledWorkout holder, Reminder reminder) {
        WorkoutEntity workout = reminder.workout;
        // The reminder is kept on the view for the click handler.
        holder.itemView.setTag(-1, reminder);
        // System workouts show the product name, then either 'program: workout' when the product
        // has several programs or the workout name alone; with no product, both name views keep
        // their layout text. Other workouts show their own name and hide the second line.
        if (workout.type == WorkoutEntity.WorkoutType.SYSTEM) {
            if (workout.program.product!=null) {
                holder.nameTextView.setText(workout.program.product.name);
                if (workout.program.product.hasMultiplePrograms()){
                    holder.nameTextView2.setText(String.format("%s: %s", workout.program.name, workout.name));
                }else{
                    holder.nameTextView2.setText(workout.name);
                }
            }
        } else {
            holder.nameTextView.setText(workout.name);
            holder.nameTextView2.setVisibility(View.GONE);
        }

        // The sender line is filled only when a sender id exists; a missing full name still yields
        // the formatted string, just with an empty author.
        String sender = "";
        if (!TextUtils.isEmpty(workout.senderUserId)) {
            String author = TextUtils.isEmpty(workout.senderFullName) ? "" : workout.senderFullName;
            sender = activity.getString(R.string.home_received_workout_sent_by, author);
        }
        String range = reminder.formatRange(user, formatter);
        String date = "";
        if(reminder.startDate3 != null)
            date = defaultFormatter.print(reminder.startDate3);
        // Without a range, sender and date go to separate views; otherwise all three are joined in
        // the sender view (sender S, date D and range R give S, a line break, then D R) and the
        // date view is cleared.
        if (TextUtils.isEmpty(range)) {
            holder.senderTextView.setText(sender);
            holder.dateTextView.setText(date);
        } else {
            StringBuilder who = new StringBuilder();
            if (!TextUtils.isEmpty(sender)) {
                who.append(sender).append("\n");
            }
            if (!TextUtils.isEmpty(date)) {
                who.append(date).append(" ");
            }
            who.append(range);
            holder.senderTextView.setText(who.toString());
            holder.dateTextView.setText("");
        }

        SpannableString time = new SpannableString(activity.getString(R.string.home_received_workout_time, workout.estimatedTime));
        holder.timeTextView.setText(time);
        // The duration text is always set, but its frame is hidden unless the estimate is above
        // zero.
        holder.timeFrame.setVisibility(workout.estimatedTime > 0 ? View.VISIBLE : View.GONE);

        if (!TextUtils.isEmpty(workout.senderProfilePath)) {
            holder.senderImageView.setVisibility(View.VISIBLE);
            holder.senderImageView.setImageUrl(listener.getSenderUserThumbUrl(workout.senderUserId, workout.senderProfilePath));
        } else {
            // Without a profile path, the sender image stays visible, with no URL set, whenever a
            // sender id exists, and is hidden otherwise.
            holder.senderImageView.setVisibility(TextUtils.isEmpty(workout.senderUserId) ? View.GONE : View.VISIBLE);
        }
        String url = workout.type == WorkoutEntity.WorkoutType.SYSTEM? workout.program.getImageUrl() : workout.describeFirstSet(user);
        holder.imageView.setImageUrl(url);
        // The rating is applied even when the view is hidden for a zero rating.
        holder.ratingView.setVisibility(workout.rating > 0 ? View.VISIBLE : View.GONE);
        holder.ratingView.setRating(workout.rating);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        // Caps the page count at five: eight rows give 5 pages, three give 3, and a null cursor
        // gives 0.
        return Math.min(cursor != null ? cursor.getCount() : 0, 5);
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    /**
     * Stays null until setOnWorkoutClickListener is called; taps are ignored until then.
     */
    private OnWorkoutClickListener listener2;

    public interface OnWorkoutClickListener {
        void onWorkoutClick(Reminder reminder);
    }

    public class ViewHolderScheduledWorkout extends RecyclerView.ViewHolder {
        @Bind(R.id.image) FrescoImageView imageView;
        @Bind(R.id.sender_image) FrescoImageView senderImageView;
        @Bind(R.id.time_text) TextView timeTextView;
        @Bind(R.id.time_frame) View timeFrame;
        @Bind(R.id.name_text) TextView nameTextView;
        @Bind(R.id.name_text2) TextView nameTextView2;
        @Bind(R.id.name_sent) TextView senderTextView;
        @Bind(R.id.date_sent) TextView dateTextView;
        @Bind(R.id.rating_view) RatingView ratingView;
        @Bind(R.id.indicator) View indicator;

        /**
         * Binding runs in the constructor, so the indicator field is ready to color on the next
         * line; dataSource is reached through the enclosing adapter instance.
         */
        public ViewHolderScheduledWorkout(View view) {
            super(view);
            ButterKnife.bind(this, view);
            indicator.setBackgroundColor(dataSource.getPrimaryColor());
        }

        @OnClick(R.id.root)
        void onClick() {
            // Ignores taps on a page whose key -1 tag is missing or is not a Reminder.
            if(itemView.getTag(-1) != null && itemView.getTag(-1) instanceof Reminder)
            {
                Reminder reminder = (Reminder)itemView.getTag(-1);
                if (listener2 != null)
                    listener2.onWorkoutClick(reminder);
            }
        }
    }
}
