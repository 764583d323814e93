package com.mirotec.fitnessbuilder.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Immutable tag record. The Parcel constructor and writeToParcel must keep the same field order.
 */
public class Tag
extends TimedEntry {
    public final String label;
    public final long createdAt;
    public final String color;
    public final String icon;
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
        this.label = builder.label;
        this.createdAt = builder.createdAt;
        this.color = builder.color;
        this.icon = builder.icon;
    }

    public Tag(Parcel parcel) {
        // The base class reads first, matching super.writeToParcel.
        super(parcel);
        this.label = parcel.readString();
        this.createdAt = parcel.readLong();
        this.color = parcel.readString();
        this.icon = parcel.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int n2) {
        super.writeToParcel(parcel, n2);
        parcel.writeString(this.label);
        parcel.writeLong(this.createdAt);
        parcel.writeString(this.color);
        parcel.writeString(this.icon);
    }

    /**
     * There is no copy constructor, so changing a tag means setting all four fields again on a new
     * builder.
     */
    public static class Builder
    extends TimedEntry.TimedEntryBuilder<Tag> {
        private String label;
        private long createdAt;
        private String color;
        private String icon;

        public Builder() {
            super(null);
        }

        public Tag create() {
            return new Tag(this);
        }

        public Builder setColor(String string2) {
            this.color = string2;
            return this;
        }

        public Builder setCreatedAt(long l2) {
            this.createdAt = l2;
            return this;
        }

        public Builder setIcon(String string2) {
            this.icon = string2;
            return this;
        }

        public Builder setLabel(String string2) {
            this.label = string2;
            return this;
        }

        @Override
        public Tag build() {
            return this.create();
        }
    }

}
