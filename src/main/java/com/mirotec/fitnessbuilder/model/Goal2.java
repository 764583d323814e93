package com.mirotec.fitnessbuilder.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A workout goal, kept in the 'goals' table and synced. accessLevel is the id of the lowest
 * User.AccessLevel that may see it.
 */
public class Goal2 extends TimedEntry {

    public final long id;
    public final String serverId;
    public final long deviceId;
    public final String name;
    public final int accessLevel;

    public Goal2(Builder builder) {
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
    public Goal2(Parcel in) {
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
        return 0;
    }

    public static final Parcelable.Creator<Goal2> CREATOR = new Parcelable.Creator<Goal2>() {
        @Override
        public Goal2 createFromParcel(Parcel in) {
            return new Goal2(in);
        }

        @Override
        public Goal2[] newArray(int size) {
            return new Goal2[size];
        }
    };

    public static class Builder extends TimedEntryBuilder<Goal2> {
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
        public Goal2 build() {
            return new Goal2(this);
        }
    }
}
