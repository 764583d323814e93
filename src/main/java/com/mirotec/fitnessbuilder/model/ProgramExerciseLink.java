/*
 * Pairs a program's numeric id with an exercise server id in final fields. Program.getProductLinks
 * creates these through the builder. The Parcel constructor and writeToParcel carry the two fields
 * in the same order, the long first and then the string.
 */
package com.mirotec.fitnessbuilder.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ProgramExerciseLink extends TemporaryIds implements Parcelable {

    public final long programId;
    public final String exerciseId;

    public ProgramExerciseLink(ProgramExerciseLinkBuilder builder) {
        this.programId = builder.programId;
        this.exerciseId = builder.exerciseId;
    }

    /**
     * Must read programId before exerciseId, matching writeToParcel.
     */
    public ProgramExerciseLink(Parcel in) {
        this.programId = in.readLong();
        this.exerciseId = in.readString();
    }

    public static final Creator<ProgramExerciseLink> CREATOR = new Creator<ProgramExerciseLink>() {
        @Override
        public ProgramExerciseLink createFromParcel(Parcel in) {
            return new ProgramExerciseLink(in);
        }

        @Override
        public ProgramExerciseLink[] newArray(int size) {
            return new ProgramExerciseLink[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeLong(programId);
        parcel.writeString(exerciseId);
    }

    /**
     * A builder left unset produces programId 0 and a null exerciseId.
     */
    public static class ProgramExerciseLinkBuilder implements Buildable {

        private long programId;
        private String exerciseId;

        public ProgramExerciseLinkBuilder() {
        }

        @Override
        public Object buildObject() {
            return build();
        }

        public ProgramExerciseLinkBuilder setProgramId(long programId) {
            this.programId = programId;
            return this;
        }

        public ProgramExerciseLinkBuilder setExerciseId(String exerciseId) {
            this.exerciseId = exerciseId;
            return this;
        }

        public ProgramExerciseLink build() {
            return new ProgramExerciseLink(this);
        }
    }
}
