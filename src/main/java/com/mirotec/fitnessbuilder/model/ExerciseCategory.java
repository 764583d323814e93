package com.mirotec.fitnessbuilder.model;

import android.os.Parcel;

/**
 * Note entry carrying TimedEntry's start and end dates. Its fields and parcel layout match
 * Reading's.
 */
public class ExerciseCategory extends TimedEntry {

    public final String title;
    public final long timestamp;
    public final String body;
    public final int priority;
    public final int sortOrder;

    public ExerciseCategory(NoteBuilder builder) {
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
    public ExerciseCategory(Parcel in) {
        super(in);
        title = in.readString();
        timestamp = in.readLong();
        body = in.readString();
        priority = in.readInt();
        sortOrder = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The superclass dates go first, because the Parcel constructor calls super(in) before
        // reading its own fields.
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

    public static class NoteBuilder extends TimedEntryBuilder<ExerciseCategory> {
        private String title;
        private long timestamp;
        private String body;
        private int priority;
        private int sortOrder;

        /**
         * Starts with null dates. Unset timestamp, priority and sortOrder build as 0, and unset
         * strings build as null.
         */
        public NoteBuilder() {
            super(null);
        }

        public NoteBuilder setTitle(String title) {
            this.title = title;
            return this;
        }

        public NoteBuilder setTimestamp(long timestamp) {
            this.timestamp = timestamp;
            return this;
        }

        public NoteBuilder setBody(String body) {
            this.body = body;
            return this;
        }

        public NoteBuilder setPriority(int priority) {
            this.priority = priority;
            return this;
        }

        public NoteBuilder setSortOrder(int sortOrder) {
            this.sortOrder = sortOrder;
            return this;
        }

        @Override
        public ExerciseCategory build() {
            return new ExerciseCategory(this);
        }
    }
}
