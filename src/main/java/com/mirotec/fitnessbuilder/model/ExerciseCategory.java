/*
 * Holds a named category with a server id, a device id and two integer ordering fields, on top of
 * TimedEntry's start and end dates. Instances come from NoteBuilder, which builds
 * ExerciseCategory, or from a Parcel, and both constructors run the TimedEntry constructor first.
 * The parcel layout is the two dates, then serverId, deviceId, name, orderNum and sortOrder. Reads
 * must keep that order.
 */
package com.mirotec.fitnessbuilder.model;

import android.os.Parcel;

public class ExerciseCategory extends TimedEntry {

    public final String serverId;
    public final long deviceId;
    public final String name;
    public final int orderNum;
    public final int sortOrder;

    public ExerciseCategory(NoteBuilder builder) {
        super(builder);
        serverId = builder.serverId;
        deviceId = builder.deviceId;
        name = builder.name;
        orderNum = builder.orderNum;
        sortOrder = builder.sortOrder;
    }

    /**
     * super(in) must consume the two dates before these reads, mirroring the super call at the
     * start of writeToParcel.
     */
    public ExerciseCategory(Parcel in) {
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

    public static final Creator<ExerciseCategory> CREATOR = new Creator<ExerciseCategory>() {
        @Override
        public ExerciseCategory createFromParcel(Parcel in) {
            return new ExerciseCategory(in);
        }

        @Override
        public ExerciseCategory[] newArray(int size) {
            return new ExerciseCategory[size];
        }
    };

    /**
     * Builds ExerciseCategory. It has only a no-arg constructor, which passes null up, so the
     * dates start null. It cannot be seeded from an existing category, so each field must be set
     * again.
     */
    public static class NoteBuilder extends TimedEntryBuilder<ExerciseCategory> {
        private String serverId;
        private long deviceId;
        private String name;
        private int orderNum;
        private int sortOrder;

        public NoteBuilder() {
            super(null);
        }

        public NoteBuilder setServerId(String serverId) {
            this.serverId = serverId;
            return this;
        }

        public NoteBuilder setDeviceId(long deviceId) {
            this.deviceId = deviceId;
            return this;
        }

        public NoteBuilder setName(String name) {
            this.name = name;
            return this;
        }

        public NoteBuilder setOrderNum(int orderNum) {
            this.orderNum = orderNum;
            return this;
        }

        public NoteBuilder setSortOrder(int sortOrder) {
            this.sortOrder = sortOrder;
            return this;
        }

        @Override
        public ExerciseCategory build() {
            // Each call makes a new ExerciseCategory from the builder's current values.
            return new ExerciseCategory(this);
        }
    }
}
