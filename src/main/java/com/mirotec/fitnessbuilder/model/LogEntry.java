/*
 * Immutable workout log record that adds identity, naming, sharing and device fields to
 * TimedEntry, plus its list of WorkoutEntity items. It is made through LogEntryBuilder or rebuilt
 * from a Parcel. The Parcel constructor must read in exactly the order writeToParcel writes, with
 * the superclass fields first. entryCount and the entries list are kept as separate values, so the
 * display helpers consult both.
 */
package com.mirotec.fitnessbuilder.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * Log entry holding WorkoutEntity entries. Its parcel layout puts the TimedEntry fields before its own.
 */
public class LogEntry extends TimedEntry {

    public final long id;
    public final String name;
    public final String description;
    public final boolean markDeleted;
    public final org.joda.time.LocalDateTime sharedAt;
    public final long productDeviceId;
    /**
     * May be null or empty. firstEntry and displayName check for both before indexing.
     */
    public final List<WorkoutEntity> entries;
    /**
     * Set independently of entries and not derived from its size. hasMultipleEntries reads only
     * this field.
     */
    public final int entryCount;
    public final int lastWorkoutOffset;

    public LogEntry(LogEntryBuilder builder) {
        super(builder);
        this.id = builder.id;
        this.name = builder.name;
        this.description = builder.description;
        this.markDeleted = builder.markDeleted;
        this.sharedAt = builder.sharedAt;
        this.productDeviceId = builder.productDeviceId;
        this.entries = builder.entries;
        this.entryCount = builder.entryCount;
        this.lastWorkoutOffset = builder.lastWorkoutOffset;
    }

    public LogEntry(Parcel in) {
        // super(in) must run first because the superclass data sits at the front of the parcel.
        super(in);
        this.id = in.readLong();
        this.name = in.readString();
        this.description = in.readString();
        // The boolean is read from a byte; writeToParcel writes 1 or 0.
        this.markDeleted = in.readByte() > 0;
        // Travels through Java serialization, so the stored type must stay Serializable, and a
        // null written value reads back as null.
        this.sharedAt = (org.joda.time.LocalDateTime) in.readSerializable();
        this.productDeviceId = in.readLong();
        // Each element is rebuilt with WorkoutEntity.CREATOR, pairing with writeTypedList in
        // writeToParcel.
        this.entries = in.createTypedArrayList(WorkoutEntity.CREATOR);
        this.entryCount = in.readInt();
        this.lastWorkoutOffset = in.readInt();
    }

    public static final Parcelable.Creator<LogEntry> CREATOR = new Parcelable.Creator<LogEntry>() {
        @Override
        public LogEntry createFromParcel(Parcel in) {
            return new LogEntry(in);
        }

        @Override
        public LogEntry[] newArray(int size) {
            return new LogEntry[size];
        }
    };

    /**
     * Returns the first entry's first-set description for the given user, or null when entries is
     * null or empty.
     */
    public String entryLabel(User user) {
        final WorkoutEntity firstEntryOrNull = firstEntry();
        if (firstEntryOrNull != null) {
            return firstEntryOrNull.describeFirstSet(user);
        }
        return null;
    }

    private WorkoutEntity firstEntry() {
        if (entries != null && entries.size() > 0) {
            return entries.get(0);
        }
        return null;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Superclass fields are written first, mirroring super(in) in the Parcel constructor.
        super.writeToParcel(dest, flags);
        dest.writeLong(id);
        dest.writeString(name);
        dest.writeString(description);
        dest.writeByte((byte) (markDeleted ? 1 : 0));
        dest.writeSerializable(sharedAt);
        dest.writeLong(productDeviceId);
        dest.writeTypedList(entries);
        dest.writeInt(entryCount);
        dest.writeInt(lastWorkoutOffset);
    }

    public boolean hasMultipleEntries() {
        return entryCount > 1;
    }

    /**
     * Uses the single entry's name only when entryCount is at most 1 and the list holds exactly
     * one item. For example, entryCount 3, or an empty or null list, falls back to the log's own
     * name.
     */
    public String displayName() {
        if (!hasMultipleEntries() && entries != null && entries.size() == 1) {
            return entries.get(0).name;
        }
        return name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static class LogEntryBuilder extends TimedEntry.TimedEntryBuilder<LogEntry> {

        private long id;
        private String name;
        private String description;
        private boolean markDeleted;
        private org.joda.time.LocalDateTime sharedAt;
        private long productDeviceId;
        private List<WorkoutEntity> entries;
        private int entryCount;
        private int lastWorkoutOffset;

        public LogEntryBuilder() {
            super(null);
        }

        @Override
        public LogEntry build() {
            return create();
        }

        /**
         * Each setter overwrites one field and returns this for chaining. The entries list is
         * stored as passed, not copied.
         */
        public LogEntryBuilder setId(long id) {
            this.id = id;
            return this;
        }

        public LogEntryBuilder setName(String name) {
            this.name = name;
            return this;
        }

        public LogEntryBuilder setDescription(String description) {
            this.description = description;
            return this;
        }

        public LogEntryBuilder setMarkDeleted(boolean markDeleted) {
            this.markDeleted = markDeleted;
            return this;
        }

        public LogEntryBuilder setSharedAt(org.joda.time.LocalDateTime sharedAt) {
            this.sharedAt = sharedAt;
            return this;
        }

        public LogEntryBuilder setProductDeviceId(long productDeviceId) {
            this.productDeviceId = productDeviceId;
            return this;
        }

        public LogEntryBuilder setEntries(List<WorkoutEntity> entries) {
            this.entries = entries;
            return this;
        }

        public LogEntryBuilder setEntryCount(int entryCount) {
            this.entryCount = entryCount;
            return this;
        }

        public LogEntryBuilder setLastWorkoutOffset(int lastWorkoutOffset) {
            this.lastWorkoutOffset = lastWorkoutOffset;
            return this;
        }

        public LogEntry create() {
            // Each call makes a new LogEntry from the builder's current fields.
            return new LogEntry(this);
        }
    }

}
