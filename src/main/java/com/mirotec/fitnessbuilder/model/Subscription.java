/*
 * Immutable subscription record with start, renewal and expiration times, a trial flag, a source
 * code, a status and an untyped period object. It is filled by Gson through the annotated names,
 * by its Builder, or from a Parcel. writeToParcel and the Parcel constructor must keep the same
 * field order. The period object is never written, so a copy rebuilt from a Parcel always has it
 * null. The status is a nested UserStatus, which can itself hold a Subscription.
 */
package com.mirotec.fitnessbuilder.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import org.joda.time.LocalDateTime;

public class Subscription implements Parcelable {

    public static final Creator<Subscription> CREATOR = new Creator<Subscription>() {
        @Override
        public Subscription createFromParcel(Parcel in) {
            return new Subscription(in);
        }

        @Override
        public Subscription[] newArray(int size) {
            return new Subscription[size];
        }
    };

    /**
     * Declared as Object, so its contents are whatever the builder or Gson puts there; nothing in
     * this class reads it.
     */
    @SerializedName("subscriptionPeriodObject")
    public final Object subscriptionPeriodObject;

    @SerializedName("startDate")
    public final LocalDateTime startDate;

    @SerializedName("renewalDate")
    public final LocalDateTime renewalDate;

    @SerializedName("expirationDate")
    public final LocalDateTime expirationDate;

    @SerializedName("isTrial")
    public final boolean isTrial;

    /**
     * subscriptionSource is a raw int; this class defines no meaning for its values.
     */
    @SerializedName("subscriptionSource")
    public final int subscriptionSource;

    @SerializedName("subscriptionStatus")
    public final UserStatus subscriptionStatus;

    public Subscription(Builder builder) {
        this.subscriptionPeriodObject = builder.subscriptionPeriodObject;
        this.startDate = builder.startDate;
        this.renewalDate = builder.renewalDate;
        this.expirationDate = builder.expirationDate;
        this.isTrial = builder.trial;
        this.subscriptionSource = builder.subscriptionSource;
        this.subscriptionStatus = builder.subscriptionStatus;
    }

    /**
     * Order matches writeToParcel: three LocalDateTime values, then the trial byte, the source, and the
     * status. A null m reads back as null.
     */
    protected Subscription(Parcel in) {
        // Fixed to null because writeToParcel never writes this field, so there is nothing to read
        // for it.
        this.subscriptionPeriodObject = null;
        this.startDate = (LocalDateTime) in.readSerializable();
        this.renewalDate = (LocalDateTime) in.readSerializable();
        this.expirationDate = (LocalDateTime) in.readSerializable();
        this.isTrial = in.readByte() != 0;
        this.subscriptionSource = in.readInt();
        this.subscriptionStatus = in.readParcelable(UserStatus.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The three dates go through Java serialization, which Joda's LocalDateTime supports,
        // rather than a Parcelable form.
        dest.writeSerializable(this.startDate);
        dest.writeSerializable(this.renewalDate);
        dest.writeSerializable(this.expirationDate);
        dest.writeByte((byte) (this.isTrial ? 1 : 0));
        dest.writeInt(this.subscriptionSource);
        // writeParcelable records the class name along with the data, so the reader passes
        // UserStatus's class loader to find its CREATOR.
        dest.writeParcelable(subscriptionStatus, flags);
    }

    /**
     * Fields that are not set default to null, false and 0, and each setter returns the builder
     * for chaining; the builder's trial field feeds isTrial.
     */
    public static class Builder implements Buildable<Subscription> {

        private Object subscriptionPeriodObject;

        private LocalDateTime startDate;
        private LocalDateTime renewalDate;
        private LocalDateTime expirationDate;

        private boolean trial;
        private int subscriptionSource;

        private UserStatus subscriptionStatus;

        public Builder setSubscriptionPeriodObject(Object subscriptionPeriodObject) {
            this.subscriptionPeriodObject = subscriptionPeriodObject;
            return this;
        }

        public Builder setStartDate(LocalDateTime startDate) {
            this.startDate = startDate;
            return this;
        }

        public Builder setRenewalDate(LocalDateTime renewalDate) {
            this.renewalDate = renewalDate;
            return this;
        }

        public Builder setExpirationDate(LocalDateTime expirationDate) {
            this.expirationDate = expirationDate;
            return this;
        }

        public Builder setTrial(boolean trial) {
            this.trial = trial;
            return this;
        }

        public Builder setSubscriptionSource(int subscriptionSource) {
            this.subscriptionSource = subscriptionSource;
            return this;
        }

        public Builder setSubscriptionStatus(UserStatus subscriptionStatus) {
            this.subscriptionStatus = subscriptionStatus;
            return this;
        }

        @Override
        public Subscription build() {
            return new Subscription(this);
        }
    }
}
