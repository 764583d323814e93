/*
 * Immutable record of one workout set, holding speed, incline, heart rate bounds, calories,
 * seconds and time values, position, weight, type, level, set number, reps, distance, a comment
 * and two ids, mapped to snake-case JSON keys by Gson. It is made by a Builder, either fresh or
 * seeded from an existing set so a copy can be edited and rebuilt, or rebuilt from a Parcel. The
 * Parcel constructor and writeToParcel go through all seventeen fields in the same order, so any
 * new field needs a matching read and write at the same position.
 */
package com.mirotec.fitnessbuilder.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class WorkoutSet implements Parcelable {

    public static final Creator<WorkoutSet> CREATOR = new Creator<WorkoutSet>() {
        @Override
        public WorkoutSet createFromParcel(Parcel in) {
            return new WorkoutSet(in);
        }

        @Override
        public WorkoutSet[] newArray(int size) {
            return new WorkoutSet[size];
        }
    };

    /**
     * Types differ by field: speed, incline, weight, level and distance are floats, deviceId is a
     * long, serverId and comment are strings, and the rest are ints. The parcel calls must use
     * these same types.
     */
    @SerializedName("speed")
    public final float speed;

    @SerializedName("incline")
    public final float incline;

    @SerializedName("max_hr")
    public final int maxHr;

    @SerializedName("calories")
    public final int calories;

    @SerializedName("min_hr")
    public final int minHr;

    @SerializedName("seconds")
    public final int seconds;

    @SerializedName("position")
    public final int position;

    /**
     * serverId is a String while deviceId is a long; both are stored and parcelled, and nothing
     * here relates one to the other.
     */
    @SerializedName("server_id")
    public final String serverId;

    @SerializedName("weight")
    public final float weight;

    @SerializedName("time")
    public final int time;

    @SerializedName("type")
    public final int type;

    @SerializedName("level")
    public final float level;

    @SerializedName("set_num")
    public final int setNum;

    @SerializedName("device_id")
    public final long deviceId;

    @SerializedName("rep")
    public final int rep;

    @SerializedName("distance")
    public final float distance;

    @SerializedName("comment")
    public final String comment;

    public WorkoutSet(Builder builder) {
        this.speed = builder.speed;
        this.incline = builder.incline;
        this.maxHr = builder.maxHr;
        this.calories = builder.calories;
        this.minHr = builder.minHr;
        this.seconds = builder.seconds;
        this.position = builder.position;
        this.serverId = builder.serverId;
        this.weight = builder.weight;
        this.time = builder.time;
        this.type = builder.type;
        this.level = builder.level;
        this.setNum = builder.setNum;
        this.deviceId = builder.deviceId;
        this.rep = builder.rep;
        this.distance = builder.distance;
        this.comment = builder.comment;
    }

    public WorkoutSet(Parcel parcel) {
        // Order is speed, incline, max hr, calories, min hr, seconds, position, server id, weight,
        // time, type, level, set number, device id, rep, distance, comment. Reading a float where
        // an int was written gives wrong values without any exception.
        this.speed = parcel.readFloat();
        this.incline = parcel.readFloat();
        this.maxHr = parcel.readInt();
        this.calories = parcel.readInt();
        this.minHr = parcel.readInt();
        this.seconds = parcel.readInt();
        this.position = parcel.readInt();
        // readString returns null where a null string was written, so serverId and comment can
        // come back null.
        this.serverId = parcel.readString();
        this.weight = parcel.readFloat();
        this.time = parcel.readInt();
        this.type = parcel.readInt();
        this.level = parcel.readFloat();
        this.setNum = parcel.readInt();
        this.deviceId = parcel.readLong();
        this.rep = parcel.readInt();
        this.distance = parcel.readFloat();
        this.comment = parcel.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Must match the Parcel constructor field by field and type by type.
        dest.writeFloat(this.speed);
        dest.writeFloat(this.incline);
        dest.writeInt(this.maxHr);
        dest.writeInt(this.calories);
        dest.writeInt(this.minHr);
        dest.writeInt(this.seconds);
        dest.writeInt(this.position);
        dest.writeString(this.serverId);
        dest.writeFloat(this.weight);
        dest.writeInt(this.time);
        dest.writeInt(this.type);
        dest.writeFloat(this.level);
        dest.writeInt(this.setNum);
        dest.writeLong(this.deviceId);
        dest.writeInt(this.rep);
        dest.writeFloat(this.distance);
        dest.writeString(this.comment);
    }

    /**
     * A fresh builder leaves numbers at 0 and strings null; setters chain in any order, and
     * build() copies the current values.
     */
    public static class Builder implements Buildable<WorkoutSet> {
        private float speed;
        private float incline;
        private int maxHr;
        private int calories;
        private int minHr;
        private int seconds;
        private int position;
        private String serverId;
        private float weight;
        private int time;
        private int type;
        private float level;
        private int setNum;
        private long deviceId;
        private int rep;
        private float distance;
        private String comment;

        public Builder() {
        }

        /**
         * Copies every field of an existing set so that single values can be changed, e.g. new
         * Builder(set).setRep(12).build() gives a new set equal to set except that rep is 12. A
         * null set leaves all defaults, the same as the no-argument constructor.
         */
        public Builder(WorkoutSet set) {
            if(set == null) {
                return;
            }
            this.speed = set.speed;
            this.incline = set.incline;
            this.maxHr = set.maxHr;
            this.calories = set.calories;
            this.minHr = set.minHr;
            this.seconds = set.seconds;
            this.position = set.position;
            this.serverId = set.serverId;
            this.weight = set.weight;
            this.time = set.time;
            this.type = set.type;
            this.level = set.level;
            this.setNum = set.setNum;
            this.deviceId = set.deviceId;
            this.rep = set.rep;
            this.distance = set.distance;
            this.comment = set.comment;

        }

        public Builder setIncline(float incline) {
            this.incline = incline;
            return this;
        }

        public Builder setSpeed(float speed) {
            this.speed = speed;
            return this;
        }

        public Builder setMaxHr(int maxHr) {
            this.maxHr = maxHr;
            return this;
        }

        public Builder setCalories(int calories) {
            this.calories = calories;
            return this;
        }

        public Builder setMinHr(int minHr) {
            this.minHr = minHr;
            return this;
        }

        public Builder setSeconds(int seconds) {
            this.seconds = seconds;
            return this;
        }

        public Builder setPosition(int position) {
            this.position = position;
            return this;
        }

        public Builder setServerId(String serverId) {
            this.serverId = serverId;
            return this;
        }

        public Builder setWeight(float weight) {
            this.weight = weight;
            return this;
        }

        public Builder setTime(int time) {
            this.time = time;
            return this;
        }

        /**
         * type is a raw int; this class defines no meaning for its values.
         */
        public Builder setType(int type) {
            this.type = type;
            return this;
        }

        public Builder setLevel(float level) {
            this.level = level;
            return this;
        }

        public Builder setSetNum(int setNum) {
            this.setNum = setNum;
            return this;
        }

        public Builder setDeviceId(long deviceId) {
            this.deviceId = deviceId;
            return this;
        }

        public Builder setRep(int rep) {
            this.rep = rep;
            return this;
        }

        public Builder setDistance(float distance) {
            this.distance = distance;
            return this;
        }

        public Builder setComment(String comment) {
            this.comment = comment;
            return this;
        }

        /**
         * Each call returns a new WorkoutSet, so one builder can produce several sets, each with
         * the values current at that moment.
         */
        @Override
        public WorkoutSet build() {
            return new WorkoutSet(this);
        }
    }
}
