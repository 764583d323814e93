/*
 * Holds a challenge invitation whose fields Gson maps to and from the snake_case JSON keys in the
 * SerializedName annotations, and which Android Parcels carry between components. All fields are
 * final, so values are set only through the constructors. ChallengeInviteBuilder collects values
 * through chained setters, or copies them from an existing invite, and build passes the builder to
 * the constructor. writeToParcel and the Parcel constructor must keep the same field order, so a
 * new field has to go into both at the same position.
 */
package com.mirotec.fitnessbuilder.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ChallengeInvite implements Parcelable {

    @SerializedName("pump_workout_device_id")
    public final String pumpWorkoutDeviceId;

    @SerializedName("my_workout_server_id")
    public final String myWorkoutServerId;

    @SerializedName("recipients")
    public final ArrayList<String> recipients;

    @SerializedName("user_challenge_message")
    public final String userChallengeMessage;

    @SerializedName("user_comment")
    public final String userComment;

    @SerializedName("make_public")
    public final boolean makePublic;

    @SerializedName("notify_sender")
    public final boolean notifySender;

    @SerializedName("is_male")
    public final boolean isMale;

    /**
     * Takes the builder's values as they stand, and recipients is the builder's own list
     * reference, so later changes to that list through the builder also show up in this invite.
     */
    public ChallengeInvite(ChallengeInviteBuilder builder) {
        this.pumpWorkoutDeviceId = builder.pumpWorkoutDeviceId;
        this.myWorkoutServerId = builder.myWorkoutServerId;
        this.recipients = builder.recipients;
        this.userChallengeMessage = builder.userChallengeMessage;
        this.userComment = builder.userComment;
        this.makePublic = builder.makePublic;
        this.notifySender = builder.notifySender;
        this.isMale = builder.isMale;
    }

    /**
     * Reads in exactly the order writeToParcel writes: four strings, three ints used as booleans,
     * then the recipient list. Any nonzero int reads as true. An invite written with null
     * recipients comes back with an empty list, not null.
     */
    public ChallengeInvite(Parcel in) {
        this.pumpWorkoutDeviceId = in.readString();
        this.myWorkoutServerId = in.readString();
        this.userChallengeMessage = in.readString();
        this.userComment = in.readString();
        this.makePublic = in.readInt() != 0;
        this.notifySender = in.readInt() != 0;
        this.isMale = in.readInt() != 0;
        this.recipients = in.createStringArrayList();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(pumpWorkoutDeviceId);
        parcel.writeString(myWorkoutServerId);
        parcel.writeString(userChallengeMessage);
        parcel.writeString(userComment);
        // Booleans go out as 1 or 0 ints, which the Parcel constructor reads back with its != 0
        // checks.
        parcel.writeInt(makePublic ? 1 : 0);
        parcel.writeInt(notifySender ? 1 : 0);
        parcel.writeInt(isMale ? 1 : 0);
        // A null list is written as an empty one so the reader always gets a list. An invite built
        // without recipients therefore returns from a Parcel with size 0.
        if (recipients == null) {
            parcel.writeStringList(new ArrayList<>());
        } else {
            parcel.writeStringList(recipients);
        }
    }

    /**
     * Android looks up this static field to rebuild invites from a Parcel, and it delegates to the
     * Parcel constructor.
     */
    public static final Creator<ChallengeInvite> CREATOR = new Creator<ChallengeInvite>() {
        @Override
        public ChallengeInvite createFromParcel(Parcel in) {
            return new ChallengeInvite(in);
        }

        @Override
        public ChallengeInvite[] newArray(int size) {
            return new ChallengeInvite[size];
        }
    };

    /**
     * A mutable holder with public fields and chained setters. buildObject exposes build through
     * the Buildable interface as a plain Object.
     */
    public static class ChallengeInviteBuilder implements Buildable {
        public String pumpWorkoutDeviceId;
        public String myWorkoutServerId;
        public ArrayList<String> recipients;
        public String userChallengeMessage;
        public String userComment;
        public boolean makePublic;
        public boolean notifySender;
        public boolean isMale;

        @Override
        public Object buildObject() {
            return build();
        }

        public ChallengeInviteBuilder() {

        }

        /**
         * Starts from an existing invite so a caller can change a few fields and build a new one.
         * The recipients list is shared with that invite, not copied.
         */
        public ChallengeInviteBuilder(ChallengeInvite challengeInvite) {
            this.pumpWorkoutDeviceId = challengeInvite.pumpWorkoutDeviceId;
            this.myWorkoutServerId = challengeInvite.myWorkoutServerId;
            this.recipients = challengeInvite.recipients;
            this.userChallengeMessage = challengeInvite.userChallengeMessage;
            this.userComment = challengeInvite.userComment;
            this.makePublic = challengeInvite.makePublic;
            this.notifySender = challengeInvite.notifySender;
            this.isMale = challengeInvite.isMale;
        }

        public ChallengeInviteBuilder setPumpWorkoutDeviceId(String id) {
            this.pumpWorkoutDeviceId = id;
            return this;
        }

        public ChallengeInviteBuilder setMyWorkoutServerId(String id) {
            this.myWorkoutServerId = id;
            return this;
        }

        public ChallengeInviteBuilder setRecipients(ArrayList<String> recipients) {
            this.recipients = recipients;
            return this;
        }

        public ChallengeInviteBuilder setUserChallengeMessage(String userChallengeMessage) {
            this.userChallengeMessage = userChallengeMessage;
            return this;
        }

        public ChallengeInviteBuilder setUserComment(String comment) {
            this.userComment = comment;
            return this;
        }

        public ChallengeInviteBuilder setMakePublic(boolean isPublic) {
            this.makePublic = isPublic;
            return this;
        }

        public ChallengeInviteBuilder setNotifySender(boolean notify) {
            this.notifySender = notify;
            return this;
        }

        public ChallengeInviteBuilder setMale(boolean isMale) {
            this.isMale = isMale;
            return this;
        }

        public ChallengeInvite build() {
            return new ChallengeInvite(this);
        }
    }
}
