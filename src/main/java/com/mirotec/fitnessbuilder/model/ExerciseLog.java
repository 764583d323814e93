/*
 * Immutable log entry built on TimedEntry that carries sync ids, exercise details, a screen image
 * reference and sender data, and is made through its Builder or restored from a Parcel.
 * writeToParcel and the Parcel constructor both handle the TimedEntry part first and then this
 * class's fields in one fixed order, so any added field must go into both at the same position.
 * formatFor renders the sender and start time as a string, and describe picks one of two ImageUrls
 * builders based on the screen image fields.
 */
package com.mirotec.fitnessbuilder.model;

import android.os.Parcel;
import android.text.TextUtils;

import com.mirotec.fitnessbuilder.util.ImageUrls;

public class ExerciseLog extends TimedEntry {

    /**
     * Android calls this to rebuild instances from a Parcel; it hands the work to the Parcel
     * constructor.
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

    public final String serverId;
    public final long deviceId;

    public final String name;
    public final String challenge;
    public final boolean male;

    /**
     * describe reads screenBaseUrl only when screenImageIsStatic is false, while it reads
     * screenImageUrl in both cases.
     */
    public final String screenBaseUrl;
    public final boolean screenImageIsStatic;
    public final String screenImageUrl;

    public final String senderName;
    public final String senderProfilePath;
    public final String senderUserId;

    public final boolean markDeleted;
    public final boolean needSync;

    public ExerciseLog(Builder builder) {
        super(builder);

        this.serverId = builder.serverId;
        this.deviceId = builder.deviceId;

        this.name = builder.name;
        this.challenge = builder.challenge;
        this.male = builder.male;

        this.screenBaseUrl = builder.screenBaseUrl;
        this.screenImageIsStatic = builder.screenImageIsStatic;
        this.screenImageUrl = builder.screenImageUrl;

        this.senderName = builder.senderName;
        this.senderProfilePath = builder.senderProfilePath;
        this.senderUserId = builder.senderUserId;

        this.markDeleted = builder.markDeleted;
        this.needSync = builder.needSync;

    }

    /**
     * Produces "<senderName>: <time>" with one space between. An empty or null sender name drops
     * the "name:" part but keeps the space, so sender "Set" gives "Set: " plus the time and none
     * gives " " plus the time. A null startDate leaves the time part empty.
     */
    public String formatFor(org.joda.time.format.DateTimeFormatter formatter) {
        String time = startDate == null? "" : formatter.print(this.startDate);
        return String.format(
                "%s %s",
                TextUtils.isEmpty(senderName)? "" : String.format("%s:", senderName),
                time
        );
    }

    public ExerciseLog(Parcel in) {
        // Reads the TimedEntry part first because writeToParcel calls super.writeToParcel before
        // writing its own fields, and the two must stay in step.
        super(in);
        serverId = in.readString();
        deviceId = in.readLong();

        name = in.readString();
        challenge = in.readString();
        // Booleans travel as one byte each; any positive byte reads as true, and writeToParcel
        // writes only 1 or 0.
        male = in.readByte() > 0;

        screenBaseUrl = in.readString();
        screenImageIsStatic = in.readByte() > 0;
        screenImageUrl = in.readString();

        senderName = in.readString();
        senderProfilePath = in.readString();
        senderUserId = in.readString();

        markDeleted = in.readByte() > 0;
        needSync = in.readByte() > 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order here mirrors the Parcel constructor: TimedEntry data, the two ids, name and
        // challenge, the male flag, the screen image fields, the sender fields, then the two
        // flags.
        super.writeToParcel(dest, flags);
        dest.writeString(serverId);
        dest.writeLong(deviceId);

        dest.writeString(name);
        dest.writeString(challenge);
        dest.writeByte((byte) (male? 1 : 0));

        dest.writeString(screenBaseUrl);
        dest.writeByte((byte) (screenImageIsStatic? 1 : 0));
        dest.writeString(screenImageUrl);

        dest.writeString(senderName);
        dest.writeString(senderProfilePath);
        dest.writeString(senderUserId);

        dest.writeByte((byte) (markDeleted? 1 : 0));
        dest.writeByte((byte) (needSync? 1 : 0));
    }

    /**
     * Returns a string from ImageUrls: with screenImageIsStatic set, only screenImageUrl is passed
     * to buildStaticUrl; otherwise screenBaseUrl and screenImageUrl both go to buildSizedUrl, and
     * null fields are passed on as they are.
     */
    public String describe() {
        if(screenImageIsStatic) {
            return ImageUrls.buildStaticUrl(screenImageUrl);
        }
        else {
            return ImageUrls.buildSizedUrl(screenBaseUrl, screenImageUrl);
        }
    }

    @Override
    public int describeContents() {
        // 0 declares that the parcelled form holds no file descriptors.
        return 0;
    }

    /**
     * Any setter that is not called leaves its field at false, 0 or null; each setter returns the
     * builder so calls chain before build().
     */
    public static class Builder extends TimedEntryBuilder {
        private String serverId;
        private long deviceId;
        private String name;
        private String challenge;
        private boolean male;
        private String screenBaseUrl;
        private boolean screenImageIsStatic;
        private String screenImageUrl;
        private String senderName;
        private String senderProfilePath;
        private String senderUserId;
        private boolean markDeleted;
        private boolean needSync;

        public Builder() {
            super(null);
        }

        public Builder setServerId(String serverId) {
            this.serverId = serverId;
            return this;
        }

        public Builder setDeviceId(long deviceId) {
            this.deviceId = deviceId;
            return this;
        }

        public Builder setName(String name) {
            this.name = name;
            return this;
        }

        public Builder setMale(boolean male) {
            this.male = male;
            return this;
        }

        public Builder setChallenge(String challenge) {
            this.challenge = challenge;
            return this;
        }

        public Builder setScreenBaseUrl(String screenBaseUrl) {
            this.screenBaseUrl = screenBaseUrl;
            return this;
        }

        public Builder setScreenImageIsStatic(boolean screenImageIsStatic) {
            this.screenImageIsStatic = screenImageIsStatic;
            return this;
        }

        public Builder setScreenImageUrl(String screenImageUrl) {
            this.screenImageUrl = screenImageUrl;
            return this;
        }

        public Builder setSenderName(String senderName) {
            this.senderName = senderName;
            return this;
        }

        public Builder setSenderProfilePath(String senderProfilePath) {
            this.senderProfilePath = senderProfilePath;
            return this;
        }

        public Builder setSenderUserId(String senderUserId) {
            this.senderUserId = senderUserId;
            return this;
        }

        public Builder setMarkDeleted(boolean markDeleted) {
            this.markDeleted = markDeleted;
            return this;
        }

        public Builder setNeedSync(boolean needSync) {
            this.needSync = needSync;
            return this;
        }

        /**
         * Each call makes a new ExerciseLog from the builder's current values, so one builder can
         * produce several logs.
         */
        @Override
        public ExerciseLog build() {
            return new ExerciseLog(this);
        }
    }
}
