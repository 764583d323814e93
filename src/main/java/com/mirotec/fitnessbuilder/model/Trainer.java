package com.mirotec.fitnessbuilder.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * Immutable trainer record. The Parcel constructor and writeToParcel must read and write the same
 * fields in the same order.
 */
public class Trainer
extends TimedEntry {
    public final String firstName;
    public final String lastName;
    public final int age;
    public final boolean male;
    public final boolean verified;
    public final List<WorkoutSet> exercises;
    public final WorkoutSet featured;
    public final List<ExerciseGroup> goals;
    public final ExerciseGroup goal;
    public final Exercise avatar;
    public static final Parcelable.Creator<Trainer> CREATOR = new Parcelable.Creator<Trainer>() {
        public Trainer create(Parcel parcel) {
            return new Trainer(parcel);
        }

        public Trainer[] createArray(int n2) {
            return new Trainer[n2];
        }

        public Trainer createFromParcel(Parcel parcel) {
            return this.create(parcel);
        }

        public Trainer[] newArray(int n2) {
            return this.createArray(n2);
        }
    };

    public Trainer(Builder builder) {
        super(builder);
        this.firstName = builder.firstName;
        this.lastName = builder.lastName;
        this.age = builder.age;
        this.male = builder.male;
        this.verified = builder.verified;
        this.exercises = builder.exercises;
        this.featured = builder.featured;
        this.goals = builder.goals;
        this.goal = builder.goal;
        this.avatar = builder.avatar;
    }

    public Trainer(Parcel parcel) {
        // The base class reads first, since writeToParcel writes super first.
        super(parcel);
        this.firstName = parcel.readString();
        this.lastName = parcel.readString();
        this.age = parcel.readInt();
        this.male = parcel.readByte() > 0;
        this.verified = parcel.readByte() > 0;
        // A list written as null with writeTypedList comes back here as null.
        this.exercises = parcel.createTypedArrayList(WorkoutSet.CREATOR);
        // A null current set was written as a null marker and reads back as null.
        this.featured = (WorkoutSet)parcel.readParcelable(WorkoutSet.class.getClassLoader());
        this.goals = parcel.createTypedArrayList(ExerciseGroup.CREATOR);
        this.goal = (ExerciseGroup)parcel.readParcelable(ExerciseGroup.class.getClassLoader());
        this.avatar = (Exercise)parcel.readParcelable(Exercise.class.getClassLoader());
    }

    // Copies of the workout sets, numbered from 1 in list order.
    public List<WorkoutSet> getExercises() {
        // A null list gives an empty list, never null.
        if (this.exercises == null) {
            return new ArrayList<WorkoutSet>();
        }
        ArrayList<WorkoutSet> arrayList = new ArrayList<WorkoutSet>();
        int n2 = 0;
        while (n2 < this.exercises.size()) {
            // The position is n2 + 1 whatever each set stored before, so three sets become 1, 2
            // and 3 in list order.
            arrayList.add(new WorkoutSet.Builder(this.exercises.get(n2)).setPosition(n2 + 1).build());
            ++n2;
        }
        return arrayList;
    }

    /**
     * Any trainer with male false is reported as FEMALE. No third value exists here.
     */
    public User.Gender getGender() {
        if (this.male) {
            return User.Gender.MALE;
        }
        return User.Gender.FEMALE;
    }

    /**
     * A null list and an empty list both count as having no sets.
     */
    public boolean hasExercises() {
        return this.exercises != null && !this.exercises.isEmpty();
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
        // Lists go out with writeTypedList so createTypedArrayList can rebuild them with the
        // element CREATOR.
        parcel.writeTypedList(this.exercises);
        parcel.writeParcelable(this.featured, 0);
        parcel.writeTypedList(this.goals);
        parcel.writeParcelable(this.goal, 0);
        parcel.writeParcelable(this.avatar, 0);
    }

    public static class Builder
    extends TimedEntry.TimedEntryBuilder<Trainer> {
        private String firstName;
        private String lastName;
        private int age;
        private boolean male;
        private boolean verified;
        private List<WorkoutSet> exercises;
        private WorkoutSet featured;
        private List<ExerciseGroup> goals;
        private ExerciseGroup goal;
        private Exercise avatar;

        public Builder() {
            super(null);
        }

        /**
         * For a null trainer only the base builder gets the null, and the fields here stay at
         * defaults.
         */
        public Builder(Trainer trainer) {
            super(trainer);
            if (trainer == null) {
                return;
            }
            this.firstName = trainer.firstName;
            this.lastName = trainer.lastName;
            this.age = trainer.age;
            this.male = trainer.male;
            this.verified = trainer.verified;
            // The lists are shared by reference with the source trainer, not copied.
            this.exercises = trainer.exercises;
            this.featured = trainer.featured;
            this.goals = trainer.goals;
            this.goal = trainer.goal;
            this.avatar = trainer.avatar;
        }

        public Builder setFirstName(String firstName) {
            this.firstName = firstName;
            return this;
        }

        public Builder setLastName(String lastName) {
            this.lastName = lastName;
            return this;
        }

        public Builder setAge(int age) {
            this.age = age;
            return this;
        }

        public Builder setMale(boolean male) {
            this.male = male;
            return this;
        }

        public Builder setVerified(boolean verified) {
            this.verified = verified;
            return this;
        }

        public Builder setExercises(List<WorkoutSet> exercises) {
            this.exercises = exercises;
            return this;
        }

        public Builder setFeatured(WorkoutSet featured) {
            this.featured = featured;
            return this;
        }

        public Builder setAvatar(Exercise avatar) {
            this.avatar = avatar;
            return this;
        }

        public Builder setGoals(List<ExerciseGroup> goals) {
            this.goals = goals;
            return this;
        }

        public Builder setGoal(ExerciseGroup goal) {
            this.goal = goal;
            return this;
        }

        public Trainer create() {
            return new Trainer(this);
        }

        @Override
        public Trainer build() {
            return this.create();
        }
    }

}
