/*
 * Holds a tag's server id, device id, name and colour string on top of the TimedEntry fields.
 * Builder stages the values through chainable setters, and create or build passes the builder to
 * the constructor; writeToParcel and the Parcel constructor move the four fields in the same
 * order, after the parent's fields.
 */
package com.mirotec.fitnessbuilder.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Tag
extends TimedEntry {
    public final String serverId;
    public final long deviceId;
    public final String name;
    public final String hexColor;
    /**
     * createFromParcel reaches the Parcel constructor through create.
     */
    public static final Parcelable.Creator<Tag> CREATOR = new Parcelable.Creator<Tag>() {
        public Tag create(Parcel parcel) {
            return new Tag(parcel);
        }

        public Tag[] createArray(int n2) {
            return new Tag[n2];
        }

        public Tag createFromParcel(Parcel parcel) {
            return this.create(parcel);
        }

        public Tag[] newArray(int n2) {
            return this.createArray(n2);
        }
    };

    public Tag(Builder builder) {
        super(builder);
        this.serverId = builder.serverId;
        this.deviceId = builder.deviceId;
        this.name = builder.name;
        this.hexColor = builder.hexColor;
    }

    /**
     * Reads after super(parcel) and in the order writeToParcel writes: serverId, deviceId, name,
     * hexColor.
     */
    public Tag(Parcel parcel) {
        super(parcel);
        this.serverId = parcel.readString();
        this.deviceId = parcel.readLong();
        this.name = parcel.readString();
        this.hexColor = parcel.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int n2) {
        super.writeToParcel(parcel, n2);
        parcel.writeString(this.serverId);
        parcel.writeLong(this.deviceId);
        parcel.writeString(this.name);
        parcel.writeString(this.hexColor);
    }

    /**
     * Has no constructor taking an existing Tag, so every value must be set again to build a
     * changed copy.
     */
    public static class Builder
    extends TimedEntry.TimedEntryBuilder<Tag> {
        private String serverId;
        private long deviceId;
        private String name;
        private String hexColor;

        /**
         * Strings start null and deviceId starts at 0.
         */
        public Builder() {
            super(null);
        }

        public Tag create() {
            return new Tag(this);
        }

        public Builder setName(String name) {
            this.name = name;
            return this;
        }

        public Builder setDeviceId(long deviceId) {
            this.deviceId = deviceId;
            return this;
        }

        public Builder setHexColor(String hexColor) {
            this.hexColor = hexColor;
            return this;
        }

        public Builder setServerId(String serverId) {
            this.serverId = serverId;
            return this;
        }

        /**
         * Typed as Tag because the parent builder is parameterized with Tag.
         */
        @Override
        public Tag build() {
            return this.create();
        }
    }

}
