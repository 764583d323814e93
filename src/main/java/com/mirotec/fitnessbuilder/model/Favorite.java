/*
 * Holds one favorite as an immutable value: FavoriteBuilder collects the fields, and create or
 * build passes the builder to the constructor, which copies each one. Instances travel between
 * Android components as Parcelables, so writeToParcel and the Parcel constructor must keep the
 * same field order, each after TimedEntry's own part; otherwise every later field is read from the
 * wrong bytes. FavoriteType maps the stored integer to a kind and back, and an unknown integer
 * reads as null. To change a favorite, start a FavoriteBuilder from the existing one, set the
 * changed fields and build a new instance.
 */
package com.mirotec.fitnessbuilder.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A favorite mark on a screen or a workout, kept in the 'favorites' table and synced. The entity
 * is named by its device id or server id together with favoriteType.
 */
public class Favorite extends TimedEntry {

    public final long id;
    public final long entityDeviceId;
    public final long deviceId;
    public final String serverId;
    public final boolean markDeleted;
    public final FavoriteType favoriteType;
    public final String entityServerId;
    public final boolean needSync;
    public final String clientId;

    public Favorite(FavoriteBuilder builder) {
        // The TimedEntry part is filled from the same builder before this class's own fields are
        // assigned.
        super(builder);
        id = builder.id;
        entityDeviceId = builder.entityDeviceId;
        deviceId = builder.deviceId;
        serverId = builder.serverId;
        markDeleted = builder.markDeleted;
        favoriteType = builder.favoriteType;
        entityServerId = builder.entityServerId;
        needSync = builder.needSync;
        clientId = builder.clientId;
    }

    /**
     * Reads in writeToParcel's order, after TimedEntry's dates.
     */
    public Favorite(Parcel in) {
        // TimedEntry reads first because writeToParcel calls super before writing anything of its
        // own; moving either call shifts every following field.
        super(in);
        id = in.readLong();
        entityDeviceId = in.readLong();
        deviceId = in.readLong();
        serverId = in.readString();
        // Booleans travel as one byte, 1 for true and 0 for false, so any positive byte reads back
        // as true.
        markDeleted = in.readByte() > 0;
        // An integer that matches no FavoriteType, such as 7, leaves favoriteType null rather than
        // throwing.
        favoriteType = FavoriteType.buildByValue(in.readInt());
        entityServerId = in.readString();
        needSync = in.readByte() > 0;
        clientId = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeLong(id);
        dest.writeLong(entityDeviceId);
        dest.writeLong(deviceId);
        dest.writeString(serverId);
        dest.writeByte((byte) (markDeleted ? 1 : 0));
        // A null type is written as -1 and reads back as null.
        dest.writeInt(favoriteType != null ? favoriteType.value : -1);
        dest.writeString(entityServerId);
        dest.writeByte((byte) (needSync ? 1 : 0));
        dest.writeString(clientId);
    }

    @Override
    public int describeContents() {
        // 0 tells Android that the parcel carries no file descriptors or other special objects.
        return 0;
    }

    /**
     * Android looks up this static field by the name CREATOR to rebuild a Favorite from a Parcel,
     * so it must stay public, static and named CREATOR.
     */
    public static final Parcelable.Creator<Favorite> CREATOR = new Parcelable.Creator<Favorite>() {
        @Override
        public Favorite createFromParcel(Parcel in) {
            return new Favorite(in);
        }

        @Override
        public Favorite[] newArray(int size) {
            return new Favorite[size];
        }
    };

    /**
     * What a favorite points at. Stored by value in favorite_type: system screens are 0 and the
     * user's own screens 1, then the workout kinds.
     */
    public enum FavoriteType {
        SCREEN(0),
        MY_SCREEN(1),
        WORKOUT(2),
        MY_WORKOUT(3),
        BROADCAST_WORKOUT(4);

        public final int value;

        FavoriteType(int value) {
            this.value = value;
        }

        /**
         * Returns null for an unknown value, including the -1 stored for a null type.
         */
        public static FavoriteType buildByValue(int value) {
            // Scans the constants in declaration order; for example, 3 returns MY_WORKOUT.
            for (FavoriteType type : values()) {
                if (type.value == value) return type;
            }
            return null;
        }
    }

    public static class FavoriteBuilder extends TimedEntryBuilder<Favorite> {
        private long id;
        private long entityDeviceId;
        private long deviceId;
        private String serverId;
        private boolean markDeleted;
        private FavoriteType favoriteType;
        private String entityServerId;
        private boolean needSync;
        private String clientId;

        public FavoriteBuilder() {
            // This class's fields start at Java defaults: ids 0, strings and type null, flags
            // false.
            super(null);
        }

        public FavoriteBuilder(Favorite source) {
            super(source);
            // A null source leaves those defaults, which gives the same result as the no-argument
            // constructor.
            if (source == null) return;
            id = source.id;
            entityDeviceId = source.entityDeviceId;
            deviceId = source.deviceId;
            serverId = source.serverId;
            markDeleted = source.markDeleted;
            favoriteType = source.favoriteType;
            entityServerId = source.entityServerId;
            needSync = source.needSync;
            clientId = source.clientId;
        }

        public FavoriteBuilder setId(long id) {
            this.id = id;
            return this;
        }

        public FavoriteBuilder setEntityDeviceId(long entityDeviceId) {
            this.entityDeviceId = entityDeviceId;
            return this;
        }

        public FavoriteBuilder setDeviceId(long deviceId) {
            this.deviceId = deviceId;
            return this;
        }

        public FavoriteBuilder setServerId(String serverId) {
            this.serverId = serverId;
            return this;
        }

        public FavoriteBuilder setMarkDeleted(boolean markDeleted) {
            this.markDeleted = markDeleted;
            return this;
        }

        public FavoriteBuilder setFavoriteType(FavoriteType favoriteType) {
            this.favoriteType = favoriteType;
            return this;
        }

        public FavoriteBuilder setEntityServerId(String entityServerId) {
            this.entityServerId = entityServerId;
            return this;
        }

        public FavoriteBuilder setNeedSync(boolean needSync) {
            this.needSync = needSync;
            return this;
        }

        public FavoriteBuilder setClientId(String clientId) {
            this.clientId = clientId;
            return this;
        }

        /**
         * Each call builds a new Favorite from the current values, so one builder can be changed
         * and built again.
         */
        public Favorite create() {
            return new Favorite(this);
        }

        @Override
        public Favorite build() {
            return create();
        }
    }
}
