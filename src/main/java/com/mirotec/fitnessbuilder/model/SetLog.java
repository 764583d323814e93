/*
 * Holds a set id and a creation time as two final longs, built by SetLogBuilder or restored from a
 * Parcel. Its layout matches ExerciseSet's: builder setters feed create(), and the constructor
 * copies the values. writeToParcel writes createdAt before setId, which is the order the Parcel
 * constructor reads.
 */
package com.mirotec.fitnessbuilder.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Immutable pairing of a set id with a creation time. Plan.getProductLocations builds one per entry of
 * setLogIds.
 */
public class SetLog
        extends TemporaryIds
        implements Parcelable {
    public final long createdAt;
    public final long setId;

    /**
     * Copies the values at creation, so reusing the builder afterwards leaves existing SetLog
     * objects unchanged.
     */
    public SetLog(SetLogBuilder builder) {
        createdAt = builder.createdAt;
        setId = builder.setId;
    }

    public SetLog(Parcel in) {
        this.createdAt = in.readLong();
        this.setId = in.readLong();
    }

    public static class SetLogBuilder implements Buildable {
        private long createdAt;
        private long setId;

        public SetLogBuilder() {
        }

        public SetLogBuilder setCreatedAt(long createdAt) {
            this.createdAt = createdAt;
            return this;
        }

        public SetLogBuilder setSetId(long setId) {
            this.setId = setId;
            return this;
        }

        /**
         * Fields that were never set stay 0, so an empty builder gives setId 0 and createdAt 0.
         */
        public SetLog create() {
            return new SetLog(this);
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
        dest.writeLong(setId);
    }

    public static final Parcelable.Creator<SetLog> CREATOR = new Parcelable.Creator<SetLog>() {
        @Override
        public SetLog createFromParcel(Parcel source) {
            return new SetLog(source);
        }

        @Override
        public SetLog[] newArray(int size) {
            return new SetLog[size];
        }
    };
}
