/*
 * Describes a plan as an immutable TimedEntry that holds text fields, counts, three id arrays and
 * two nested parcelable objects, a Session and a WorkoutSession. PlanBuilder gathers the values
 * through chained setters, and create() passes the builder to the constructor. getProductGoals and
 * getProductLocations expand the goal and location id arrays into new ExerciseSet and SetLog
 * lists, each stamped with deviceId. Parceling writes TimedEntry state first and then every field
 * in a fixed order, which the Parcel constructor repeats.
 */
package com.mirotec.fitnessbuilder.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class Plan extends TimedEntry {
    public final String serverId;
    public final long deviceId;
    public final String name;
    public final String description;
    public final int weeks;
    public final String keywords;
    public final long splashImageDeviceId;
    public final long iconImageDeviceId;
    public final long[] goalIds;
    public final long[] programIds;
    public final int workoutsCount;
    public final int programsCount;
    public final Session iconImage;
    public final WorkoutSession program;
    public final long[] locationIds;

    /**
     * Stores the builder's array and object references as they are, so the Plan shares goalIds,
     * programIds and locationIds with whoever passed them to the setters. Changing such an array
     * afterwards is visible in the Plan.
     */
    public Plan(PlanBuilder builder) {
        super(builder);
        serverId = builder.serverId;
        deviceId = builder.deviceId;
        name = builder.name;
        description = builder.description;
        weeks = builder.weeks;
        keywords = builder.keywords;
        // The builder's startDate and endDate are stored as splashImageDeviceId and iconImageDeviceId.
        splashImageDeviceId = builder.startDate;
        iconImageDeviceId = builder.endDate;
        // An array whose setter was never called stays null here; only the setters turn a null
        // argument into an empty array.
        goalIds = builder.goalIds;
        programIds = builder.programIds;
        workoutsCount = builder.workoutsCount;
        programsCount = builder.programsCount;
        iconImage = builder.iconImage;
        program = builder.program;
        locationIds = builder.locationIds;
    }

    /**
     * Reads in writeToParcel order: superclass state, scalars, the two id arrays, counts, the two
     * nested parcelables, then locationIds last.
     */
    public Plan(Parcel in) {
        super(in);
        this.serverId = in.readString();
        this.deviceId = in.readLong();
        this.name = in.readString();
        this.description = in.readString();
        this.weeks = in.readInt();
        this.keywords = in.readString();
        this.splashImageDeviceId = in.readLong();
        this.iconImageDeviceId = in.readLong();
        // createLongArray returns null when writeLongArray was given null, so a null array
        // round-trips as null.
        this.goalIds = in.createLongArray();
        this.programIds = in.createLongArray();
        this.workoutsCount = in.readInt();
        this.programsCount = in.readInt();
        // Each nested object is read with its own class's loader. A null written by
        // writeParcelable comes back as null.
        this.iconImage = in.readParcelable(Session.class.getClassLoader());
        this.program = in.readParcelable(WorkoutSession.class.getClassLoader());
        this.locationIds = in.createLongArray();
    }

    public static class PlanBuilder extends TimedEntryBuilder {
        private String serverId;
        private long deviceId;
        private String name;
        private String description;
        private int weeks;
        private String keywords;
        private long startDate;
        private long endDate;
        private long[] goalIds;
        private long[] programIds;
        private int workoutsCount;
        private int programsCount;
        private Session iconImage;
        private WorkoutSession program;
        private long[] locationIds;

        public PlanBuilder() {
            super(null);
        }

        public PlanBuilder setServerId(String serverId) {
            this.serverId = serverId;
            return this;
        }

        public PlanBuilder setDeviceId(long deviceId) {
            this.deviceId = deviceId;
            return this;
        }

        public PlanBuilder setName(String name) {
            this.name = name;
            return this;
        }

        public PlanBuilder setDescription(String description) {
            this.description = description;
            return this;
        }

        public PlanBuilder setWeeks(int weeks) {
            this.weeks = weeks;
            return this;
        }

        public PlanBuilder setKeywords(String keywords) {
            this.keywords = keywords;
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
         * A null argument becomes a zero-length array, so getProductGoals on the resulting plan
         * iterates zero times instead of failing.
         */
        public PlanBuilder setGoalIds(long[] exerciseSetIds) {
            if (exerciseSetIds != null) {
                this.goalIds = exerciseSetIds;
            } else {
                this.goalIds = new long[0];
            }
            return this;
        }

        /**
         * Applies the same null-to-empty rule as setGoalIds, here to programIds.
         */
        public PlanBuilder setProgramIds(long[] restIds) {
            if (restIds != null) {
                this.programIds = restIds;
            } else {
                this.programIds = new long[0];
            }
            return this;
        }

        public PlanBuilder setWorkoutsCount(int workoutsCount) {
            this.workoutsCount = workoutsCount;
            return this;
        }

        public PlanBuilder setProgramsCount(int programsCount) {
            this.programsCount = programsCount;
            return this;
        }

        public PlanBuilder setIconImage(Session iconImage) {
            this.iconImage = iconImage;
            return this;
        }

        public PlanBuilder setProgram(WorkoutSession program) {
            this.program = program;
            return this;
        }

        /**
         * Applies the same null-to-empty rule.
         */
        public PlanBuilder setLocationIds(long[] locationIds) {
            if (locationIds != null) {
                this.locationIds = locationIds;
            } else {
                this.locationIds = new long[0];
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
     * Builds a fresh ExerciseSet per goal id, each stamped with the plan's deviceId. Ids [4, 9]
     * give two sets with exerciseId 4 and 9, and duplicate ids give duplicate entries.
     */
    public List<ExerciseSet> getProductGoals() {
        // Requires goalIds to be non-null, which holds once setGoalIds has been called, even with
        // null. Each call returns a new list of new objects.
        List<ExerciseSet> exerciseSets = new ArrayList<>();
        for (long exerciseSetId : goalIds) {
            exerciseSets.add(new ExerciseSet.ExerciseSetBuilder()
                    .setExerciseId(exerciseSetId)
                    .setCreatedAt(deviceId)
                    .create());
        }
        return exerciseSets;
    }

    /**
     * Same pattern for locations: each id becomes one SetLog's setId, stamped with the plan's
     * deviceId.
     */
    public List<SetLog> getProductLocations() {
        List<SetLog> exerciseSets = new ArrayList<>();
        // Requires locationIds to be non-null, which setLocationIds guarantees once it has been
        // called.
        for (long exerciseSetId : locationIds) {
            exerciseSets.add(new SetLog.SetLogBuilder()
                    .setSetId(exerciseSetId)
                    .setCreatedAt(deviceId)
                    .create());
        }
        return exerciseSets;
    }

    /**
     * Returns true only for two or more programs; a count of 0 or 1 gives false. It reads the
     * stored programsCount rather than programIds.length.
     */
    public boolean hasMultiplePrograms() {
        return programsCount > 1;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Must stay in the same order as Plan(Parcel). Inserting or reordering a write shifts
        // every later read.
        super.writeToParcel(dest, flags);
        dest.writeString(serverId);
        dest.writeLong(deviceId);
        dest.writeString(name);
        dest.writeString(description);
        dest.writeInt(weeks);
        dest.writeString(keywords);
        dest.writeLong(splashImageDeviceId);
        dest.writeLong(iconImageDeviceId);
        dest.writeLongArray(goalIds);
        dest.writeLongArray(programIds);
        dest.writeInt(workoutsCount);
        dest.writeInt(programsCount);
        // Flag 0 is passed for the nested parcelables rather than the incoming flags.
        dest.writeParcelable(iconImage, 0);
        dest.writeParcelable(program, 0);
        dest.writeLongArray(locationIds);
    }

    /**
     * CREATOR is what Parcel reads of a Plan, such as readParcelable or typed-list reads, look up
     * to rebuild the object.
     */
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
