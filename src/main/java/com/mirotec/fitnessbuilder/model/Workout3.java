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
public class Workout3
extends TimedEntry
{
    public final long workoutId;
    public final long userId;
    public final String title;
    public final long scheduledAt;
    public final int status;
    public final boolean completed;
    public final Workout2.WorkoutType workoutType;
    public final String firstName;
    public final long startedAt;
    public final long durationSeconds;
    public final org.joda.time.LocalDateTime date;
    public final long finishedAt;
    public final String notes;
    public final boolean shared;
    public final String imageUrl;
    public final Workout2 workout;
    public final boolean favorite;
    public final List<Athlete> athletes;
    public final int totalSets;
    public final int completedSets;
    public final Workout4 workoutInfo;
    public final boolean synced;
    public static final Parcelable.Creator<Workout3> CREATOR = new Parcelable.Creator<Workout3>() {
        public Workout3 create(Parcel parcel) {
            return new Workout3(parcel);
        }

        public Workout3[] createArray(int n2) {
            return new Workout3[n2];
        }

        public Workout3 createFromParcel(Parcel parcel) {
            return this.create(parcel);
        }

        public Workout3[] newArray(int n2) {
            return this.createArray(n2);
        }
    };

    // Duration rounded to whole minutes.
    public long getDurationMinutes() {
        // Math.round on a float returns an int, so 90 seconds gives 1.5 and rounds to 2, while 89
        // seconds gives about 1.48 and rounds to 1.
        return Math.round(this.durationSeconds / 60.0f);
    }

    public Workout3(Builder builder) {
        super(builder);
        this.workoutId = builder.workoutId;
        this.userId = builder.userId;
        this.title = builder.title;
        this.scheduledAt = builder.scheduledAt;
        this.status = builder.status;
        this.completed = builder.completed;
        this.workoutType = builder.workoutType;
        this.firstName = builder.firstName;
        this.startedAt = builder.startedAt;
        this.durationSeconds = builder.durationSeconds;
        this.date = builder.date;
        this.finishedAt = builder.finishedAt;
        this.notes = builder.notes;
        this.shared = builder.shared;
        this.imageUrl = builder.imageUrl;
        this.workout = builder.workout;
        this.favorite = builder.favorite;
        this.athletes = builder.athletes;
        this.totalSets = builder.totalSets;
        this.completedSets = builder.completedSets;
        this.workoutInfo = builder.workoutInfo;
        this.synced = builder.synced;
    }

    /**
     * The base class reads its fields first, because writeToParcel calls super first. The reads
     * below follow the write order exactly.
     */
    public Workout3(Parcel parcel) {
        super(parcel);
        this.workoutId = parcel.readLong();
        this.userId = parcel.readLong();
        this.title = parcel.readString();
        this.scheduledAt = parcel.readLong();
        this.status = parcel.readInt();
        // Booleans travel as one byte, and any positive byte reads back as true.
        this.completed = parcel.readByte() > 0;
        // A null type is written as -1, so buildById must accept -1 as well as real ids.
        this.workoutType = Workout2.WorkoutType.buildById(parcel.readInt());
        this.firstName = parcel.readString();
        this.startedAt = parcel.readLong();
        this.durationSeconds = parcel.readLong();
        // The date travels as a Serializable, so the value written must be serializable.
        this.date = (org.joda.time.LocalDateTime) parcel.readSerializable();
        this.finishedAt = parcel.readLong();
        this.notes = parcel.readString();
        this.shared = parcel.readByte() > 0;
        this.imageUrl = parcel.readString();
        this.workout = (Workout2) parcel.readParcelable(Workout2.class.getClassLoader());
        this.favorite = parcel.readByte() > 0;
        // writeTypedList on a null list reads back here as null, not as an empty list.
        this.athletes = parcel.createTypedArrayList(Athlete.CREATOR);
        this.totalSets = parcel.readInt();
        this.completedSets = parcel.readInt();
        this.workoutInfo = (Workout4) parcel.readParcelable(Workout4.class.getClassLoader());
        this.synced = parcel.readByte() > 0;
    }

    // Copies of the athletes carrying this workout's name and dates.
    public List<Athlete> buildAthletes() {
        // A null athlete list gives an empty list, so callers never get null. Each call returns a
        // new list, so editing the result leaves this.athletes unchanged.
        if (this.athletes == null) {
            return new ArrayList<Athlete>();
        }
        ArrayList arrayList = new ArrayList();
        int n2 = 0;
        while (n2 < this.athletes.size()) {
            arrayList.add(new Athlete.Builder(this.athletes.get(n2)).setFirstName(this.firstName).setStartDate(this.startDate).setEndDate(this.endDate).build());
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
        parcel.writeLong(this.workoutId);
        parcel.writeLong(this.userId);
        parcel.writeString(this.title);
        parcel.writeLong(this.scheduledAt);
        parcel.writeInt(this.status);
        parcel.writeByte((byte)(this.completed ? 1 : 0));
        // Null is encoded as -1 to match the read in the Parcel constructor.
        parcel.writeInt(this.workoutType != null ? this.workoutType.id : -1);
        parcel.writeString(this.firstName);
        parcel.writeLong(this.startedAt);
        parcel.writeLong(this.durationSeconds);
        parcel.writeSerializable(this.date);
        parcel.writeLong(this.finishedAt);
        parcel.writeString(this.notes);
        parcel.writeByte((byte)(this.shared ? 1 : 0));
        parcel.writeString(this.imageUrl);
        // With flags 0, a null workout is written as a null marker and readParcelable returns
        // null.
        parcel.writeParcelable(this.workout, 0);
        parcel.writeByte((byte)(this.favorite ? 1 : 0));
        parcel.writeTypedList(this.athletes);
        parcel.writeInt(this.totalSets);
        parcel.writeInt(this.completedSets);
        parcel.writeParcelable(this.workoutInfo, 0);
        parcel.writeByte((byte)(this.synced ? 1 : 0));
    }

    /**
     * Mutable staging area for Workout3. Every setter returns this, so calls can be chained.
     */
    public static class Builder
    extends TimedEntry.TimedEntryBuilder {
        private long workoutId;
        private long userId;
        private String title;
        private long scheduledAt;
        private int status;
        private boolean completed;
        private Workout2.WorkoutType workoutType;
        private String firstName;
        private long startedAt;
        private long durationSeconds;
        private org.joda.time.LocalDateTime date;
        private long finishedAt;
        private String notes;
        private boolean shared;
        private String imageUrl;
        private Workout2 workout;
        private boolean favorite;
        private List<Athlete> athletes;
        private int totalSets;
        private int completedSets;
        private Workout4 workoutInfo;
        private boolean synced;

        public Builder() {
            // No entry is being copied, so the base builder gets null.
            super(null);
        }

        /**
         * workout3 must not be null, because its fields are read with no check. The athletes list
         * and nested objects are shared by reference, not copied.
         */
        public Builder(Workout3 workout3) {
            super(workout3);
            this.workoutId = workout3.workoutId;
            this.userId = workout3.userId;
            this.title = workout3.title;
            this.scheduledAt = workout3.scheduledAt;
            this.status = workout3.status;
            this.completed = workout3.completed;
            this.workoutType = workout3.workoutType;
            this.firstName = workout3.firstName;
            this.startedAt = workout3.startedAt;
            this.durationSeconds = workout3.durationSeconds;
            this.date = workout3.date;
            this.finishedAt = workout3.finishedAt;
            this.notes = workout3.notes;
            this.shared = workout3.shared;
            this.imageUrl = workout3.imageUrl;
            this.workout = workout3.workout;
            this.favorite = workout3.favorite;
            this.athletes = workout3.athletes;
            this.totalSets = workout3.totalSets;
            this.completedSets = workout3.completedSets;
            this.workoutInfo = workout3.workoutInfo;
            this.synced = workout3.synced;
        }

        public Builder setWorkoutId(long workoutId) {
            this.workoutId = workoutId;
            return this;
        }

        public Builder setUserId(long userId) {
            this.userId = userId;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setScheduledAt(long scheduledAt) {
            this.scheduledAt = scheduledAt;
            return this;
        }

        public Builder setStatus(int status) {
            this.status = status;
            return this;
        }

        public Builder setCompleted(boolean completed) {
            this.completed = completed;
            return this;
        }

        public Builder setWorkoutType(Workout2.WorkoutType workoutType) {
            this.workoutType = workoutType;
            return this;
        }

        public Builder setFirstName(String firstName) {
            this.firstName = firstName;
            return this;
        }

        public Builder setStartedAt(long startedAt) {
            this.startedAt = startedAt;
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

        public Builder setFinishedAt(long finishedAt) {
            this.finishedAt = finishedAt;
            return this;
        }

        public Builder setNotes(String notes) {
            this.notes = notes;
            return this;
        }

        public Builder setShared(boolean shared) {
            this.shared = shared;
            return this;
        }

        public Builder setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
            return this;
        }

        public Builder setWorkout(Workout2 workout) {
            this.workout = workout;
            return this;
        }

        public Builder setFavorite(boolean favorite) {
            this.favorite = favorite;
            return this;
        }

        public Builder setAthletes(List<Athlete> athletes) {
            this.athletes = athletes;
            return this;
        }

        public Builder setTotalSets(int totalSets) {
            this.totalSets = totalSets;
            return this;
        }

        public Builder setCompletedSets(int completedSets) {
            this.completedSets = completedSets;
            return this;
        }

        public Builder setWorkoutInfo(Workout4 workoutInfo) {
            this.workoutInfo = workoutInfo;
            return this;
        }

        public Builder setSynced(boolean synced) {
            this.synced = synced;
            return this;
        }

        public Workout3 create() {
            return new Workout3(this);
        }

        @Override
        public Object build() {
            return this.create();
        }
    }

}
