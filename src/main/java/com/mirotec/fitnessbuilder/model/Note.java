/*
 * Extends TimedEntry with a server id string, a device id and a name. NoteBuilder collects these
 * values, and create() hands the builder to the Note constructor, which passes it up to TimedEntry
 * first. When parceling, the superclass state is written and read before the three Note fields.
 * Both the writer and the Parcel constructor must therefore call super before touching their own
 * fields.
 */
package com.mirotec.fitnessbuilder.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Note extends TimedEntry {
    public final String serverId;
    public final long deviceId;
    public final String name;

    public Note(NoteBuilder builder) {
        super(builder);
        serverId = builder.serverId;
        deviceId = builder.deviceId;
        name = builder.name;
    }

    public Note(Parcel in) {
        super(in);
        this.serverId = in.readString();
        this.deviceId = in.readLong();
        this.name = in.readString();
    }

    public static class NoteBuilder extends TimedEntryBuilder<Note> {
        private String serverId;
        private long deviceId;
        private String name;

        public NoteBuilder() {
            super(null);
        }

        public NoteBuilder setServerId(String serverId) {
            this.serverId = serverId;
            return this;
        }

        public NoteBuilder setDeviceId(long deviceId) {
            this.deviceId = deviceId;
            return this;
        }

        public NoteBuilder setName(String name) {
            this.name = name;
            return this;
        }

        public Note create() {
            return new Note(this);
        }

        /**
         * NoteBuilder is typed TimedEntryBuilder<Note>, so build() can return Note directly,
         * unlike the raw-typed builders that return Object.
         */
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
        // The order here must mirror Note(Parcel): superclass state first, then serverId, deviceId
        // and name.
        super.writeToParcel(dest, flags);
        dest.writeString(serverId);
        dest.writeLong(deviceId);
        dest.writeString(name);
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
