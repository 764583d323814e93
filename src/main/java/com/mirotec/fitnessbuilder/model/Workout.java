package com.mirotec.fitnessbuilder.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

/**
 * Immutable workout entry with three sections: sets, rest and rounds. Each section has a count
 * plus a note and a hint.
 */
public class Workout extends TimedEntry {
    public final long createdAt;
    public final WorkoutMode mode;
    public final boolean timed;
    public final boolean shuffled;
    public final String title;
    public final int sets;
    public final String setNote;
    public final String setHint;
    public final int restSeconds;
    public final String restNote;
    public final String restHint;
    public final int rounds;
    public final String roundNote;
    public final String roundHint;

    public Workout(WorkoutBuilder builder) {
        super(builder);
        createdAt = builder.createdAt;
        mode = builder.mode;
        timed = builder.timed;
        shuffled = builder.shuffled;
        title = builder.title;
        sets = builder.sets;
        // The builder calls these fields note and hint. Here they become setNote and setHint.
        setNote = builder.note;
        setHint = builder.hint;
        restSeconds = builder.restSeconds;
        restNote = builder.restNote;
        restHint = builder.restHint;
        rounds = builder.rounds;
        roundNote = builder.roundNote;
        roundHint = builder.roundHint;
    }

    /**
     * The read order must match writeToParcel exactly, with superclass state first.
     */
    public Workout(Parcel in) {
        super(in);
        this.createdAt = in.readLong();
        // An unknown or null mode string becomes REPS instead of failing.
        this.mode = WorkoutMode.buildByValue(in.readString());
        this.timed = in.readByte() > 0;
        this.shuffled = in.readByte() > 0;
        this.title = in.readString();
        this.sets = in.readInt();
        this.setNote = in.readString();
        this.setHint = in.readString();
        this.restSeconds = in.readInt();
        this.restNote = in.readString();
        this.restHint = in.readString();
        this.rounds = in.readInt();
        this.roundNote = in.readString();
        this.roundHint = in.readString();
    }

    /**
     * Falls back to 60 for zero or negative values. The raw field keeps what was set, so
     * restSeconds -5 stays -5 but this returns 60.
     */
    public int getRestSeconds() {
        return restSeconds > 0 ? restSeconds : 60;
    }

    public static class WorkoutBuilder extends TimedEntryBuilder {
        private long createdAt;
        private WorkoutMode mode;
        private boolean timed;
        private boolean shuffled;
        private String title;
        private int sets;
        private String note;
        private String hint;
        private int restSeconds;
        private String restNote;
        private String restHint;
        private int rounds;
        private String roundNote;
        private String roundHint;

        public WorkoutBuilder() {
            super(null);
        }

        /**
         * Accepts null and then leaves every field at its Java default, giving an empty builder.
         */
        public WorkoutBuilder(Workout original) {
            super(original);
            if (original == null) return;
            createdAt = original.createdAt;
            mode = original.mode;
            timed = original.timed;
            shuffled = original.shuffled;
            title = original.title;
            sets = original.sets;
            note = original.setNote;
            hint = original.setHint;
            restSeconds = original.restSeconds;
            restNote = original.restNote;
            restHint = original.restHint;
            rounds = original.rounds;
            roundNote = original.roundNote;
            roundHint = original.roundHint;
        }

        public WorkoutBuilder setCreatedAt(long createdAt) {
            this.createdAt = createdAt;
            return this;
        }

        public WorkoutBuilder setMode(WorkoutMode mode) {
            this.mode = mode;
            return this;
        }

        public WorkoutBuilder setTimed(boolean timed) {
            this.timed = timed;
            return this;
        }

        public WorkoutBuilder setShuffled(boolean shuffled) {
            this.shuffled = shuffled;
            return this;
        }

        public WorkoutBuilder setTitle(String title) {
            this.title = title;
            return this;
        }

        public WorkoutBuilder setSets(int sets) {
            this.sets = sets;
            return this;
        }

        public WorkoutBuilder setNote(String note) {
            this.note = note;
            return this;
        }

        public WorkoutBuilder setHint(String hint) {
            this.hint = hint;
            return this;
        }

        public WorkoutBuilder setRestSeconds(int restSeconds) {
            this.restSeconds = restSeconds;
            return this;
        }

        public WorkoutBuilder setRestNote(String restNote) {
            this.restNote = restNote;
            return this;
        }

        public WorkoutBuilder setRestHint(String restHint) {
            this.restHint = restHint;
            return this;
        }

        public WorkoutBuilder setRounds(int rounds) {
            this.rounds = rounds;
            return this;
        }

        public WorkoutBuilder setRoundNote(String roundNote) {
            this.roundNote = roundNote;
            return this;
        }

        public WorkoutBuilder setRoundHint(String roundHint) {
            this.roundHint = roundHint;
            return this;
        }

        public Workout create() {
            return new Workout(this);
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
        super.writeToParcel(dest, flags);
        dest.writeLong(createdAt);
        // Mode is written as its string value rather than its ordinal, so reordering the enum
        // constants keeps parcels readable.
        dest.writeString(mode != null ? mode.value : null);
        // Booleans go out as single bytes, 1 or 0, matching the readByte() > 0 checks.
        dest.writeByte((byte) (timed ? 1 : 0));
        dest.writeByte((byte) (shuffled ? 1 : 0));
        dest.writeString(title);
        dest.writeInt(sets);
        dest.writeString(setNote);
        dest.writeString(setHint);
        dest.writeInt(restSeconds);
        dest.writeString(restNote);
        dest.writeString(restHint);
        dest.writeInt(rounds);
        dest.writeString(roundNote);
        dest.writeString(roundHint);
    }

    public static final Parcelable.Creator<Workout> CREATOR = new Parcelable.Creator<Workout>() {
        @Override
        public Workout createFromParcel(Parcel source) {
            return new Workout(source);
        }

        @Override
        public Workout[] newArray(int size) {
            return new Workout[size];
        }
    };

    public enum WorkoutMode {
        REPS("reps"),
        TIME("time");
        public final String value;

        WorkoutMode(String value) {
            this.value = value;
        }

        /**
         * Matching is exact and case-sensitive. "TIME" gives REPS through the fallback, because
         * only "time" matches TIME.
         */
        public static WorkoutMode buildByValue(String value) {
            for (WorkoutMode category : values()) {
                if (category.value.equals(value))
                    return category;
            }
            return REPS;
        }
    }

    /**
     * A section counts as empty when its count is zero or it has neither note nor hint. For
     * example, sets 3 with both texts null or "" is still empty.
     */
    public boolean isSetsEmpty() {
        return sets == 0
                || (TextUtils.isEmpty(setNote) && TextUtils.isEmpty(setHint));
    }

    /**
     * Tests the raw restSeconds. A zero here counts as empty even though getRestSeconds reports
     * 60.
     */
    public boolean isRestEmpty() {
        return restSeconds == 0
                || (TextUtils.isEmpty(restNote) && TextUtils.isEmpty(restHint));
    }

    public boolean isRoundsEmpty() {
        return rounds == 0
                || (TextUtils.isEmpty(roundNote) && TextUtils.isEmpty(roundHint));
    }

    /**
     * True only when all three sections are empty.
     */
    public boolean isEmpty() {
        return isSetsEmpty() && isRestEmpty() && isRoundsEmpty();
    }
}
