/*
 * Pairs an access level with subscription details. Gson maps both fields, and in a Parcel the
 * level travels as an enum ordinal and the subscription as a nested Parcelable.
 */
package com.mirotec.fitnessbuilder.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class UserStatus implements Parcelable {

    @SuppressWarnings({"unused", "ParcelCreator"})
    public static final Creator<UserStatus> CREATOR = new Creator<UserStatus>() {
        @Override
        public UserStatus createFromParcel(Parcel in) {
            return new UserStatus(in);
        }

        @Override
        public UserStatus[] newArray(int size) {
            return new UserStatus[size];
        }
    };


    @SuppressWarnings("unused")
    @SerializedName("accessLevel")
    public final User.AccessLevel accessLevel;

    @SuppressWarnings("unused")
    @SerializedName("subscriptionInfo")
    public final Subscription subscriptionInfo;

    public UserStatus(Builder builder) {
        this.accessLevel = builder.accessLevel;
        this.subscriptionInfo = builder.subscriptionInfo;
    }

    protected UserStatus(Parcel in) {
        final int tmpUserAccessLevel = in.readInt();
        // -1 marks a null level, and any other int indexes User.AccessLevel.values(), e.g. 2 gives
        // the third constant. Writer and reader must see the same constant order, and a value
        // outside 0 to size-1 throws ArrayIndexOutOfBoundsException.
        this.accessLevel = tmpUserAccessLevel == -1 ? null : User.AccessLevel.values()[tmpUserAccessLevel];
        // Subscription's class loader lets readParcelable find its CREATOR, and a null
        // subscription comes back as null.
        this.subscriptionInfo = in.readParcelable(Subscription.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the ordinal, or -1 for null, to match the read in the Parcel constructor; the
        // subscription follows it.
        dest.writeInt(this.accessLevel == null ? -1 : this.accessLevel.ordinal());
        dest.writeParcelable(this.subscriptionInfo, flags);
    }

    /**
     * Both fields default to null, and setters chain.
     */
    public static class Builder implements Buildable<UserStatus> {

        private User.AccessLevel accessLevel;
        private Subscription subscriptionInfo;

        public Builder setAccessLevel(User.AccessLevel accessLevel) {
            this.accessLevel = accessLevel;
            return this;
        }

        public Builder setSubscriptionInfo(Subscription subscriptionInfo) {
            this.subscriptionInfo = subscriptionInfo;
            return this;
        }

        @Override
        public UserStatus build() {
            return new UserStatus(this);
        }
    }
}
