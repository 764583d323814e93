/*
 * Builds the read side for schedule events: one joined SQL source that attaches each event's
 * workout, program, product, images, workout screen, screen and client, plus the filters and sort
 * orders for day lists, workout lists, single events and upcoming alerts. Each query method
 * returns a QueryInfo over the shared uri and projection. buildEntity turns one cursor row back
 * into a Reminder builder, reading each table's columns through its alias. Writing is not handled
 * here, since toContentValues returns null.
 */
package com.mirotec.fitnessbuilder.db.dao;

import android.content.ContentValues;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mirotec.fitnessbuilder.db.core.AliasedCursor;
import com.mirotec.fitnessbuilder.db.core.ColumnDef;
import com.mirotec.fitnessbuilder.db.core.QueryInfo;
import com.mirotec.fitnessbuilder.db.core.SelectionArgs;
import com.mirotec.fitnessbuilder.model.Buildable;
import com.mirotec.fitnessbuilder.model.Client;
import com.mirotec.fitnessbuilder.model.Exercise;
import com.mirotec.fitnessbuilder.model.Plan;
import com.mirotec.fitnessbuilder.model.Reminder;
import com.mirotec.fitnessbuilder.model.Session;
import com.mirotec.fitnessbuilder.model.Trainer;
import com.mirotec.fitnessbuilder.model.WorkoutEntity;
import com.mirotec.fitnessbuilder.model.WorkoutSession;
import com.mirotec.fitnessbuilder.util.DateUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

public class ScheduleEventQuery extends EntityTable<Reminder> {

    /**
     * Counts programs per product. The inner JOIN leaves out products with no programs, so after
     * the outer LEFT JOIN their count and product columns come back NULL rather than zero.
     */
    public static final String PRODUCT_COUNT_QUERY = "SELECT COUNT(pr." + ProgramTable.serverId + ") as " + ProductTable.calcProgramsCount
            + ", p.* FROM products p JOIN programs pr on pr." + ProgramTable.productDeviceId + " = p." + ProductTable.deviceId
            + " GROUP BY p." + ProductTable.deviceId;
    /**
     * Event date minus the alert type value; queryNextEvents filters and sorts on this. For
     * example, date 10,000,000 and alert type 600,000 give 9,400,000.
     */
    public static final String EVENT_DURATION = "(ev." + ScheduleEventTable.date + " - ev." + ScheduleEventTable.alertType + ")";

    /**
     * The workout is matched on COALESCE(workoutServerId, myWorkoutServerId), so the first
     * non-null id wins. The workout_screens join can yield one row per screen, and getGroupBy
     * folds them back to one row per event server id.
     */
    protected ScheduleEventQuery() {
        super("schedule_events ev" +
                        " LEFT JOIN workouts w ON COALESCE(ev." + ScheduleEventTable.workoutServerId + "," + ScheduleEventTable.myWorkoutServerId + ") = w." + WorkoutTable3.serverId +
                        " LEFT JOIN programs pr ON pr." + ProgramTable.deviceId + " = w." + WorkoutTable3.programDeviceId +
                        " LEFT JOIN images pri ON pri." + ImagesTable.DEVICE_ID + " = pr." + ProgramTable.splashImageDeviceId +
                        " LEFT JOIN (" + PRODUCT_COUNT_QUERY + ") p ON p." + ProductTable.deviceId + " = pr." + ProgramTable.productDeviceId +
                        " LEFT JOIN images pi ON pi." + ImagesTable.DEVICE_ID + " = p." + ProductTable.iconImageDeviceId +
                        " LEFT JOIN workout_screens ws ON w." + WorkoutTable3.serverId + " = ws." + WorkoutScreenTable.WORKOUT_SERVER_ID +
                        " LEFT JOIN screens s ON s." + ScreenTable.serverId + " = ws." + WorkoutScreenTable.SCREEN_SERVER_ID +
                        " LEFT JOIN images mi ON mi." + ImagesTable.DEVICE_ID + " = s." + ScreenTable.maleImageDeviceId +
                        " LEFT JOIN images fi ON fi." + ImagesTable.DEVICE_ID + " = s." + ScreenTable.femaleImageDeviceId +
                        " LEFT JOIN clients cl ON cl." + ClientTable.serverId + " = ev." + ScheduleEventTable.clientId +
                        " LEFT JOIN (" + WorkoutTable.latestLogSql + ") wl ON w." + WorkoutTable3.serverId + " = wl." + WorkoutLogTable.workoutServerId,
                "ev",
                // Columns read for each joined table alias
                new HashMap<String, ColumnDef[]>() {{
                    put("ev", ScheduleEventTable.columns);
                    put("w", WorkoutTable3.columns);
                    put("pr", ProgramTable.columns);
                    put("pri", ImagesTable.ALL_COLUMNS);
                    put("p", ProductTable.columns);
                    put("pi", ImagesTable.ALL_COLUMNS);
                    put("ws", WorkoutScreenTable.COLUMNS);
                    put("s", ScreenTable.allColumns);
                    put("mi", ImagesTable.ALL_COLUMNS);
                    put("fi", ImagesTable.ALL_COLUMNS);
                    put("cl", ClientTable.allColumns);
                }},
                "p." + ProductTable.calcProgramsCount + " AS p_" + ProductTable.calcProgramsCount,
                WorkoutTable3.calcLastWorkoutLogDate + " AS w_" + WorkoutTable3.calcLastWorkoutLogDate, WorkoutTable3.calcRatingWorkout + " AS w_" + WorkoutTable3.calcRatingWorkout);
    }

    @Override
    public ContentValues toContentValues(Reminder obj) {
        return null;
    }

    @Override
    protected Buildable buildEntity(AliasedCursor cr) {
        return readEvent(cr);
    }

    /**
     * Every alias reads from the same wrapped cursor row. Child objects are created before the
     * parents that hold them: images into product and screen, product and splash image into
     * program, program into workout, and screen into workout screen. Only the single workout
     * screen present in this row becomes the workout's exercise list.
     */
    protected Reminder.Builder readEvent(AliasedCursor cr) {

        Reminder.Builder eventBuilder = Tables.scheduleTable.readBuilder(new AliasedCursor(cr.getWrappedCursor(), "ev"));
        WorkoutEntity.WorkoutBuilder wBuilder = Tables.workoutTable.readWorkout(new AliasedCursor(cr.getWrappedCursor(), "w"));
        WorkoutSession.Builder pBuilder = Tables.programTable.readProgram(new AliasedCursor(cr.getWrappedCursor(), "pr"));
        Session.SessionBuilder piBuilder = Tables.imageTable.readRow(new AliasedCursor(cr.getWrappedCursor(), "pri"));
        Plan.PlanBuilder sessionBuilder = Tables.productTable.readProduct(new AliasedCursor(cr.getWrappedCursor(), "p"));
        Session.SessionBuilder mediaBuilder = Tables.imageTable.readRow(new AliasedCursor(cr.getWrappedCursor(), "pi"));
        Trainer.Builder trainerBuilder = Tables.workoutScreenTable.readWorkoutScreen(new AliasedCursor(cr.getWrappedCursor(), "ws"));
        Exercise.ExerciseBuilder bodyPartBuilder = Tables.screenTable.readScreen(new AliasedCursor(cr.getWrappedCursor(), "s"));
        Session.SessionBuilder maleImageBuilder = Tables.imageTable.readRow(new AliasedCursor(cr.getWrappedCursor(), "mi"));
        Session.SessionBuilder femaleImageBuilder = Tables.imageTable.readRow(new AliasedCursor(cr.getWrappedCursor(), "fi"));
        Client.WorkoutBuilder clientBuilder = Tables.clientTable.readClient(new AliasedCursor(cr.getWrappedCursor(), "cl"));

        sessionBuilder.setIconImage(mediaBuilder.create());
        pBuilder.setProduct(sessionBuilder.create()).setSplashImage(piBuilder.create());

        bodyPartBuilder.setMaleImage(maleImageBuilder.create());
        bodyPartBuilder.setFemaleImage(femaleImageBuilder.create());
        wBuilder.setProgram(pBuilder.build2());
        trainerBuilder.setAvatar(bodyPartBuilder.build());
        wBuilder.setExercises(new ArrayList<Trainer>() {{
            add(trainerBuilder.create());
        }});
        eventBuilder.setWorkout(wBuilder.build());
        eventBuilder.setClient(clientBuilder.build());
        return eventBuilder;
    }

    /**
     * Builds the shared filter for day and workout lists. The COALESCE(...,0) tests let events
     * with no joined workout or screen pass, while joined rows that are deleted, instruction or
     * hidden drop out. onlyWorkouts decides whether the range ends at the next midnight or stays
     * open toward the future.
     */
    private QueryInfo queryEvents(Set<Reminder.ItemType> itemTypes, @Nullable Client clientWorkouts, @NonNull org.joda.time.LocalDateTime date,
                                  @Nullable String workoutServerId, boolean onlyWorkouts) {
        QueryInfo.QueryBuilder builder = new QueryInfo.QueryBuilder("ev." + ScheduleEventTable.markDeleted + " = 0 ");
        builder.append(" AND COALESCE(w." + WorkoutTable3.markDeleted + ",0) = 0 ");
        builder.append(" AND COALESCE(s." + ScreenTable.isInstruction + ",0) = 0 ");
        builder.append(" AND COALESCE(s." + ScreenTable.hiddenOnMobile + ",0) = 0 ");
        // For a time in the afternoon, dateMs is that day's midnight and nextDateMs the following
        // midnight, so the default range covers exactly that calendar day.
        long dateMs = DateUtils.startOfDayMillis(date);
        long nextDateMs = DateUtils.startOfTomorrowMillis(date);

        // Adds the item-type and client conditions on the ev. columns, with scheduleTable doing
        // the work.
        Tables.scheduleTable.appendOwnerFilter("ev.", builder, itemTypes, clientWorkouts);
        String sortPart1 = "ev." + ScheduleEventTable.date.toString() + " ASC";
        String sortPart2 = "ev." + ScheduleEventTable.createdAt + " DESC";
        // A set client id must join to a client row that is not deleted. An id that has no
        // matching client gives NULL here and drops the event.
        builder.append(" AND (ev." + ScheduleEventTable.clientId + " IS NULL OR cl." + ClientTable.markDeleted + " = 0)");
        // Keeps only events that have no workout log linked yet.
        builder.append(" AND ev." + ScheduleEventTable.workoutLogServerId + " IS NULL ");
        builder.append(" AND ev." + ScheduleEventTable.date + " >= " + dateMs);
        if (!onlyWorkouts) {
            builder.append(" AND ev." + ScheduleEventTable.date + " < " + nextDateMs);
        }
        // The id is bound as an argument and compared with whichever of the two workout ids is
        // non-null, the same rule the join uses.
        if (!TextUtils.isEmpty(workoutServerId)) {
            builder.append(" AND COALESCE(ev." + ScheduleEventTable.workoutServerId + ", ev." + ScheduleEventTable.myWorkoutServerId + ") = ? ", workoutServerId);
        }

        // Events at the same time are listed newest-created first.
        return builder.build(uri, projection, sortPart1 + ", " + sortPart2);
    }

    public QueryInfo queryWorkoutsAndClients(@Nullable Client client, @NonNull org.joda.time.LocalDateTime date,
                                             @Nullable String workoutServerId) {
        // Workout and client events for the single day of date.
        return queryEvents(com.google.common.collect.Sets.newHashSet(new Reminder.ItemType[]{Reminder.ItemType.WORKOUT, Reminder.ItemType.CLIENT}),
                client, date, workoutServerId, false);
    }

    public QueryInfo queryEventsForSet(Set<Reminder.ItemType> itemTypes, @Nullable Client client, @NonNull org.joda.time.LocalDateTime date,
                                       @Nullable String workoutServerId) {
        return queryEvents(itemTypes, client, date, workoutServerId, false);
    }

    /**
     * Selects one event by its local row id, with no sort order.
     */
    public QueryInfo queryById(long eventId) {
        return new QueryInfo(uri, projection, "ev." + ScheduleEventTable.ID + " = ?", SelectionArgs.of(eventId), null);
    }

    public QueryInfo queryWorkouts(@Nullable Client client, @NonNull org.joda.time.LocalDateTime startDate,
                                   @Nullable String workoutServerId) {
        // Passes onlyWorkouts true, so every workout event from the start of startDate onward is
        // returned, not just that day's.
        return queryEvents(com.google.common.collect.Sets.newHashSet(new Reminder.ItemType[]{Reminder.ItemType.WORKOUT}),
                client, startDate, workoutServerId, true);
    }

    /**
     * Lists upcoming alerts. curTime comes from the LocalDateTime converted with the default time
     * zone. Events are kept when their alert moment (EVENT_DURATION) is at or after curTime, the
     * alert type is not negative, and the type is not PROGRAM.
     */
    public QueryInfo queryNextEvents(@NonNull org.joda.time.LocalDateTime date) {
        long curTime = date.toDate().getTime();
        QueryInfo.QueryBuilder builder = new QueryInfo.QueryBuilder("ev." + ScheduleEventTable.markDeleted + " = 0 ");
        builder.append(" AND COALESCE(w." + WorkoutTable3.markDeleted + ",0) = 0 ");
        builder.append(" AND COALESCE(cl." + ClientTable.markDeleted + ",0) = 0 ");
        // Client events pass whatever their client id. Any other type passes only when it has no
        // client id.
        builder.append(" AND CASE WHEN ev." + ScheduleEventTable.eventType + " = " + Reminder.ItemType.CLIENT.id
                + " THEN NULL ELSE ev." + ScheduleEventTable.clientId + " END IS NULL ");
        builder.append(" AND ev." + ScheduleEventTable.alertType + " >= 0 ");
        builder.append(" AND ev." + ScheduleEventTable.eventType + " !=  " + Reminder.ItemType.PROGRAM.id);
        builder.append(" AND " + EVENT_DURATION + " >= " + curTime);

        // The LIMIT is appended after the sort, so at most five rows come back, soonest alert
        // first.
        return builder.build(uri, projection, EVENT_DURATION + " ASC LIMIT 5");
    }

    @Override
    public String getDefaultOrder() {
        // Evaluates to 1 for each group whose smallest screen order number is above -1, or that
        // has no screens, since COALESCE turns NULL into 0.
        return "COALESCE(MIN(ws." + WorkoutScreenTable.ORDER_NUM + "), 0) > -1";
    }

    @Override
    public String getGroupBy() {
        return "ev." + ScheduleEventTable.serverId;
    }
}
