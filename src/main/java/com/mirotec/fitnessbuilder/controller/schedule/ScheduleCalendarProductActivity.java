/*
 * Lets the user place a plan's workouts on a calendar: a date picker chooses the start, and the
 * week days and times passed in the intent spread the loaded workouts over the days that follow,
 * which are highlighted and summarized as a range. Workouts arrive through a cursor loader, and
 * each load, date pick or restore rebuilds scheduledDates, whose entry i belongs to workout i.
 * Saving goes through a confirm dialog; yes checks the calendar permissions and runs a content
 * task, after which a posted CalendarListEvent opens a calendar picker whose choice starts the
 * save. syncBatch inserts the reminders in one batch, optionally copies them into the chosen
 * device calendar, reschedules alarms, starts sync and posts a SaveResultEvent that ends in a
 * success dialog or a return to the schedule.
 */
package com.mirotec.fitnessbuilder.controller.schedule;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.util.SparseArray;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.mirotec.fitnessbuilder.R;
import com.mirotec.fitnessbuilder.controller.MainActivity;
import com.mirotec.fitnessbuilder.controller.MessageDialogFragment;
import com.mirotec.fitnessbuilder.controller.ProgressDialogFragment;
import com.mirotec.fitnessbuilder.controller.ToolbarActivity;
import com.mirotec.fitnessbuilder.controller.user.SpinnerDialogFragment;
import com.mirotec.fitnessbuilder.db.dao.Tables;
import com.mirotec.fitnessbuilder.model.Milestone;
import com.mirotec.fitnessbuilder.model.Plan;
import com.mirotec.fitnessbuilder.model.Reminder;
import com.mirotec.fitnessbuilder.model.TemporaryIds;
import com.mirotec.fitnessbuilder.model.WorkoutEntity;
import com.mirotec.fitnessbuilder.service.SyncService;
import com.mirotec.fitnessbuilder.task.ContentTask;
import com.mirotec.fitnessbuilder.util.CalendarEventSync;
import com.mirotec.fitnessbuilder.util.DateFormatter;
import com.mirotec.fitnessbuilder.util.EventAlarmScheduler;
import com.squareup.timessquare.CalendarPickerView;
import com.squareup.timessquare.MonthView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import javax.inject.Inject;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ScheduleCalendarProductActivity extends ToolbarActivity implements
        LoaderManager.LoaderCallbacks<Cursor>, SpinnerDialogFragment.OnSpinnerDialogSelectedListener, CalendarPickerView.OnDateSelectedListener {

    /**
     * Prints the first and last scheduled dates in the range text.
     */
    private static final org.joda.time.format.DateTimeFormatter dayFormatter = DateFormatter.getDayMonthFormatter();
    /**
     * Gives the locale's short day name, of which only the first letter is shown in each week
     * header column.
     */
    private static final SimpleDateFormat dayNameFormat = new SimpleDateFormat("E", Locale.getDefault());
    @Bind(R.id.calendar_view) CalendarPickerView calendarView;
    @Bind(R.id.toolbar_title) TextView toolbarTitleTextView;
    @Bind(R.id.tvProductDateQuestion) TextView tvProductDateQuestion;
    @Bind(R.id.tvProductDateRange) TextView tvProductDateRange;
    @Bind(R.id.ll_weeks) LinearLayout llWeekDays;
    @Inject ContentTask contentTask;
    @Inject CalendarEventSync calendarRepository;
    @Inject EventAlarmScheduler alarmScheduler;
    /**
     * Start date picked by the user, null until a pick or a restored state; kept across recreation
     * through onSaveInstanceState.
     */
    org.joda.time.LocalDateTime selectedDate;
    /**
     * Today at 00:00; days before it are refused by the selectable filter.
     */
    Date minDate;
    private HighlightedDayDecorator productDecorator;
    private Plan product;
    /**
     * Week days with times chosen on the previous screen; they decide which days receive workouts.
     */
    private ArrayList<ScheduleProductFragment.SelectedDay> selectedDays;
    /**
     * One date per loaded workout, in order, so saveScheduledEvents can pair workout i with entry
     * i; empty until workouts load or when no days were chosen.
     */
    private List<org.joda.time.LocalDateTime> scheduledDates;
    private ArrayList<WorkoutEntity> workouts;
    /**
     * Calendars from the last CalendarListEvent; a spinner position indexes into this list.
     */
    private List<Milestone> calendars;

    /**
     * Packs the plan and chosen days under the extra keys that initialize reads back.
     */
    public static Intent createIntent(Context context, Plan product, ArrayList<ScheduleProductFragment.SelectedDay> selectedDays) {
        Intent intent = new Intent(context, ScheduleCalendarProductActivity.class);
        intent.putExtra("extra_product", product);
        intent.putParcelableArrayListExtra("extra_days", selectedDays);
        return intent;
    }

    @Override public int getLayoutResId() {
        return R.layout.activity_calendar_schedule_product;
    }

    @Override protected void initialize(@Nullable Bundle savedInstanceState) {
        super.initialize(savedInstanceState);
        // Injection and binding come before any use of the injected tasks or bound views below.
        getAppComponent().inject(this);
        ButterKnife.bind(this);
        //noinspection ConstantConditions
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        product = getIntent().getParcelableExtra("extra_product");
        selectedDays = getIntent().getParcelableArrayListExtra("extra_days");
        // Only a recreated activity has a saved day; a fresh start begins with no selection.
        selectedDate = savedInstanceState != null ? (org.joda.time.LocalDateTime) savedInstanceState.getSerializable("extra_selected_day") : null;

        toolbarTitleTextView.setText(product.name);
        tvProductDateQuestion.setText(colorTheme.colorText(tvProductDateQuestion.getText(),
                Color.BLACK));
        // Fills the seven week-day header cells, which llWeekDays must hold as its first seven
        // TextView children.
        setupKeyboardListener();
        setupCalendar();

        // restartLoader makes each creation query the plan's workouts again; the results reach
        // loadWorkouts.
        getSupportLoaderManager().restartLoader(0, null, this);
    }

    @Override protected void onSaveInstanceState(Bundle outState) {
        outState.putSerializable("extra_selected_day", selectedDate);
        super.onSaveInstanceState(outState);
    }


    /**
     * Labels header column i with the first letter of the day from getDayOfWeek, so the header
     * follows the locale's first day of week and reading direction.
     */
    private void setupKeyboardListener() {
        Calendar calendar = Calendar.getInstance();
        boolean isRtl = isRtl(Locale.getDefault());

        int firstDay = calendar.getFirstDayOfWeek();
        for (int i = 0; i < 7; i++) {
            // Setting DAY_OF_WEEK moves the date within the current week, only so the formatter
            // can name that day.
            calendar.set(Calendar.DAY_OF_WEEK, getDayOfWeek(firstDay, i, isRtl));

            String dayOfWeekName = dayNameFormat.format(calendar.getTime());

            ((TextView) llWeekDays.getChildAt(i))
                    .setText(dayOfWeekName.substring(0, 1));
        }
    }

    // True when the locale is written right to left.
    private static boolean isRtl(Locale locale) {
        return android.text.TextUtils.getLayoutDirectionFromLocale(locale) == android.view.View.LAYOUT_DIRECTION_RTL;
    }

    // The Calendar day of week shown in header column offset (0-6): the week starts at
    // firstDayOfWeek and runs the other way when isRtl.
    private static int getDayOfWeek(int firstDayOfWeek, int offset, boolean isRtl) {
        // Example: firstDayOfWeek MONDAY (2), offset 6, left to right gives day 8, and (8 - 1) % 7
        // + 1 is 1, SUNDAY; right to left, offset 0 also gives SUNDAY and offset 6 gives MONDAY.
        // The wrap keeps results in SUNDAY to SATURDAY.
        int day = firstDayOfWeek + (isRtl ? 6 - offset : offset);
        return (day - Calendar.SUNDAY) % 7 + Calendar.SUNDAY;
    }

    private void setupCalendar() {
        // minDate is today at 00:00, so today itself stays selectable.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        minDate = calendar.getTime();
        // The picker shows from the first of this month to the first of the same month next year.
        org.joda.time.LocalDateTime maxDate = org.joda.time.LocalDateTime.now().plusYears(1).withDayOfMonth(1);

        org.joda.time.LocalDateTime today = org.joda.time.LocalDateTime.now().withDayOfMonth(1);

        CustomDayViewDecorator dayViewDecorator = new CustomDayViewDecorator(colorTheme);
        calendarView.setCustomDayView(dayViewDecorator);

        calendarView.init(today.toDate(), maxDate.toDate())
                .inMode(CalendarPickerView.SelectionMode.SINGLE);
        // Restores a pick kept through recreation.
        if (selectedDate != null)
            calendarView.selectDate(selectedDate.toDate());

        calendarView.postDelayed(ScheduleCalendarHeaderRunnable.create(this), 100);

        calendarView.setOnDateSelectedListener(this);
        // days before today cannot be picked
        calendarView.setDateSelectableFilter(CalendarDateFilter.create(this));
        calendarView.setOnInvalidDateSelectedListener(CalendarNoOpListener.instance());

        // Shows a range even before workouts load; with no workouts it runs from the start day to
        // itself.
        updateDateRange();
    }

    /**
     * Recomputes scheduledDates from the current start and workout count, replaces the picker's
     * highlight decorator and writes the first-to-last range text. Before workouts load the count
     * is 0, so the list is empty and both ends fall back to getSelectedOrToday.
     */
    private void updateDateRange() {
        org.joda.time.LocalDateTime start = getSelectedOrToday();
        scheduledDates = buildScheduledDates(start, workouts != null ? workouts.size() : 0, selectedDays);
        productDecorator = new HighlightedDayDecorator(scheduledDates);
        calendarView.setDecorators(Arrays.asList(productDecorator));

        org.joda.time.LocalDateTime startDate = scheduledDates != null && !scheduledDates.isEmpty() ? scheduledDates.get(0) : getSelectedOrToday();
        org.joda.time.LocalDateTime endDate = scheduledDates != null && !scheduledDates.isEmpty() ? scheduledDates.get(scheduledDates.size() - 1) : getSelectedOrToday();
        // Dots are stripped from the end date only; the result is parsed as HTML so markup in the
        // string resource styles the dates.
        String dateRange = getString(R.string.schedule_product_date, dayFormatter.print(startDate), dayFormatter.print(endDate).replace(".", ""));
        // The Html.fromHtml overload with flags exists from API 24; older systems use the
        // single-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            tvProductDateRange.setText(Html.fromHtml(dateRange, Html.FROM_HTML_MODE_LEGACY));
        } else {
            tvProductDateRange.setText(Html.fromHtml(dateRange));
        }
    }

    private void refreshDates() {
        updateDateRange();
    }

    /**
     * A missing or past pick falls back to now, time included. A pick of today arrives as
     * midnight, which is before now, so today counts from the current time: at 09:00 a 07:00 slot
     * today is skipped.
     */
    private org.joda.time.LocalDateTime getSelectedOrToday() {
        return selectedDate == null || selectedDate.isBefore(new org.joda.time.LocalDateTime()) ? new org.joda.time.LocalDateTime() : selectedDate;
    }

    /**
     * Returns exactly workoutCount dates, or an empty list when no days were chosen. Example:
     * start Wednesday 18:00, days Monday 07:00 and Wednesday 19:00, three workouts: Wednesday
     * 19:00 (later than 18:00), next Monday 07:00, then the following Wednesday 19:00.
     */
    private List<org.joda.time.LocalDateTime> buildScheduledDates(org.joda.time.LocalDateTime startDate, int workoutCount, List<ScheduleProductFragment.SelectedDay> selected) {
        List<org.joda.time.LocalDateTime> scheduledDatesList = new ArrayList<>(workoutCount);
        int selectedCount = selected.size();
        if (selectedCount == 0)
            return scheduledDatesList;

        SparseArray<org.joda.time.LocalTime> dayTimes = new SparseArray<>();
        // Keys are compared with Joda's getDayOfWeek (Monday 1 to Sunday 7), so weekDay values
        // must use that numbering; a repeated week day keeps its last time.
        for (ScheduleProductFragment.SelectedDay daySelected : selected)
            dayTimes.put(daySelected.getWeekDay().value, daySelected.getTime());

        // current advances a day at a time; its time of day is replaced by the chosen slot before
        // comparing with the start.
        org.joda.time.LocalDateTime current = new org.joda.time.LocalDateTime(startDate.toDate().getTime());
        int workoutsPlanned = 0;

        // walk day by day, placing one workout on each selected week day from the start date on
        while (workoutsPlanned < workoutCount) {
            org.joda.time.LocalTime daySelected;
            do {
                // The inner loop ends only once a day with a chosen slot falls after startDate,
                // which needs at least one key from 1 to 7.
                daySelected = dayTimes.get(current.getDayOfWeek(), null);
                if (daySelected != null) {
                    org.joda.time.LocalDateTime nextScheduledDay = current.withMillisOfDay(daySelected.getMillisOfDay());
                    // Strictly after, so a slot at exactly the start moment is not used.
                    if (nextScheduledDay.isAfter(startDate)) {
                        scheduledDatesList.add(nextScheduledDay);
                        // Continuing from the next day allows at most one workout per calendar
                        // day.
                        current = nextScheduledDay.plusDays(1);
                        workoutsPlanned++;
                        break;
                    }
                }
                current = current.plusDays(1);
            } while (true);
        }
        return scheduledDatesList;
    }

    @Override public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        switch (id) {
            case 0:
                // Loader 0 reads the plan's workouts by its server id; other ids get no loader.
                return Tables.WorkoutDao.queryByPlan(product.serverId).createLoader(this);
            default:
                return null;
        }
    }

    @Override public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        loadWorkouts(loader, cursor);
    }

    @Override public void onLoaderReset(Loader<Cursor> loader) {

    }

    public void loadWorkouts(Loader<Cursor> loader, Cursor workoutCursor) {
        // Ignores other loaders and null cursors; a reload replaces the list and redraws the
        // range.
        if (loader.getId() == 0 && workoutCursor != null) {
            workouts = Tables.WorkoutDao.readAll(workoutCursor);
            refreshDates();
        }
    }

    @Override public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_save, menu);
        colorTheme.colorMenuItemActivity(menu.findItem(R.id.menu_save), this);
        return super.onCreateOptionsMenu(menu);
    }

    @Override public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_save:
                showSaveConfirmDialog();
                return false;
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                onBackPressed();
                return false;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override public void onBackPressed() {
        super.onBackPressed();
        transitionBack();
    }

    /**
     * Each ContentTask state change shows or hides the progress dialog on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ContentTask.State state) {
        reloadCalendars();
    }

    @Override protected void onStart() {
        // Matches the progress dialog to the task's running flag each time the activity starts.
        reloadCalendars();
        super.onStart();
    }

    private void reloadCalendars() {
        ProgressDialogFragment.setProgressVisible(getSupportFragmentManager(), contentTask.isRunning());
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            // Only the first result, READ_CALENDAR, is checked here; checkPermissionsAndSave
            // checks both again before running the task.
            case 1: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    checkPermissionsAndSave();
                }
                break;
            }
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    private void showSaveConfirmDialog() {

        // Before the workout loader delivers, the save menu does nothing. The message plural is
        // chosen by the workout count.
        if(workouts != null) {
            int totalEvents = workouts.size();
            colorTheme.colorDialogButtons(new AlertDialog.Builder(this)
                    .setTitle(R.string.schedule_product_calendar_dialog_title)
                    .setMessage(getResources().getQuantityString(R.plurals.schedule_product_calendar_dialog_message, totalEvents))
                    .setPositiveButton(R.string.yes, CalendarProductDialogListener.create(this))
                    .setNegativeButton(R.string.no, CalendarProductCancelListener.create(this))
                    .show());
        }
    }

    final void checkPermissionsAndSave() {
        // Both calendar permissions are needed; a missing one asks for both under request code 1,
        // which onRequestPermissionsResult handles.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_CALENDAR)
                != PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_CALENDAR)
                != PackageManager.PERMISSION_GRANTED) {

            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR},
                    1);
        } else {
            contentTask.runWith(CalendarProductSyncCallback.create(this));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onStickyEvent(CalendarListEvent event) {
        // Removed first so the sticky event is not delivered again to a later registration, such
        // as after recreation.
        eventBus.removeStickyEvent(event);
        calendars = event.calendars;
        String[] names = new String[calendars.size()];
        for (int i = 0; i < names.length; i++)
            names[i] = calendars.get(i).title;

        // With no calendars there is nothing to pick, so only a message is shown and nothing is
        // saved.
        if (names.length > 0) {
            SpinnerDialogFragment.newInstance(getString(R.string.schedule_select_calendar), 0, names)
                    .show(getSupportFragmentManager());
        } else {
            MessageDialogFragment.newInstance(0, getString(R.string.schedule_no_calendars_title), getString(R.string.schedule_no_calendars_message), R.string.ok)
                    .show(getSupportFragmentManager());
        }

    }

    @Override public void onSpinnerItemSelected(int spinnerId, int position) {
        Milestone calendarSelected = calendars.get(position);
        // The chosen entry's earnedAt field is passed as the calendar id.
        saveScheduledEvents(calendarSelected.earnedAt);
    }

    /**
     * Builds one reminder per workout, paired by index with scheduledDates, and hands them with
     * calendarId to the content task; an id of 0 or less means no device calendar. Nothing is
     * saved when no dates were built, as with no chosen days.
     */
    private void saveScheduledEvents(long calendarId) {
        org.joda.time.LocalDateTime now = org.joda.time.LocalDateTime.now();
        if (scheduledDates != null && !scheduledDates.isEmpty()) {
            List<Reminder> events = new ArrayList<>(workouts.size());
            for (int i = 0; i < workouts.size(); i++) {
                WorkoutEntity workout = workouts.get(i);
                org.joda.time.LocalDateTime scheduled = scheduledDates.get(i);
                // Reminders are marked favorite only when a calendar was chosen; each end time is
                // a new temporary id minus the index, and saveEventsToCalendar finds the inserted
                // rows again by that end time.
                events.add((Reminder) new Reminder.Builder()
                        .setWorkout(workout)
                        .setNotes(workout.serverId)
                        .setLocation(product.serverId)
                        .setContact(workout.program.serverId)
                        .setAlarm(Reminder.AlarmOffset.NONE)
                        .setType(Reminder.ItemType.WORKOUT)
                        .setAddress(getLoggedUser().userId)
                        .setReminderEnabled(false)
                        .setCompleted(true)
                        .setRecurrence(1)
                        .setStartDate2(scheduled)
                        .setTitle(workout.getDisplayName())
                        .setAlarmEnabled(true)
                        .setEndTime(TemporaryIds.newTemporaryId() - i)
                        .setFavorite(calendarId > 0)
                        .setStartDate(now)
                        .setEndDate(now)
                        .build());
            }
            contentTask.runWith(CalendarProductBatchCallback.create(this, events, calendarId));
        }
    }

    static void syncBatch(ScheduleCalendarProductActivity activity, List<Reminder> events, long calendarId,
                          Context context, ContentResolver resolver, EventBus bus) {
        // A failed batch insert is printed and ends the save. The calendar copy, alarm
        // scheduling and sync run only after a successful insert.
        try {
            resolver.applyBatch("com.mirotec.fitnessbuilder.db.DBProvider", Tables.AlertTable.insertOperations(events));
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        if (calendarId > 0) {
            activity.saveEventsToCalendar(resolver, events, calendarId);
        }
        activity.alarmScheduler.rescheduleAlarms();
        SyncService.start(context);
        // A zero count, used when no calendar was chosen, makes the result handler go straight to
        // the schedule.
        bus.postSticky(new SaveResultEvent(calendarId > 0 ? events.size() : 0));
    }


    /**
     * Reads each inserted reminder back from the provider by end time so the copy carries the
     * stored row; reminders not found are skipped. Each cursor is closed by try-with-resources.
     */
    private void saveEventsToCalendar(ContentResolver resolver, List<Reminder> savedEvents, long calendarId) {
        for (Reminder event : savedEvents) {
            try (Cursor result = Tables.AlertTable.queryByEndTime(event.endTime).query(resolver)) {
                Reminder savedEvent = Tables.AlertTable.readOne(result);
                if (savedEvent != null) {
                    calendarRepository.insertEvent(savedEvent, calendarId);
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onStickyEvent(SaveResultEvent event) {
        eventBus.removeStickyEvent(event);
        // A positive count shows a success dialog that cannot be cancelled, so it leaves only
        // through its OK button; zero skips the dialog.
        if (event.count > 0) {

            colorTheme.colorDialogButtons(new AlertDialog.Builder(this)
                    .setTitle(R.string.schedule_product_calendar_dialog_success_title)
                    .setMessage(getResources().getQuantityString(R.plurals.schedule_product_calendar_dialog_success_message, event.count, event.count))
                    .setCancelable(false)
                    .setPositiveButton(R.string.ok, CalendarProductResetListener.create(this))
                    .show());

        } else {
            switchToSchedule();
        }
    }

    private void switchToSchedule() {
        // Opens the main screen's schedule and plays the back transition.
        startActivity(MainActivity.createScheduleIntent(this));
        transitionBack();
    }

    @Override public void onDateSelected(Date date) {
        // The picked day becomes the new start; getSelectedOrToday replaces it with now when it
        // lies before the current moment.
        selectedDate = new org.joda.time.LocalDateTime(date.getTime());
        refreshDates();
    }

    @Override public void onDateUnselected(Date date) {

    }

    // Bodies of the helper listeners, runnables and callbacks beside this class.

    static void updateCalendarHeader(ScheduleCalendarProductActivity activity) {
        // The view may already be unbound when this runs, so a null view is skipped.
        if (activity.calendarView != null)
            activity.calendarView.scrollToDate(activity.selectedDate != null ? activity.selectedDate.toDate() : activity.minDate);
    }

    static boolean isDateAllowed(ScheduleCalendarProductActivity activity, Date date) {
        // Allows today and later, since minDate is today at 00:00.
        return !date.before(activity.minDate);
    }

    /**
     * Empty: a tap on a refused day gets no response.
     */
    static void onInvalidDateSelected(Date date) {
    }

    static void onDialogConfirmed(ScheduleCalendarProductActivity activity, DialogInterface dialog, int which) {
        activity.checkPermissionsAndSave();
    }

    static void onDialogCancelled(ScheduleCalendarProductActivity activity, DialogInterface dialog, int which) {
        // Saves with calendar id 0, so reminders are stored without a device calendar copy and no
        // success dialog follows.
        activity.saveScheduledEvents(0L);
    }

    static void onDialogReset(ScheduleCalendarProductActivity activity, DialogInterface dialog, int which) {
        activity.switchToSchedule();
    }

    static void syncCalendar(ScheduleCalendarProductActivity activity, Context context, ContentResolver resolver, EventBus bus) {
        // Posts the device calendars as a sticky event, which onStickyEvent(CalendarListEvent)
        // consumes on the main thread.
        bus.postSticky(new CalendarListEvent(activity.calendarRepository.getCalendars()));
    }

    /**
     * Carries the device calendar list from syncCalendar to the main thread.
     */
    public static class CalendarListEvent {

        public final List<Milestone> calendars;

        public CalendarListEvent(List<Milestone> calendars) {
            this.calendars = calendars;
        }
    }

    /**
     * Number of reminders copied into a device calendar, 0 when none; read by
     * onStickyEvent(SaveResultEvent).
     */
    public static class SaveResultEvent {
        private int count;

        public SaveResultEvent(int count) {
            this.count = count;
        }
    }
}
