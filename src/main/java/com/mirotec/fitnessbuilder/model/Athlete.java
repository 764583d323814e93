package com.mirotec.fitnessbuilder.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Immutable athlete record. The Parcel constructor and writeToParcel must keep the same field
 * order and types.
 */
public class Athlete
extends TimedEntry {

    public final String firstName;
    public final String lastName;
    public final int age;
    public final boolean male;
    public final boolean active;
    public final Exercise exercise;
    public final ExerciseGroup exerciseGroup;
    public final ExerciseGroup.GoalLevel goalLevel;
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

    public Athlete(Builder builder) {
        super(builder);
        this.firstName = builder.firstName;
        this.lastName = builder.lastName;
        this.age = builder.age;
        this.male = builder.male;
        this.active = builder.active;
        this.exercise = builder.exercise;
        this.exerciseGroup = builder.exerciseGroup;
        this.goalLevel = builder.goalLevel;
    }

    /**
     * The base class reads first, mirroring super.writeToParcel, and the rest follow the write
     * order.
     */
    public Athlete(Parcel parcel) {
        super(parcel);
        this.firstName = parcel.readString();
        this.lastName = parcel.readString();
        this.age = parcel.readInt();
        this.male = parcel.readByte() > 0;
        this.active = parcel.readByte() > 0;
        this.exercise = (Exercise)parcel.readParcelable(Exercise.class.getClassLoader());
        this.exerciseGroup = (ExerciseGroup)parcel.readParcelable(ExerciseGroup.class.getClassLoader());
        // A null goal level was written as -1, so buildByValue receives -1 in that case.
        this.goalLevel = ExerciseGroup.GoalLevel.buildByValue(parcel.readInt());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int n2) {
        super.writeToParcel(parcel, n2);
        parcel.writeString(this.firstName);
        parcel.writeString(this.lastName);
        parcel.writeInt(this.age);
        parcel.writeByte((byte)(this.male ? 1 : 0));
        parcel.writeByte((byte)(this.active ? 1 : 0));
        parcel.writeParcelable(this.exercise, 0);
        parcel.writeParcelable(this.exerciseGroup, 0);
        // -1 stands for a missing goal level and must match what the read side expects.
        parcel.writeInt(this.goalLevel != null ? this.goalLevel.value : -1);
    }

    /**
     * Only two values are possible here. Any athlete with male false is reported as FEMALE.
     */
    public User.Gender getGender() {
        if (this.male) {
            return User.Gender.MALE;
        }
        return User.Gender.FEMALE;
    }

    public static class Builder
            extends TimedEntry.TimedEntryBuilder {
        private boolean male;
        private boolean active;
        private Exercise exercise;
        private ExerciseGroup exerciseGroup;
        private ExerciseGroup.GoalLevel goalLevel;
        private String firstName;
        private String lastName;
        private int age;
        public Builder() {
            super(null);
        }

        /**
         * A null athlete still reaches the base builder, but every field here keeps its Java
         * default: null, 0 or false.
         */
        public Builder(Athlete athlete) {
            super(athlete);
            if (athlete == null) {
                return;
            }
            this.firstName = athlete.firstName;
            this.lastName = athlete.lastName;
            this.age = athlete.age;
            this.male = athlete.male;
            this.active = athlete.active;
            this.exercise = athlete.exercise;
            this.exerciseGroup = athlete.exerciseGroup;
            this.goalLevel = athlete.goalLevel;
        }

        public Builder setFirstName(String string2) {
            this.firstName = string2;
            return this;
        }

        public Builder setMale(boolean n2) {
            this.male = n2;
            return this;
        }

        public Athlete create() {
            return new Athlete(this);
        }

        public Builder setLastName(String string2) {
            this.lastName = string2;
            return this;
        }

        public Builder setActive(boolean n2) {
            this.active = n2;
            return this;
        }

        public Builder setAge(int n2) {
            this.age = n2;
            return this;
        }

        public Builder setExercise(Exercise exercise) {
            this.exercise = exercise;
            return this;
        }

        public Builder setExerciseGroup(ExerciseGroup exerciseGroup) {
            this.exerciseGroup = exerciseGroup;
            return this;
        }

        public Builder setGoalLevel(ExerciseGroup.GoalLevel goalLevel) {
            this.goalLevel = goalLevel;
            return this;
        }

        @Override
        public Object build() {
            return create();
        }


    }

}
