/*
 * Models one exercise step as a TimedEntry with an intensity id, a mode, two flags, free text, and
 * three count-plus-label groups for reps, rest and sets. WorkoutBuilder starts empty or copies an
 * existing Workout, and create() passes the builder to the constructor. In the parcel the mode is
 * stored as its string value and mapped back by WorkoutMode.buildByValue. Each of the three
 * is*Empty checks combines a count with its two labels, and isEmpty requires all three groups to
 * be empty.
 */
package com.mirotec.fitnessbuilder.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class Workout extends TimedEntry {
    public final long intensityId;
    public final WorkoutMode mode;
    public final boolean onlyDisplayText;
    public final boolean autoFlow;
    public final String text;
    public final int repsCount;
    public final String repsLabel;
    public final String repsSubLabel;
    public final int restSeconds;
    public final String restLabel;
    public final String restSubLabel;
    public final int setsCount;
    public final String setsLabel;
    public final String setsSubLabel;

    public Workout(WorkoutBuilder builder) {
        super(builder);
        intensityId = builder.intensityId;
        mode = builder.mode;
        onlyDisplayText = builder.onlyDisplayText;
        autoFlow = builder.autoFlow;
        text = builder.text;
        repsCount = builder.repsCount;
        repsLabel = builder.repsLabel;
        repsSubLabel = builder.repsSubLabel;
        restSeconds = builder.restSeconds;
        restLabel = builder.restLabel;
        restSubLabel = builder.restSubLabel;
        setsCount = builder.setsCount;
        setsLabel = builder.setsLabel;
        setsSubLabel = builder.setsSubLabel;
    }

    public Workout(Parcel in) {
        super(in);
        this.intensityId = in.readLong();
        // buildByValue never returns null, so mode is non-null after unparceling even when a null
        // was written.
        this.mode = WorkoutMode.buildByValue(in.readString());
        this.onlyDisplayText = in.readByte() > 0;
        this.autoFlow = in.readByte() > 0;
        this.text = in.readString();
        this.repsCount = in.readInt();
        this.repsLabel = in.readString();
        this.repsSubLabel = in.readString();
        this.restSeconds = in.readInt();
        this.restLabel = in.readString();
        this.restSubLabel = in.readString();
        this.setsCount = in.readInt();
        this.setsLabel = in.readString();
        this.setsSubLabel = in.readString();
    }

    /**
     * A stored rest of zero or less falls back to 60 seconds: restSeconds 45 returns 45, while 0
     * or -5 returns 60. The field itself keeps the raw value, which isRestEmpty and parceling use.
     */
    public int getRestSeconds() {
        return restSeconds > 0 ? restSeconds : 60;
    }

    public static class WorkoutBuilder extends TimedEntryBuilder {
        private long intensityId;
        private WorkoutMode mode;
        private boolean onlyDisplayText;
        private boolean autoFlow;
        private String text;
        private int repsCount;
        private String repsLabel;
        private String repsSubLabel;
        private int restSeconds;
        private String restLabel;
        private String restSubLabel;
        private int setsCount;
        private String setsLabel;
        private String setsSubLabel;

        public WorkoutBuilder() {
            super(null);
        }

        /**
         * Accepts null: the superclass receives null and the early return leaves every field at
         * its default, the same state the no-argument constructor produces.
         */
        public WorkoutBuilder(Workout original) {
            super(original);
            if (original == null) return;
            intensityId = original.intensityId;
            mode = original.mode;
            onlyDisplayText = original.onlyDisplayText;
            autoFlow = original.autoFlow;
            text = original.text;
            repsCount = original.repsCount;
            repsLabel = original.repsLabel;
            repsSubLabel = original.repsSubLabel;
            restSeconds = original.restSeconds;
            restLabel = original.restLabel;
            restSubLabel = original.restSubLabel;
            setsCount = original.setsCount;
            setsLabel = original.setsLabel;
            setsSubLabel = original.setsSubLabel;
        }

        public WorkoutBuilder setIntensityId(long intensityId) {
            this.intensityId = intensityId;
            return this;
        }

        public WorkoutBuilder setMode(WorkoutMode mode) {
            this.mode = mode;
            return this;
        }

        public WorkoutBuilder setOnlyDisplayText(boolean onlyDisplayText) {
            this.onlyDisplayText = onlyDisplayText;
            return this;
        }

        public WorkoutBuilder setAutoFlow(boolean autoFlow) {
            this.autoFlow = autoFlow;
            return this;
        }

        public WorkoutBuilder setText(String text) {
            this.text = text;
            return this;
        }

        public WorkoutBuilder setRepsCount(int repsCount) {
            this.repsCount = repsCount;
            return this;
        }

        public WorkoutBuilder setRepsLabel(String repsLabel) {
            this.repsLabel = repsLabel;
            return this;
        }

        public WorkoutBuilder setRepsSubLabel(String repsSubLabel) {
            this.repsSubLabel = repsSubLabel;
            return this;
        }

        public WorkoutBuilder setRestSeconds(int restSeconds) {
            this.restSeconds = restSeconds;
            return this;
        }

        public WorkoutBuilder setRestLabel(String restLabel) {
            this.restLabel = restLabel;
            return this;
        }

        public WorkoutBuilder setRestSubLabel(String restSubLabel) {
            this.restSubLabel = restSubLabel;
            return this;
        }

        public WorkoutBuilder setSetsCount(int setsCount) {
            this.setsCount = setsCount;
            return this;
        }

        public WorkoutBuilder setSetsLabel(String setsLabel) {
            this.setsLabel = setsLabel;
            return this;
        }

        public WorkoutBuilder setSetsSubLabel(String setsSubLabel) {
            this.setsSubLabel = setsSubLabel;
            return this;
        }

        public Workout create() {
            return new Workout(this);
        }

        @Override
        public Object build() {
            return create();
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Superclass state goes first so that Workout(Parcel) can call super(in) before its own
        // reads; the remaining writes follow field declaration order.
        super.writeToParcel(dest, flags);
        dest.writeLong(intensityId);
        // A null mode is written as a null string, which reads back as REPS.
        dest.writeString(mode != null ? mode.value : null);
        // Each boolean takes one byte, 1 or 0, and reads back as true for any positive byte.
        dest.writeByte((byte) (onlyDisplayText ? 1 : 0));
        dest.writeByte((byte) (autoFlow ? 1 : 0));
        dest.writeString(text);
        dest.writeInt(repsCount);
        dest.writeString(repsLabel);
        dest.writeString(repsSubLabel);
        dest.writeInt(restSeconds);
        dest.writeString(restLabel);
        dest.writeString(restSubLabel);
        dest.writeInt(setsCount);
        dest.writeString(setsLabel);
        dest.writeString(setsSubLabel);
    }

    public static final Parcelable.Creator<Workout> CREATOR = new Parcelable.Creator<Workout>() {
        @Override
        public Workout createFromParcel(Parcel source) {
            return new Workout(source);
        }

        @Override
        public Workout[] newArray(int size) {
            return new Workout[size];
        }
    };

    public enum WorkoutMode {
        REPS("reps"),
        TIME("time");
        public final String value;

        WorkoutMode(String value) {
            this.value = value;
        }

        /**
         * Matches only the exact lowercase codes. Anything else, such as "TIME" in upper case or
         * null, returns REPS rather than null, unlike GoalCategory.buildByValue.
         */
        public static WorkoutMode buildByValue(String value) {
            for (WorkoutMode category : values()) {
                if (category.value.equals(value))
                    return category;
            }
            return REPS;
        }
    }

    /**
     * Returns true when repsCount is 0, or when both labels are null or empty. For example,
     * repsCount 10 with repsLabel "" and repsSubLabel null counts as empty, while repsCount 10
     * with repsLabel "x" does not.
     */
    public boolean isSetsEmpty() {
        return repsCount == 0
                || (TextUtils.isEmpty(repsLabel) && TextUtils.isEmpty(repsSubLabel));
    }

    /**
     * Tests the raw restSeconds rather than getRestSeconds, so restSeconds 0 counts as empty here
     * even though getRestSeconds reports 60. A negative value with a label is not empty.
     */
    public boolean isRestEmpty() {
        return restSeconds == 0
                || (TextUtils.isEmpty(restLabel) && TextUtils.isEmpty(restSubLabel));
    }

    /**
     * Applies the same count-or-both-labels rule to setsCount and the sets labels.
     */
    public boolean isRoundsEmpty() {
        return setsCount == 0
                || (TextUtils.isEmpty(setsLabel) && TextUtils.isEmpty(setsSubLabel));
    }

    /**
     * Requires all three groups to be empty. A workout with only rest filled in, such as
     * restSeconds 30 with restLabel set, returns false.
     */
    public boolean isEmpty() {
        return isSetsEmpty() && isRestEmpty() && isRoundsEmpty();
    }
}
