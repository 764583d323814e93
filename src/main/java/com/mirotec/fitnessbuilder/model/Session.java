/*
 * Represents an image record as a TimedEntry with a numeric id, a server id, a device id, a file
 * name and a flag. SessionBuilder can start empty or copy every field from an existing Session
 * through its base constructor, so a caller can change one value and create() a new immutable
 * copy. getImageUrl hands the file name to ImageUrls.buildStaticUrl. Parceling writes TimedEntry
 * state before the class's own fields.
 */
package com.mirotec.fitnessbuilder.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.mirotec.fitnessbuilder.util.ImageUrls;

public class Session extends TimedEntry {
    public final long id;
    public final String serverId;
    public final long deviceId;
    public final String fileName;
    public final boolean urlNotFound;

    public Session(SessionBuilder builder) {
        super(builder);
        id = builder.id;
        serverId = builder.serverId;
        deviceId = builder.deviceId;
        fileName = builder.fileName;
        urlNotFound = builder.urlNotFound;
    }

    public Session(Parcel in) {
        super(in);
        this.id = in.readLong();
        this.serverId = in.readString();
        this.deviceId = in.readLong();
        this.fileName = in.readString();
        // The boolean travels as one byte, 1 or 0, and any positive byte reads back as true.
        this.urlNotFound = in.readByte() > 0;
    }

    public static class SessionBuilder extends TimedEntryBuilder {
        private long id;
        private String serverId;
        private long deviceId;
        private String fileName;
        private boolean urlNotFound;

        public SessionBuilder() {
            super(null);
        }

        /**
         * Passes base on to TimedEntryBuilder and then copies the five fields, so base must be
         * non-null. For example, new SessionBuilder(s).setUrlNotFound(true).create() carries over
         * id, serverId, deviceId and fileName from s and changes only the flag.
         */
        public SessionBuilder(Session base) {
            super(base);
            id = base.id;
            serverId = base.serverId;
            deviceId = base.deviceId;
            fileName = base.fileName;
            urlNotFound = base.urlNotFound;
        }

        public SessionBuilder setId(long id) {
            this.id = id;
            return this;
        }

        public SessionBuilder setServerId(String serverId) {
            this.serverId = serverId;
            return this;
        }

        public SessionBuilder setDeviceId(long deviceId) {
            this.deviceId = deviceId;
            return this;
        }

        public SessionBuilder setFileName(String fileName) {
            this.fileName = fileName;
            return this;
        }

        public SessionBuilder setUrlNotFound(boolean urlNotFound) {
            this.urlNotFound = urlNotFound;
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
     * Uses only fileName; id, serverId and urlNotFound play no part in the URL.
     */
    public String getImageUrl() {
        return ImageUrls.buildStaticUrl(fileName);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeLong(id);
        dest.writeString(serverId);
        dest.writeLong(deviceId);
        dest.writeString(fileName);
        dest.writeByte((byte) (urlNotFound ? 1 : 0));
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
