/*
 * Holds an earned time and a title, built either through MilestoneBuilder or from a Parcel.
 * create() and build() both pass the builder to the constructor, which copies its two fields.
 * writeToParcel writes earnedAt and then title, and the Parcel constructor reads them back in that
 * order, which CREATOR relies on.
 */
package com.mirotec.fitnessbuilder.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Milestone
        implements Parcelable {
    public final long earnedAt;
    public final String title;

    public Milestone(MilestoneBuilder builder) {
        earnedAt = builder.earnedAt;
        title = builder.title;
    }

    public Milestone(Parcel in) {
        this.earnedAt = in.readLong();
        this.title = in.readString();
    }

    public static class MilestoneBuilder implements Buildable {
        private long earnedAt;
        private String title;

        /**
         * Builder fields that are never set default to 0 and null. A null title survives the
         * parcel round trip as null.
         */
        public MilestoneBuilder setEarnedAt(long earnedAt) {
            this.earnedAt = earnedAt;
            return this;
        }

        public MilestoneBuilder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Milestone create() {
            return new Milestone(this);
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
        dest.writeLong(earnedAt);
        dest.writeString(title);
    }

    public static final Parcelable.Creator<Milestone> CREATOR = new Parcelable.Creator<Milestone>() {
        @Override
        public Milestone createFromParcel(Parcel source) {
            return new Milestone(source);
        }

        @Override
        public Milestone[] newArray(int size) {
            return new Milestone[size];
        }
    };
}
