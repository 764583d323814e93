/*
 * Shows a month calendar with marked days and, under it, a list of the selected day's items. Four
 * loaders feed it. The two day loaders refill eventDays and logDays, which the calendar decorator
 * reads by reference. The two per-day loaders replace events and logs, which updateItems merges
 * into the list adapter. The NotificationFilter, read from the session for each schedule type,
 * decides which loaders run and is captured by each loader when it is created. The filter popup
 * changes the filter, and refresh restarts the loaders when the popup closes. Deletes mark rows
 * through the content resolver on ContentTask and then start SyncService.
 */
package com.mirotec.fitnessbuilder.controller.schedule;

import static com.mirotec.fitnessbuilder.model.labels.ScheduleFilterLabelsKt.filterLabel;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.mirotec.fitnessbuilder.R;
import com.mirotec.fitnessbuilder.adapter.ListRecyclerAdapter;
import com.mirotec.fitnessbuilder.controller.BaseFragment;
import com.mirotec.fitnessbuilder.controller.MainActivity;
import com.mirotec.fitnessbuilder.controller.client.ClientActivity;
import com.mirotec.fitnessbuilder.controller.log.LogSelectedActivity;
import com.mirotec.fitnessbuilder.controller.workout.AddWorkoutActivity;
import com.mirotec.fitnessbuilder.controller.workout.WorkoutActivity;
import com.mirotec.fitnessbuilder.db.dao.Tables;
import com.mirotec.fitnessbuilder.loaders.CalendarEventsLoader;
import com.mirotec.fitnessbuilder.loaders.ClientEventIdsLoader;
import com.mirotec.fitnessbuilder.loaders.EventIdLoader;
import com.mirotec.fitnessbuilder.model.Milestone;
import com.mirotec.fitnessbuilder.model.NotificationFilter;
import com.mirotec.fitnessbuilder.model.NotificationFilter.FilterType;
import com.mirotec.fitnessbuilder.model.Reminder;
import com.mirotec.fitnessbuilder.model.WorkoutEntity;
import com.mirotec.fitnessbuilder.model.WorkoutLog;
import com.mirotec.fitnessbuilder.model.Client;
import com.mirotec.fitnessbuilder.product.ProductDefinition;
import com.mirotec.fitnessbuilder.service.SyncService;
import com.mirotec.fitnessbuilder.task.ContentTask;
import com.mirotec.fitnessbuilder.util.CalendarEventSync;
import com.mirotec.fitnessbuilder.util.DateFormatter;
import com.mirotec.fitnessbuilder.util.EventAlarmScheduler;
import com.mirotec.fitnessbuilder.view.BrandedCheckbox;
import com.mirotec.fitnessbuilder.view.FrescoImageView;
import com.mirotec.fitnessbuilder.view.ItemSpacingDecoration;
import com.mirotec.fitnessbuilder.view.RatingView;
import com.squareup.timessquare.CalendarCellDecorator;
import com.squareup.timessquare.CalendarPickerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.inject.Inject;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.joda.time.LocalDateTime;

/**
 * The schedule: a month calendar whose days carry the workout, expired and log signs, and under it
 * the selected day's events (scheduled workouts, pair trainings with clients, events of the device
 * calendars the filter names) and, when the filter asks for them, that day's workout logs.
 * Opened for the user (USER), for the workouts scheduled for a client (CLIENT_REMOTE_TRAINING) or
 * for the pair trainings with a client (CLIENT_PAIR_TRAINING).
 */
public class ScheduleFragment extends BaseFragment implements CalendarPickerView.OnDateSelectedListener {

    /**
     * Returned by getFragmentTag, so the host finds this fragment under its class name.
     */
    public static final String TAG = ScheduleFragment.class.getName();

    private static final String ARG_FRAGMENT_TYPE = "arg_fragment_type";
    private static final String ARG_CLIENT = "arg_client";
    /**
     * Also the key under which onSaveInstanceState stores the picked day, so onCreate reads either
     * source with the same key.
     */
    private static final String ARG_SELECTED_DATE = "arg_selected_date";
    private static final String ARG_WORKOUT = "arg_workout";
    private static final String ARG_SCHEDULE_EVENT = "arg_schedule_event";

    /** Days holding an event that matches the filter, for the whole calendar range. */
    private static final int LOADER_EVENT_DAYS = 0;
    /** Days holding a workout log of the schedule's owner. */
    private static final int LOADER_LOG_DAYS = 1;
    /** The selected day's events. */
    private static final int LOADER_EVENTS = 2;
    /** The selected day's workout logs. */
    private static final int LOADER_LOGS = 3;

    /**
     * Used both for planning a new pair training and for editing one; onActivityResult reads the
     * session's day back under this code.
     */
    private static final int REQUEST_PAIR_TRAINING = 1;
    /**
     * Asked by the calendar access row of the filter popup; onRequestPermissionsResult consumes
     * only this code and passes others to super.
     */
    private static final int REQUEST_CALENDAR_PERMISSION = 2;

    /**
     * The views of fragment_schedule, bound in onCreateView; redrawCalendar returns early while
     * calendar is null.
     */
    CalendarPickerView calendar;
    RecyclerView recyclerView;
    /**
     * Length of the fade-in that showPanel gives a row's edit panel.
     */
    int animationDuration;

    /**
     * Runs the device calendar read and both delete callbacks.
     */
    @Inject ContentTask contentTask;
    /**
     * Lists the device calendars for the filter, is handed to CalendarEventsLoader, and removes an
     * event's device calendar copy on delete.
     */
    @Inject CalendarEventSync scheduleStore;
    /**
     * Told to rebuild the alarms after an event is deleted.
     */
    @Inject EventAlarmScheduler alarmScheduler;
    @Inject ProductDefinition productItem;

    /**
     * Set once in onCreate from the arguments, never null. It picks the stored filter, the loaders
     * that run, the menu and the add flow.
     */
    private FragmentType fragmentType;
    private Client client;
    /**
     * Never null after onCreate. Both per-day loaders take it when created, so a change only takes
     * effect through restartLoader.
     */
    private LocalDateTime selectedDate;
    private WorkoutEntity workout;
    /**
     * One shared object: the loaders read it, the filter adapter shows its checkboxes, and
     * toggleFilterItem changes it in place.
     */
    private NotificationFilter filter;

    /**
     * Final sets because the WorkoutDayDecorator holds them by reference; onLoadFinished clears
     * and refills them instead of replacing them.
     */
    private final Set<Long> eventDays = new HashSet<>();
    private final Set<Long> logDays = new HashSet<>();
    /**
     * Replaced wholesale by the loaders; the empty lists stand in until the first result arrives.
     */
    private List<Reminder> events = new ArrayList<>();
    private List<WorkoutLog> logs = new ArrayList<>();
    /**
     * The device calendars from the last CalendarsLoaded event. The next popup shows them at once,
     * before a new read lands.
     */
    private List<Milestone> calendars = new ArrayList<>();

    /**
     * filterAdapter and filterPopup are non-null only while the popup is open; handlePopupDismiss
     * clears both.
     */
    private ScheduleEventsAdapter eventsAdapter;
    private FilterAdapter filterAdapter;
    private PopupWindow filterPopup;
    /** The row whose edit panel is open, or null. */
    private Object editedItem;

    /**
     * Serves both day loaders. The loader id decides which loader is built and which day set its
     * result fills.
     */
    private final LoaderManager.LoaderCallbacks<Set<Long>> dayCallbacks = new LoaderManager.LoaderCallbacks<Set<Long>>() {
        @NonNull
        @Override
        public Loader<Set<Long>> onCreateLoader(int id, @Nullable Bundle args) {
            // Computed fresh each time with the same bounds as setupCalendar, so the marked days
            // cover the calendar's whole range.
            LocalDateTime start = rangeStart();
            LocalDateTime end = rangeEnd();
            if (id == LOADER_EVENT_DAYS) {
                return new EventIdLoader(getContext(), client, start, end, filter, fragmentType);
            }
            // The user's own schedule passes no client to get the user's logs; the other types ask
            // for the schedule client's logs.
            return new ClientEventIdsLoader(getContext(), fragmentType == FragmentType.USER ? null : client, start, end);
        }

        @Override
        public void onLoadFinished(@NonNull Loader<Set<Long>> loader, Set<Long> days) {
            // Routes by loader id: LOADER_EVENT_DAYS fills eventDays, the log loader fills
            // logDays.
            Set<Long> target = loader.getId() == LOADER_EVENT_DAYS ? eventDays : logDays;
            target.clear();
            // A null result leaves the set empty, so the calendar loses all marks of that kind.
            if (days != null) {
                target.addAll(days);
            }
            // Setting the decorator again makes every cell read the refilled sets.
            redrawCalendar();
        }

        @Override
        public void onLoaderReset(@NonNull Loader<Set<Long>> loader) {
        }
    };

    /**
     * Serves only LOADER_EVENTS, the selected day's events.
     */
    private final LoaderManager.LoaderCallbacks<List<Reminder>> eventCallbacks = new LoaderManager.LoaderCallbacks<List<Reminder>>() {
        @NonNull
        @Override
        public Loader<List<Reminder>> onCreateLoader(int id, @Nullable Bundle args) {
            // The loader keeps the selectedDate and filter values passed here. That is why day and
            // filter changes restart it rather than call initLoader, which would reuse the old
            // loader.
            return new CalendarEventsLoader(getContext(), scheduleStore, getLoggedUser(), client, selectedDate, filter, fragmentType);
        }

        @Override
        public void onLoadFinished(@NonNull Loader<List<Reminder>> loader, List<Reminder> data) {
            // A null result becomes an empty list, so updateItems never meets null.
            events = data != null ? data : new ArrayList<>();
            updateItems();
        }

        @Override
        public void onLoaderReset(@NonNull Loader<List<Reminder>> loader) {
        }
    };

    private final LoaderManager.LoaderCallbacks<Cursor> logCallbacks = new LoaderManager.LoaderCallbacks<Cursor>() {
        @NonNull
        @Override
        public Loader<Cursor> onCreateLoader(int id, @Nullable Bundle args) {
            // Queries the logs of the selected day, for the user (null client) or the schedule's
            // client, and wraps the query in a cursor loader.
            return Tables.workoutLogDao.queryByClientAndDateRange(fragmentType == FragmentType.USER ? null : client, selectedDate)
                    .createLoader(getContext());
        }

        @Override
        public void onLoadFinished(@NonNull Loader<Cursor> loader, Cursor cursor) {
            // Turns the cursor into a list at once, so no row keeps the cursor.
            logs = cursor != null ? Tables.workoutLogDao.fromCursorList(cursor) : new ArrayList<>();
            updateItems();
        }

        @Override
        public void onLoaderReset(@NonNull Loader<Cursor> loader) {
        }
    };

    /**
     * The user's own schedule, opened on the given day (today when null).
     */
    public static ScheduleFragment newInstance(LocalDateTime selectedDate) {
        // The user's schedule has no client, no preset workout and no event.
        return newInstance(FragmentType.USER, null, selectedDate, null, null);
    }

    /**
     * workout, when given, is the workout that adding schedules; scheduleEvent, when given, opens
     * the schedule on its day.
     */
    public static ScheduleFragment newInstance(FragmentType fragmentType, Client client, LocalDateTime selectedDate,
                                               WorkoutEntity workout, Reminder scheduleEvent) {
        Bundle args = new Bundle();
        // A null type falls back to USER, so the switches in onCreate and after always get a
        // value.
        args.putSerializable(ARG_FRAGMENT_TYPE, fragmentType != null ? fragmentType : FragmentType.USER);
        args.putParcelable(ARG_CLIENT, client);
        // An event's start day wins over selectedDate. For example, an event starting on the 5th
        // opens the calendar on the 5th even if selectedDate is the 1st.
        args.putSerializable(ARG_SELECTED_DATE, scheduleEvent != null && scheduleEvent.startDate3 != null
                ? scheduleEvent.startDate3 : selectedDate);
        args.putParcelable(ARG_WORKOUT, workout);
        args.putParcelable(ARG_SCHEDULE_EVENT, scheduleEvent);
        ScheduleFragment fragment = new ScheduleFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection comes first, because the fields above are used from onActivityCreated on.
        getAppComponent().inject(this);
        // Enables the add and filter menu.
        setHasOptionsMenu(true);

        Bundle args = getArguments();
        // The arguments are read without a null check, so the fragment must be built through
        // newInstance.
        fragmentType = (FragmentType) args.getSerializable(ARG_FRAGMENT_TYPE);
        client = args.getParcelable(ARG_CLIENT);
        workout = args.getParcelable(ARG_WORKOUT);
        // The day picked before a recreation wins over the one the schedule was opened on.
        selectedDate = (LocalDateTime) (savedInstanceState != null
                ? savedInstanceState.getSerializable(ARG_SELECTED_DATE)
                : args.getSerializable(ARG_SELECTED_DATE));
        // With no day in the saved state or in the arguments, the schedule opens on the current
        // moment.
        if (selectedDate == null) {
            selectedDate = LocalDateTime.now();
        }
        // readFilter switches on fragmentType, so it must come after fragmentType is read.
        filter = readFilter();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // ButterKnife binds calendar and recyclerView to this inflated view.
        View view = inflater.inflate(R.layout.fragment_schedule, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Inside ScheduleActivity the toolbar shows the client or schedule title itself.
        if (!(getActivity() instanceof ScheduleActivity)) {
            getActionBarCompat().setTitle(R.string.schedule_title);
        }

        // Runs before any loader starts, because setupCalendar may move selectedDate back to
        // today. LOADER_EVENTS must capture the clamped day.
        setupCalendar();

        // The adapter exists before initLoader, since a loader that already holds data can deliver
        // it right away and updateItems drops results while the adapter is null.
        eventsAdapter = new ScheduleEventsAdapter(getActivity());
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.addItemDecoration(new ItemSpacingDecoration(getActivity()));
        recyclerView.setAdapter(eventsAdapter);

        // initLoader reuses loaders that survive a view recreation, together with their last
        // results.
        LoaderManager loaderManager = LoaderManager.getInstance(this);
        loaderManager.initLoader(LOADER_EVENT_DAYS, null, dayCallbacks);
        loaderManager.initLoader(LOADER_EVENTS, null, eventCallbacks);
        // The log loaders start only when logs are shown; refresh starts or destroys them when
        // that changes.
        if (showsLogs()) {
            loaderManager.initLoader(LOADER_LOG_DAYS, null, dayCallbacks);
            loaderManager.initLoader(LOADER_LOGS, null, logCallbacks);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Restored by onCreate ahead of the argument day.
        outState.putSerializable(ARG_SELECTED_DATE, selectedDate);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The dismiss listener is removed first, so closing the popup here does not run
        // handlePopupDismiss and its refresh during teardown.
        if (filterPopup != null) {
            filterPopup.setOnDismissListener(null);
            filterPopup.dismiss();
            filterPopup = null;
        }
        // Releases the ButterKnife view bindings of this fragment.
        ButterKnife.unbind(this);
    }

    @Override
    public String getFragmentTag() {
        return TAG;
    }

    private LocalDateTime rangeStart() {
        // Midnight on the 1st of the month one year back. For example, at 15:30 on the 17th, it is
        // 00:00 on the 1st of the same month a year earlier.
        return LocalDateTime.now().minusYears(1).withDayOfMonth(1).withMillisOfDay(0);
    }

    private LocalDateTime rangeEnd() {
        // Midnight on the 1st of the month one year ahead, used as an exclusive end. Together with
        // rangeStart, it covers 24 whole months: the 12 before the current one, the current month
        // and the 11 after.
        return LocalDateTime.now().plusYears(1).withDayOfMonth(1).withMillisOfDay(0);
    }

    private void setupCalendar() {
        // Installs the custom day cell that the decorators draw on.
        calendar.setCustomDayView(new CustomDayViewDecorator(colorTheme));
        // Decorators are set before init, so the first drawn month already carries any marks
        // already loaded.
        redrawCalendar();
        LocalDateTime start = rangeStart();
        LocalDateTime end = rangeEnd();
        // A day outside the calendar's range falls back to today.
        if (selectedDate.isBefore(start) || !selectedDate.isBefore(end)) {
            selectedDate = LocalDateTime.now();
        }
        // SINGLE mode keeps exactly one selected day, which becomes the picker's starting
        // selection.
        calendar.init(start.toDate(), end.toDate())
                .inMode(CalendarPickerView.SelectionMode.SINGLE)
                .withSelectedDate(selectedDate.toDate());
        calendar.setOnDateSelectedListener(this);
    }

    /**
     * The decorator keeps the day sets by reference; setting it again redraws every cell.
     */
    private void redrawCalendar() {
        // Loader results can arrive while no view exists; the day sets are still kept for the next
        // redraw.
        if (calendar == null) {
            return;
        }
        List<CalendarCellDecorator> decorators = new ArrayList<>();
        // Log marks are passed only when logs are shown; otherwise null keeps log days unmarked
        // even if logDays still holds entries.
        decorators.add(new WorkoutDayDecorator(getContext(), colorTheme, eventDays, null,
                showsLogs() ? logDays : null));
        calendar.setDecorators(decorators);
    }

    @Override
    public void onDateSelected(Date date) {
        // Converts the picked Date's millis to a LocalDateTime in the default time zone.
        selectedDate = new LocalDateTime(date.getTime());
        // Any open edit panel closes, because the row list is about to be replaced.
        editedItem = null;
        LoaderManager loaderManager = LoaderManager.getInstance(this);
        // Only the per-day loaders restart; the day-set loaders cover the fixed range and do not
        // depend on the selected day.
        loaderManager.restartLoader(LOADER_EVENTS, null, eventCallbacks);
        if (showsLogs()) {
            loaderManager.restartLoader(LOADER_LOGS, null, logCallbacks);
        }
    }

    @Override
    public void onDateUnselected(Date date) {
    }

    /**
     * Reloads the days and the selected day after the filter changed.
     */
    void refresh() {
        // The popup can close or a pair training result can arrive after the view is gone; loaders
        // then need not restart.
        if (getView() == null) {
            return;
        }
        editedItem = null;
        LoaderManager loaderManager = LoaderManager.getInstance(this);
        // Every loader restarts, because each holds the filter from the moment it was created.
        loaderManager.restartLoader(LOADER_EVENT_DAYS, null, dayCallbacks);
        loaderManager.restartLoader(LOADER_EVENTS, null, eventCallbacks);
        if (showsLogs()) {
            loaderManager.restartLoader(LOADER_LOG_DAYS, null, dayCallbacks);
            loaderManager.restartLoader(LOADER_LOGS, null, logCallbacks);
        } else {
            // When logs are turned off, the log loaders are destroyed. onLoaderReset does nothing,
            // so the log state is cleared here by hand.
            loaderManager.destroyLoader(LOADER_LOG_DAYS);
            loaderManager.destroyLoader(LOADER_LOGS);
            logDays.clear();
            logs = new ArrayList<>();
            // Rebuilds the list without the log header and rows.
            updateItems();
        }
        // Redraws so the decorator gets null for log days once logs are hidden.
        redrawCalendar();
    }

    /**
     * Logs are listed on a client's remote-training schedule and on the user's when the filter
     * holds WORKOUT_LOG; pair trainings list none.
     */
    private boolean showsLogs() {
        // For example, the user's schedule with a filter holding only WORKOUT hides logs, and
        // adding WORKOUT_LOG shows them after the next refresh.
        switch (fragmentType) {
            case USER:
                return filter.contains(FilterType.WORKOUT_LOG);
            case CLIENT_REMOTE_TRAINING:
                return true;
            default:
                return false;
        }
    }

    /**
     * Only USER and CLIENT_PAIR_TRAINING keep a stored filter. A remote-training schedule gets a
     * fresh empty filter on each creation, and saveFilter never stores it.
     */
    private NotificationFilter readFilter() {
        switch (fragmentType) {
            case USER:
                return session.getScheduleEventFilter();
            case CLIENT_PAIR_TRAINING:
                return session.getScheduleEventFilterForPairTraining();
            default:
                return new NotificationFilter();
        }
    }

    private void saveFilter() {
        switch (fragmentType) {
            case USER:
                session.setScheduleEventFilter(filter);
                break;
            case CLIENT_PAIR_TRAINING:
                session.setScheduleEventFilterForPairTraining(filter);
                break;
            default:
                break;
        }
    }

    /**
     * The day's events in start order, then, under their own header, the day's logs.
     */
    private void updateItems() {
        // Loader results can arrive before onActivityCreated creates the adapter.
        if (eventsAdapter == null) {
            return;
        }
        List<Object> items = new ArrayList<>();
        // The first row is the day as a long date String; getItemViewType treats any String as a
        // header.
        items.add(DateFormatter.getLongDateFormatter().print(selectedDate));
        items.addAll(events);
        // The log header appears only with at least one log. For example, 2 events and no logs
        // give 3 rows: date header, event, event.
        if (showsLogs() && !logs.isEmpty()) {
            items.add(getString(R.string.schedule_filter_log));
            items.addAll(logs);
        }
        eventsAdapter.updateItems(items);
    }

    // Options menu: adding to the schedule, and the filter (not on a client's remote-training
    // schedule, whose events are all of one kind).

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        // Adds the add and filter items from menu_schedule.
        inflater.inflate(R.menu.menu_schedule, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onPrepareOptionsMenu(@NonNull Menu menu) {
        MenuItem filterItem = menu.findItem(R.id.menu_filter);
        // Hidden on a client's remote-training schedule; every other type shows it.
        filterItem.setVisible(fragmentType != FragmentType.CLIENT_REMOTE_TRAINING);
        View filterView = filterItem.getActionView();
        if (filterView != null) {
            // The filter item uses an action view, so its click comes through this listener rather
            // than onOptionsItemSelected. The listener is set again each time the menu is
            // prepared.
            filterView.setOnClickListener(ScheduleFragmentClickListener.create(this));
        }
        // Tints the add item with the theme.
        colorTheme.colorMenuItemFragment(menu.findItem(R.id.menu_add), this);
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // Only the add item is handled here; everything else goes to super.
        if (item.getItemId() == R.id.menu_add) {
            addToSchedule();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * A client's pair training is planned on its own screen, which hands back the day it was put
     * on. Workouts are picked from the workouts hub, unless the schedule was opened for one.
     * A trainer's own schedule first asks which of the two is meant.
     */
    private void addToSchedule() {
        switch (fragmentType) {
            case CLIENT_PAIR_TRAINING:
                // The screen gets the client and the selected day. Its result comes back to
                // onActivityResult under REQUEST_PAIR_TRAINING.
                startActivityForResult(SchedulePairTrainingActivity.createIntent(getActivity(), client, selectedDate),
                        REQUEST_PAIR_TRAINING);
                transitionNext();
                break;
            case CLIENT_REMOTE_TRAINING:
                scheduleWorkout();
                break;
            case USER:
            default:
                // Pro and trainer accounts are asked whether to add a workout or a pair training;
                // all other accounts go straight to scheduling a workout.
                if (getLoggedUser().isProOrTrainer()) {
                    // The positive button leads to onDialogClick, the neutral one to
                    // onDialogDismissClick and the negative one to onDialogCancelClick, each
                    // through a listener created for this fragment.
                    colorTheme.colorDialogButtons(new AlertDialog.Builder(getActivity())
                            .setTitle(R.string.schedule_add_title)
                            .setPositiveButton(R.string.schedule_add_workout, FragmentDialogClickListener.create(this))
                            .setNeutralButton(R.string.schedule_add_pair_training, FragmentDialogDismissListener.create(this))
                            .setNegativeButton(R.string.cancel, FragmentDialogCancelListener.create(this))
                            .show());
                } else {
                    scheduleWorkout();
                }
                break;
        }
    }

    private void scheduleWorkout() {
        // A schedule opened for a workout schedules that workout on the selected day, for the
        // client when there is one and otherwise for the user.
        if (workout != null) {
            startActivity(client != null
                    ? ScheduleWorkoutForClientActivity.createIntent(getActivity(), client, workout, selectedDate)
                    : ScheduleWorkoutForUserActivity.createIntent(getActivity(), workout, selectedDate));
        } else {
            // Without a preset workout, AddWorkoutActivity is told whether the pick schedules for
            // a client or for the user, and on which day.
            startActivity(AddWorkoutActivity.createIntent(getActivity(), client,
                    client != null ? AddWorkoutActivity.WorkoutAddType.SCHEDULE_FOR_CLIENT
                            : AddWorkoutActivity.WorkoutAddType.SCHEDULE_FOR_USER, selectedDate));
        }
        // Plays the forward transition for whichever screen was started.
        transitionNext();
    }

    /** "Workout" in the add question. */
    void onDialogClick(DialogInterface dialog, int which) {
        scheduleWorkout();
    }

    /** "Pair training" in the add question: a pair training is planned from the client's page. */
    void onDialogDismissClick(DialogInterface dialog, int which) {
        startActivity(MainActivity.createClientsIntent(getActivity()));
        transitionNext();
    }

    void onDialogCancelClick(DialogInterface dialog, int which) {
        // Cancel only closes the dialog.
        dialog.cancel();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The pair training screen hands back the day of the saved session.
        if (requestCode == REQUEST_PAIR_TRAINING && resultCode == Activity.RESULT_OK && data != null
                && data.getSerializableExtra("selected_date") != null) {
            // The extra is cast to LocalDateTime, so the pair training screen must put one under
            // this key.
            selectedDate = (LocalDateTime) data.getSerializableExtra("selected_date");
            if (calendar != null) {
                // Moves the calendar's selection to the session's day.
                calendar.selectDate(selectedDate.toDate(), true);
            }
            // Reloads every loader, so the new session's day gets its mark and the list shows the
            // new day.
            refresh();
        }
    }

    // The filter popup.

    /**
     * The filter view in the toolbar opens the popup, or closes it when it is open.
     */
    static void handleClick(ScheduleFragment fragment, View v) {
        // With the popup open, a click dismisses it. Dismissal runs handlePopupDismiss, which
        // applies the filter.
        if (fragment.filterPopup != null) {
            fragment.filterPopup.dismiss();
            return;
        }
        // With no popup open, the click opens a new one under the view.
        fragment.showFilterPopup(v);
    }

    /**
     * A closed popup applies the filter it left.
     */
    static void handlePopupDismiss(ScheduleFragment fragment) {
        // The references are cleared, so the next click opens a new popup and updateFilterItems
        // stops touching the closed one.
        fragment.filterPopup = null;
        fragment.filterAdapter = null;
        // Filter changes made in the popup are already saved; refresh makes the loaders use them.
        fragment.refresh();
    }

    private void showFilterPopup(View anchor) {
        // The popup content is a RecyclerView inflated with no parent.
        RecyclerView list = (RecyclerView) LayoutInflater.from(getActivity())
                .inflate(R.layout.popup_schedule_filter, null, false);
        filterAdapter = new FilterAdapter(getActivity());
        list.setLayoutManager(new LinearLayoutManager(getActivity()));
        list.setAdapter(filterAdapter);
        // Fills the rows at once with the calendars of the last read; onEvent replaces them when
        // the new read arrives.
        updateFilterItems();

        // The popup has a fixed width from the dimension resource, wraps its height and is
        // focusable.
        filterPopup = new PopupWindow(list, getResources().getDimensionPixelSize(R.dimen.schedule_filter_popup_width),
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A touch outside dismisses the popup, which also applies the filter.
        filterPopup.setOutsideTouchable(true);
        filterPopup.setBackgroundDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.schedule_filter_popup_background));
        // Any dismissal, by outside touch or by the toolbar view, goes through handlePopupDismiss.
        filterPopup.setOnDismissListener(ScheduleFragmentDismissListener.create(this));
        filterPopup.showAsDropDown(anchor);

        // The device calendars are read off the main thread; onEvent(CalendarsLoaded) adds them.
        contentTask.runWith(FragmentResultCallback.create(this));
    }

    /**
     * Reads the device calendars (none without the calendar permission) for the filter popup.
     */
    void onResult(Context context, ContentResolver resolver, EventBus bus) {
        // Posts the result on the bus; the MAIN subscriber below handles it on the main thread.
        bus.post(new CalendarsLoaded(scheduleStore.getCalendars()));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CalendarsLoaded event) {
        // The list is kept even when the popup is already closed; updateFilterItems then returns
        // early.
        calendars = event.calendars;
        updateFilterItems();
    }

    private void updateFilterItems() {
        if (filterAdapter == null) {
            return;
        }
        List<Object> items = new ArrayList<>();
        // Row order: a show header, WORKOUT, WORKOUT_LOG (user's schedule only), ALL_CLIENTS (pro
        // or trainer only), a calendars header, then either the access row or the calendars. For
        // example, a trainer on the user's schedule with 2 device calendars sees 7 rows.
        items.add(getString(R.string.schedule_filter_show));
        items.add(FilterType.WORKOUT);
        if (fragmentType == FragmentType.USER) {
            items.add(FilterType.WORKOUT_LOG);
        }
        if (getLoggedUser().isProOrTrainer()) {
            items.add(FilterType.ALL_CLIENTS);
        }
        items.add(getString(R.string.schedule_filter_calendars));
        // The permission is checked on every rebuild, so granting it turns the access row into the
        // calendar list on the next CalendarsLoaded.
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_CALENDAR)
                != PackageManager.PERMISSION_GRANTED) {
            // Without the permission the calendars header is the way to ask for it.
            items.add(CalendarAccess.INSTANCE);
        } else {
            items.addAll(calendars);
        }
        filterAdapter.updateItems(items);
    }

    private void toggleFilterItem(Object item) {
        // A device calendar is stored in the filter as the Long of its earnedAt; other rows are
        // stored as themselves. FilterAdapter checks with the same Long key, so both must stay in
        // step.
        Object key = item instanceof Milestone ? Long.valueOf(((Milestone) item).earnedAt) : item;
        // Each tap flips the key, which is added when absent and removed when present.
        if (filter.contains(key)) {
            filter.remove(key);
        } else {
            filter.add(key);
        }
        // Saved at each tap, but the shown days and events change only after the popup closes and
        // refresh runs.
        saveFilter();
        if (filterAdapter != null) {
            // Rebinds every row so the checkboxes show the new filter.
            filterAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == REQUEST_CALENDAR_PERMISSION) {
            // When the permission is granted while the popup is still open, the calendars are read
            // again, and the access row turns into the calendar list.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && filterPopup != null) {
                contentTask.runWith(FragmentResultCallback.create(this));
            }
            // The fragment's own code is consumed here and not passed to super.
            return;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    // Deleting a schedule event or a workout log.

    private void confirmDelete(Reminder event) {
        // Cancel has no listener and only closes the dialog; Delete goes to onEventDialogClick
        // with this event.
        colorTheme.colorDialogButtons(new AlertDialog.Builder(getActivity())
                .setTitle(event.title)
                .setMessage(R.string.schedule_delete_event_message)
                .setPositiveButton(R.string.delete, EventDialogClickListener.create(this, event))
                .setNegativeButton(R.string.cancel, null)
                .show());
    }

    private void confirmDelete(WorkoutLog log) {
        // The title is the log's workout name, or none when the log has no workout.
        colorTheme.colorDialogButtons(new AlertDialog.Builder(getActivity())
                .setTitle(log.workout != null ? log.workout.getDisplayName() : null)
                .setMessage(R.string.schedule_delete_log_message)
                .setPositiveButton(R.string.delete, WorkoutDialogClickListener.create(this, log))
                .setNegativeButton(R.string.cancel, null)
                .show());
    }

    void onEventDialogClick(Reminder event, DialogInterface dialog, int which) {
        // Clears the edit state before the delete runs on ContentTask.
        editedItem = null;
        contentTask.runWith(ScheduleFragmentSyncCallback.create(this, event));
    }

    void onWorkoutDialogClick(WorkoutLog log, DialogInterface dialog, int which) {
        // Same as for events; the log's delete runs on ContentTask with no link back to the
        // fragment.
        editedItem = null;
        contentTask.runWith(ScheduleFragmentDataSyncCallback.create(log));
    }

    /**
     * Marks the event deleted (pushed by the next sync), removes its copy from the device calendar
     * and sets the alarms again without it.
     */
    static void syncEvent(ScheduleFragment fragment, Reminder event, Context context, ContentResolver resolver, EventBus bus) {
        Tables.scheduleTable.buildDeleteUpdate(event.endTime).update(resolver);
        // Only an event for which isFavorite holds has its device calendar copy removed.
        if (event.isFavorite()) {
            fragment.scheduleStore.deleteEvent(event);
        }
        // Rebuilt after the database change, so the new alarms leave out the deleted event.
        fragment.alarmScheduler.rescheduleAlarms();
        // Starts a sync at once, so the deletion is pushed.
        SyncService.start(context);
    }

    /**
     * Marks the workout log deleted; the next sync pushes the deletion.
     */
    static void syncWorkout(WorkoutLog log, Context context, ContentResolver resolver, EventBus bus) {
        // The log is found by its serverId.
        Tables.workoutLogTable.markForDeletion(log.serverId).update(resolver);
        SyncService.start(context);
    }

    // Opening and editing rows.

    private void openItem(Object item) {
        // Logs open their own screen with the flag set to false.
        if (item instanceof WorkoutLog) {
            startActivity(LogSelectedActivity.createIntent(getActivity(), (WorkoutLog) item, false));
            transitionNext();
            return;
        }
        // Device calendar rows use a holder without click handling, so every other item reaching
        // here is a schedule event.
        Reminder event = (Reminder) item;
        // A pair training opens its client's page only when the event carries a client; otherwise
        // nothing opens.
        if (event.type == Reminder.ItemType.CLIENT) {
            if (event.client != null) {
                startActivity(ClientActivity.newIntent(getActivity(), event.client));
                transitionNext();
            }
        } else if (event.type == Reminder.ItemType.WORKOUT && event.workout != null) {
            // When isLocked holds, the upgrade dialog is shown and the workout does not open.
            if (isLocked(event.workout)) {
                showGetPlusAccessDialog();
                return;
            }
            // The workout screen also receives the event.
            startActivity(WorkoutActivity.createIntent(getActivity(), event.workout, event));
            transitionNext();
        }
    }

    private void editEvent(Reminder event) {
        // The edit screens get the event's start day together with the event.
        LocalDateTime date = event.startDate3;
        // Pair trainings go back through REQUEST_PAIR_TRAINING, so a moved session updates the
        // calendar like a new one.
        if (event.type == Reminder.ItemType.CLIENT) {
            startActivityForResult(SchedulePairTrainingActivity.createIntent(getActivity(), event.client, date, event),
                    REQUEST_PAIR_TRAINING);
        } else if (event.note != null && event.client != null) {
            startActivity(ScheduleWorkoutForClientActivity.createIntent(getActivity(), event.client, event.workout, date, event));
        } else {
            startActivity(ScheduleWorkoutForUserActivity.createIntent(getActivity(), event.workout, date, event));
        }
        // The forward transition plays for each of the three screens.
        transitionNext();
    }

    /**
     * True when the user's access is below what the workout needs.
     */
    private boolean isLocked(WorkoutEntity w) {
        // Passes the logged user and the workout's own count to canBeUsedBy and returns its answer
        // unchanged.
        return w.canBeUsedBy(getLoggedUser(), w.count);
    }

    private static boolean isDeviceCalendarEvent(Reminder event) {
        // Events read from a device calendar carry no schedule type.
        return event.type == null;
    }

    /**
     * Posted by onResult with the device calendars the filter can name.
     */
    public static class CalendarsLoaded {
        /**
         * Never null: the constructor turns a null list into an empty one.
         */
        public final List<Milestone> calendars;

        public CalendarsLoaded(List<Milestone> calendars) {
            this.calendars = calendars != null ? calendars : Collections.<Milestone>emptyList();
        }
    }

    /**
     * The filter row standing for the device calendars while their permission is missing.
     */
    private enum CalendarAccess {
        /**
         * A single marker row; updateFilterItems adds it, and the adapter and ViewHolder recognise
         * it with instanceof.
         */
        INSTANCE
    }

    /**
     * Which events a schedule shows, and whose.
     */
    public enum FragmentType {
        USER,
        CLIENT_REMOTE_TRAINING,
        CLIENT_PAIR_TRAINING;

        /**
         * The user's schedule shows its workouts and, for a trainer who asks for them, the pair
         * trainings of all clients; a client's remote training shows the workouts scheduled for
         * the client; a pair training schedule shows the sessions and, when asked, the workouts.
         */
        public Set<Reminder.ItemType> getEventTypes(NotificationFilter filter) {
            // A null filter acts as an empty one. For example, USER with a null filter gets an
            // empty set, while CLIENT_REMOTE_TRAINING still gets WORKOUT.
            NotificationFilter f = filter != null ? filter : new NotificationFilter();
            Set<Reminder.ItemType> types = EnumSet.noneOf(Reminder.ItemType.class);
            switch (this) {
                case USER:
                    // The user's schedule shows only what the filter holds, so it can end up with
                    // no types.
                    if (f.contains(FilterType.WORKOUT)) types.add(Reminder.ItemType.WORKOUT);
                    if (f.contains(FilterType.ALL_CLIENTS)) types.add(Reminder.ItemType.CLIENT);
                    break;
                case CLIENT_REMOTE_TRAINING:
                    types.add(Reminder.ItemType.WORKOUT);
                    break;
                case CLIENT_PAIR_TRAINING:
                    // Pair trainings are always included here, and workouts only on request.
                    types.add(Reminder.ItemType.CLIENT);
                    if (f.contains(FilterType.WORKOUT)) types.add(Reminder.ItemType.WORKOUT);
                    break;
            }
            return types;
        }

        /**
         * The client whose events are queried: none for the user's own schedule (its workouts
         * have no client, and its pair trainings are those of every client), the schedule's
         * client otherwise, unless a pair training schedule asks for all clients.
         */
        public Client getParamClient(NotificationFilter filter, Client client) {
            // USER always queries without a client, and a pair training schedule does too when the
            // filter holds ALL_CLIENTS.
            switch (this) {
                case USER:
                    return null;
                case CLIENT_PAIR_TRAINING:
                    return filter != null && filter.contains(FilterType.ALL_CLIENTS) ? null : client;
                default:
                    // CLIENT_REMOTE_TRAINING lands here and queries the schedule's client.
                    return client;
            }
        }
    }

    /**
     * The filter popup: headers, the event kinds and the device calendars, each with a checkbox.
     */
    public class FilterAdapter extends ListRecyclerAdapter<Object, RecyclerView.ViewHolder> {
        private static final int TYPE_HEADER = 0;
        private static final int TYPE_ITEM = 1;

        public FilterAdapter(Context context) {
            super(context);
        }

        @Override
        public int getItemViewType(int position) {
            // Every String is a header. FilterType, calendar and access rows all use the checkbox
            // row layout.
            return getItem(position) instanceof String ? TYPE_HEADER : TYPE_ITEM;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            if (viewType == TYPE_HEADER) {
                return new ViewHolderHeader(inflater.inflate(R.layout.item_schedule_filter_header, parent, false));
            }
            return new ViewHolder(inflater.inflate(R.layout.item_schedule_filter, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            Object item = getItem(position);
            if (holder instanceof ViewHolderHeader) {
                ((ViewHolderHeader) holder).titleTextView.setText((String) item);
                return;
            }
            ViewHolder vh = (ViewHolder) holder;
            // Kept so the click handlers know which filter key to toggle.
            vh.item = item;
            if (item instanceof FilterType) {
                // filterLabel words the kind for the current activity and logged user.
                vh.nameTextView.setText(filterLabel((FilterType) item, getActivity(), getLoggedUser()));
                vh.checkBox.setVisibility(View.VISIBLE);
                // Shows whether the current filter holds this kind.
                vh.checkBox.setChecked(filter.contains(item));
            } else if (item instanceof Milestone) {
                vh.nameTextView.setText(((Milestone) item).title);
                vh.checkBox.setVisibility(View.VISIBLE);
                // Looks up the calendar with the same Long key that toggleFilterItem stores.
                vh.checkBox.setChecked(filter.contains(Long.valueOf(((Milestone) item).earnedAt)));
            } else {
                // The access row has no checkbox; tapping it asks for the permission.
                vh.nameTextView.setText(R.string.schedule_filter_calendar_access);
                vh.checkBox.setVisibility(View.GONE);
            }
        }

        /**
         * Header row of the filter popup.
         */
        public class ViewHolderHeader extends RecyclerView.ViewHolder {
            TextView titleTextView;

            public ViewHolderHeader(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
            }
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            BrandedCheckbox checkBox;
            TextView nameTextView;
            Object item;

            public ViewHolder(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
            }

            /**
             * The checkbox and the whole row both toggle the same item.
             */
            void onCheckBoxClick(View v) {
                toggleFilterItem(item);
            }

            void onItemClick(View v) {
                // requestPermissions is the fragment's own, so the answer reaches this fragment's
                // onRequestPermissionsResult.
                if (item instanceof CalendarAccess) {
                    requestPermissions(new String[]{Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR},
                            REQUEST_CALENDAR_PERMISSION);
                    return;
                }
                // The remaining rows are filter keys, toggled the same way as by the checkbox.
                toggleFilterItem(item);
            }
        }
    }

    /**
     * The selected day: a date header, the events, then the logs under their header. A long press
     * opens a row's edit and delete panel; device calendar events are read only.
     */
    public class ScheduleEventsAdapter extends ListRecyclerAdapter<Object, RecyclerView.ViewHolder> {
        /**
         * TYPE_HEADER covers both the date row and the log header.
         */
        private static final int TYPE_HEADER = 0;
        private static final int TYPE_WORKOUT = 1;
        private static final int TYPE_CLIENT = 2;
        private static final int TYPE_CALENDAR = 3;
        private static final int TYPE_LOG = 4;

        /**
         * Built once per adapter with the activity's time format, and shared by all rows.
         */
        private final org.joda.time.format.DateTimeFormatter timeFormatter = DateFormatter.getTimeFormatter(getActivity());

        public ScheduleEventsAdapter(Context context) {
            super(context);
        }

        @Override
        public int getItemViewType(int position) {
            Object item = getItem(position);
            // Strings and logs are tested before the cast, so only schedule and device calendar
            // events reach the Reminder cast.
            if (item instanceof String) return TYPE_HEADER;
            if (item instanceof WorkoutLog) return TYPE_LOG;
            Reminder event = (Reminder) item;
            // Tested before the type check, because a device calendar event has a null type.
            if (isDeviceCalendarEvent(event)) return TYPE_CALENDAR;
            return event.type == Reminder.ItemType.CLIENT ? TYPE_CLIENT : TYPE_WORKOUT;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            switch (viewType) {
                case TYPE_HEADER:
                    return new ViewHolderGroupHeader(inflater.inflate(R.layout.item_schedule_group_header, parent, false));
                case TYPE_CALENDAR:
                    return new ViewHolderCalendar(inflater.inflate(R.layout.item_schedule_calendar_event, parent, false));
                case TYPE_CLIENT:
                    return new ViewHolderScheduleEventClient(inflater.inflate(R.layout.item_schedule_client_event, parent, false));
                case TYPE_WORKOUT:
                // Logs reuse the workout row and differ only in binding.
                case TYPE_LOG:
                default:
                    return new ViewHolderWorkout(inflater.inflate(R.layout.item_schedule_workout, parent, false));
            }
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            Object item = getItem(position);
            if (holder instanceof ViewHolderGroupHeader) {
                ((ViewHolderGroupHeader) holder).titleTextView.setText((String) item);
            } else if (holder instanceof ViewHolderCalendar) {
                Reminder event = (Reminder) item;
                ((ViewHolderCalendar) holder).titleTextView.setText(event.title);
                ((ViewHolderCalendar) holder).dateTextView.setText(formatTime(event));
            } else if (holder instanceof ViewHolderScheduleEventClient) {
                // Pair training rows show the client rather than a workout.
                bindClientEvent((ViewHolderScheduleEventClient) holder, (Reminder) item);
            } else if (item instanceof WorkoutLog) {
                // Tested on the item, not the holder, because logs and workout events share
                // ViewHolderWorkout.
                bindLog((ViewHolderWorkout) holder, (WorkoutLog) item);
            } else {
                bindWorkoutEvent((ViewHolderWorkout) holder, (Reminder) item);
            }
            // Header and device calendar rows have no panel and take no clicks.
            if (holder instanceof ViewHolderEditableItem) {
                ViewHolderEditableItem editable = (ViewHolderEditableItem) holder;
                editable.item = item;
                // Compared by identity with editedItem, so a recycled row shows the panel only for
                // the item it now holds.
                editable.panelEdit.setVisibility(item == editedItem ? View.VISIBLE : View.GONE);
                // A log is changed on its own screen; here it can only be deleted.
                editable.ivEdit.setVisibility(item instanceof WorkoutLog ? View.GONE : View.VISIBLE);
            }
        }

        private void refreshRow(Object item) {
            // indexOf returns -1 once a reload has replaced the list without that object, and the
            // row is then left alone.
            int position = getItems().indexOf(item);
            if (position >= 0) {
                notifyItemChanged(position);
            }
        }

        private String formatTime(Reminder event) {
            // An event without a start shows an empty time.
            if (event.startDate3 == null) {
                return "";
            }
            // An all-day event shows no time.
            if (event.reminderEnabled) {
                return getString(R.string.schedule_all_day);
            }
            // When formatRange gives null, only the start time is shown.
            String range = event.formatRange(getLoggedUser(), timeFormatter);
            return range != null ? range : timeFormatter.print(event.startDate3);
        }

        private void bindClientEvent(ViewHolderScheduleEventClient holder, Reminder event) {
            // Each view is null-checked before use.
            if (holder.titleTextView != null) {
                String name = event.client != null ? event.client.formatName() : null;
                // The client's formatted name is preferred; the event title stands in when there
                // is no client or the name is empty.
                holder.titleTextView.setText(name == null || name.isEmpty() ? event.title : name);
            }
            if (holder.dateTextView != null) {
                holder.dateTextView.setText(formatTime(event));
            }
            if (holder.clientImageView != null && event.client != null) {
                // The client picture is loaded through imageLoader; a row without a client keeps
                // whatever image it had.
                holder.clientImageView.setImageUrl(imageLoader.getClientPicUrl(event.client));
            }
        }

        private void bindWorkoutEvent(ViewHolderWorkout holder, Reminder event) {
            // The workout part is shared with logs; only the time line differs.
            bindWorkout(holder, event.workout);
            if (holder.workoutDateTextView != null) {
                holder.workoutDateTextView.setText(formatTime(event));
            }
        }

        private void bindLog(ViewHolderWorkout holder, WorkoutLog log) {
            bindWorkout(holder, log.workout);
            if (holder.workoutDateTextView != null) {
                // A log shows its logged time, or empty text when none is set.
                holder.workoutDateTextView.setText(log.loggedAt != null ? timeFormatter.print(log.loggedAt) : "");
            }
        }

        /**
         * System workouts show their plan over the workout, with the program name before it when
         * the plan has several programs; other workouts show their own name only.
         */
        private void bindWorkout(ViewHolderWorkout holder, WorkoutEntity w) {
            if (w == null) {
                return;
            }
            // A workout counts as a system one only when its type is SYSTEM and both its program
            // and the program's product exist, so the lines below can dereference them.
            boolean system = w.type == WorkoutEntity.WorkoutType.SYSTEM && w.program != null && w.program.product != null;
            if (holder.planTextView != null) {
                holder.planTextView.setVisibility(system ? View.VISIBLE : View.GONE);
                // The plan line carries the product name.
                if (system) holder.planTextView.setText(w.program.product.name);
            }
            if (holder.workoutNameTextView != null) {
                // For example, with a plan holding several programs, program "Week 1" and workout
                // "Legs" show "Week 1: Legs"; with a single program only "Legs" shows.
                holder.workoutNameTextView.setText(system && w.program.product.hasMultiplePrograms()
                        ? String.format("%s: %s", w.program.name, w.name) : w.name);
            }
            if (holder.imageView != null) {
                // A system workout shows its program image; any other workout shows what
                // describeFirstSet returns when it has exercises, and no image otherwise.
                holder.imageView.setImageUrl(system ? w.program.getImageUrl()
                        : (w.exercises != null && !w.exercises.isEmpty() ? w.describeFirstSet(getLoggedUser()) : null));
            }
            // Received workouts show who sent them.
            boolean received = w.senderUserId != null && !w.senderUserId.isEmpty();
            // The sender picture comes from the sender id and profile path, and is hidden for
            // workouts that were not received.
            if (holder.senderImageView != null) {
                holder.senderImageView.setVisibility(received ? View.VISIBLE : View.GONE);
                if (received) holder.senderImageView.setImageUrl(imageLoader.getSenderUserThumbUrl(w.senderUserId, w.senderProfilePath));
            }
            if (holder.sendDateInfoTextView != null) {
                holder.sendDateInfoTextView.setVisibility(received ? View.VISIBLE : View.GONE);
                // A missing sender name is formatted as empty text.
                if (received) holder.sendDateInfoTextView.setText(getString(R.string.home_received_workout_sent_by,
                        w.senderFullName != null ? w.senderFullName : ""));
            }
            if (holder.ratingView != null) {
                // A rating of 0 or less hides the stars.
                holder.ratingView.setVisibility(w.rating > 0 ? View.VISIBLE : View.GONE);
                holder.ratingView.setRating(w.rating);
            }
            if (holder.ivLock != null) {
                // The lock icon follows isLocked, the same test that openItem uses before opening
                // a workout.
                holder.ivLock.setVisibility(isLocked(w) ? View.VISIBLE : View.GONE);
            }
        }

        /**
         * Date and log header row of the day list.
         */
        public class ViewHolderGroupHeader extends RecyclerView.ViewHolder {
            TextView titleTextView;

            public ViewHolderGroupHeader(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
            }
        }

        /**
         * Read-only row for a device calendar event: title and time only.
         */
        public class ViewHolderCalendar extends RecyclerView.ViewHolder {
            TextView titleTextView;
            TextView dateTextView;

            public ViewHolderCalendar(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
            }
        }

        /**
         * A row that opens on a click and shows its edit and delete panel on a long press.
         */
        public class ViewHolderEditableItem extends RecyclerView.ViewHolder {
            View llItem;
            View panelEdit;
            ImageView ivEdit;
            ImageView ivDelete;
            /**
             * Set on each bind and read by the click handlers.
             */
            Object item;

            public ViewHolderEditableItem(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
            }

            void onItemClick(View v) {
                // A click closes an open panel before it opens anything.
                if (editedItem != null) {
                    // Closes the open panel, even one on another row, and opens nothing with this
                    // click.
                    closePanel();
                    return;
                }
                // With no panel open, the click opens the row's item.
                openItem(item);
            }

            boolean onItemLongClick(View v) {
                // Toggles the panel. A long press on the open row closes it, and one on another
                // row moves the panel there. For example, with row A open, a long press on row B
                // hides A through refreshRow and fades in B.
                Object previous = editedItem;
                editedItem = previous == item ? null : item;
                if (previous != null && previous != item) {
                    // The other row is rebound so that onBindViewHolder hides its panel.
                    refreshRow(previous);
                }
                showPanel(editedItem == item);
                // Consumes the long press so no click follows.
                return true;
            }

            /**
             * The edit icon is hidden on log rows, so the item here is a schedule event.
             */
            void onEditClick() {
                closePanel();
                editEvent((Reminder) item);
            }

            /**
             * The panel closes first; the confirm dialog then matches the item's kind.
             */
            void onDeleteClick() {
                closePanel();
                if (item instanceof WorkoutLog) {
                    confirmDelete((WorkoutLog) item);
                } else {
                    confirmDelete((Reminder) item);
                }
            }

            /**
             * The row's own panel is hidden directly, and a panel on another row is hidden by
             * rebinding that row.
             */
            private void closePanel() {
                Object previous = editedItem;
                editedItem = null;
                if (previous == item) {
                    showPanel(false);
                } else if (previous != null) {
                    refreshRow(previous);
                }
            }

            private void showPanel(boolean show) {
                // Stops a fade still running, so hiding does not end with a visible panel.
                panelEdit.animate().cancel();
                if (show) {
                    // Starts transparent and fades to opaque over animationDuration.
                    // setListener(null) drops any listener left on the reused animator.
                    panelEdit.setAlpha(0f);
                    panelEdit.setVisibility(View.VISIBLE);
                    panelEdit.animate().alpha(1f).setDuration(animationDuration).setListener(null);
                } else {
                    // Hides at once, with no animation.
                    panelEdit.setVisibility(View.GONE);
                }
            }
        }

        public class ViewHolderScheduleEventClient extends ViewHolderEditableItem {
            TextView titleTextView;
            TextView dateTextView;
            FrescoImageView clientImageView;

            public ViewHolderScheduleEventClient(View itemView) {
                super(itemView);
            }
        }

        public class ViewHolderWorkout extends ViewHolderEditableItem {
            TextView planTextView;
            TextView workoutNameTextView;
            TextView workoutDateTextView;
            FrescoImageView imageView;
            FrescoImageView senderImageView;
            TextView sendDateInfoTextView;
            RatingView ratingView;
            ImageView ivLock;

            public ViewHolderWorkout(View itemView) {
                super(itemView);
            }
        }
    }
}
