package com.mirotec.fitnessbuilder.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Immutable running totals. All five counters are longs and are parcelled in declaration order.
 */
public class Stats
        extends TemporaryIds
        implements Parcelable{
    public final long totalReps;
    public final long totalSets;
    public final long totalDuration;
    public final long lastUsed;
    public final long streak;

    public Stats(StatsBuilder builder) {
        totalReps = builder.totalReps;
        totalSets = builder.totalSets;
        totalDuration = builder.totalDuration;
        lastUsed = builder.lastUsed;
        streak = builder.streak;
    }

    /**
     * These reads must stay in the same order as writeToParcel. Every field is a long, so a swap
     * would not fail; it would silently mix values.
     */
    public Stats(Parcel in) {
        this.totalReps = in.readLong();
        this.totalSets = in.readLong();
        this.totalDuration = in.readLong();
        this.lastUsed = in.readLong();
        this.streak = in.readLong();
    }

    public static class StatsBuilder implements Buildable {
        private long totalReps;
        private long totalSets;
        private long totalDuration;
        private long lastUsed;
        private long streak;

        /**
         * Starts with every total at 0.
         */
        public StatsBuilder() {
        }

        /**
         * Copies all totals from base so that one counter can be changed and a new Stats created.
         * base must not be null.
         */
        public StatsBuilder(Stats base) {
            totalReps = base.totalReps;
            totalSets = base.totalSets;
            totalDuration = base.totalDuration;
            lastUsed = base.lastUsed;
            streak = base.streak;
        }

        public StatsBuilder setTotalReps(long totalReps) {
            this.totalReps = totalReps;
            return this;
        }

        public StatsBuilder setTotalSets(long totalSets) {
            this.totalSets = totalSets;
            return this;
        }

        public StatsBuilder setTotalDuration(long totalDuration) {
            this.totalDuration = totalDuration;
            return this;
        }

        public StatsBuilder setLastUsed(long lastUsed) {
            this.lastUsed = lastUsed;
            return this;
        }

        public StatsBuilder setStreak(long streak) {
            this.streak = streak;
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
        dest.writeLong(totalReps);
        dest.writeLong(totalSets);
        dest.writeLong(totalDuration);
        dest.writeLong(lastUsed);
        dest.writeLong(streak);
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
