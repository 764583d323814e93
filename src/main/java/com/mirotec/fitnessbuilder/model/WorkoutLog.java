/*
 * Holds one logged workout on top of the TimedEntry fields: identifiers for the log and the
 * records it links to, rating, duration, note, flags, the linked WorkoutEntity and Client, and a
 * list of Athlete entries. Instances come from Builder, which can start empty or from an existing
 * log, or from a Parcel; writeToParcel and the Parcel constructor must move all twenty-two fields
 * in the same order, after the parent's. buildScreens derives Athlete copies stamped with this
 * log's serverId and the inherited startDate and endDate, and getDurationMinutes derives whole
 * minutes from durationSeconds.
 */
package com.mirotec.fitnessbuilder.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class WorkoutLog
extends TimedEntry
{
    public final long id;
    public final long programDeviceId;
    public final String workoutServerId;
    public final long productDeviceId;
    public final int rating;
    public final boolean markDeleted;
    /**
     * Parceled as its id, or -1 when null.
     */
    public final WorkoutEntity.WorkoutType type;
    public final String serverId;
    public final long workoutDeviceId;
    /**
     * Whole seconds; the source for getDurationMinutes.
     */
    public final long durationSeconds;
    /**
     * The only field parceled with writeSerializable.
     */
    public final org.joda.time.LocalDateTime loggedAt;
    public final long deviceId;
    public final String note;
    public final boolean running;
    public final String clientId;
    public final WorkoutEntity workout;
    public final boolean needSync;
    /**
     * May be null; buildScreens then returns an empty list.
     */
    public final List<Athlete> screens;
    public final int lastScreenPosition;
    public final int restSeconds;
    public final Client client;
    public final boolean isMale;
    /**
     * createFromParcel reaches the Parcel constructor through create; newArray returns a
     * null-filled array of the given length.
     */
    public static final Parcelable.Creator<WorkoutLog> CREATOR = new Parcelable.Creator<WorkoutLog>() {
        public WorkoutLog create(Parcel parcel) {
            return new WorkoutLog(parcel);
        }

        public WorkoutLog[] createArray(int n2) {
            return new WorkoutLog[n2];
        }

        public WorkoutLog createFromParcel(Parcel parcel) {
            return this.create(parcel);
        }

        public WorkoutLog[] newArray(int n2) {
            return this.createArray(n2);
        }
    };

    // Duration rounded to whole minutes.
    public long getDurationMinutes() {
        // The float division keeps the fraction so Math.round can round half up: 89 s gives 1.48
        // and so 1, 90 s gives 1.5 and so 2, and 29 s gives 0; the int result is widened to long.
        return Math.round(this.durationSeconds / 60.0f);
    }

    /**
     * Copies each builder value; workout, client and the screens list are shared by reference, so
     * later builder setters leave this log unchanged, but edits inside those objects show in both.
     */
    public WorkoutLog(Builder builder) {
        super(builder);
        this.id = builder.id;
        this.programDeviceId = builder.programDeviceId;
        this.workoutServerId = builder.workoutServerId;
        this.productDeviceId = builder.productDeviceId;
        this.rating = builder.rating;
        this.markDeleted = builder.markDeleted;
        this.type = builder.type;
        this.serverId = builder.serverId;
        this.workoutDeviceId = builder.workoutDeviceId;
        this.durationSeconds = builder.durationSeconds;
        this.loggedAt = builder.loggedAt;
        this.deviceId = builder.deviceId;
        this.note = builder.note;
        this.running = builder.running;
        this.clientId = builder.clientId;
        this.workout = builder.workout;
        this.needSync = builder.needSync;
        this.screens = builder.screens;
        this.lastScreenPosition = builder.lastScreenPosition;
        this.restSeconds = builder.restSeconds;
        this.client = builder.client;
        this.isMale = builder.isMale;
    }

    /**
     * Each read must match writeToParcel in position and type, after super(parcel) has consumed
     * the parent's fields; an extra or missing read shifts every later field.
     */
    public WorkoutLog(Parcel parcel) {
        super(parcel);
        this.id = parcel.readLong();
        this.programDeviceId = parcel.readLong();
        this.workoutServerId = parcel.readString();
        this.productDeviceId = parcel.readLong();
        this.rating = parcel.readInt();
        this.markDeleted = parcel.readByte() > 0;
        // A null type was written as -1, which goes to buildById unchanged.
        this.type = WorkoutEntity.WorkoutType.buildById(parcel.readInt());
        this.serverId = parcel.readString();
        this.workoutDeviceId = parcel.readLong();
        this.durationSeconds = parcel.readLong();
        // Null when a null loggedAt was written, since readSerializable returns null for it.
        this.loggedAt = (org.joda.time.LocalDateTime) parcel.readSerializable();
        this.deviceId = parcel.readLong();
        this.note = parcel.readString();
        this.running = parcel.readByte() > 0;
        this.clientId = parcel.readString();
        this.workout = (WorkoutEntity) parcel.readParcelable(WorkoutEntity.class.getClassLoader());
        this.needSync = parcel.readByte() > 0;
        // Null if the list was null when written, otherwise a new list of Athletes built by
        // Athlete.CREATOR.
        this.screens = parcel.createTypedArrayList(Athlete.CREATOR);
        this.lastScreenPosition = parcel.readInt();
        this.restSeconds = parcel.readInt();
        this.client = (Client) parcel.readParcelable(Client.class.getClassLoader());
        this.isMale = parcel.readByte() > 0;
    }

    // Copies of the athletes carrying this workout's name and dates.
    public List<Athlete> buildScreens() {
        // A new empty list rather than null, so callers need no check.
        if (this.screens == null) {
            return new ArrayList<Athlete>();
        }
        ArrayList arrayList = new ArrayList();
        int n2 = 0;
        while (n2 < this.screens.size()) {
            // The stored athletes are not changed; each copy keeps its own Athlete fields except
            // workoutLogServerId. For a log whose serverId is s1, every returned athlete has
            // workoutLogServerId s1 and this log's startDate and endDate.
            arrayList.add(new Athlete.Builder(this.screens.get(n2)).setWorkoutLogServerId(this.serverId).setStartDate(this.startDate).setEndDate(this.endDate).build());
            ++n2;
        }
        return arrayList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int n2) {
        // Parent fields go first so the Parcel constructor's super(parcel) reads them before this
        // class's fields.
        super.writeToParcel(parcel, n2);
        parcel.writeLong(this.id);
        parcel.writeLong(this.programDeviceId);
        parcel.writeString(this.workoutServerId);
        parcel.writeLong(this.productDeviceId);
        parcel.writeInt(this.rating);
        parcel.writeByte((byte)(this.markDeleted ? 1 : 0));
        // Writes the type's id, or -1 for a null type, without dereferencing null.
        parcel.writeInt(this.type != null ? this.type.id : -1);
        parcel.writeString(this.serverId);
        parcel.writeLong(this.workoutDeviceId);
        parcel.writeLong(this.durationSeconds);
        parcel.writeSerializable(this.loggedAt);
        parcel.writeLong(this.deviceId);
        parcel.writeString(this.note);
        parcel.writeByte((byte)(this.running ? 1 : 0));
        parcel.writeString(this.clientId);
        parcel.writeParcelable(this.workout, 0);
        parcel.writeByte((byte)(this.needSync ? 1 : 0));
        // A null list is written as -1 and comes back null.
        parcel.writeTypedList(this.screens);
        parcel.writeInt(this.lastScreenPosition);
        parcel.writeInt(this.restSeconds);
        parcel.writeParcelable(this.client, 0);
        // Written last and read last; a new field must be added at the same point in both methods.
        parcel.writeByte((byte)(this.isMale ? 1 : 0));
    }

    /**
     * Mutable staging area for WorkoutLog. Every setter returns this, so calls can be chained.
     */
    public static class Builder
    extends TimedEntry.TimedEntryBuilder {
        /**
         * Every field keeps its Java default (0, false or null) until it is set or copied from a
         * WorkoutLog.
         */
        private long id;
        private long programDeviceId;
        private String workoutServerId;
        private long productDeviceId;
        private int rating;
        private boolean markDeleted;
        private WorkoutEntity.WorkoutType type;
        private String serverId;
        private long workoutDeviceId;
        private long durationSeconds;
        private org.joda.time.LocalDateTime loggedAt;
        private long deviceId;
        private String note;
        private boolean running;
        private String clientId;
        private WorkoutEntity workout;
        private boolean needSync;
        private List<Athlete> screens;
        private int lastScreenPosition;
        private int restSeconds;
        private Client client;
        private boolean isMale;

        /**
         * Starts empty; the parent builder receives null.
         */
        public Builder() {
            super(null);
        }

        /**
         * workoutLog must not be null, because its fields are read with no check. The athletes list
         * and nested objects are shared by reference, not copied.
         */
        public Builder(WorkoutLog workoutLog) {
            super(workoutLog);
            this.id = workoutLog.id;
            this.programDeviceId = workoutLog.programDeviceId;
            this.workoutServerId = workoutLog.workoutServerId;
            this.productDeviceId = workoutLog.productDeviceId;
            this.rating = workoutLog.rating;
            this.markDeleted = workoutLog.markDeleted;
            this.type = workoutLog.type;
            this.serverId = workoutLog.serverId;
            this.workoutDeviceId = workoutLog.workoutDeviceId;
            this.durationSeconds = workoutLog.durationSeconds;
            this.loggedAt = workoutLog.loggedAt;
            this.deviceId = workoutLog.deviceId;
            this.note = workoutLog.note;
            this.running = workoutLog.running;
            this.clientId = workoutLog.clientId;
            this.workout = workoutLog.workout;
            this.needSync = workoutLog.needSync;
            this.screens = workoutLog.screens;
            this.lastScreenPosition = workoutLog.lastScreenPosition;
            this.restSeconds = workoutLog.restSeconds;
            this.client = workoutLog.client;
            this.isMale = workoutLog.isMale;
        }

        public Builder setId(long id) {
            this.id = id;
            return this;
        }

        public Builder setProgramDeviceId(long programDeviceId) {
            this.programDeviceId = programDeviceId;
            return this;
        }

        public Builder setWorkoutServerId(String workoutServerId) {
            this.workoutServerId = workoutServerId;
            return this;
        }

        public Builder setProductDeviceId(long productDeviceId) {
            this.productDeviceId = productDeviceId;
            return this;
        }

        public Builder setRating(int rating) {
            this.rating = rating;
            return this;
        }

        public Builder setMarkDeleted(boolean markDeleted) {
            this.markDeleted = markDeleted;
            return this;
        }

        public Builder setType(WorkoutEntity.WorkoutType type) {
            this.type = type;
            return this;
        }

        public Builder setServerId(String serverId) {
            this.serverId = serverId;
            return this;
        }

        public Builder setWorkoutDeviceId(long workoutDeviceId) {
            this.workoutDeviceId = workoutDeviceId;
            return this;
        }

        public Builder setDurationSeconds(long durationSeconds) {
            this.durationSeconds = durationSeconds;
            return this;
        }

        public Builder setLoggedAt(org.joda.time.LocalDateTime loggedAt) {
            this.loggedAt = loggedAt;
            return this;
        }

        public Builder setDeviceId(long deviceId) {
            this.deviceId = deviceId;
            return this;
        }

        public Builder setNote(String note) {
            this.note = note;
            return this;
        }

        public Builder setRunning(boolean running) {
            this.running = running;
            return this;
        }

        public Builder setClientId(String clientId) {
            this.clientId = clientId;
            return this;
        }

        public Builder setWorkout(WorkoutEntity workout) {
            this.workout = workout;
            return this;
        }

        public Builder setNeedSync(boolean needSync) {
            this.needSync = needSync;
            return this;
        }

        /**
         * Keeps the caller's list itself; the built log holds that same object.
         */
        public Builder setScreens(List<Athlete> screens) {
            this.screens = screens;
            return this;
        }

        public Builder setLastScreenPosition(int lastScreenPosition) {
            this.lastScreenPosition = lastScreenPosition;
            return this;
        }

        public Builder setRestSeconds(int restSeconds) {
            this.restSeconds = restSeconds;
            return this;
        }

        public Builder setClient(Client client) {
            this.client = client;
            return this;
        }

        /**
         * Sets isMale; the setter name drops the is prefix.
         */
        public Builder setMale(boolean isMale) {
            this.isMale = isMale;
            return this;
        }

        /**
         * Each call makes a new WorkoutLog from the current values, so one builder can produce
         * several.
         */
        public WorkoutLog create() {
            return new WorkoutLog(this);
        }

        /**
         * Returns Object because this builder extends the parent without a type argument; create
         * returns the same log typed as WorkoutLog.
         */
        @Override
        public Object build() {
            return this.create();
        }
    }

}
