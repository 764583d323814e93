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
    public final boolean active;
    public final List<WorkoutSet> workoutSets;
    public final WorkoutSet currentSet;
    public final List<ExerciseGroup> exerciseGroups;
    public final ExerciseGroup exerciseGroup;
    public final Exercise exercise;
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
        this.active = builder.active;
        this.workoutSets = builder.workoutSets;
        this.currentSet = builder.currentSet;
        this.exerciseGroups = builder.exerciseGroups;
        this.exerciseGroup = builder.exerciseGroup;
        this.exercise = builder.exercise;
    }

    public Trainer(Parcel parcel) {
        // The base class reads first, since writeToParcel writes super first.
        super(parcel);
        this.firstName = parcel.readString();
        this.lastName = parcel.readString();
        this.age = parcel.readInt();
        this.male = parcel.readByte() > 0;
        this.active = parcel.readByte() > 0;
        // A list written as null with writeTypedList comes back here as null.
        this.workoutSets = parcel.createTypedArrayList(WorkoutSet.CREATOR);
        // A null current set was written as a null marker and reads back as null.
        this.currentSet = (WorkoutSet)parcel.readParcelable(WorkoutSet.class.getClassLoader());
        this.exerciseGroups = parcel.createTypedArrayList(ExerciseGroup.CREATOR);
        this.exerciseGroup = (ExerciseGroup)parcel.readParcelable(ExerciseGroup.class.getClassLoader());
        this.exercise = (Exercise)parcel.readParcelable(Exercise.class.getClassLoader());
    }

    // Copies of the workout sets, numbered from 1 in list order.
    public List<WorkoutSet> getNumberedWorkoutSets() {
        // A null list gives an empty list, never null.
        if (this.workoutSets == null) {
            return new ArrayList<WorkoutSet>();
        }
        ArrayList<WorkoutSet> arrayList = new ArrayList<WorkoutSet>();
        int n2 = 0;
        while (n2 < this.workoutSets.size()) {
            // The position is n2 + 1 whatever each set stored before, so three sets become 1, 2
            // and 3 in list order.
            arrayList.add(new WorkoutSet.Builder(this.workoutSets.get(n2)).setPosition(n2 + 1).create());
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
    public boolean hasWorkoutSets() {
        return this.workoutSets != null && !this.workoutSets.isEmpty();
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
        // Lists go out with writeTypedList so createTypedArrayList can rebuild them with the
        // element CREATOR.
        parcel.writeTypedList(this.workoutSets);
        parcel.writeParcelable(this.currentSet, 0);
        parcel.writeTypedList(this.exerciseGroups);
        parcel.writeParcelable(this.exerciseGroup, 0);
        parcel.writeParcelable(this.exercise, 0);
    }

    public static class Builder
    extends TimedEntry.TimedEntryBuilder {
        private String firstName;
        private String lastName;
        private int age;
        private boolean male;
        private boolean active;
        private List<WorkoutSet> workoutSets;
        private WorkoutSet currentSet;
        private List<ExerciseGroup> exerciseGroups;
        private ExerciseGroup exerciseGroup;
        private Exercise exercise;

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
            this.active = trainer.active;
            // The lists are shared by reference with the source trainer, not copied.
            this.workoutSets = trainer.workoutSets;
            this.currentSet = trainer.currentSet;
            this.exerciseGroups = trainer.exerciseGroups;
            this.exerciseGroup = trainer.exerciseGroup;
            this.exercise = trainer.exercise;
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

        public Builder setActive(boolean active) {
            this.active = active;
            return this;
        }

        public Builder setWorkoutSets(List<WorkoutSet> workoutSets) {
            this.workoutSets = workoutSets;
            return this;
        }

        public Builder setCurrentSet(WorkoutSet currentSet) {
            this.currentSet = currentSet;
            return this;
        }

        public Builder setExercise(Exercise exercise) {
            this.exercise = exercise;
            return this;
        }

        public Builder setExerciseGroups(List<ExerciseGroup> exerciseGroups) {
            this.exerciseGroups = exerciseGroups;
            return this;
        }

        public Builder setExerciseGroup(ExerciseGroup exerciseGroup) {
            this.exerciseGroup = exerciseGroup;
            return this;
        }

        public Trainer create() {
            return new Trainer(this);
        }

        @Override
        public Object build() {
            return this.create();
        }
    }

}
