/*
 * Holds an athlete entry on top of the TimedEntry fields: two server ids, an order number, two
 * flags, a linked Exercise and ExerciseGroup, and a tracking GoalLevel. Values are staged in
 * Builder, which can start empty or from an existing Athlete, and create or build hands the
 * builder to the constructor, which stores each value in a final field. writeToParcel and the
 * Parcel constructor move the same fields in one fixed order, right after the parent's own fields.
 */
package com.mirotec.fitnessbuilder.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Athlete
extends TimedEntry {

    public final String workoutLogServerId;
    public final String screenServerId;
    public final int orderNum;
    public final boolean male;
    public final boolean customType;
    public final Exercise screen;
    public final ExerciseGroup historyRep;
    public final ExerciseGroup.GoalLevel trackingType;
    /**
     * Android reads this static field to rebuild Athletes: createFromParcel goes through create to
     * the Parcel constructor, and newArray returns an array of the given length with every slot
     * null.
     */
    public static final Parcelable.Creator<Athlete> CREATOR = new Parcelable.Creator<Athlete>() {

        public Athlete create(final Parcel parcel) {
            return new Athlete(parcel);
        }

        public Athlete[] createArray(int n2) {
            return new Athlete[n2];
        }

        @Override
        public Athlete createFromParcel(Parcel parcel) {
            return this.create(parcel);
        }

        @Override
        public Athlete[] newArray(int n2) {
            return this.createArray(n2);
        }
    };

    /**
     * Stores the builder's values as they are: screen and historyRep are shared references, so
     * later builder setters do not change this instance, but changes made inside those objects
     * show in both.
     */
    public Athlete(Builder builder) {
        super(builder);
        this.workoutLogServerId = builder.workoutLogServerId;
        this.screenServerId = builder.screenServerId;
        this.orderNum = builder.orderNum;
        this.male = builder.male;
        this.customType = builder.customType;
        this.screen = builder.screen;
        this.historyRep = builder.historyRep;
        this.trackingType = builder.trackingType;
    }

    /**
     * Reads must follow writeToParcel exactly: super(parcel) first, then the two strings, the int,
     * two flag bytes, two parcelables and the tracking int; one step out of order shifts every
     * later read.
     */
    public Athlete(Parcel parcel) {
        super(parcel);
        this.workoutLogServerId = parcel.readString();
        this.screenServerId = parcel.readString();
        this.orderNum = parcel.readInt();
        // Any positive byte counts as true; writeToParcel only writes 1 or 0.
        this.male = parcel.readByte() > 0;
        this.customType = parcel.readByte() > 0;
        this.screen = (Exercise)parcel.readParcelable(Exercise.class.getClassLoader());
        this.historyRep = (ExerciseGroup)parcel.readParcelable(ExerciseGroup.class.getClassLoader());
        // A null trackingType was written as -1, and that -1 goes to buildByValue unchanged.
        this.trackingType = ExerciseGroup.GoalLevel.buildByValue(parcel.readInt());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int n2) {
        super.writeToParcel(parcel, n2);
        parcel.writeString(this.workoutLogServerId);
        parcel.writeString(this.screenServerId);
        parcel.writeInt(this.orderNum);
        parcel.writeByte((byte)(this.male ? 1 : 0));
        parcel.writeByte((byte)(this.customType ? 1 : 0));
        parcel.writeParcelable(this.screen, 0);
        parcel.writeParcelable(this.historyRep, 0);
        parcel.writeInt(this.trackingType != null ? this.trackingType.value : -1);
    }

    /**
     * Only two results: MALE when male is true, otherwise FEMALE, which is also what a builder
     * left at its default gives.
     */
    public User.Gender getGender() {
        if (this.male) {
            return User.Gender.MALE;
        }
        return User.Gender.FEMALE;
    }

    /**
     * Staging area with chainable setters; each field keeps its Java default (false, 0 or null)
     * until it is set or copied from an Athlete.
     */
    public static class Builder
            extends TimedEntry.TimedEntryBuilder {
        private boolean male;
        private boolean customType;
        private Exercise screen;
        private ExerciseGroup historyRep;
        private ExerciseGroup.GoalLevel trackingType;
        private String workoutLogServerId;
        private String screenServerId;
        private int orderNum;
        public Builder() {
            super(null);
        }

        public Builder(Athlete athlete) {
            super(athlete);
            // With a null source every field stays at its default, the same state Builder()
            // produces.
            if (athlete == null) {
                return;
            }
            this.workoutLogServerId = athlete.workoutLogServerId;
            this.screenServerId = athlete.screenServerId;
            this.orderNum = athlete.orderNum;
            this.male = athlete.male;
            this.customType = athlete.customType;
            this.screen = athlete.screen;
            this.historyRep = athlete.historyRep;
            this.trackingType = athlete.trackingType;
        }

        public Builder setWorkoutLogServerId(String workoutLogServerId) {
            this.workoutLogServerId = workoutLogServerId;
            return this;
        }

        public Builder setMale(boolean male) {
            this.male = male;
            return this;
        }

        public Athlete create() {
            return new Athlete(this);
        }

        public Builder setScreenServerId(String screenServerId) {
            this.screenServerId = screenServerId;
            return this;
        }

        public Builder setCustomType(boolean customType) {
            this.customType = customType;
            return this;
        }

        public Builder setOrderNum(int orderNum) {
            this.orderNum = orderNum;
            return this;
        }

        public Builder setScreen(Exercise screen) {
            this.screen = screen;
            return this;
        }

        public Builder setHistoryRep(ExerciseGroup historyRep) {
            this.historyRep = historyRep;
            return this;
        }

        public Builder setTrackingType(ExerciseGroup.GoalLevel trackingType) {
            this.trackingType = trackingType;
            return this;
        }

        /**
         * Returns Object because this builder extends the parent without a type argument; create
         * gives the same Athlete without a cast.
         */
        @Override
        public Object build() {
            return create();
        }


    }

}
