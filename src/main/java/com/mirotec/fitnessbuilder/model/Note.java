package com.mirotec.fitnessbuilder.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Immutable note entry. Superclass state is parcelled ahead of label, createdAt and body.
 */
public class Note extends TimedEntry {
    public final String label;
    public final long createdAt;
    public final String body;

    public Note(NoteBuilder builder) {
        super(builder);
        label = builder.label;
        createdAt = builder.createdAt;
        body = builder.body;
    }

    /**
     * Reads in the same order writeToParcel writes: superclass state, label, createdAt, body.
     */
    public Note(Parcel in) {
        super(in);
        this.label = in.readString();
        this.createdAt = in.readLong();
        this.body = in.readString();
    }

    public static class NoteBuilder extends TimedEntryBuilder<Note> {
        private String label;
        private long createdAt;
        private String body;

        /**
         * This builder only starts empty. Fields never set stay null or 0.
         */
        public NoteBuilder() {
            super(null);
        }

        public NoteBuilder setLabel(String label) {
            this.label = label;
            return this;
        }

        public NoteBuilder setCreatedAt(long createdAt) {
            this.createdAt = createdAt;
            return this;
        }

        public NoteBuilder setBody(String body) {
            this.body = body;
            return this;
        }

        public Note create() {
            return new Note(this);
        }

        @Override
        public Note build() {
            return create();
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(label);
        dest.writeLong(createdAt);
        dest.writeString(body);
    }

    public static final Parcelable.Creator<Note> CREATOR = new Parcelable.Creator<Note>() {
        @Override
        public Note createFromParcel(Parcel source) {
            return new Note(source);
        }

        @Override
        public Note[] newArray(int size) {
            return new Note[size];
        }
    };
}
