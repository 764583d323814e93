/*
 * Holds two final toggles, one for notifications and one for sound. SettingsBuilder produces them,
 * either fresh or copied from existing settings, and build passes the builder to the constructor.
 * They travel through a Parcel as one byte each, notifications first, so the Parcel constructor
 * and writeToParcel must keep that order.
 */
package com.mirotec.fitnessbuilder.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Settings implements Parcelable {

    public final boolean notificationsEnabled;

    public final boolean soundEnabled;

    public static final Parcelable.Creator<Settings> CREATOR = new Parcelable.Creator<Settings>() {
        @Override
        public Settings createFromParcel(Parcel source) {
            return new Settings(source);
        }

        @Override
        public Settings[] newArray(int size) {
            return new Settings[size];
        }
    };

    public Settings(SettingsBuilder builder) {
        this.notificationsEnabled = builder.notificationsEnabled;
        this.soundEnabled = builder.soundEnabled;
    }

    /**
     * Reads notifications before sound, matching writeToParcel, and any nonzero byte counts as
     * true.
     */
    public Settings(Parcel in) {
        this.notificationsEnabled = in.readByte() != 0;
        this.soundEnabled = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte(this.notificationsEnabled ? (byte) 1 : (byte) 0);
        dest.writeByte(this.soundEnabled ? (byte) 1 : (byte) 0);
    }

    public static class SettingsBuilder implements Buildable {

        private boolean notificationsEnabled;
        private boolean soundEnabled;

        @Override
        public Object buildObject() {
            return build();
        }

        public SettingsBuilder() {
        }

        /**
         * Copies both toggles from an existing instance so one can be changed and a new Settings
         * built. A fresh builder leaves both false.
         */
        public SettingsBuilder(Settings settings) {
            this.notificationsEnabled = settings.notificationsEnabled;
            this.soundEnabled = settings.soundEnabled;
        }

        public SettingsBuilder setNotificationsEnabled(boolean notificationsEnabled) {
            this.notificationsEnabled = notificationsEnabled;
            return this;
        }

        public SettingsBuilder setSoundEnabled(boolean soundEnabled) {
            this.soundEnabled = soundEnabled;
            return this;
        }

        public Settings build() {
            return new Settings(this);
        }
    }
}
