package com.mirotec.fitnessbuilder.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.mirotec.fitnessbuilder.util.ImageUrls;

/**
 * Immutable session entry. TimedEntry state is parcelled before the fields declared here.
 */
public class Session extends TimedEntry {
    public final long startTime;
    public final String title;
    public final long endTime;
    public final String dateText;
    public final boolean completed;

    public Session(SessionBuilder builder) {
        super(builder);
        startTime = builder.startTime;
        title = builder.title;
        endTime = builder.endTime;
        dateText = builder.dateText;
        completed = builder.completed;
    }

    /**
     * super(in) must run first because writeToParcel writes the superclass state first. The
     * remaining reads mirror the writes one for one.
     */
    public Session(Parcel in) {
        super(in);
        this.startTime = in.readLong();
        this.title = in.readString();
        this.endTime = in.readLong();
        this.dateText = in.readString();
        // Stored as one byte, 1 for true and 0 for false. Any positive byte reads back as true.
        this.completed = in.readByte() > 0;
    }

    public static class SessionBuilder extends TimedEntryBuilder {
        private long startTime;
        private String title;
        private long endTime;
        private String dateText;
        private boolean completed;

        /**
         * Passes null to the TimedEntryBuilder constructor, unlike the copying constructor below,
         * which passes base.
         */
        public SessionBuilder() {
            super(null);
        }

        /**
         * Copies every field of base so that a changed copy can be built. base must not be null,
         * since its fields are read directly.
         */
        public SessionBuilder(Session base) {
            super(base);
            startTime = base.startTime;
            title = base.title;
            endTime = base.endTime;
            dateText = base.dateText;
            completed = base.completed;
        }

        public SessionBuilder setStartTime(long startTime) {
            this.startTime = startTime;
            return this;
        }

        public SessionBuilder setTitle(String title) {
            this.title = title;
            return this;
        }

        public SessionBuilder setEndTime(long endTime) {
            this.endTime = endTime;
            return this;
        }

        public SessionBuilder setDateText(String dateText) {
            this.dateText = dateText;
            return this;
        }

        public SessionBuilder setCompleted(boolean completed) {
            this.completed = completed;
            return this;
        }

        public Session create() {
            return new Session(this);
        }

        @Override
        public Object build() {
            return create();
        }
    }

    /**
     * Derived from dateText on each call rather than stored, so it always follows the current
     * dateText.
     */
    public String getDateLabel() {
        return ImageUrls.buildStaticUrl(dateText);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeLong(startTime);
        dest.writeString(title);
        dest.writeLong(endTime);
        dest.writeString(dateText);
        dest.writeByte((byte) (completed ? 1 : 0));
    }

    public static final Parcelable.Creator<Session> CREATOR = new Parcelable.Creator<Session>() {
        @Override
        public Session createFromParcel(Parcel source) {
            return new Session(source);
        }

        @Override
        public Session[] newArray(int size) {
            return new Session[size];
        }
    };
}
