/*
 * Holds one training goal as an immutable value, built by Builder and passed between Android
 * components as a Parcelable. writeToParcel and the Parcel constructor must keep one field order
 * after TimedEntry's part, because a Parcel is read back strictly in write order, with accessLevel
 * last on both sides.
 */
package com.mirotec.fitnessbuilder.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A workout goal, kept in the 'goals' table and synced. accessLevel is the id of the lowest
 * User.AccessLevel that may see it.
 */
public class TrainingGoal extends TimedEntry {

    public final long id;
    public final String serverId;
    public final long deviceId;
    public final String name;
    public final int accessLevel;

    public TrainingGoal(Builder builder) {
        super(builder);
        id = builder.id;
        serverId = builder.serverId;
        deviceId = builder.deviceId;
        name = builder.name;
        accessLevel = builder.accessLevel;
    }

    /**
     * Reads in writeToParcel's order, after TimedEntry's dates.
     */
    public TrainingGoal(Parcel in) {
        super(in);
        id = in.readLong();
        serverId = in.readString();
        deviceId = in.readLong();
        name = in.readString();
        accessLevel = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeLong(id);
        dest.writeString(serverId);
        dest.writeLong(deviceId);
        dest.writeString(name);
        dest.writeInt(accessLevel);
    }

    @Override
    public int describeContents() {
        // 0 means the parcel holds no file descriptors.
        return 0;
    }

    /**
     * Android finds this field by the name CREATOR when unparcelling, so it must stay public and
     * static.
     */
    public static final Parcelable.Creator<TrainingGoal> CREATOR = new Parcelable.Creator<TrainingGoal>() {
        @Override
        public TrainingGoal createFromParcel(Parcel in) {
            return new TrainingGoal(in);
        }

        @Override
        public TrainingGoal[] newArray(int size) {
            return new TrainingGoal[size];
        }
    };

    /**
     * There is no copy constructor, so a changed goal is built again by setting each field; unset
     * fields keep Java defaults, with accessLevel 0.
     */
    public static class Builder extends TimedEntryBuilder<TrainingGoal> {
        private long id;
        private String serverId;
        private long deviceId;
        private String name;
        private int accessLevel;

        public Builder() {
            super(null);
        }

        public Builder setId(long id) {
            this.id = id;
            return this;
        }

        public Builder setServerId(String serverId) {
            this.serverId = serverId;
            return this;
        }

        public Builder setDeviceId(long deviceId) {
            this.deviceId = deviceId;
            return this;
        }

        public Builder setName(String name) {
            this.name = name;
            return this;
        }

        public Builder setAccessLevel(int accessLevel) {
            this.accessLevel = accessLevel;
            return this;
        }

        @Override
        public TrainingGoal build() {
            return new TrainingGoal(this);
        }
    }
}
