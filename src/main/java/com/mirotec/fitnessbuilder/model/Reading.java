package com.mirotec.fitnessbuilder.model;

import android.os.Parcel;

/**
 * Reading entry carrying TimedEntry's dates. Its fields and parcel layout match ExerciseCategory, and
 * LogDetails.buildSummary shows its body.
 */
public class Reading extends TimedEntry {

    public final String title;
    public final long timestamp;
    public final String body;
    public final int priority;
    public final int sortOrder;

    public Reading(ReadingBuilder builder) {
        super(builder);
        title = builder.title;
        timestamp = builder.timestamp;
        body = builder.body;
        priority = builder.priority;
        sortOrder = builder.sortOrder;
    }

    /**
     * Must read in writeToParcel's order: TimedEntry's two dates first, then title, timestamp,
     * body, priority, sortOrder.
     */
    public Reading(Parcel in) {
        super(in);
        title = in.readString();
        timestamp = in.readLong();
        body = in.readString();
        priority = in.readInt();
        sortOrder = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The superclass dates go first, to match super(in) in the Parcel constructor.
        super.writeToParcel(dest, flags);
        dest.writeString(title);
        dest.writeLong(timestamp);
        dest.writeString(body);
        dest.writeInt(priority);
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

    public static class ReadingBuilder extends TimedEntryBuilder<Reading> {
        private String title;
        private long timestamp;
        private String body;
        private int priority;
        private int sortOrder;

        /**
         * Starts with null dates. Unset timestamp, priority and sortOrder build as 0, and unset
         * strings build as null.
         */
        public ReadingBuilder() {
            super(null);
        }

        public ReadingBuilder setTitle(String title) {
            this.title = title;
            return this;
        }

        public ReadingBuilder setTimestamp(long timestamp) {
            this.timestamp = timestamp;
            return this;
        }

        public ReadingBuilder setBody(String body) {
            this.body = body;
            return this;
        }

        public ReadingBuilder setPriority(int priority) {
            this.priority = priority;
            return this;
        }

        public ReadingBuilder setSortOrder(int sortOrder) {
            this.sortOrder = sortOrder;
            return this;
        }

        @Override
        public Reading build() {
            return new Reading(this);
        }
    }
}
