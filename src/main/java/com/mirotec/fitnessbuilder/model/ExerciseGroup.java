/*
 * Holds one logged set as immutable public fields, with a nested Builder that starts empty or
 * copies an existing set, and a GoalLevel enum for the strength or cardio kind. writeToParcel and
 * the Parcel constructor must list the fields in the same order and encoding: TimedEntry's part
 * first, then each field, with booleans as bytes, the two enums as ints, archivedAt as a
 * Serializable, and the joined log and rep timer last as nested Parcelables. A changed copy is
 * made by passing the current set to Builder(ExerciseGroup), setting what differs and calling
 * build.
 */
package com.mirotec.fitnessbuilder.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.joda.time.LocalDateTime;

/**
 * One logged set (a history rep) of a workout screen: the strength values (rep, weight) or the
 * cardio values (time, level, incline, speed, distance, calories, heart rates) of one set.
 * Immutable; to change one, copy it with Builder(ExerciseGroup).
 */
public class ExerciseGroup extends TimedEntry {

    public final long id;
    public final int position;
    public final boolean markDeleted;
    public final String screenServerId;
    public final String serverId;
    /**
     * May be null; the parcel then carries -1 in its place.
     */
    public final WorkoutEntity.WorkoutType workoutType;
    /**
     * May be null as well; 0 and 1 are the only values that map back to a level.
     */
    public final GoalLevel goalLevel;
    public final String comment;
    public final float weight;
    public final int time;
    public final long workoutLogDeviceId;
    public final int setNum;
    public final String workoutLogServerId;
    public final long deviceId;
    public final boolean screenType;
    /**
     * May be null, and a null value survives the parcel round trip as null.
     */
    public final LocalDateTime archivedAt;
    public final int rep;
    public final String trainerNote;
    public final boolean needSync;
    public final float level;
    public final float incline;
    public final float speed;
    public final float distance;
    public final int calories;
    public final int minHr;
    public final int maxHr;
    public final int seconds;
    // The log this row belongs to, when it was read joined to workout_logs.
    public final WorkoutLog workout;
    // The rep timer of this row, when it was read joined to rep_timers.
    public final Interval repTimer;

    /**
     * Values are taken by reference, so workout and repTimer are the very objects held by the
     * builder; a builder reused after build() hands the same instances to the next set.
     */
    public ExerciseGroup(Builder builder) {
        super(builder);
        id = builder.id;
        position = builder.position;
        markDeleted = builder.markDeleted;
        screenServerId = builder.screenServerId;
        serverId = builder.serverId;
        workoutType = builder.workoutType;
        goalLevel = builder.goalLevel;
        comment = builder.comment;
        weight = builder.weight;
        time = builder.time;
        workoutLogDeviceId = builder.workoutLogDeviceId;
        setNum = builder.setNum;
        workoutLogServerId = builder.workoutLogServerId;
        deviceId = builder.deviceId;
        screenType = builder.screenType;
        archivedAt = builder.archivedAt;
        rep = builder.rep;
        trainerNote = builder.trainerNote;
        needSync = builder.needSync;
        level = builder.level;
        incline = builder.incline;
        speed = builder.speed;
        distance = builder.distance;
        calories = builder.calories;
        minHr = builder.minHr;
        maxHr = builder.maxHr;
        seconds = builder.seconds;
        workout = builder.workout;
        repTimer = builder.repTimer;
    }

    /**
     * Reads in writeToParcel's order, after TimedEntry's dates.
     */
    public ExerciseGroup(Parcel in) {
        // Reads TimedEntry's part first, matching the super.writeToParcel call that opens
        // writeToParcel.
        super(in);
        id = in.readLong();
        position = in.readInt();
        // Any positive byte reads as true; writeToParcel only ever writes 1 or 0.
        markDeleted = in.readByte() > 0;
        screenServerId = in.readString();
        serverId = in.readString();
        // The stored ints are turned back into constants through each enum's own lookup, so the
        // int written for a constant has to be the one that lookup expects.
        workoutType = WorkoutEntity.WorkoutType.buildById(in.readInt());
        goalLevel = GoalLevel.buildByValue(in.readInt());
        comment = in.readString();
        weight = in.readFloat();
        time = in.readInt();
        workoutLogDeviceId = in.readLong();
        setNum = in.readInt();
        workoutLogServerId = in.readString();
        deviceId = in.readLong();
        screenType = in.readByte() > 0;
        // readSerializable returns the written LocalDateTime, or null when null was written.
        archivedAt = (LocalDateTime) in.readSerializable();
        rep = in.readInt();
        trainerNote = in.readString();
        needSync = in.readByte() > 0;
        level = in.readFloat();
        incline = in.readFloat();
        speed = in.readFloat();
        distance = in.readFloat();
        calories = in.readInt();
        minHr = in.readInt();
        maxHr = in.readInt();
        seconds = in.readInt();
        // Each nested read is given its own type's class loader so that type's creator can be
        // found; a null written by writeParcelable reads back as null.
        workout = in.readParcelable(WorkoutLog.class.getClassLoader());
        repTimer = in.readParcelable(Interval.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The superclass part goes first so the constructor's super(in) reads it before the fields
        // below.
        super.writeToParcel(dest, flags);
        dest.writeLong(id);
        dest.writeInt(position);
        dest.writeByte((byte) (markDeleted ? 1 : 0));
        dest.writeString(screenServerId);
        dest.writeString(serverId);
        // A null type or level is written as -1 and reads back as null.
        dest.writeInt(workoutType != null ? workoutType.id : -1);
        dest.writeInt(goalLevel != null ? goalLevel.value : -1);
        dest.writeString(comment);
        dest.writeFloat(weight);
        dest.writeInt(time);
        dest.writeLong(workoutLogDeviceId);
        dest.writeInt(setNum);
        dest.writeString(workoutLogServerId);
        dest.writeLong(deviceId);
        dest.writeByte((byte) (screenType ? 1 : 0));
        dest.writeSerializable(archivedAt);
        dest.writeInt(rep);
        dest.writeString(trainerNote);
        dest.writeByte((byte) (needSync ? 1 : 0));
        dest.writeFloat(level);
        dest.writeFloat(incline);
        dest.writeFloat(speed);
        dest.writeFloat(distance);
        dest.writeInt(calories);
        dest.writeInt(minHr);
        dest.writeInt(maxHr);
        dest.writeInt(seconds);
        // The nested log and timer are written whole and after every plain field, so the
        // constructor reads them last; moving either on one side only shifts every value after it.
        dest.writeParcelable(workout, 0);
        dest.writeParcelable(repTimer, 0);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    /**
     * Android looks up this field by the name CREATOR when it rebuilds an ExerciseGroup, including
     * one nested inside another parcel.
     */
    public static final Creator<ExerciseGroup> CREATOR = new Creator<ExerciseGroup>() {
        @Override
        public ExerciseGroup createFromParcel(Parcel in) {
            return new ExerciseGroup(in);
        }

        @Override
        public ExerciseGroup[] newArray(int size) {
            // Returns an array of the given size with every slot null.
            return new ExerciseGroup[size];
        }
    };

    /**
     * How a set is tracked. Stored by value: 0 is strength, 1 is cardio.
     */
    public enum GoalLevel {
        /**
         * The numbers, not the ordinals, are what get stored, so reordering the constants changes
         * nothing, but renumbering one changes how stored rows and parcels read back.
         */
        STRENGTH(0),
        CARDIO(1);

        public final int value;

        GoalLevel(int value) {
            this.value = value;
        }

        /**
         * Returns null for an unknown value, including the -1 written for a null level.
         */
        public static GoalLevel buildByValue(int value) {
            // Scans both constants in turn; for example 1 gives CARDIO and 2 matches none.
            for (GoalLevel level : values()) {
                if (level.value == value) return level;
            }
            return null;
        }
    }

    /**
     * Holds the values for one set; each setter returns the builder for chaining, and build() can
     * be called more than once, each call giving a new ExerciseGroup from the current values.
     */
    public static class Builder extends TimedEntryBuilder<ExerciseGroup> {
        private long id;
        private int position;
        private boolean markDeleted;
        private String screenServerId;
        private String serverId;
        private WorkoutEntity.WorkoutType workoutType;
        private GoalLevel goalLevel;
        private String comment;
        private float weight;
        private int time;
        private long workoutLogDeviceId;
        private int setNum;
        private String workoutLogServerId;
        private long deviceId;
        private boolean screenType;
        private LocalDateTime archivedAt;
        private int rep;
        private String trainerNote;
        private boolean needSync;
        private float level;
        private float incline;
        private float speed;
        private float distance;
        private int calories;
        private int minHr;
        private int maxHr;
        private int seconds;
        private WorkoutLog workout;
        private Interval repTimer;

        public Builder() {
            // Unset numbers build as 0, booleans as false, and objects, workoutType and goalLevel
            // included, as null.
            super(null);
        }

        /**
         * Copies every field of source; a null source leaves the defaults.
         */
        public Builder(ExerciseGroup source) {
            // The superclass receives source before the null check, so a null source hands it the
            // same null the no-argument constructor passes.
            super(source);
            if (source == null) return;
            id = source.id;
            position = source.position;
            markDeleted = source.markDeleted;
            screenServerId = source.screenServerId;
            serverId = source.serverId;
            workoutType = source.workoutType;
            goalLevel = source.goalLevel;
            comment = source.comment;
            weight = source.weight;
            time = source.time;
            workoutLogDeviceId = source.workoutLogDeviceId;
            setNum = source.setNum;
            workoutLogServerId = source.workoutLogServerId;
            deviceId = source.deviceId;
            screenType = source.screenType;
            archivedAt = source.archivedAt;
            rep = source.rep;
            trainerNote = source.trainerNote;
            needSync = source.needSync;
            level = source.level;
            incline = source.incline;
            speed = source.speed;
            distance = source.distance;
            calories = source.calories;
            minHr = source.minHr;
            maxHr = source.maxHr;
            seconds = source.seconds;
            // The copy shares the joined log and timer objects with source rather than holding its
            // own.
            workout = source.workout;
            repTimer = source.repTimer;
        }

        public Builder setId(long id) {
            this.id = id;
            return this;
        }

        public Builder setPosition(int position) {
            this.position = position;
            return this;
        }

        public Builder setMarkDeleted(boolean markDeleted) {
            this.markDeleted = markDeleted;
            return this;
        }

        public Builder setScreenServerId(String screenServerId) {
            this.screenServerId = screenServerId;
            return this;
        }

        public Builder setServerId(String serverId) {
            this.serverId = serverId;
            return this;
        }

        /**
         * Null is accepted; writeToParcel then stores -1 for the type.
         */
        public Builder setWorkoutType(WorkoutEntity.WorkoutType workoutType) {
            this.workoutType = workoutType;
            return this;
        }

        /**
         * Null is accepted and leaves the set with no kind; writeToParcel then stores -1.
         */
        public Builder setGoalLevel(GoalLevel goalLevel) {
            this.goalLevel = goalLevel;
            return this;
        }

        public Builder setComment(String comment) {
            this.comment = comment;
            return this;
        }

        public Builder setWeight(float weight) {
            this.weight = weight;
            return this;
        }

        public Builder setTime(int time) {
            this.time = time;
            return this;
        }

        public Builder setWorkoutLogDeviceId(long workoutLogDeviceId) {
            this.workoutLogDeviceId = workoutLogDeviceId;
            return this;
        }

        public Builder setSetNum(int setNum) {
            this.setNum = setNum;
            return this;
        }

        public Builder setWorkoutLogServerId(String workoutLogServerId) {
            this.workoutLogServerId = workoutLogServerId;
            return this;
        }

        public Builder setDeviceId(long deviceId) {
            this.deviceId = deviceId;
            return this;
        }

        public Builder setScreenType(boolean screenType) {
            this.screenType = screenType;
            return this;
        }

        public Builder setArchivedAt(LocalDateTime archivedAt) {
            this.archivedAt = archivedAt;
            return this;
        }

        public Builder setRep(int rep) {
            this.rep = rep;
            return this;
        }

        public Builder setTrainerNote(String trainerNote) {
            this.trainerNote = trainerNote;
            return this;
        }

        public Builder setNeedSync(boolean needSync) {
            this.needSync = needSync;
            return this;
        }

        public Builder setLevel(float level) {
            this.level = level;
            return this;
        }

        public Builder setIncline(float incline) {
            this.incline = incline;
            return this;
        }

        public Builder setSpeed(float speed) {
            this.speed = speed;
            return this;
        }

        public Builder setDistance(float distance) {
            this.distance = distance;
            return this;
        }

        public Builder setCalories(int calories) {
            this.calories = calories;
            return this;
        }

        public Builder setMinHr(int minHr) {
            this.minHr = minHr;
            return this;
        }

        public Builder setMaxHr(int maxHr) {
            this.maxHr = maxHr;
            return this;
        }

        public Builder setSeconds(int seconds) {
            this.seconds = seconds;
            return this;
        }

        /**
         * The log given here is also parcelled whole inside this set, so a set sent across a
         * parcel carries its log with it.
         */
        public Builder setWorkout(WorkoutLog workout) {
            this.workout = workout;
            return this;
        }

        /**
         * Like the log, the timer is kept as given and written nested after every plain field.
         */
        public Builder setRepTimer(Interval repTimer) {
            this.repTimer = repTimer;
            return this;
        }

        @Override
        public ExerciseGroup build() {
            // Each call makes a separate instance, so later setter calls do not reach sets already
            // built.
            return new ExerciseGroup(this);
        }
    }
}
