/*
 * Holds a trainer entry on top of the TimedEntry fields, including a list of workout sets, a
 * single workout set, a list of exercise groups and an avatar exercise. Builder, which can start
 * empty or from an existing Trainer, passes its values by reference into final fields, so both
 * lists stay the very objects handed to the setters. getExercises derives renumbered copies from
 * suggestedReps without touching the stored sets, and hasExercises reports whether that list has
 * entries. writeToParcel and the Parcel constructor move the fields in one fixed order after the
 * parent's.
 */
package com.mirotec.fitnessbuilder.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class Trainer
extends TimedEntry {
    public final String workoutServerId;
    public final String screenServerId;
    public final int orderNum;
    public final boolean male;
    public final boolean customType;
    /**
     * May be null; getExercises and hasExercises treat null as empty.
     */
    public final List<WorkoutSet> suggestedReps;
    public final WorkoutSet workoutSet;
    public final List<ExerciseGroup> historyReps;
    public final ExerciseGroup historyRep;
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
        this.workoutServerId = builder.workoutServerId;
        this.screenServerId = builder.screenServerId;
        this.orderNum = builder.orderNum;
        this.male = builder.male;
        this.customType = builder.customType;
        this.suggestedReps = builder.suggestedReps;
        this.workoutSet = builder.workoutSet;
        this.historyReps = builder.historyReps;
        this.historyRep = builder.historyRep;
        this.avatar = builder.avatar;
    }

    /**
     * Reads mirror writeToParcel step for step after super(parcel); reordering either side shifts
     * every later field.
     */
    public Trainer(Parcel parcel) {
        super(parcel);
        this.workoutServerId = parcel.readString();
        this.screenServerId = parcel.readString();
        this.orderNum = parcel.readInt();
        this.male = parcel.readByte() > 0;
        this.customType = parcel.readByte() > 0;
        // writeTypedList writes -1 for a null list and createTypedArrayList returns null for it,
        // so null survives the round trip; otherwise a new ArrayList of new WorkoutSets is built.
        this.suggestedReps = parcel.createTypedArrayList(WorkoutSet.CREATOR);
        this.workoutSet = (WorkoutSet)parcel.readParcelable(WorkoutSet.class.getClassLoader());
        this.historyReps = parcel.createTypedArrayList(ExerciseGroup.CREATOR);
        this.historyRep = (ExerciseGroup)parcel.readParcelable(ExerciseGroup.class.getClassLoader());
        this.avatar = (Exercise)parcel.readParcelable(Exercise.class.getClassLoader());
    }

    // Copies of the workout sets, numbered from 1 in list order.
    public List<WorkoutSet> getExercises() {
        // Returns a new empty list, not null, so callers can iterate without a check.
        if (this.suggestedReps == null) {
            return new ArrayList<WorkoutSet>();
        }
        ArrayList<WorkoutSet> arrayList = new ArrayList<WorkoutSet>();
        int n2 = 0;
        while (n2 < this.suggestedReps.size()) {
            // Each set is rebuilt through its own Builder, so the stored sets keep their
            // positions; with three sets the copies get 1, 2 and 3 whatever they held before.
            arrayList.add(new WorkoutSet.Builder(this.suggestedReps.get(n2)).setPosition(n2 + 1).build());
            ++n2;
        }
        return arrayList;
    }

    /**
     * MALE when male is true, otherwise FEMALE.
     */
    public User.Gender getGender() {
        if (this.male) {
            return User.Gender.MALE;
        }
        return User.Gender.FEMALE;
    }

    public boolean hasExercises() {
        // False for both null and empty, matching getExercises returning an empty list in both
        // cases.
        return this.suggestedReps != null && !this.suggestedReps.isEmpty();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int n2) {
        super.writeToParcel(parcel, n2);
        parcel.writeString(this.workoutServerId);
        parcel.writeString(this.screenServerId);
        parcel.writeInt(this.orderNum);
        parcel.writeByte((byte)(this.male ? 1 : 0));
        parcel.writeByte((byte)(this.customType ? 1 : 0));
        // Nested objects are written through their own writeToParcel; a null list or parcelable is
        // written as a null marker and read back as null.
        parcel.writeTypedList(this.suggestedReps);
        parcel.writeParcelable(this.workoutSet, 0);
        parcel.writeTypedList(this.historyReps);
        parcel.writeParcelable(this.historyRep, 0);
        parcel.writeParcelable(this.avatar, 0);
    }

    /**
     * Staging area with chainable setters; unset fields keep Java defaults (false, 0, null).
     */
    public static class Builder
    extends TimedEntry.TimedEntryBuilder<Trainer> {
        private String workoutServerId;
        private String screenServerId;
        private int orderNum;
        private boolean male;
        private boolean customType;
        private List<WorkoutSet> suggestedReps;
        private WorkoutSet workoutSet;
        private List<ExerciseGroup> historyReps;
        private ExerciseGroup historyRep;
        private Exercise avatar;

        public Builder() {
            super(null);
        }

        public Builder(Trainer trainer) {
            super(trainer);
            // A null source leaves every field at its default, the same state as Builder().
            if (trainer == null) {
                return;
            }
            this.workoutServerId = trainer.workoutServerId;
            this.screenServerId = trainer.screenServerId;
            this.orderNum = trainer.orderNum;
            this.male = trainer.male;
            this.customType = trainer.customType;
            // Both lists are taken by reference, so changes to these list objects are seen by the
            // source Trainer and by every Trainer built from this builder.
            this.suggestedReps = trainer.suggestedReps;
            this.workoutSet = trainer.workoutSet;
            this.historyReps = trainer.historyReps;
            this.historyRep = trainer.historyRep;
            this.avatar = trainer.avatar;
        }

        public Builder setWorkoutServerId(String workoutServerId) {
            this.workoutServerId = workoutServerId;
            return this;
        }

        public Builder setScreenServerId(String screenServerId) {
            this.screenServerId = screenServerId;
            return this;
        }

        public Builder setOrderNum(int orderNum) {
            this.orderNum = orderNum;
            return this;
        }

        public Builder setMale(boolean male) {
            this.male = male;
            return this;
        }

        public Builder setCustomType(boolean customType) {
            this.customType = customType;
            return this;
        }

        /**
         * Keeps the caller's list itself; the built Trainer holds that same object.
         */
        public Builder setSuggestedReps(List<WorkoutSet> suggestedReps) {
            this.suggestedReps = suggestedReps;
            return this;
        }

        public Builder setWorkoutSet(WorkoutSet workoutSet) {
            this.workoutSet = workoutSet;
            return this;
        }

        public Builder setAvatar(Exercise avatar) {
            this.avatar = avatar;
            return this;
        }

        public Builder setHistoryReps(List<ExerciseGroup> historyReps) {
            this.historyReps = historyReps;
            return this;
        }

        public Builder setHistoryRep(ExerciseGroup historyRep) {
            this.historyRep = historyRep;
            return this;
        }

        public Trainer create() {
            return new Trainer(this);
        }

        /**
         * Typed as Trainer through the parent's type argument, so no cast is needed.
         */
        @Override
        public Trainer build() {
            return this.create();
        }
    }

}
