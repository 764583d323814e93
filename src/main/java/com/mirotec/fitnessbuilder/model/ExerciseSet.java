/*
 * Holds an exercise id and a timestamp as two final longs, filled either from an
 * ExerciseSetBuilder or from a Parcel. Values set on the builder reach the constructor through
 * create() or build(). writeToParcel writes createdAt and then exerciseId, and the Parcel
 * constructor reads them back in that same order, which is what lets CREATOR restore an equal
 * object.
 */
package com.mirotec.fitnessbuilder.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Immutable pairing of an exercise id with a creation time. Plan.getProductGoals builds one per id
 * in its array.
 */
public class ExerciseSet
        extends TemporaryIds
        implements Parcelable {
    public final long createdAt;
    public final long exerciseId;

    /**
     * Reads the builder's values at construction time, so later setter calls on the same builder
     * do not change an ExerciseSet that was already created.
     */
    public ExerciseSet(ExerciseSetBuilder builder) {
        createdAt = builder.createdAt;
        exerciseId = builder.exerciseId;
    }

    public ExerciseSet(Parcel in) {
        this.createdAt = in.readLong();
        this.exerciseId = in.readLong();
    }

    public static class ExerciseSetBuilder implements Buildable {
        private long createdAt;
        private long exerciseId;

        public ExerciseSetBuilder() {
        }

        public ExerciseSetBuilder setCreatedAt(long createdAt) {
            this.createdAt = createdAt;
            return this;
        }

        public ExerciseSetBuilder setExerciseId(long exerciseId) {
            this.exerciseId = exerciseId;
            return this;
        }

        /**
         * Fields that were never set stay 0, so new ExerciseSetBuilder().create() yields createdAt
         * 0 and exerciseId 0.
         */
        public ExerciseSet create() {
            return new ExerciseSet(this);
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
        dest.writeLong(createdAt);
        dest.writeLong(exerciseId);
    }

    public static final Parcelable.Creator<ExerciseSet> CREATOR = new Parcelable.Creator<ExerciseSet>() {
        @Override
        public ExerciseSet createFromParcel(Parcel source) {
            return new ExerciseSet(source);
        }

        @Override
        public ExerciseSet[] newArray(int size) {
            return new ExerciseSet[size];
        }
    };
}
