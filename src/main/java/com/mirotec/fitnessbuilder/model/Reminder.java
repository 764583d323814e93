/*
 * Immutable reminder record that extends TimedEntry and holds schedule, contact, alarm and linked
 * workout or client data. Instances come either from Builder, which copies its fields into the
 * final fields, or from a Parcel via CREATOR. writeToParcel writes the superclass data first, then
 * each field in a fixed order that the Parcel constructor reads back exactly, so the two must
 * change together. The nested enums turn stored ids and millisecond values back into constants and
 * fall back to a default when nothing matches. getNextReminder and formatRange derive display
 * values from startDate3, endDate3, dueDate, type and workout.
 */
package com.mirotec.fitnessbuilder.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.joda.time.DateTimeZone;
import org.joda.time.LocalDateTime;
import org.joda.time.LocalTime;

public class Reminder extends TimedEntry {

    /**
     * A time of day of 07:00 that applyDefaultPeriod puts in place of a date's time fields.
     */
    public static final LocalTime WEEK_PERIOD = new LocalTime(7, 0);

    public final long startTime;
    public final long endTime;
    public final boolean allDay;
    public final String title;
    public final ItemType type;
    public final String location;
    public final String contact;
    public final String notes;
    public final String phone;
    public final String email;
    public final String address;
    public final String tag;
    public final String note;
    public final boolean reminderEnabled;
    public final String place;
    public final LocalDateTime startDate3;
    public final LocalDateTime endDate3;
    public final LocalDateTime lastModified;
    public final LocalDateTime dueDate;
    public final int recurrence;
    public final AlarmOffset alarm;
    public final boolean completed;
    public final boolean alarmEnabled;
    /**
     * A nullable Boolean, so it has three states. isFavorite reads null as false, and
     * writeSerializable keeps null across a parcel.
     */
    public final Boolean favorite;
    /**
     * formatRange reads workout.estimatedTime to build an end time when dueDate is null and the
     * type is not CLIENT.
     */
    public final WorkoutEntity workout;
    public final Client client;

    /**
     * Copies every builder field. The workout and client references are shared with the builder,
     * not copied.
     */
    public Reminder(Builder builder) {
        super(builder);
        startTime = builder.startTime;
        endTime = builder.endTime;
        allDay = builder.allDay;
        title = builder.title;
        type = builder.type;
        location = builder.location;
        contact = builder.contact;
        notes = builder.notes;
        phone = builder.phone;
        email = builder.email;
        address = builder.address;
        tag = builder.tag;
        note = builder.note;
        reminderEnabled = builder.reminderEnabled;
        startDate3 = builder.startDate3;
        endDate3 = builder.endDate3;
        lastModified = builder.lastModified;
        dueDate = builder.dueDate;
        recurrence = builder.recurrence;
        alarm = builder.alarm;
        place = builder.place;
        completed = builder.completed;
        alarmEnabled = builder.alarmEnabled;
        favorite = builder.favorite;
        workout = builder.workout;
        client = builder.client;
    }

    /**
     * Reads in exactly the order writeToParcel writes, with TimedEntry's data first. Any
     * reordering on one side shifts every later read.
     */
    public Reminder(Parcel in) {
        super(in);
        startTime = in.readLong();
        endTime = in.readLong();
        // Booleans travel as one byte each, written as 1 or 0, so any positive byte reads as true.
        allDay = in.readByte() > 0;
        title = in.readString();
        // A null type is written as 0, and buildById maps 0 to WORKOUT, so a null type comes back
        // as WORKOUT.
        type = ItemType.buildById(in.readInt());
        location = in.readString();
        contact = in.readString();
        notes = in.readString();
        phone = in.readString();
        email = in.readString();
        address = in.readString();
        tag = in.readString();
        note = in.readString();
        reminderEnabled = in.readByte() > 0;
        place = in.readString();
        // Each date was written with writeSerializable, so a null written here reads back as null
        // before the cast.
        startDate3 = (LocalDateTime) in.readSerializable();
        endDate3 = (LocalDateTime) in.readSerializable();
        lastModified = (LocalDateTime) in.readSerializable();
        dueDate = (LocalDateTime) in.readSerializable();
        recurrence = in.readInt();
        // A null alarm was written as NONE.ms, which is 0, so it returns as NONE. Any value
        // without an exact match also becomes NONE.
        alarm = AlarmOffset.buildByMsTime(in.readLong());
        completed = in.readByte() > 0;
        alarmEnabled = in.readByte() > 0;
        favorite = (Boolean)in.readSerializable();
        // readParcelable needs the class loader of the expected type to rebuild the nested object.
        workout = in.readParcelable(WorkoutEntity.class.getClassLoader());
        client = in.readParcelable(Client.class.getClassLoader());
    }

    /**
     * Treats a null endDate3 and one whose toDate().getTime() is zero the same way.
     */
    public boolean hasNoEnd() {
        // LocalDateTime.toDate() interprets the local value in the JVM default time zone, so the
        // zero test matches the epoch instant in that zone.
        return endDate3 == null || endDate3.toDate().getTime() == 0;
    }

    /**
     * Returns null unless the reminder has no end and LocalDateTime.now().isBefore(d) holds for the shifted start.
     * startDate3 must be non-null whenever hasNoEnd() is true.
     */
    public LocalDateTime getNextReminder() {
        if (hasNoEnd()) {
            // Next occurrence is exactly one week after the start. For example, a start at 10:00
            // on a Monday gives 10:00 the following Monday.
            LocalDateTime d = startDate3.plusWeeks(1);
            // isBefore is strict, so an occurrence equal to now, or already past, returns null.
            if (LocalDateTime.now().isBefore(d)) {
                return d;
            }
        }

        return null;
    }

    public boolean isFavorite() {
        // Checks for null before unboxing, so a null favorite gives false and no
        // NullPointerException.
        return favorite != null && favorite;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Superclass data must come first because the Parcel constructor calls super(in) before
        // reading these fields.
        super.writeToParcel(dest, flags);
        dest.writeLong(startTime);
        dest.writeLong(endTime);
        dest.writeByte((byte) (allDay ? 1 : 0));

        dest.writeString(title);
        // 0 stands for a null type here. Reading maps it to WORKOUT.
        dest.writeInt(type != null ? type.id : 0);
        dest.writeString(location);
        dest.writeString(contact);
        dest.writeString(notes);
        dest.writeString(phone);
        dest.writeString(email);
        dest.writeString(address);
        dest.writeString(tag);
        dest.writeString(note);
        dest.writeByte((byte) (reminderEnabled ? 1 : 0));
        dest.writeString(place);
        dest.writeSerializable(startDate3);
        dest.writeSerializable(endDate3);
        dest.writeSerializable(lastModified);
        dest.writeSerializable(dueDate);
        dest.writeInt(recurrence);
        // A null alarm is written as 0, the NONE offset, so readLong always finds a value.
        dest.writeLong((alarm != null ? alarm : AlarmOffset.NONE).ms);
        dest.writeByte((byte) (completed ? 1 : 0));
        dest.writeByte((byte) (alarmEnabled ? 1 : 0));
        dest.writeSerializable(favorite);
        dest.writeParcelable(workout, 0);
        dest.writeParcelable(client, 0);
    }

    // Converts the date through DateTimeZone.UTC, applies WEEK_PERIOD and returns a new instance
    public static LocalDateTime applyDefaultPeriod(LocalDateTime date) {
        // Both conversions use UTC, so no zone offset or daylight shift moves the date.
        // withFields(WEEK_PERIOD) sets hour, minute, second and millisecond, so a value at
        // 18:30:15.250 becomes the same date at 07:00:00.000.
        return new LocalDateTime(date.toDateTime(DateTimeZone.UTC).withFields(WEEK_PERIOD).toDate().getTime(), DateTimeZone.UTC);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String formatRange(User user, org.joda.time.format.DateTimeFormatter dateFormatter) {
        // && binds tighter than ||. The method returns null when startDate3 is null, or when
        // dueDate is null and neither user.userId equals address nor tag is non-empty. user and
        // its userId are read only in the second case.
        if ((startDate3 == null) || (dueDate == null) && !(user.userId.equals(address) || !TextUtils.isEmpty(tag))) {
            return null;
        }

        LocalDateTime start = startDate3;
        // With no dueDate, the end is derived from the start: 60 for CLIENT items, otherwise
        // workout.estimatedTime. In that case workout must be non-null for non-CLIENT types.
        LocalDateTime end = dueDate != null ? dueDate :
                start.plusMinutes(type == ItemType.CLIENT ? 60 : workout.estimatedTime);

        String rangeFormat = "%s - %s";
        // The end uses the caller's formatter when end.getDayOfMonth() equals start.getDayOfMonth(). Otherwise it uses the
        // locale date pattern from getDateFormatter().
        return String.format(rangeFormat, dateFormatter.print(start), end.getDayOfMonth() == start.getDayOfMonth()
                                                                  ? dateFormatter.print(end)
                                                                  : getDateFormatter().print(end));
    }

    /**
     * Builds a new date-only formatter on every call from the default locale at that moment.
     */
    private org.joda.time.format.DateTimeFormatter getDateFormatter() {
        Locale locale = Locale.getDefault();
        // Russian gets day-first order and every other language gets month-first.
        String formatString = locale.getLanguage().equals("ru") ? "dd/MM/yyyy" : "MM/dd/yyyy";
        return org.joda.time.format.DateTimeFormat.forPattern(formatString);
    }

    /**
     * Each constant has a string value and an int id. Both lookups return WORKOUT when nothing
     * matches.
     */
    public enum ItemType {
        WORKOUT("workout", 1),
        CLIENT("client", 2),
        PROGRAM("program", 3);

        public final String value;
        public final int id;

        ItemType(String value, int id) {
            this.value = value;
            this.id = id;
        }

        /**
         * equals is case-sensitive, so "Client" or null falls through to WORKOUT.
         */
        public static ItemType buildByValue(String value) {
            for (ItemType t : values()) {
                if (t.value.equals(value))
                    return t;
            }
            return WORKOUT;
        }

        /**
         * 0, which writeToParcel uses for a null type, matches no constant and so yields WORKOUT.
         */
        public static ItemType buildById(int id) {
            for (ItemType t : values()) {
                if (t.id == id)
                    return t;
            }
            return WORKOUT;
        }
    }

    /**
     * Offsets are stored in milliseconds, for example MINUTES_5_BEFORE is 300000 and WEEK_1_BEFORE
     * is 604800000. EVENT_TIME is 1 so that it differs from NONE's 0 when the value is stored or
     * parcelled.
     */
    public enum AlarmOffset {
        NONE (0),
        EVENT_TIME (TimeUnit.MILLISECONDS.toMillis(1)),
        MINUTES_5_BEFORE (TimeUnit.MINUTES.toMillis(5)),
        MINUTES_15_BEFORE (TimeUnit.MINUTES.toMillis(15)),
        MINUTES_30_BEFORE (TimeUnit.MINUTES.toMillis(30)),
        HOUR_1_BEFORE (TimeUnit.HOURS.toMillis(1)),
        HOURS_2_BEFORE (TimeUnit.HOURS.toMillis(2)),
        DAY_1_BEFORE (TimeUnit.DAYS.toMillis(1)),
        DAYS_2_BEFORE (TimeUnit.DAYS.toMillis(2)),
        WEEK_1_BEFORE (TimeUnit.DAYS.toMillis(7));

        public final long ms;

        AlarmOffset(long ms) {
            this.ms = ms;
        }

        /**
         * Needs an exact match. 300000 gives MINUTES_5_BEFORE, while 299999 gives NONE.
         */
        public static AlarmOffset buildByMsTime(long msTime) {
            for (AlarmOffset offset: values()) {
                if (offset.ms == msTime)
                    return offset;
            }
            return NONE;
        }
    }

    /**
     * Required by the Parcelable contract. createFromParcel delegates to the Parcel constructor,
     * and newArray returns an array of nulls.
     */
    public static final Parcelable.Creator<Reminder> CREATOR = new Parcelable.Creator<Reminder>() {
        @Override
        public Reminder createFromParcel(Parcel source) {
            return new Reminder(source);
        }

        @Override
        public Reminder[] newArray(int size) {
            return new Reminder[size];
        }
    };

    /**
     * Mutable collector for Reminder fields whose setters return this for chaining. Each create or
     * build call makes a new Reminder from the current values, so later setter calls do not change
     * reminders already built.
     */
    public static class Builder extends TimedEntry.TimedEntryBuilder {

        private long startTime;
        private long endTime;
        private boolean allDay;
        private String title;
        private ItemType type;
        private String location;
        private String contact;
        private String notes;
        private String phone;
        private String email;
        private String address;
        private String tag;
        private String note;
        private boolean reminderEnabled;
        private LocalDateTime startDate3;
        private LocalDateTime endDate3;
        private LocalDateTime lastModified;
        private LocalDateTime dueDate;
        private int recurrence;
        private AlarmOffset alarm;
        private String place;
        private boolean completed;
        private boolean alarmEnabled;
        private Boolean favorite;
        private WorkoutEntity workout;
        private Client client;

        @Override
        public Object build() {
            return create();
        }

        public Builder() {
            // Every field declared here starts at its Java default of null, 0 or false.
            super(null);
        }

        /**
         * super(source) has to run first. A null source then returns early and leaves the
         * defaults, so new Builder(null) matches new Builder().
         */
        public Builder(Reminder source) {
            super(source);

            if (source == null)
                return;

            startTime = source.startTime;
            endTime = source.endTime;
            allDay = source.allDay;
            title = source.title;
            type = source.type;
            location = source.location;
            contact = source.contact;
            notes = source.notes;
            phone = source.phone;
            email = source.email;
            address = source.address;
            tag = source.tag;
            note = source.note;
            reminderEnabled = source.reminderEnabled;
            startDate3 = source.startDate3;
            endDate3 = source.endDate3;
            lastModified = source.lastModified;
            dueDate = source.dueDate;
            recurrence = source.recurrence;
            alarm = source.alarm;
            place = source.place;
            completed = source.completed;
            alarmEnabled = source.alarmEnabled;
            favorite = source.favorite;
            workout = source.workout;
            client = source.client;
        }

        public Builder setStartTime(long startTime) {
            this.startTime = startTime;
            return this;
        }

        public Builder setEndTime(long endTime) {
            this.endTime = endTime;
            return this;
        }

        public Builder setAllDay(boolean allDay) {
            this.allDay = allDay;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setType(ItemType type) {
            this.type = type;
            return this;
        }

        public Builder setLocation(String location) {
            this.location = location;
            return this;
        }

        public Builder setContact(String contact) {
            this.contact = contact;
            return this;
        }

        public Builder setNotes(String notes) {
            this.notes = notes;
            return this;
        }

        public Builder setPhone(String phone) {
            this.phone = phone;
            return this;
        }

        public Builder setEmail(String email) {
            this.email = email;
            return this;
        }

        public Builder setAddress(String address) {
            this.address = address;
            return this;
        }

        public Builder setTag(String tag) {
            this.tag = tag;
            return this;
        }

        public Builder setNote(String note) {
            this.note = note;
            return this;
        }

        public Builder setReminderEnabled(boolean reminderEnabled) {
            this.reminderEnabled = reminderEnabled;
            return this;
        }

        /**
         * Sets startDate3, which getNextReminder and formatRange both read.
         */
        public Builder setStartDate2(LocalDateTime startDate3) {
            this.startDate3 = startDate3;
            return this;
        }

        /**
         * Leaving this null makes hasNoEnd true for the built reminder.
         */
        public Builder setEndDate2(LocalDateTime endDate3) {
            this.endDate3 = endDate3;
            return this;
        }

        public Builder setLastModified(LocalDateTime lastModified) {
            this.lastModified = lastModified;
            return this;
        }

        /**
         * With no dueDate, formatRange derives the end from the start, type and workout.
         */
        public Builder setDueDate(LocalDateTime dueDate) {
            this.dueDate = dueDate;
            return this;
        }

        public Builder setRecurrence(int recurrence) {
            this.recurrence = recurrence;
            return this;
        }

        /**
         * A null alarm is allowed and is written to a parcel as NONE.
         */
        public Builder setAlarm(AlarmOffset alarm) {
            this.alarm = alarm;
            return this;
        }

        public Builder setPlace(String place) {
            this.place = place;
            return this;
        }

        public Builder setCompleted(boolean completed) {
            this.completed = completed;
            return this;
        }

        public Builder setAlarmEnabled(boolean alarmEnabled) {
            this.alarmEnabled = alarmEnabled;
            return this;
        }

        /**
         * null is allowed and reads as not favorite through isFavorite.
         */
        public Builder setFavorite(Boolean favorite) {
            this.favorite = favorite;
            return this;
        }

        /**
         * formatRange needs a non-null workout when dueDate is null and the type is not CLIENT.
         */
        public Builder setWorkout(WorkoutEntity workout) {
            this.workout = workout;
            return this;
        }

        public Builder setClient(Client client) {
            this.client = client;
            return this;
        }

        public Reminder create() {
            return new Reminder(this);
        }
    }
}
