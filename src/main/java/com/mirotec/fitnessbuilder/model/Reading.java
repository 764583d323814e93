/*
 * Holds a named entry with serverId, deviceId, name and two ordering ints on top of TimedEntry's
 * dates. It is built through ReadingBuilder or rebuilt from a Parcel. Both constructors run the
 * TimedEntry constructor first, so the parcel holds startDate and endDate ahead of this class's
 * fields. writeToParcel must keep the order that Reading(Parcel) reads.
 */
package com.mirotec.fitnessbuilder.model;

import android.os.Parcel;

/**
 * Reading entry carrying TimedEntry's dates. Its fields and parcel layout match ExerciseCategory, and
 * LogDetails.buildSummary shows its body.
 */
public class Reading extends TimedEntry {

    public final String serverId;
    public final long deviceId;
    public final String name;
    public final int orderNum;
    public final int sortOrder;

    public Reading(ReadingBuilder builder) {
        super(builder);
        serverId = builder.serverId;
        deviceId = builder.deviceId;
        name = builder.name;
        orderNum = builder.orderNum;
        sortOrder = builder.sortOrder;
    }

    /**
     * Reads after super(in) has consumed the two dates, in the order writeToParcel writes.
     */
    public Reading(Parcel in) {
        super(in);
        serverId = in.readString();
        deviceId = in.readLong();
        name = in.readString();
        orderNum = in.readInt();
        sortOrder = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(serverId);
        dest.writeLong(deviceId);
        dest.writeString(name);
        dest.writeInt(orderNum);
        dest.writeInt(sortOrder);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Reading> CREATOR = new Creator<Reading>() {
        @Override
        public Reading createFromParcel(Parcel in) {
            return new Reading(in);
        }

        @Override
        public Reading[] newArray(int size) {
            return new Reading[size];
        }
    };

    /**
     * Builds Reading. It has only a no-arg constructor, so the dates start null through
     * super(null) and every field must be set explicitly. No constructor copies an existing
     * Reading.
     */
    public static class ReadingBuilder extends TimedEntryBuilder<Reading> {
        private String serverId;
        private long deviceId;
        private String name;
        private int orderNum;
        private int sortOrder;

        public ReadingBuilder() {
            super(null);
        }

        public ReadingBuilder setServerId(String serverId) {
            this.serverId = serverId;
            return this;
        }

        public ReadingBuilder setDeviceId(long deviceId) {
            this.deviceId = deviceId;
            return this;
        }

        public ReadingBuilder setName(String name) {
            this.name = name;
            return this;
        }

        public ReadingBuilder setOrderNum(int orderNum) {
            this.orderNum = orderNum;
            return this;
        }

        public ReadingBuilder setSortOrder(int sortOrder) {
            this.sortOrder = sortOrder;
            return this;
        }

        @Override
        public Reading build() {
            // Each call makes a new Reading from the builder's current values.
            return new Reading(this);
        }
    }
}
