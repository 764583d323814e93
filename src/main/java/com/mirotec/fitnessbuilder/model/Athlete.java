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
    public final boolean verified;
    public final Exercise avatar;
    public final ExerciseGroup goal;
    public final ExerciseGroup.GoalLevel level;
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
        this.verified = builder.verified;
        this.avatar = builder.avatar;
        this.goal = builder.goal;
        this.level = builder.level;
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
        this.verified = parcel.readByte() > 0;
        this.avatar = (Exercise)parcel.readParcelable(Exercise.class.getClassLoader());
        this.goal = (ExerciseGroup)parcel.readParcelable(ExerciseGroup.class.getClassLoader());
        // A null goal level was written as -1, so buildByValue receives -1 in that case.
        this.level = ExerciseGroup.GoalLevel.buildByValue(parcel.readInt());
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
        parcel.writeByte((byte)(this.verified ? 1 : 0));
        parcel.writeParcelable(this.avatar, 0);
        parcel.writeParcelable(this.goal, 0);
        // -1 stands for a missing goal level and must match what the read side expects.
        parcel.writeInt(this.level != null ? this.level.value : -1);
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
        private boolean verified;
        private Exercise avatar;
        private ExerciseGroup goal;
        private ExerciseGroup.GoalLevel level;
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
            this.verified = athlete.verified;
            this.avatar = athlete.avatar;
            this.goal = athlete.goal;
            this.level = athlete.level;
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

        public Builder setVerified(boolean n2) {
            this.verified = n2;
            return this;
        }

        public Builder setAge(int n2) {
            this.age = n2;
            return this;
        }

        public Builder setAvatar(Exercise avatar) {
            this.avatar = avatar;
            return this;
        }

        public Builder setGoal(ExerciseGroup goal) {
            this.goal = goal;
            return this;
        }

        public Builder setLevel(ExerciseGroup.GoalLevel level) {
            this.level = level;
            return this;
        }

        @Override
        public Object build() {
            return create();
        }


    }

}
