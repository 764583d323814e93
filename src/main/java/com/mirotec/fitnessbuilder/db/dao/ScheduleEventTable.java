/*
 * Maps Reminder objects to and from rows of the schedule_events table, and builds the queries and
 * update operations run against that table. toContentValues writes a Reminder's fields into these
 * columns and readBuilder reads the same columns back, so any change to the field-to-column
 * pairing must be made in both. The query methods combine the same few conditions: mark_deleted =
 * 0, workout_log_server_id IS NULL, an event type, a client_id test, and an EXISTS check against
 * the workouts table. The set*ServerId and setClientId methods rewrite every row that still holds
 * a local id so it holds the server-assigned one.
 */
package com.mirotec.fitnessbuilder.db.dao;

import android.content.ContentValues;

import androidx.annotation.NonNull;

import com.mirotec.fitnessbuilder.db.core.AliasedCursor;
import com.mirotec.fitnessbuilder.db.core.ColumnDef;
import com.mirotec.fitnessbuilder.db.core.ContentValuesBuilder;
import com.mirotec.fitnessbuilder.db.core.InsertOperation;
import com.mirotec.fitnessbuilder.db.core.QueryInfo;
import com.mirotec.fitnessbuilder.db.core.SelectionArgs;
import com.mirotec.fitnessbuilder.db.core.UpdateOperation;
import com.mirotec.fitnessbuilder.model.Buildable;
import com.mirotec.fitnessbuilder.model.Reminder;
import com.mirotec.fitnessbuilder.model.Reminder.AlarmOffset;
import com.mirotec.fitnessbuilder.model.Reminder.ItemType;
import com.mirotec.fitnessbuilder.model.WorkoutEntity;
import com.mirotec.fitnessbuilder.model.WorkoutEntity.WorkoutType;
import com.mirotec.fitnessbuilder.model.WorkoutLog;
import com.mirotec.fitnessbuilder.model.Client;
import com.mirotec.fitnessbuilder.util.DateUtils;

import org.joda.time.LocalDateTime;

import java.util.Locale;
import java.util.Set;

public class ScheduleEventTable extends TimestampedTable<Reminder> {

    public static final ColumnDef serverId = ColumnDef.integer("server_id", 2);

    public static final ColumnDef markDeleted = ColumnDef.integer("mark_deleted");

    public static final ColumnDef title = ColumnDef.text("title");

    public static final ColumnDef eventType = ColumnDef.integer("event_type");

    public static final ColumnDef productServerId = ColumnDef.text("product_server_id", 1);

    public static final ColumnDef programServerId = ColumnDef.text("program_server_id", 1);

    public static final ColumnDef workoutServerId = ColumnDef.text("workout_server_id");

    public static final ColumnDef myWorkoutServerId = ColumnDef.text("my_workout_server_id");

    public static final ColumnDef workoutLogServerId = ColumnDef.text("workout_log_server_id");

    public static final ColumnDef userId = ColumnDef.text("user_id");

    public static final ColumnDef proId = ColumnDef.text("pro_id");

    public static final ColumnDef clientId = ColumnDef.text("client_id", 1);

    public static final ColumnDef allDay = ColumnDef.integer("all_day");

    public static final ColumnDef date = ColumnDef.integer("date");

    public static final ColumnDef dateSent = ColumnDef.integer("date_sent");

    public static final ColumnDef dateCompleted = ColumnDef.integer("date_completed");

    public static final ColumnDef dateEnd = ColumnDef.integer("date_end");

    public static final ColumnDef daysBeforeToSend = ColumnDef.integer("days_before_to_send");

    public static final ColumnDef alertType = ColumnDef.integer("alert_type");

    public static final ColumnDef comment = ColumnDef.text("comment");

    public static final ColumnDef notifySender = ColumnDef.integer("notify_sender");

    public static final ColumnDef needSync = ColumnDef.integer("need_sync");

    public static final ColumnDef exportedToCalendar = ColumnDef.integer("exported_to_calendar");

    /**
     * Column list handed to the superclass constructor; toContentValues and readBuilder must stay
     * consistent with these columns.
     */
    public static final ColumnDef[] columns = new ColumnDef[] {
            ID, serverId, markDeleted,
            title, eventType,
            productServerId, programServerId, workoutServerId, myWorkoutServerId, workoutLogServerId,
            userId, proId, clientId,
            allDay, date, dateSent, dateCompleted, dateEnd, daysBeforeToSend,
            alertType, comment, notifySender,
            needSync, exportedToCalendar,
            TimestampedTable.createdAt, TimestampedTable.updatedAt
    };

    /**
     * Single-parameter selection used by every lookup or update that targets one row through its
     * server_id column.
     */
    public static final String serverIdSelection = serverId + " = ?";

    /**
     * The %d is filled in by expiredSelection() with the current time in milliseconds. So a row
     * matches only while its date lies before the moment the selection is built.
     */
    public static final String expiredSelectionTemplate = clientId + " IS NULL "
            + " AND " + markDeleted + " = 0 "
            + " AND " + workoutLogServerId + " IS NULL "
            + " AND " + eventType + " = " + ItemType.WORKOUT.id
            + " AND " + date + " < %d ";

    @Override
    protected Buildable buildEntity(AliasedCursor ac) {
        // Returns the Reminder.Builder itself, not a built Reminder.
        return readBuilder(ac);
    }

    protected ScheduleEventTable() {
        super("schedule_events", columns);
    }

    @Override
    public ContentValues toContentValues(Reminder r) {
        // The Reminder fields are stored in the columns exactly as paired below, and readBuilder
        // reverses the same pairing. A null type is stored as 0.
        ContentValuesBuilder cvb = new ContentValuesBuilder()
                .putLong(serverId, r.endTime)
                .putBoolean(markDeleted, r.allDay)
                .putString(title, r.title)
                .putInteger(eventType, (r.type == null ? 0 : r.type.id));
        cvb.putString(productServerId, r.location)
                .putString(programServerId, r.contact)
                .putString(workoutServerId, r.notes)
                .putString(myWorkoutServerId, r.phone)
                .putString(workoutLogServerId, r.email)
                .putString(userId, r.address)
                .putString(proId, r.tag)
                .putString(clientId, r.note);
        cvb.putBoolean(allDay, r.reminderEnabled)
                .putDateTime(date, r.startDate3)
                .putDateTime(dateSent, r.endDate3)
                .putDateTime(dateCompleted, r.lastModified)
                .putInteger(daysBeforeToSend, r.recurrence)
                .putString(comment, r.place);
        cvb.putBoolean(notifySender, r.completed)
                .putBoolean(needSync, r.alarmEnabled);
        // The dueDate, alarm and favorite values are put only when non-null, so a null leaves
        // their columns out of the ContentValues entirely.
        if (r.dueDate != null) {
            cvb.putDateTime(dateEnd, r.dueDate);
        }
        if (r.alarm != null) {
            cvb.putLong(alertType, r.alarm.ms);
        }
        if (r.favorite != null) {
            cvb.putBoolean(exportedToCalendar, r.favorite);
        }
        // stampTimestamps adds created_at and updated_at from the Reminder before the
        // ContentValues are built.
        return stampTimestamps(cvb, r).build();
    }

    protected Reminder.Builder readBuilder(AliasedCursor c) {
        // The row ID goes into startTime, and server_id goes into endTime, the same field
        // toContentValues wrote to that column. Integer flags count as true only when positive.
        Reminder.Builder b = new Reminder.Builder()
                .setStartTime(c.readLong(ID))
                .setEndTime(c.readLong(serverId))
                .setAllDay(c.isPositiveInt(markDeleted))
                .setTitle(c.readString(title))
                .setType(ItemType.buildById(c.readInt(eventType)))
                .setLocation(c.readString(productServerId))
                .setContact(c.readString(programServerId))
                .setNotes(c.readString(workoutServerId))
                .setPhone(c.readString(myWorkoutServerId))
                .setEmail(c.readString(workoutLogServerId))
                .setAddress(c.readString(userId))
                .setTag(c.readString(proId))
                .setNote(c.readString(clientId))
                .setReminderEnabled(c.isPositiveInt(allDay))
                .setStartDate2(c.readDateTime(date))
                .setEndDate2(c.readDateTime(dateSent))
                .setLastModified(c.readDateTime(dateCompleted))
                .setDueDate(c.readDateTime(dateEnd))
                .setRecurrence(c.readInt(daysBeforeToSend))
                .setAlarm(AlarmOffset.buildByMsTime(c.readInt(alertType)))
                .setPlace(c.readString(comment))
                .setCompleted(c.isPositiveInt(notifySender))
                .setAlarmEnabled(c.isPositiveInt(needSync))
                .setFavorite(Boolean.valueOf(c.isPositiveInt(exportedToCalendar)));

        // Timestamps are read last, mirroring stampTimestamps in toContentValues.
        readTimestamps(b, c);
        return b;

    }

    /**
     * Has no sort order, so when several rows share one server_id their order is up to the
     * database.
     */
    public QueryInfo queryByServerId(long id) {
        return new QueryInfo(uri, projection, serverIdSelection, SelectionArgs.of(id), null);
    }

    /**
     * Appends an AND clause that limits rows by event type and owner. The alias is prepended with
     * no separator, so a caller must pass it with its trailing dot, and null means no alias. An
     * empty set appends "AND 1 = 2", which matches no row. A set with neither WORKOUT nor CLIENT
     * yields "AND (1 = 1)", which matches every row. For example, {WORKOUT, CLIENT} with a null
     * owner gives AND ( (event_type = WORKOUT AND client_id IS NULL ) OR event_type = CLIENT).
     */
    public void appendOwnerFilter(String alias, QueryInfo.QueryBuilder qb, Set<ItemType> itemTypes,
                                  Client owner) {
        if (alias == null) { alias = ""; }
        if (itemTypes.size() > 0) {
            qb.append(" AND (");
            boolean pastTerm = false;
            if (itemTypes.contains(ItemType.WORKOUT)) {
                // Without an owner, only unassigned workout events match. With an owner, only
                // workout events whose client_id equals owner.serverId match, passed as a bound
                // argument.
                if (owner == null) {
                    qb.append(" (" + alias + eventType + " = " + ItemType.WORKOUT.id
                            + " AND " + alias + clientId + " IS NULL )");
                } else {
                    qb.append(" (" + alias + eventType + " = " + ItemType.WORKOUT.id
                            + " AND " + alias + clientId + " = ? )", owner.serverId);
                }
                pastTerm = true;
            }
            if (itemTypes.contains(ItemType.CLIENT)) {
                // Puts OR only when the WORKOUT term came before, so the parentheses never open
                // with a bare OR.
                if (pastTerm) { qb.append(" OR "); }
                if (owner == null) {
                    qb.append(alias + eventType + " = " + ItemType.CLIENT.id);
                } else {
                    qb.append(" (" + alias + eventType + " = " + ItemType.CLIENT.id
                            + " AND " + alias + clientId + " = ? )", owner.serverId);
                }
                pastTerm = true;
            }
            qb.append(pastTerm ? ")" : "1 = 1)");
        } else {
            qb.append(" AND 1 = 2 ");
        }
    }

    /**
     * The range covers whole days and is half-open. f is the start of from's day and t is the
     * start of the day after to, so from equal to to returns exactly that one day. Results are
     * ordered by date.
     */
    public QueryInfo queryBetweenDates(Set<ItemType> itemTypes, Client owner,
                                       @NonNull LocalDateTime from, @NonNull LocalDateTime to) {
        long f = DateUtils.startOfDayMillis(from);
        long t = DateUtils.startOfTomorrowMillis(to);
        String order = date.toString();

        QueryInfo.QueryBuilder qb = new QueryInfo.QueryBuilder(markDeleted + " = 0 ");
        qb.append(" AND " + workoutLogServerId + " IS NULL ");
        // A null alias is passed because the subqueries below name the table as schedule_events
        // directly, so the outer query cannot be aliased.
        appendOwnerFilter(null, qb, itemTypes, owner);
        // Unassigned or a real client:
        qb.append(" AND (" + clientId + " IS NULL OR "
                + " EXISTS(SELECT * FROM clients cl WHERE cl." + ClientTable.serverId + "=schedule_events." + clientId
                + " AND "
                + " cl." + ClientTable.markDeleted + " = 0 ))");
        // Within the date range; client events, or workout events whose workout is not deleted.
        qb.append(" AND " + date + " >= " + f + " AND " + date + " < " + t);
        // COALESCE takes workout_server_id when it is non-null and only otherwise falls back to
        // my_workout_server_id, so a row with both set is checked against the first one.
        qb.append(" AND ( " + eventType + " = " + ItemType.CLIENT.id
                + " OR EXISTS(SELECT * FROM workouts w"
                + " WHERE w." + WorkoutTable3.markDeleted + " = 0 AND w." + WorkoutTable3.serverId + " = COALESCE("
                + "schedule_events." + workoutServerId + ", schedule_events." + myWorkoutServerId + ")))");
        return qb.build(uri, projection, order);
    }

    /**
     * Updates every row whose workout_server_id still equals the local id, not just a single
     * event.
     */
    public UpdateOperation setWorkoutServerId(String localWorkoutId,
                                              String newWorkoutServerId) {
        return new UpdateOperation(uri,
                new ContentValuesBuilder().putString(workoutServerId, newWorkoutServerId).build(),
                workoutServerId + " = ? ",
                SelectionArgs.of(localWorkoutId));
    }

    public UpdateOperation setMyWorkoutServerId(String localWorkoutId,
                                                String newMyWorkoutServerId) {
        return new UpdateOperation(uri,
                new ContentValuesBuilder().putString(myWorkoutServerId, newMyWorkoutServerId).build(),
                myWorkoutServerId + " = ? ",
                SelectionArgs.of(localWorkoutId));
    }

    /**
     * As with the other id setters, every row holding the old value is rewritten, here in
     * workout_log_server_id.
     */
    public UpdateOperation setWorkoutLogServerId(String localWorkoutId,
                                                 String newWorkoutLogId) {
        return new UpdateOperation(uri,
                new ContentValuesBuilder().putString(workoutLogServerId, newWorkoutLogId).build(),
                workoutLogServerId + " = ? ",
                SelectionArgs.of(localWorkoutId));
    }

    public InsertOperation buildInsert(Reminder r) {
        return new InsertOperation(uri, toContentValues(r));
    }

    /**
     * Picks rows whose need_sync flag is set, ordered by updated_at ascending so older changes
     * come first.
     */
    public QueryInfo queryNeedingSync() {
        return new QueryInfo(uri, projection, needSync + " > 0", null, updatedAt.toString());
    }

    public UpdateOperation buildUpdate(Reminder f) {
        // Passing 0 as the server id skips both the id and timestamp changes, so only need_sync is
        // cleared.
        return this.buildSyncUpdate(f, 0L);
    }

    /**
     * Finds the row by f.endTime, the value toContentValues stored in server_id, before any new
     * server id is written. A non-zero serverId replaces that column and sets updated_at to one
     * second after f.endDate.
     */
    public UpdateOperation buildSyncUpdate(Reminder f, long serverId) {
        ContentValuesBuilder cvb = new ContentValuesBuilder().putBoolean(needSync, false);
        if (serverId != 0L) {
            cvb.putLong(this.serverId, serverId);
            cvb.putDateTime(updatedAt, f.endDate.plusSeconds(1));
        }
        return new UpdateOperation(uri, cvb.build(),
                serverIdSelection, SelectionArgs.of(f.endTime));
    }

    /**
     * Soft delete: the row keeps existing with mark_deleted set, and need_sync set makes
     * queryNeedingSync return it.
     */
    public UpdateOperation buildDeleteUpdate(long id) {
        return new UpdateOperation(uri,
                new ContentValuesBuilder().putBoolean(markDeleted, true).putBoolean(needSync, true)
                        .putLong(updatedAt, System.currentTimeMillis()).build(),
                serverIdSelection, SelectionArgs.of(id));
    }

    /**
     * Applies the same soft delete as buildDeleteUpdate to every row expiredSelection matches. The
     * cutoff time is taken when this method is called.
     */
    public UpdateOperation buildDeleteExpiredUpdate() {
        return new UpdateOperation(uri,
                new ContentValuesBuilder().putBoolean(markDeleted, true).putBoolean(needSync, true)
                        .putLong(updatedAt, System.currentTimeMillis()).build(),
                expiredSelection(), null);
    }

    public QueryInfo queryExpired() {
        return new QueryInfo.QueryBuilder(expiredSelection())
                .build(uri, projection, date.toString());
    }

    /**
     * Once workout_log_server_id is set, the row no longer matches the IS NULL condition used by
     * the expiry, date-range, upcoming and target queries.
     */
    public UpdateOperation buildLogUpdate(long id, WorkoutLog w) {
        return new UpdateOperation(uri,
                new ContentValuesBuilder().putString(workoutLogServerId, w.serverId)
                        .putDateTime(dateCompleted, w.loggedAt).putBoolean(needSync, true)
                        .putDateTime(updatedAt, LocalDateTime.now()).build(),
                serverIdSelection, SelectionArgs.of(id));
    }

    public QueryInfo queryUpcomingWorkouts(String tnClientId) {
        // Start of the day two days from now. For example, a call at any time on a Monday yields
        // the start of Wednesday.
        long after = DateUtils.startOfDayMillis(LocalDateTime.now().plusDays(2));
        QueryInfo.QueryBuilder qb = new QueryInfo.QueryBuilder(markDeleted + " = 0 ");
        qb.append(" AND " + eventType + " = " + ItemType.WORKOUT.id);
        qb.append(" AND " + workoutLogServerId + " IS NULL ");
        qb.append(" AND " + clientId + " = ? ", tnClientId);
        qb.append(" AND " + date + " >= " + after);
        // A null date_sent means buildDateSentUpdate has not yet stamped the row.
        qb.append(" AND " + dateSent + " IS NULL ");
        qb.append(" AND EXISTS(SELECT * FROM workouts w"
                + " WHERE w." + WorkoutTable3.markDeleted + " = 0 AND w." + WorkoutTable3.serverId + " = COALESCE("
                + "schedule_events." + workoutServerId + ", schedule_events." + myWorkoutServerId + "))");
        return qb.build(uri, projection, date.toString());
    }

    /**
     * The parameters shadow the clientId and dateSent fields, so the column references use this.
     * The WHERE clause repeats queryUpcomingWorkouts' conditions, so it stamps the rows that query
     * would return.
     */
    public UpdateOperation buildDateSentUpdate(String clientId,
                                               LocalDateTime dateSent) {
        String where = markDeleted + " = 0"
                + " AND " + eventType + " = " + ItemType.WORKOUT.id
                + " AND " + workoutLogServerId + " IS NULL "
                + " AND " + this.clientId + " = ? "
                + " AND " + date + " >= " + DateUtils.startOfDayMillis(LocalDateTime.now().plusDays(2))
                + " AND " + this.dateSent + " IS NULL "
                + " AND EXISTS(SELECT * FROM workouts w"
                + " WHERE w." + WorkoutTable3.markDeleted + " = 0 AND w." + WorkoutTable3.serverId + " = COALESCE("
                + "schedule_events." + workoutServerId + ", schedule_events." + myWorkoutServerId + "))";
        return new UpdateOperation(uri, new ContentValuesBuilder().putDateTime(this.dateSent, dateSent).build(),
                where, SelectionArgs.of(clientId));
    }

    // Unassigned, unlogged workout events dated before the current time.
    private String expiredSelection() {
        // Locale.ENGLISH keeps the formatted number in ASCII digits whatever the device locale is,
        // so the SQL stays valid.
        return String.format(Locale.ENGLISH, expiredSelectionTemplate, System.currentTimeMillis());
    }

    /**
     * Unlogged, unassigned workout events dated from the start of today that point at the given
     * workout. A USER-type workout is matched on my_workout_server_id, and any other type on
     * workout_server_id.
     */
    public QueryInfo queryByTarget(WorkoutEntity w) {
        long after = DateUtils.startOfDayMillis(LocalDateTime.now());
        QueryInfo.QueryBuilder qb = new QueryInfo.QueryBuilder(markDeleted + " = 0 ");
        qb.append(" AND " + clientId + " IS NULL ");
        qb.append(" AND " + eventType + " = " + ItemType.WORKOUT.id);
        qb.append(" AND " + workoutLogServerId + " IS NULL ");
        ColumnDef col = (w.type == WorkoutType.USER ? myWorkoutServerId : workoutServerId);
        qb.append(" AND " + col + " = ? ", w.serverId);
        qb.append(" AND " + date + " >= " + after);
        qb.append(" AND EXISTS(SELECT * FROM workouts w"
                + " WHERE w." + WorkoutTable3.markDeleted + " = 0 AND w." + WorkoutTable3.serverId + " = COALESCE("
                + "schedule_events." + workoutServerId + ", schedule_events." + myWorkoutServerId + "))");
        return qb.build(uri, projection, date.toString());
    }

    /**
     * Moves every row with the local client id over to the server id, so events follow a client
     * whose id the server has just assigned.
     */
    public UpdateOperation setClientId(String fromLocal, String toServer) {
        return new UpdateOperation(uri,
                new ContentValuesBuilder().putString(clientId, toServer).build(),
                clientId + " = ? ", SelectionArgs.of(fromLocal));
    }

}
