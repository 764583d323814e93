/*
 * Lets the user choose the week days a plan's workouts go on and a time of day for each, then
 * passes those choices to the calendar step. The plan arrives as a fragment argument. The chosen
 * days live in selectedDays, which is kept across recreation through the saved instance state.
 * Each row of the day list reads that list when it is bound and changes it through select, so the
 * list alone decides which days are on. The Next menu item opens ScheduleCalendarProductActivity
 * with the chosen days, or shows a message when no day is chosen.
 */
package com.mirotec.fitnessbuilder.controller.schedule;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.mirotec.fitnessbuilder.R;
import com.mirotec.fitnessbuilder.adapter.ListRecyclerAdapter;
import com.mirotec.fitnessbuilder.controller.BaseFragment;
import com.mirotec.fitnessbuilder.model.Plan;
import com.mirotec.fitnessbuilder.util.DateFormatter;
import com.mirotec.fitnessbuilder.view.BrandedSwitch;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.joda.time.DateTimeConstants;
import org.joda.time.LocalDate;
import org.joda.time.LocalTime;

/**
 * First step of putting a plan's workouts on the schedule: the week days to work out on, each at
 * its own time of day. The next step (ScheduleCalendarProductActivity) picks the start date and
 * lays the workouts onto these days.
 */
public class ScheduleProductFragment extends BaseFragment {

    public static final String TAG = ScheduleProductFragment.class.getName();

    private static final String ARG_PRODUCT = "arg_product";
    private static final String STATE_SELECTED_DAYS = "state_selected_days";

    /** The time seek bar moves in quarter hours. */
    private static final int MINUTES_PER_STEP = 15;
    /**
     * 96 quarter-hour steps; the seek bar runs from 0 to 95, so the latest time it can set is 95 ×
     * 15 = 1425 minutes, which is 23:45.
     */
    private static final int STEPS_PER_DAY = 24 * 60 / MINUTES_PER_STEP;
    /**
     * Shown for a day that is not chosen yet; as a seek bar step it is 8 × 60 / 15 = 32.
     */
    private static final LocalTime DEFAULT_TIME = new LocalTime(8, 0);

    RecyclerView recyclerView;
    TextView title;

    private Plan product;
    private DaysAdapter adapter;
    /** The chosen days, at most one per week day. */
    private ArrayList<SelectedDay> selectedDays = new ArrayList<>();

    /**
     * The plan goes into the arguments bundle so onCreate can read it back, also after the system
     * recreates the fragment.
     */
    public static ScheduleProductFragment newInstance(Plan product) {
        Bundle args = new Bundle();
        args.putParcelable(ARG_PRODUCT, product);
        ScheduleProductFragment fragment = new ScheduleProductFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Reads the plan back. On recreation it replaces the empty selectedDays with the saved list; a
     * bundle without that key leaves the empty list in place.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        product = getArguments().getParcelable(ARG_PRODUCT);
        if (savedInstanceState != null) {
            ArrayList<SelectedDay> saved = savedInstanceState.getParcelableArrayList(STATE_SELECTED_DAYS);
            if (saved != null) {
                selectedDays = saved;
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_schedule_product, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The title names the plan that onCreate read, since onCreate runs before this.
        title.setText(getString(R.string.schedule_product_days_title, product.name));

        adapter = new DaysAdapter(getActivity());
        // Rows follow the locale's week order, not the order of selectedDays.
        adapter.updateItems(weekDays());
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);
    }

    /**
     * Saves the chosen days so onCreate can restore them; each SelectedDay is written as two ints,
     * its week day and its time.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putParcelableArrayList(STATE_SELECTED_DAYS, selectedDays);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    @Override
    protected boolean shouldRegisterEventBus() {
        return false;
    }

    @Override
    public String getFragmentTag() {
        return TAG;
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        inflater.inflate(R.menu.menu_next, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onPrepareOptionsMenu(@NonNull Menu menu) {
        colorTheme.colorMenuItemFragment(menu.findItem(R.id.menu_next), this);
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // Next goes to the calendar step; every other item is left to the base class.
        if (item.getItemId() == R.id.menu_next) {
            openCalendar();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void openCalendar() {
        // At least one day is needed; with none, a dialog explains this and the user stays on this
        // step.
        if (selectedDays.isEmpty()) {
            showMessageDialog(0, getString(R.string.schedule_product_no_days_title),
                    getString(R.string.schedule_product_no_days_message), R.string.ok);
            return;
        }
        // The days go to the next step in list order. That is the order in which each day was last
        // changed, not week order, because select appends.
        startActivity(ScheduleCalendarProductActivity.createIntent(getActivity(), product, new ArrayList<>(selectedDays)));
        transitionNext();
    }

    /**
     * The seven week days, starting on the locale's first day of the week.
     */
    private static List<WeekDay> weekDays() {
        // Converts the Calendar first day to Joda numbering, then counts on from it and wraps past
        // 7. For a locale that starts on Sunday, first is 7, so i = 0 gives (7 − 1 + 0) % 7 + 1 =
        // 7 (Sunday) and i = 1 gives 1 (Monday).
        int first = WeekDay.fromCalendarDay(Calendar.getInstance().getFirstDayOfWeek()).value;
        List<WeekDay> days = new ArrayList<>(7);
        for (int i = 0; i < 7; i++) {
            days.add(WeekDay.fromValue((first - 1 + i) % 7 + 1));
        }
        return days;
    }

    /**
     * Returns null when the day is not chosen; select keeps one entry per day, so the search stops
     * at the only match.
     */
    private SelectedDay findSelected(WeekDay day) {
        for (SelectedDay selected : selectedDays) {
            if (selected.getWeekDay() == day) {
                return selected;
            }
        }
        return null;
    }

    /**
     * Replaces the day's entry rather than editing it, so each week day appears at most once. A
     * null time only removes the day, and a new entry goes to the end of the list.
     */
    private void select(WeekDay day, LocalTime time) {
        SelectedDay old = findSelected(day);
        if (old != null) {
            selectedDays.remove(old);
        }
        if (time != null) {
            selectedDays.add(new SelectedDay(day, time));
        }
    }

    /**
     * A week day, numbered as Joda-Time numbers them (Monday 1 to Sunday 7).
     */
    public enum WeekDay {
        /**
         * Values match Joda's DateTimeConstants, so a value can go straight to
         * LocalDate.withDayOfWeek.
         */
        MONDAY(DateTimeConstants.MONDAY),
        TUESDAY(DateTimeConstants.TUESDAY),
        WEDNESDAY(DateTimeConstants.WEDNESDAY),
        THURSDAY(DateTimeConstants.THURSDAY),
        FRIDAY(DateTimeConstants.FRIDAY),
        SATURDAY(DateTimeConstants.SATURDAY),
        SUNDAY(DateTimeConstants.SUNDAY);

        public final int value;

        WeekDay(int value) {
            this.value = value;
        }

        /**
         * A value outside 1 to 7 falls back to MONDAY rather than returning null.
         */
        public static WeekDay fromValue(int value) {
            for (WeekDay day : values()) {
                if (day.value == value) {
                    return day;
                }
            }
            return MONDAY;
        }

        /** From java.util.Calendar's numbering (Sunday 1 to Saturday 7). */
        public static WeekDay fromCalendarDay(int calendarDay) {
            // Calendar counts Sunday as 1 and Monday as 2, so every day except Sunday moves down
            // by one, and Sunday maps to Joda's 7; for example Calendar.SATURDAY (7) becomes 6.
            return fromValue(calendarDay == Calendar.SUNDAY ? DateTimeConstants.SUNDAY : calendarDay - 1);
        }

        /** The day's full name in the default locale. */
        public String getName() {
            // Moves today's date to this week day within the current week and lets Joda print that
            // day's name; only the name is used, so the week chosen does not matter.
            return new LocalDate().withDayOfWeek(value).dayOfWeek().getAsText();
        }
    }

    /**
     * A chosen week day and the time of day its workout is put at.
     */
    public static class SelectedDay implements Parcelable {
        /**
         * Fields are final; a new time is stored by select as a new SelectedDay.
         */
        private final WeekDay weekDay;
        private final LocalTime time;

        public SelectedDay(WeekDay weekDay, LocalTime time) {
            this.weekDay = weekDay;
            this.time = time;
        }

        /**
         * Reads in the order writeToParcel writes: the week day value, then the milliseconds of
         * the day.
         */
        protected SelectedDay(Parcel in) {
            weekDay = WeekDay.fromValue(in.readInt());
            time = LocalTime.fromMillisOfDay(in.readInt());
        }

        public WeekDay getWeekDay() {
            return weekDay;
        }

        public LocalTime getTime() {
            return time;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(weekDay.value);
            // Milliseconds of the day fit in an int, because the largest, 86,399,999, is below
            // Integer.MAX_VALUE.
            dest.writeInt(time.getMillisOfDay());
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Parcelable needs this creator so the list can pass through a Bundle and Intent extras.
         */
        public static final Creator<SelectedDay> CREATOR = new Creator<SelectedDay>() {
            @Override
            public SelectedDay createFromParcel(Parcel in) {
                return new SelectedDay(in);
            }

            @Override
            public SelectedDay[] newArray(int size) {
                return new SelectedDay[size];
            }
        };
    }

    /**
     * One row per week day: the day and its switch in the header; while the day is chosen, its
     * time and the seek bar that sets it in the footer.
     */
    public class DaysAdapter extends ListRecyclerAdapter<WeekDay, DaysAdapter.ViewHolder> {

        public DaysAdapter(Context context) {
            super(context);
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ViewHolder(inflater.inflate(R.layout.item_schedule_product_day, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            holder.bind(getItem(position));
        }

        /**
         * Listens to its own seek bar, so a drag changes the day stored in this holder's day field
         * by bind.
         */
        public class ViewHolder extends RecyclerView.ViewHolder implements SeekBar.OnSeekBarChangeListener {
            TextView dayTitle;
            TextView scheduleTime;
            BrandedSwitch scheduleDaySwitch;
            SeekBar scheduleSeekBar;
            LinearLayout itemHeader;
            LinearLayout itemFooter;

            /**
             * Null until the first bind; onProgressChanged ignores changes before then.
             */
            private WeekDay day;

            public ViewHolder(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
                // Max is 95, the last quarter-hour step (23:45).
                scheduleSeekBar.setMax(STEPS_PER_DAY - 1);
                scheduleSeekBar.setOnSeekBarChangeListener(this);
            }

            /**
             * Rows are recycled, so every view is reset from selectedDays. A day that is not
             * chosen shows its switch off, its footer hidden and the default time. The progress is
             * the time's quarter-hour count, truncated: 18:30 is 66,600,000 ms / 900,000 = 74.
             */
            void bind(WeekDay day) {
                this.day = day;
                SelectedDay selected = findSelected(day);
                LocalTime time = selected != null ? selected.getTime() : DEFAULT_TIME;
                dayTitle.setText(day.getName());
                scheduleDaySwitch.setChecked(selected != null);
                scheduleSeekBar.setProgress(time.getMillisOfDay() / (MINUTES_PER_STEP * 60000));
                scheduleTime.setText(DateFormatter.getTimeFormatter(getActivity()).print(time));
                itemFooter.setVisibility(selected != null ? View.VISIBLE : View.GONE);
            }

            /**
             * The header turns the day on, at the time the seek bar shows, or off.
             */
            void onItemHeaderClick() {
                // Toggles the day. A day that is not chosen becomes chosen at the time the seek
                // bar shows now, so a time set before switching the day on is kept. A chosen day
                // is removed.
                boolean chosen = findSelected(day) == null;
                select(day, chosen ? stepTime(scheduleSeekBar.getProgress()) : null);
                scheduleDaySwitch.setChecked(chosen);
                itemFooter.setVisibility(chosen ? View.VISIBLE : View.GONE);
            }

            private LocalTime stepTime(int step) {
                // Casts to long before multiplying; step 95 gives 95 × 15 × 60000 = 85,500,000 ms,
                // which is 23:45.
                return LocalTime.fromMillisOfDay((long) step * MINUTES_PER_STEP * 60000);
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // setProgress in bind also triggers this with fromUser false, and returning then
                // keeps binding from writing to selectedDays.
                if (!fromUser || day == null) {
                    return;
                }
                LocalTime time = stepTime(progress);
                // The shown time follows the drag even for a day that is not chosen, but the time
                // is stored only once the day is chosen.
                scheduleTime.setText(DateFormatter.getTimeFormatter(getActivity()).print(time));
                if (findSelected(day) != null) {
                    select(day, time);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        }
    }
}
