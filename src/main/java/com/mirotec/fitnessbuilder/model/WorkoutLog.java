package com.mirotec.fitnessbuilder.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * Immutable workout record built through Builder or read back from a Parcel. The Parcel
 * constructor and writeToParcel must read and write the same fields in the same order and types,
 * or every later field is misread.
 */
public class WorkoutLog
extends TimedEntry
{
    public final long id;
    public final long remoteId;
    public final String name;
    public final long createdAt;
    public final int level;
    public final boolean completed;
    public final WorkoutEntity.WorkoutType type;
    public final String note;
    public final long startTime;
    public final long durationSeconds;
    public final org.joda.time.LocalDateTime date;
    public final long endTime;
    public final String title;
    public final boolean locked;
    public final String description;
    public final WorkoutEntity plan;
    public final boolean active;
    public final List<Athlete> sets;
    public final int rounds;
    public final int restSeconds;
    public final Client program;
    public final boolean synced;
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
        // Math.round on a float returns an int, so 90 seconds gives 1.5 and rounds to 2, while 89
        // seconds gives about 1.48 and rounds to 1.
        return Math.round(this.durationSeconds / 60.0f);
    }

    public WorkoutLog(Builder builder) {
        super(builder);
        this.id = builder.id;
        this.remoteId = builder.remoteId;
        this.name = builder.name;
        this.createdAt = builder.createdAt;
        this.level = builder.level;
        this.completed = builder.completed;
        this.type = builder.type;
        this.note = builder.note;
        this.startTime = builder.startTime;
        this.durationSeconds = builder.durationSeconds;
        this.date = builder.date;
        this.endTime = builder.endTime;
        this.title = builder.title;
        this.locked = builder.locked;
        this.description = builder.description;
        this.plan = builder.plan;
        this.active = builder.active;
        this.sets = builder.sets;
        this.rounds = builder.rounds;
        this.restSeconds = builder.restSeconds;
        this.program = builder.program;
        this.synced = builder.synced;
    }

    /**
     * The base class reads its fields first, because writeToParcel calls super first. The reads
     * below follow the write order exactly.
     */
    public WorkoutLog(Parcel parcel) {
        super(parcel);
        this.id = parcel.readLong();
        this.remoteId = parcel.readLong();
        this.name = parcel.readString();
        this.createdAt = parcel.readLong();
        this.level = parcel.readInt();
        // Booleans travel as one byte, and any positive byte reads back as true.
        this.completed = parcel.readByte() > 0;
        // A null type is written as -1, so buildById must accept -1 as well as real ids.
        this.type = WorkoutEntity.WorkoutType.buildById(parcel.readInt());
        this.note = parcel.readString();
        this.startTime = parcel.readLong();
        this.durationSeconds = parcel.readLong();
        // The date travels as a Serializable, so the value written must be serializable.
        this.date = (org.joda.time.LocalDateTime) parcel.readSerializable();
        this.endTime = parcel.readLong();
        this.title = parcel.readString();
        this.locked = parcel.readByte() > 0;
        this.description = parcel.readString();
        this.plan = (WorkoutEntity) parcel.readParcelable(WorkoutEntity.class.getClassLoader());
        this.active = parcel.readByte() > 0;
        // writeTypedList on a null list reads back here as null, not as an empty list.
        this.sets = parcel.createTypedArrayList(Athlete.CREATOR);
        this.rounds = parcel.readInt();
        this.restSeconds = parcel.readInt();
        this.program = (Client) parcel.readParcelable(Client.class.getClassLoader());
        this.synced = parcel.readByte() > 0;
    }

    // Copies of the athletes carrying this workout's name and dates.
    public List<Athlete> buildAthletes() {
        // A null athlete list gives an empty list, so callers never get null. Each call returns a
        // new list, so editing the result leaves this.athletes unchanged.
        if (this.sets == null) {
            return new ArrayList<Athlete>();
        }
        ArrayList arrayList = new ArrayList();
        int n2 = 0;
        while (n2 < this.sets.size()) {
            arrayList.add(new Athlete.Builder(this.sets.get(n2)).setFirstName(this.note).setStartDate(this.startDate).setEndDate(this.endDate).build());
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
        super.writeToParcel(parcel, n2);
        parcel.writeLong(this.id);
        parcel.writeLong(this.remoteId);
        parcel.writeString(this.name);
        parcel.writeLong(this.createdAt);
        parcel.writeInt(this.level);
        parcel.writeByte((byte)(this.completed ? 1 : 0));
        // Null is encoded as -1 to match the read in the Parcel constructor.
        parcel.writeInt(this.type != null ? this.type.id : -1);
        parcel.writeString(this.note);
        parcel.writeLong(this.startTime);
        parcel.writeLong(this.durationSeconds);
        parcel.writeSerializable(this.date);
        parcel.writeLong(this.endTime);
        parcel.writeString(this.title);
        parcel.writeByte((byte)(this.locked ? 1 : 0));
        parcel.writeString(this.description);
        // With flags 0, a null workout is written as a null marker and readParcelable returns
        // null.
        parcel.writeParcelable(this.plan, 0);
        parcel.writeByte((byte)(this.active ? 1 : 0));
        parcel.writeTypedList(this.sets);
        parcel.writeInt(this.rounds);
        parcel.writeInt(this.restSeconds);
        parcel.writeParcelable(this.program, 0);
        parcel.writeByte((byte)(this.synced ? 1 : 0));
    }

    /**
     * Mutable staging area for WorkoutLog. Every setter returns this, so calls can be chained.
     */
    public static class Builder
    extends TimedEntry.TimedEntryBuilder {
        private long id;
        private long remoteId;
        private String name;
        private long createdAt;
        private int level;
        private boolean completed;
        private WorkoutEntity.WorkoutType type;
        private String note;
        private long startTime;
        private long durationSeconds;
        private org.joda.time.LocalDateTime date;
        private long endTime;
        private String title;
        private boolean locked;
        private String description;
        private WorkoutEntity plan;
        private boolean active;
        private List<Athlete> sets;
        private int rounds;
        private int restSeconds;
        private Client program;
        private boolean synced;

        public Builder() {
            // No entry is being copied, so the base builder gets null.
            super(null);
        }

        /**
         * workoutLog must not be null, because its fields are read with no check. The athletes list
         * and nested objects are shared by reference, not copied.
         */
        public Builder(WorkoutLog workoutLog) {
            super(workoutLog);
            this.id = workoutLog.id;
            this.remoteId = workoutLog.remoteId;
            this.name = workoutLog.name;
            this.createdAt = workoutLog.createdAt;
            this.level = workoutLog.level;
            this.completed = workoutLog.completed;
            this.type = workoutLog.type;
            this.note = workoutLog.note;
            this.startTime = workoutLog.startTime;
            this.durationSeconds = workoutLog.durationSeconds;
            this.date = workoutLog.date;
            this.endTime = workoutLog.endTime;
            this.title = workoutLog.title;
            this.locked = workoutLog.locked;
            this.description = workoutLog.description;
            this.plan = workoutLog.plan;
            this.active = workoutLog.active;
            this.sets = workoutLog.sets;
            this.rounds = workoutLog.rounds;
            this.restSeconds = workoutLog.restSeconds;
            this.program = workoutLog.program;
            this.synced = workoutLog.synced;
        }

        public Builder setId(long id) {
            this.id = id;
            return this;
        }

        public Builder setRemoteId(long remoteId) {
            this.remoteId = remoteId;
            return this;
        }

        public Builder setName(String name) {
            this.name = name;
            return this;
        }

        public Builder setCreatedAt(long createdAt) {
            this.createdAt = createdAt;
            return this;
        }

        public Builder setLevel(int level) {
            this.level = level;
            return this;
        }

        public Builder setCompleted(boolean completed) {
            this.completed = completed;
            return this;
        }

        public Builder setType(WorkoutEntity.WorkoutType type) {
            this.type = type;
            return this;
        }

        public Builder setNote(String note) {
            this.note = note;
            return this;
        }

        public Builder setStartTime(long startTime) {
            this.startTime = startTime;
            return this;
        }

        public Builder setDurationSeconds(long durationSeconds) {
            this.durationSeconds = durationSeconds;
            return this;
        }

        public Builder setDate(org.joda.time.LocalDateTime date) {
            this.date = date;
            return this;
        }

        public Builder setEndTime(long endTime) {
            this.endTime = endTime;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setLocked(boolean locked) {
            this.locked = locked;
            return this;
        }

        public Builder setDescription(String description) {
            this.description = description;
            return this;
        }

        public Builder setPlan(WorkoutEntity plan) {
            this.plan = plan;
            return this;
        }

        public Builder setActive(boolean active) {
            this.active = active;
            return this;
        }

        public Builder setSets(List<Athlete> sets) {
            this.sets = sets;
            return this;
        }

        public Builder setRounds(int rounds) {
            this.rounds = rounds;
            return this;
        }

        public Builder setRestSeconds(int restSeconds) {
            this.restSeconds = restSeconds;
            return this;
        }

        public Builder setProgram(Client program) {
            this.program = program;
            return this;
        }

        public Builder setSynced(boolean synced) {
            this.synced = synced;
            return this;
        }

        public WorkoutLog create() {
            return new WorkoutLog(this);
        }

        @Override
        public Object build() {
            return this.create();
        }
    }

}
