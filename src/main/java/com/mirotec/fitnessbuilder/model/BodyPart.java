/*
 * Holds one body part as immutable public fields, built through the nested Builder or rebuilt from
 * a Parcel through CREATOR. writeToParcel and the Parcel constructor share one layout:
 * TimedEntry's part first, then id, serverId, deviceId, name and accessLevel, each read back in
 * the order it was written.
 */
package com.mirotec.fitnessbuilder.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A body part that screens are filtered by, kept in the 'filter_body_parts' table and synced.
 * accessLevel holds the server id of the access level that may see it (null for everyone).
 */
public class BodyPart extends TimedEntry {

    public final long id;
    public final String serverId;
    public final long deviceId;
    public final String name;
    public final String accessLevel;

    public BodyPart(Builder builder) {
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
    public BodyPart(Parcel in) {
        // super(in) has to run first so TimedEntry consumes its own values before these reads; a
        // new field must be read here at the same position writeToParcel writes it, or every later
        // value lands in the wrong field.
        super(in);
        id = in.readLong();
        serverId = in.readString();
        deviceId = in.readLong();
        name = in.readString();
        accessLevel = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The superclass part is written first to mirror the constructor's super(in) call.
        super.writeToParcel(dest, flags);
        dest.writeLong(id);
        dest.writeString(serverId);
        dest.writeLong(deviceId);
        dest.writeString(name);
        dest.writeString(accessLevel);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    /**
     * Android looks up this field by the name CREATOR when it rebuilds a BodyPart from a parcel.
     */
    public static final Parcelable.Creator<BodyPart> CREATOR = new Parcelable.Creator<BodyPart>() {
        @Override
        public BodyPart createFromParcel(Parcel in) {
            return new BodyPart(in);
        }

        @Override
        public BodyPart[] newArray(int size) {
            return new BodyPart[size];
        }
    };

    /**
     * Its only constructor starts empty and none copies an existing BodyPart, so a changed copy
     * needs every field set again before build().
     */
    public static class Builder extends TimedEntryBuilder<BodyPart> {
        private long id;
        private String serverId;
        private long deviceId;
        private String name;
        private String accessLevel;

        public Builder() {
            // Unset id and deviceId build as 0 and unset strings as null.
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

        public Builder setAccessLevel(String accessLevel) {
            this.accessLevel = accessLevel;
            return this;
        }

        @Override
        public BodyPart build() {
            // Each call makes a new instance from the builder's current values.
            return new BodyPart(this);
        }
    }
}
