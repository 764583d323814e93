/*
 * Groups five long values: device ids for a workout, the next workout, a program and a product,
 * plus an order number. StatsBuilder either starts at all zeros or copies an existing Stats, so a
 * caller can change one value and create() a new immutable instance. writeToParcel emits the five
 * longs in declaration order, and the Parcel constructor reads them back in the same order, which
 * CREATOR depends on.
 */
package com.mirotec.fitnessbuilder.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Stats
        extends TemporaryIds
        implements Parcelable{
    public final long workoutDeviceId;
    public final long nextWorkoutDeviceId;
    public final long programDeviceId;
    public final long productDeviceId;
    public final long orderNum;

    /**
     * Reads the builder's fields at call time, so later changes to the builder do not affect this
     * Stats.
     */
    public Stats(StatsBuilder builder) {
        workoutDeviceId = builder.workoutDeviceId;
        nextWorkoutDeviceId = builder.nextWorkoutDeviceId;
        programDeviceId = builder.programDeviceId;
        productDeviceId = builder.productDeviceId;
        orderNum = builder.orderNum;
    }

    public Stats(Parcel in) {
        this.workoutDeviceId = in.readLong();
        this.nextWorkoutDeviceId = in.readLong();
        this.programDeviceId = in.readLong();
        this.productDeviceId = in.readLong();
        this.orderNum = in.readLong();
    }

    public static class StatsBuilder implements Buildable {
        private long workoutDeviceId;
        private long nextWorkoutDeviceId;
        private long programDeviceId;
        private long productDeviceId;
        private long orderNum;

        public StatsBuilder() {
        }

        /**
         * Acts as a copy constructor, so base must be non-null because its fields are read
         * directly. For example, new StatsBuilder(s).setOrderNum(s.orderNum + 1).create() yields a
         * Stats with the same four device ids and an order number one higher.
         */
        public StatsBuilder(Stats base) {
            workoutDeviceId = base.workoutDeviceId;
            nextWorkoutDeviceId = base.nextWorkoutDeviceId;
            programDeviceId = base.programDeviceId;
            productDeviceId = base.productDeviceId;
            orderNum = base.orderNum;
        }

        public StatsBuilder setWorkoutDeviceId(long workoutDeviceId) {
            this.workoutDeviceId = workoutDeviceId;
            return this;
        }

        public StatsBuilder setNextWorkoutDeviceId(long nextWorkoutDeviceId) {
            this.nextWorkoutDeviceId = nextWorkoutDeviceId;
            return this;
        }

        public StatsBuilder setProgramDeviceId(long programDeviceId) {
            this.programDeviceId = programDeviceId;
            return this;
        }

        public StatsBuilder setProductDeviceId(long productDeviceId) {
            this.productDeviceId = productDeviceId;
            return this;
        }

        public StatsBuilder setOrderNum(long orderNum) {
            this.orderNum = orderNum;
            return this;
        }

        public Stats create() {
            return new Stats(this);
        }

        @Override
        public Object build() {
            return create();
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // All five fields are plain longs with no markers, so a reader that skips or reorders one
        // read assigns every following value to the wrong field.
        dest.writeLong(workoutDeviceId);
        dest.writeLong(nextWorkoutDeviceId);
        dest.writeLong(programDeviceId);
        dest.writeLong(productDeviceId);
        dest.writeLong(orderNum);
    }

    public static final Parcelable.Creator<Stats> CREATOR = new Parcelable.Creator<Stats>() {
        @Override
        public Stats createFromParcel(Parcel source) {
            return new Stats(source);
        }

        @Override
        public Stats[] newArray(int size) {
            return new Stats[size];
        }
    };
}
