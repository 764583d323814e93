/*
 * Pairs a program's numeric id with a tag name in final fields. Program.getWorkoutLinks creates
 * these through the builder, filling tagName from a workout's serverId. The Parcel constructor and
 * writeToParcel carry the long first and then the string.
 */
package com.mirotec.fitnessbuilder.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ProgramTagLink extends TemporaryIds implements Parcelable {

    public final long programId;
    public final String tagName;

    public ProgramTagLink(ProgramTagLinkBuilder builder) {
        this.programId = builder.programId;
        this.tagName = builder.tagName;
    }

    /**
     * Must read programId before tagName, matching writeToParcel.
     */
    public ProgramTagLink(Parcel in) {
        this.programId = in.readLong();
        this.tagName = in.readString();
    }

    public static final Creator<ProgramTagLink> CREATOR = new Creator<ProgramTagLink>() {
        @Override
        public ProgramTagLink createFromParcel(Parcel in) {
            return new ProgramTagLink(in);
        }

        @Override
        public ProgramTagLink[] newArray(int size) {
            return new ProgramTagLink[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeLong(programId);
        parcel.writeString(tagName);
    }

    /**
     * A builder left unset produces programId 0 and a null tagName.
     */
    public static class ProgramTagLinkBuilder implements Buildable {

        private long programId;
        private String tagName;

        public ProgramTagLinkBuilder() {

        }

        @Override
        public Object buildObject() {
            return build();
        }

        public ProgramTagLinkBuilder setProgramId(long programId) {
            this.programId = programId;
            return this;
        }

        public ProgramTagLinkBuilder setTagName(String tagName) {
            this.tagName = tagName;
            return this;
        }

        public ProgramTagLink build() {
            return new ProgramTagLink(this);
        }
    }
}
