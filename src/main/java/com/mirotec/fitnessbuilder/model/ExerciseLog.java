package com.mirotec.fitnessbuilder.model;

import android.os.Parcel;
import android.text.TextUtils;

import com.mirotec.fitnessbuilder.util.ImageUrls;

/**
 * Immutable entry built from Builder or rebuilt from a Parcel. The base TimedEntry part is always
 * written and read first, then these fields in a fixed order.
 */
public class ExerciseLog extends TimedEntry {

    /**
     * Android finds this field by the name CREATOR when rebuilding instances from a Parcel.
     */
    public static final Creator<ExerciseLog> CREATOR = new Creator<ExerciseLog>() {
        @Override
        public ExerciseLog createFromParcel(Parcel in) {
            return new ExerciseLog(in);
        }

        @Override
        public ExerciseLog[] newArray(int size) {
            return new ExerciseLog[size];
        }
    };

    public final String name;
    public final long timestamp;

    public final String title;
    public final String subtitle;
    public final boolean flagged;

    public final String summary;
    public final boolean enabled;
    public final String detail;

    public final String label;
    public final String unit;
    public final String suffix;

    public final boolean active;
    public final boolean locked;

    public ExerciseLog(Builder builder) {
        super(builder);

        this.name = builder.name;
        this.timestamp = builder.timestamp;

        this.title = builder.title;
        this.subtitle = builder.subtitle;
        this.flagged = builder.flagged;

        this.summary = builder.summary;
        this.enabled = builder.enabled;
        this.detail = builder.detail;

        this.label = builder.label;
        this.unit = builder.unit;
        this.suffix = builder.suffix;

        this.active = builder.active;
        this.locked = builder.locked;

    }

    /**
     * Produces "<label>: <time>" with one space between. An empty or null label drops the "label:"
     * part but keeps the space, so label "Set" gives "Set: " plus the time and no label gives " "
     * plus the time. A null startDate leaves the time part empty.
     */
    public String formatFor(org.joda.time.format.DateTimeFormatter formatter) {
        String time = startDate == null? "" : formatter.print(this.startDate);
        return String.format(
                "%s %s",
                TextUtils.isEmpty(label)? "" : String.format("%s:", label),
                time
        );
    }

    /**
     * Reads in exactly the order writeToParcel writes, starting with the base class. Moving or
     * adding a field on one side only shifts every later read.
     */
    public ExerciseLog(Parcel in) {
        super(in);
        name = in.readString();
        timestamp = in.readLong();

        title = in.readString();
        subtitle = in.readString();
        // Booleans travel as one byte, written as 1 or 0. Any positive byte reads back as true.
        flagged = in.readByte() > 0;

        summary = in.readString();
        enabled = in.readByte() > 0;
        detail = in.readString();

        label = in.readString();
        unit = in.readString();
        suffix = in.readString();

        active = in.readByte() > 0;
        locked = in.readByte() > 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(name);
        dest.writeLong(timestamp);

        dest.writeString(title);
        dest.writeString(subtitle);
        dest.writeByte((byte) (flagged? 1 : 0));

        dest.writeString(summary);
        dest.writeByte((byte) (enabled? 1 : 0));
        dest.writeString(detail);

        dest.writeString(label);
        dest.writeString(unit);
        dest.writeString(suffix);

        dest.writeByte((byte) (active? 1 : 0));
        dest.writeByte((byte) (locked? 1 : 0));
    }

    /**
     * When enabled is true, summary is ignored and only detail is passed on.
     */
    public String describe() {
        if(enabled) {
            return ImageUrls.buildStaticUrl(detail);
        }
        else {
            return ImageUrls.buildSizedUrl(summary, detail);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static class Builder extends TimedEntryBuilder {
        private String name;
        private long timestamp;
        private String title;
        private String subtitle;
        private boolean flagged;
        private String summary;
        private boolean enabled;
        private String detail;
        private String label;
        private String unit;
        private String suffix;
        private boolean active;
        private boolean locked;

        public Builder() {
            super(null);
        }

        public Builder setName(String name) {
            this.name = name;
            return this;
        }

        public Builder setTimestamp(long timestamp) {
            this.timestamp = timestamp;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setFlagged(boolean flagged) {
            this.flagged = flagged;
            return this;
        }

        public Builder setSubtitle(String subtitle) {
            this.subtitle = subtitle;
            return this;
        }

        public Builder setSummary(String summary) {
            this.summary = summary;
            return this;
        }

        public Builder setEnabled(boolean enabled) {
            this.enabled = enabled;
            return this;
        }

        public Builder setDetail(String detail) {
            this.detail = detail;
            return this;
        }

        public Builder setLabel(String label) {
            this.label = label;
            return this;
        }

        public Builder setUnit(String unit) {
            this.unit = unit;
            return this;
        }

        public Builder setSuffix(String suffix) {
            this.suffix = suffix;
            return this;
        }

        public Builder setActive(boolean active) {
            this.active = active;
            return this;
        }

        public Builder setLocked(boolean locked) {
            this.locked = locked;
            return this;
        }

        /**
         * Returns the subtype, so callers get an ExerciseLog without a cast.
         */
        @Override
        public ExerciseLog build() {
            return new ExerciseLog(this);
        }
    }
}
