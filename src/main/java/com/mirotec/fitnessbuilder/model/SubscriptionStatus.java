/*
 * Immutable record of current and previous UserStatus values in two parallel pairs, one plain and
 * one fc-prefixed, plus an integer trial status, an untyped credit card object and the
 * registeredWithBraintree flag. It is filled by Gson through the annotated names or by its
 * Builder. In a Parcel it travels with the four statuses first, then the trial int, then the flag.
 * creditCardObject is never written, so a copy rebuilt from a Parcel has it null.
 */
package com.mirotec.fitnessbuilder.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class SubscriptionStatus implements Parcelable {

    public static final Creator<SubscriptionStatus> CREATOR = new Creator<SubscriptionStatus>() {
        @Override
        public SubscriptionStatus createFromParcel(Parcel in) {
            return new SubscriptionStatus(in);
        }

        @Override
        public SubscriptionStatus[] newArray(int size) {
            return new SubscriptionStatus[size];
        }
    };

    /**
     * Any of the four statuses may be null; writeParcelable and readParcelable carry a null
     * through as null.
     */
    @SerializedName("currentStatus")
    public final UserStatus currentStatus;

    @SerializedName("previousStatus")
    public final UserStatus previousStatus;

    @SerializedName("fcCurrentStatus")
    public final UserStatus fcCurrentStatus;

    @SerializedName("fcPreviousStatus")
    public final UserStatus fcPreviousStatus;

    /**
     * trialStatus is a plain int; this class defines no meaning for its values.
     */
    @SerializedName("trialStatus")
    public final int trialStatus;

    @SerializedName("creditCardObject")
    public final Object creditCardObject;

    @SerializedName("registeredWithBraintree")
    public final boolean registeredWithBraintree;

    public SubscriptionStatus(Builder builder) {
        this.currentStatus = builder.currentStatus;
        this.previousStatus = builder.previousStatus;
        this.fcCurrentStatus = builder.fcCurrentStatus;
        this.fcPreviousStatus = builder.fcPreviousStatus;
        this.trialStatus = builder.trialStatus;
        this.creditCardObject = builder.creditCardObject;
        this.registeredWithBraintree = builder.registeredWithBraintree;
    }

    protected SubscriptionStatus(Parcel in) {
        // Reads in the exact order writeToParcel writes: current, previous, fc current, fc
        // previous. Each read needs UserStatus's class loader to resolve the class name that was
        // written.
        this.currentStatus = in.readParcelable(UserStatus.class.getClassLoader());
        this.previousStatus = in.readParcelable(UserStatus.class.getClassLoader());
        this.fcCurrentStatus = in.readParcelable(UserStatus.class.getClassLoader());
        this.fcPreviousStatus = in.readParcelable(UserStatus.class.getClassLoader());
        this.trialStatus = in.readInt();
        // Fixed to null because writeToParcel does not write this field; reading a value here
        // would misalign the flag byte that follows.
        this.creditCardObject = null;
        this.registeredWithBraintree = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.currentStatus, flags);
        dest.writeParcelable(this.previousStatus, flags);
        dest.writeParcelable(this.fcCurrentStatus, flags);
        dest.writeParcelable(this.fcPreviousStatus, flags);

        // trialStatus sits between the statuses and the flag; moving it in one method and not the
        // other breaks every read after it.
        dest.writeInt(trialStatus);

        dest.writeByte((byte) (this.registeredWithBraintree ? 1 : 0));
    }

    /**
     * Fields that are not set stay null, 0 or false; setters chain, and build() copies the current
     * values into a new instance.
     */
    public static class Builder implements Buildable<SubscriptionStatus> {

        private UserStatus currentStatus;
        private UserStatus previousStatus;
        private UserStatus fcCurrentStatus;
        private UserStatus fcPreviousStatus;

        private int trialStatus;

        private Object creditCardObject;
        private boolean registeredWithBraintree;

        public Builder setCurrentStatus(UserStatus currentStatus) {
            this.currentStatus = currentStatus;
            return this;
        }

        public Builder setPreviousStatus(UserStatus previousStatus) {
            this.previousStatus = previousStatus;
            return this;
        }

        public Builder setFcCurrentStatus(UserStatus fcCurrentStatus) {
            this.fcCurrentStatus = fcCurrentStatus;
            return this;
        }

        public Builder setFcPreviousStatus(UserStatus fcPreviousStatus) {
            this.fcPreviousStatus = fcPreviousStatus;
            return this;
        }

        public Builder setTrialStatus(int trialStatus) {
            this.trialStatus = trialStatus;
            return this;
        }

        public Builder setCreditCardObject(Object creditCardObject) {
            this.creditCardObject = creditCardObject;
            return this;
        }

        public Builder setRegisteredWithBraintree(boolean registeredWithBraintree) {
            this.registeredWithBraintree = registeredWithBraintree;
            return this;
        }

        @Override
        public SubscriptionStatus build() {
            return new SubscriptionStatus(this);
        }
    }
}
