package com.mirotec.fitnessbuilder.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * Immutable plan entry holding id arrays, counts, and nested Session and WorkoutSession values.
 */
public class Plan extends TimedEntry {
    public final String name;
    public final long createdAt;
    public final String description;
    public final String goal;
    public final int weeks;
    public final String coach;
    public final long startDate2;
    public final long endDate2;
    public final long[] exerciseSetIds;
    public final long[] restIds;
    public final int dayCount;
    public final int sessionsPerWeek;
    public final Session session;
    public final WorkoutSession media;
    public final long[] setLogIds;

    public Plan(PlanBuilder builder) {
        super(builder);
        name = builder.name;
        createdAt = builder.createdAt;
        description = builder.description;
        goal = builder.goal;
        weeks = builder.weeks;
        coach = builder.coach;
        // The builder's startDate and endDate are stored as startDate2 and endDate2.
        startDate2 = builder.startDate;
        endDate2 = builder.endDate;
        exerciseSetIds = builder.exerciseSetIds;
        restIds = builder.restIds;
        dayCount = builder.dayCount;
        sessionsPerWeek = builder.sessionsPerWeek;
        session = builder.session;
        media = builder.media;
        setLogIds = builder.setLogIds;
    }

    /**
     * Reads in writeToParcel order: superclass state, scalars, the two id arrays, counts, the two
     * nested parcelables, then setLogIds last.
     */
    public Plan(Parcel in) {
        super(in);
        this.name = in.readString();
        this.createdAt = in.readLong();
        this.description = in.readString();
        this.goal = in.readString();
        this.weeks = in.readInt();
        this.coach = in.readString();
        this.startDate2 = in.readLong();
        this.endDate2 = in.readLong();
        this.exerciseSetIds = in.createLongArray();
        this.restIds = in.createLongArray();
        this.dayCount = in.readInt();
        this.sessionsPerWeek = in.readInt();
        // Each nested value is read with its own class's loader. A value written as null reads
        // back as null.
        this.session = in.readParcelable(Session.class.getClassLoader());
        this.media = in.readParcelable(WorkoutSession.class.getClassLoader());
        this.setLogIds = in.createLongArray();
    }

    public static class PlanBuilder extends TimedEntryBuilder {
        private String name;
        private long createdAt;
        private String description;
        private String goal;
        private int weeks;
        private String coach;
        private long startDate;
        private long endDate;
        private long[] exerciseSetIds;
        private long[] restIds;
        private int dayCount;
        private int sessionsPerWeek;
        private Session session;
        private WorkoutSession media;
        private long[] setLogIds;

        public PlanBuilder() {
            super(null);
        }

        public PlanBuilder setName(String name) {
            this.name = name;
            return this;
        }

        public PlanBuilder setCreatedAt(long createdAt) {
            this.createdAt = createdAt;
            return this;
        }

        public PlanBuilder setDescription(String description) {
            this.description = description;
            return this;
        }

        public PlanBuilder setGoal(String goal) {
            this.goal = goal;
            return this;
        }

        public PlanBuilder setWeeks(int weeks) {
            this.weeks = weeks;
            return this;
        }

        public PlanBuilder setCoach(String coach) {
            this.coach = coach;
            return this;
        }

        public PlanBuilder setStartDate(long startDate) {
            this.startDate = startDate;
            return this;
        }

        public PlanBuilder setEndDate(long endDate) {
            this.endDate = endDate;
            return this;
        }

        /**
         * A null array becomes an empty one, so iterating it never meets null. A non-null array is
         * stored without copying, so later changes by the caller show through.
         */
        public PlanBuilder setExerciseSetIds(long[] exerciseSetIds) {
            if (exerciseSetIds != null) {
                this.exerciseSetIds = exerciseSetIds;
            } else {
                this.exerciseSetIds = new long[0];
            }
            return this;
        }

        /**
         * Applies the same null-to-empty rule as setExerciseSetIds.
         */
        public PlanBuilder setRestIds(long[] restIds) {
            if (restIds != null) {
                this.restIds = restIds;
            } else {
                this.restIds = new long[0];
            }
            return this;
        }

        public PlanBuilder setDayCount(int dayCount) {
            this.dayCount = dayCount;
            return this;
        }

        public PlanBuilder setSessionsPerWeek(int sessionsPerWeek) {
            this.sessionsPerWeek = sessionsPerWeek;
            return this;
        }

        public PlanBuilder setSession(Session session) {
            this.session = session;
            return this;
        }

        public PlanBuilder setMedia(WorkoutSession media) {
            this.media = media;
            return this;
        }

        /**
         * Applies the same null-to-empty rule. The setter is named setLogIds, not setSetLogIds.
         */
        public PlanBuilder setLogIds(long[] setLogIds) {
            if (setLogIds != null) {
                this.setLogIds = setLogIds;
            } else {
                this.setLogIds = new long[0];
            }
            return this;
        }

        public Plan create() {
            return new Plan(this);
        }

        @Override
        public Object build() {
            return create();
        }
    }

    /**
     * Builds a fresh ExerciseSet per id, each stamped with the plan's createdAt. Ids [4, 9] give
     * two sets with exerciseId 4 and 9, and duplicate ids give duplicate entries.
     */
    public List<ExerciseSet> getExerciseSets() {
        List<ExerciseSet> exerciseSets = new ArrayList<>();
        for (long exerciseSetId : exerciseSetIds) {
            exerciseSets.add(new ExerciseSet.ExerciseSetBuilder()
                    .setExerciseId(exerciseSetId)
                    .setCreatedAt(createdAt)
                    .create());
        }
        return exerciseSets;
    }

    /**
     * Same pattern for set logs: each id becomes one SetLog's setId, stamped with the plan's
     * createdAt.
     */
    public List<SetLog> getSetLogs() {
        List<SetLog> exerciseSets = new ArrayList<>();
        for (long exerciseSetId : setLogIds) {
            exerciseSets.add(new SetLog.SetLogBuilder()
                    .setSetId(exerciseSetId)
                    .setCreatedAt(createdAt)
                    .create());
        }
        return exerciseSets;
    }

    /**
     * True only for two or more sessions per week. Both zero and one give false.
     */
    public boolean hasMultipleSessions() {
        return sessionsPerWeek > 1;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(name);
        dest.writeLong(createdAt);
        dest.writeString(description);
        dest.writeString(goal);
        dest.writeInt(weeks);
        dest.writeString(coach);
        dest.writeLong(startDate2);
        dest.writeLong(endDate2);
        // writeLongArray writes a length prefix, -1 for null, which createLongArray reads back on
        // the other side.
        dest.writeLongArray(exerciseSetIds);
        dest.writeLongArray(restIds);
        dest.writeInt(dayCount);
        dest.writeInt(sessionsPerWeek);
        dest.writeParcelable(session, 0);
        dest.writeParcelable(media, 0);
        dest.writeLongArray(setLogIds);
    }

    public static final Parcelable.Creator<Plan> CREATOR = new Parcelable.Creator<Plan>() {
        @Override
        public Plan createFromParcel(Parcel source) {
            return new Plan(source);
        }

        @Override
        public Plan[] newArray(int size) {
            return new Plan[size];
        }
    };
}
