package com.mirotec.fitnessbuilder.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds optional lists. A null list means "absent" and an empty list means "present but empty";
 * the has*Data checks depend on this difference.
 */
public class WorkoutPlan
{
	public final float minWeight;
	public final float maxWeight;
	public final int maxReps;
	public final int minReps;
	public final int restSeconds;
	public final List<TrainingGoal> targets;
	public final List<Tag> groups;
	public final List<BodyPart> equipment;
	public final List<ExerciseCategory> instructions;
	public final List<Note> tags;
	public final List<Reading> goals;
	public final List<Session> exercises;
	public final List<Exercise> steps;
	public final List<Exercise> warmupSteps;
	public final List<WorkoutEntity> systemItems;
	public final List<WorkoutSession> sessions;
	public final List<Plan> media;
	public final List<Program> notes;
	public final List<WorkoutEntity> userItems;
	public final List<ExerciseLog> rests;
	public final List<ExerciseGroup> reminders;
	public final List<WorkoutLog> schedules;
	public final List<Favorite> weights;
	public final List<Client> cues;
	public final List<Reminder> limits;
	public final List<BodyMeasurement> ratings;
	public final List<WorkoutEntity> broadcastItems;
	public final List<LogEntry> reviews;

	public WorkoutPlan(final Builder builder)
	{
		minWeight = builder.minWeight;
		maxWeight = builder.maxWeight;
		maxReps = builder.maxReps;
		minReps = builder.minReps;
		restSeconds = builder.restSeconds;
		targets = builder.targets;
		groups = builder.groups;
		equipment = builder.equipment;
		instructions = builder.instructions;
		tags = builder.tags;
		goals = builder.goals;
		exercises = builder.exercises;
		steps = builder.steps;
		warmupSteps = builder.warmupSteps;
		systemItems = builder.systemItems;
		sessions = builder.sessions;
		media = builder.media;
		notes = builder.notes;
		userItems = builder.userItems;
		rests = builder.rests;
		reminders = builder.reminders;
		schedules = builder.schedules;
		weights = builder.weights;
		cues = builder.cues;
		limits = builder.limits;
		ratings = builder.ratings;
		broadcastItems = builder.broadcastItems;
		reviews = builder.reviews;
	}

	/**
	 * Copies the warmupSteps entries, not steps, each retyped to EXERCISE with the local path flag
	 * set. Returns null when warmupSteps is null and an empty list when it is empty.
	 */
	public List<Exercise> buildExerciseSteps()
	{
		if (warmupSteps == null)
		{
			return null;
		}

		final List<Exercise> steps = new ArrayList<>();

		for (final Exercise step : warmupSteps)
		{
			final Exercise m =
				new Exercise.ExerciseBuilder(step)
					.setType(Exercise.MediaType.EXERCISE)
					.setUseLocalPath(true)
					.build();

			steps.add(m);
		}

		return steps;
	}

	/**
	 * Copies each system item as type SYSTEM. Returns null when systemItems is null.
	 */
	public List<WorkoutEntity> toSystemItems()
	{
		if (systemItems == null)
		{
			return null;
		}

		final List<WorkoutEntity> items = new ArrayList<>();

		for (final WorkoutEntity item : systemItems)
		{
			final WorkoutEntity.WorkoutBuilder m =
				new WorkoutEntity.WorkoutBuilder(item)
					.setType(WorkoutEntity.WorkoutType.SYSTEM);

			// A createdAt of 0 is treated as unset. The copied item then keeps whatever updatedAt
			// the builder took from it.
			if (item.intensity != null && item.intensity.intensityId != 0)
			{
				m.setProgramDeviceId(item.intensity.intensityId);
			}

			items.add(m.build());
		}

		return items;
	}

	/**
	 * Copies each user item as type USER, giving each item that has a progression its own negative
	 * timestamp.
	 */
	public List<WorkoutEntity> toUserItems()
	{
		if (userItems == null)
		{
			return null;
		}

		final List<WorkoutEntity> items = new ArrayList<>();

		// Starts at the negated current time and decreases by one for each progression. With the
		// time at 1000 ms, the stamps are -1000, -1001, -1002, so they are distinct and in list
		// order.
		long updatedAt = -System.currentTimeMillis();

		for (final WorkoutEntity item : userItems)
		{
			final WorkoutEntity.WorkoutBuilder m =
				new WorkoutEntity.WorkoutBuilder(item)
					.setType(WorkoutEntity.WorkoutType.USER);

			if (item.intensity != null)
			{
				final Workout.WorkoutBuilder m1 =
					new Workout.WorkoutBuilder(item.intensity)
						.setIntensityId(updatedAt);

				m.setIntensity(m1.create());

				m.setProgramDeviceId(updatedAt);

				// Only items with a progression use up a timestamp. Items without one keep the
				// updatedAt they were copied with.
				updatedAt--;
			}

			items.add(m.build());
		}

		return items;
	}

	/**
	 * Same scheme as toUserItems, with type BROADCAST and its own timestamp sequence.
	 */
	public List<WorkoutEntity> toBroadcastItems()
	{
		if (broadcastItems == null)
		{
			return null;
		}

		final List<WorkoutEntity> items = new ArrayList<>();

		long updatedAt = -System.currentTimeMillis();

		for (final WorkoutEntity item : broadcastItems)
		{
			final WorkoutEntity.WorkoutBuilder m =
				new WorkoutEntity.WorkoutBuilder(item)
					.setType(WorkoutEntity.WorkoutType.BROADCAST);

			if (item.intensity != null)
			{
				final Workout.WorkoutBuilder m1 =
					new Workout.WorkoutBuilder(item.intensity)
						.setIntensityId(updatedAt);

				m.setIntensity(m1.create());

				m.setProgramDeviceId(updatedAt);

				updatedAt--;
			}

			items.add(m.build());
		}

		return items;
	}

	/**
	 * True when any list in this group is non-null, even if it is empty. The numeric fields and
	 * the timeline lists are not considered.
	 */
	public boolean hasExerciseData()
	{
		return (
			targets != null ||
			groups != null ||
			equipment != null ||
			instructions != null ||
			tags != null ||
			goals != null ||
			exercises != null ||
			steps != null ||
			systemItems != null ||
			sessions != null ||
			media != null ||
			notes != null
		);
	}

	/**
	 * True when any timeline list is non-null, even if it is empty. warmupSteps counts here, not
	 * in hasExerciseData.
	 */
	public boolean hasTimelineData()
	{
		return (
			warmupSteps != null ||
			userItems != null ||
			rests != null ||
			reminders != null ||
			schedules != null ||
			weights != null ||
			cues != null ||
			limits != null ||
			ratings != null ||
			broadcastItems != null ||
			reviews != null
		);
	}

	public static class Builder implements Buildable
	{
		/**
		 * All lists default to null, so a builder with nothing set yields false from both has*Data
		 * checks.
		 */
		private float minWeight;
		private float maxWeight;
		private int minReps;
		private int maxReps;
		private int restSeconds;
		private List<TrainingGoal> targets;
		private List<Tag> groups;
		private List<BodyPart> equipment;
		private List<ExerciseCategory> instructions;
		private List<Note> tags;
		private List<Reading> goals;
		private List<Session> exercises;
		private List<Exercise> steps;
		private List<Exercise> warmupSteps;
		private List<WorkoutEntity> systemItems;
		private List<WorkoutSession> sessions;
		private List<Plan> media;
		private List<Program> notes;
		private List<WorkoutEntity> userItems;
		private List<ExerciseLog> rests;
		private List<ExerciseGroup> reminders;
		private List<WorkoutLog> schedules;
		private List<Favorite> weights;
		private List<Client> cues;
		private List<Reminder> limits;
		private List<BodyMeasurement> ratings;
		private List<WorkoutEntity> broadcastItems;
		private List<LogEntry> reviews;

		public Builder setTargets(List<TrainingGoal> targets)
		{
			this.targets = targets;
			return this;
		}

		public Builder setGroups(List<Tag> groups)
		{
			this.groups = groups;
			return this;
		}

		public Builder setEquipment(List<BodyPart> equipment)
		{
			this.equipment = equipment;
			return this;
		}

		public Builder setInstructions(List<ExerciseCategory> instructions)
		{
			this.instructions = instructions;
			return this;
		}

		public Builder setTags(List<Note> tags)
		{
			this.tags = tags;
			return this;
		}

		public Builder setGoals(List<Reading> goals)
		{
			this.goals = goals;
			return this;
		}

		public Builder setExercises(List<Session> exercises)
		{
			this.exercises = exercises;
			return this;
		}

		public Builder setSteps(List<Exercise> steps)
		{
			this.steps = steps;
			return this;
		}

		public Builder setWarmupSteps(List<Exercise> warmupSteps)
		{
			this.warmupSteps = warmupSteps;
			return this;
		}

		public Builder setSystemItems(List<WorkoutEntity> systemItems)
		{
			this.systemItems = systemItems;
			return this;
		}

		public Builder setSessions(List<WorkoutSession> sessions)
		{
			this.sessions = sessions;
			return this;
		}

		public Builder setMedia(List<Plan> media)
		{
			this.media = media;
			return this;
		}

		public Builder setNotes(List<Program> notes)
		{
			this.notes = notes;
			return this;
		}

		public Builder setUserItems(List<WorkoutEntity> userItems)
		{
			this.userItems = userItems;
			return this;
		}

		public Builder setRests(List<ExerciseLog> rests)
		{
			this.rests = rests;
			return this;
		}

		public Builder setReminders(List<ExerciseGroup> reminders)
		{
			this.reminders = reminders;
			return this;
		}

		public Builder setSchedules(List<WorkoutLog> schedules)
		{
			this.schedules = schedules;
			return this;
		}

		public Builder setWeights(List<Favorite> weights)
		{
			this.weights = weights;
			return this;
		}

		public Builder setCues(List<Client> cues)
		{
			this.cues = cues;
			return this;
		}

		public Builder setLimits(List<Reminder> limits)
		{
			this.limits = limits;
			return this;
		}

		public Builder setRatings(List<BodyMeasurement> ratings)
		{
			this.ratings = ratings;
			return this;
		}

		public Builder setBroadcastItems(List<WorkoutEntity> broadcastItems)
		{
			this.broadcastItems = broadcastItems;
			return this;
		}

		public Builder setReviews(List<LogEntry> reviews)
		{
			this.reviews = reviews;
			return this;
		}

		public Builder setMinWeight(float minWeight)
		{
			this.minWeight = minWeight;
			return this;
		}

		public Builder setMaxWeight(float maxWeight)
		{
			this.maxWeight = maxWeight;
			return this;
		}

		/**
		 * Writes minReps.
		 */
		public Builder setSets(int minReps)
		{
			this.minReps = minReps;
			return this;
		}

		/**
		 * Writes maxReps.
		 */
		public Builder setReps(int maxReps)
		{
			this.maxReps = maxReps;
			return this;
		}

		public Builder setRestSeconds(int restSeconds)
		{
			this.restSeconds = restSeconds;
			return this;
		}

		@Override
		public Object build()
		{
			return build3();
		}

		public WorkoutPlan build3()
		{
			return new WorkoutPlan(this);
		}
	}
}
