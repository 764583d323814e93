/*
 * Carries many lists of catalog and timeline entities alongside date and paging fields, built
 * through a fluent Builder. The to* and build* methods turn a list into fresh copies with a type
 * set through each entity's copying builder. The user and broadcast conversions also give each
 * item that has an intensity a negative id taken from the clock. hasExerciseData and
 * hasTimelineData split the lists into two groups and report whether any list in a group was
 * supplied at all.
 */
package com.mirotec.fitnessbuilder.model;

import java.util.ArrayList;
import java.util.List;

public class WorkoutPlan
{
	/**
	 * These numbers are stored as given; no method here reads them, and each is 0 when left unset.
	 */
	public final long startDate;
	public final long endDate;
	public final int pageSize;
	public final int pageNumber;
	public final int totalPages;
	/**
	 * Any list field may be null, and the has* methods rely on null to tell a list that was never
	 * supplied from an empty one.
	 */
	public final List<TrainingGoal> goals;
	public final List<Tag> bodyParts;
	public final List<BodyPart> filterBodyParts;
	public final List<ExerciseCategory> categories;
	public final List<Note> locations;
	public final List<Reading> equipment;
	public final List<Session> images;
	public final List<Exercise> screens;
	public final List<Exercise> myScreens;
	public final List<WorkoutEntity> workouts;
	public final List<WorkoutSession> programs;
	public final List<Plan> products;
	public final List<Program> sections;
	public final List<WorkoutEntity> myWorkouts;
	public final List<ExerciseLog> sharedWorkouts;
	public final List<ExerciseGroup> historyReps;
	public final List<WorkoutLog> workoutLogs;
	public final List<Favorite> favorites;
	public final List<Client> clients;
	public final List<Reminder> scheduleEvents;
	public final List<BodyMeasurement> personalLogs;
	public final List<WorkoutEntity> broadcastItems;
	public final List<LogEntry> immutableSharedWorkoutCollections;

	/**
	 * Stores each list reference from the builder without copying it, so later changes to a list
	 * passed to a setter show up here.
	 */
	public WorkoutPlan(final Builder builder)
	{
		startDate = builder.startDate;
		endDate = builder.endDate;
		pageSize = builder.pageSize;
		pageNumber = builder.pageNumber;
		totalPages = builder.totalPages;
		goals = builder.goals;
		bodyParts = builder.bodyParts;
		filterBodyParts = builder.filterBodyParts;
		categories = builder.categories;
		locations = builder.locations;
		equipment = builder.equipment;
		images = builder.images;
		screens = builder.screens;
		myScreens = builder.myScreens;
		workouts = builder.workouts;
		programs = builder.programs;
		products = builder.products;
		sections = builder.sections;
		myWorkouts = builder.myWorkouts;
		sharedWorkouts = builder.sharedWorkouts;
		historyReps = builder.historyReps;
		workoutLogs = builder.workoutLogs;
		favorites = builder.favorites;
		clients = builder.clients;
		scheduleEvents = builder.scheduleEvents;
		personalLogs = builder.personalLogs;
		broadcastItems = builder.broadcastItems;
		immutableSharedWorkoutCollections = builder.immutableSharedWorkoutCollections;
	}

	/**
	 * Copies the myScreens entries, not screens, each retyped to EXERCISE with the local path flag
	 * set. Returns null when myScreens is null and an empty list when it is empty.
	 */
	public List<Exercise> buildExerciseSteps()
	{
		if (myScreens == null)
		{
			return null;
		}

		final List<Exercise> steps = new ArrayList<>();

		for (final Exercise step : myScreens)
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
	 * Copies each system item as type SYSTEM. Returns null when workouts is null.
	 */
	public List<WorkoutEntity> toSystemItems()
	{
		if (workouts == null)
		{
			return null;
		}

		// A fresh result list is built, so edits to it leave workouts as it was, and it holds new
		// entities rather than the originals.
		final List<WorkoutEntity> items = new ArrayList<>();

		for (final WorkoutEntity item : workouts)
		{
			final WorkoutEntity.WorkoutBuilder m =
				new WorkoutEntity.WorkoutBuilder(item)
					.setType(WorkoutEntity.WorkoutType.SYSTEM);

			// An intensity whose id is 0 is treated as having none; the program device id is then
			// whatever the copy builder already holds.
			if (item.intensity != null && item.intensity.intensityId != 0)
			{
				m.setProgramDeviceId(item.intensity.intensityId);
			}

			items.add(m.build());
		}

		return items;
	}

	/**
	 * Copies each myWorkouts item as type USER; returns null when myWorkouts is null and an empty
	 * list when it is empty.
	 */
	public List<WorkoutEntity> toUserItems()
	{
		if (myWorkouts == null)
		{
			return null;
		}

		final List<WorkoutEntity> items = new ArrayList<>();

		// Negative ids from the clock, counting down: if the clock reads 5000 ms, the first item
		// with an intensity gets -5000 and the next gets -5001, while items without one use no id.
		// Ids are distinct within one call, but each call starts again from the clock.
		long updatedAt = -System.currentTimeMillis();

		for (final WorkoutEntity item : myWorkouts)
		{
			final WorkoutEntity.WorkoutBuilder m =
				new WorkoutEntity.WorkoutBuilder(item)
					.setType(WorkoutEntity.WorkoutType.USER);

			if (item.intensity != null)
			{
				// The intensity is rebuilt with the new id, and the same id goes into the program
				// device id, so the two stay matched.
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
	 * Does the same as toUserItems over broadcastItems, typing each copy BROADCAST and drawing its
	 * own countdown from the clock.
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
	 * True when any of these twelve lists is non-null, even if it is empty; the paging fields and
	 * dates are not consulted.
	 */
	public boolean hasExerciseData()
	{
		return (
			goals != null ||
			bodyParts != null ||
			filterBodyParts != null ||
			categories != null ||
			locations != null ||
			equipment != null ||
			images != null ||
			screens != null ||
			workouts != null ||
			programs != null ||
			products != null ||
			sections != null
		);
	}

	/**
	 * True when any timeline list is non-null, even if it is empty. myScreens counts here, not
	 * in hasExerciseData.
	 */
	public boolean hasTimelineData()
	{
		return (
			myScreens != null ||
			myWorkouts != null ||
			sharedWorkouts != null ||
			historyReps != null ||
			workoutLogs != null ||
			favorites != null ||
			clients != null ||
			scheduleEvents != null ||
			personalLogs != null ||
			broadcastItems != null ||
			immutableSharedWorkoutCollections != null
		);
	}

	/**
	 * Every list starts null and every number starts at 0 until set; each setter stores the given
	 * reference and returns this for chaining.
	 */
	public static class Builder implements Buildable
	{
		private long startDate;
		private long endDate;
		private int pageNumber;
		private int pageSize;
		private int totalPages;
		private List<TrainingGoal> goals;
		private List<Tag> bodyParts;
		private List<BodyPart> filterBodyParts;
		private List<ExerciseCategory> categories;
		private List<Note> locations;
		private List<Reading> equipment;
		private List<Session> images;
		private List<Exercise> screens;
		private List<Exercise> myScreens;
		private List<WorkoutEntity> workouts;
		private List<WorkoutSession> programs;
		private List<Plan> products;
		private List<Program> sections;
		private List<WorkoutEntity> myWorkouts;
		private List<ExerciseLog> sharedWorkouts;
		private List<ExerciseGroup> historyReps;
		private List<WorkoutLog> workoutLogs;
		private List<Favorite> favorites;
		private List<Client> clients;
		private List<Reminder> scheduleEvents;
		private List<BodyMeasurement> personalLogs;
		private List<WorkoutEntity> broadcastItems;
		private List<LogEntry> immutableSharedWorkoutCollections;

		public Builder setGoals(List<TrainingGoal> goals)
		{
			this.goals = goals;
			return this;
		}

		public Builder setBodyParts(List<Tag> bodyParts)
		{
			this.bodyParts = bodyParts;
			return this;
		}

		public Builder setFilterBodyParts(List<BodyPart> filterBodyParts)
		{
			this.filterBodyParts = filterBodyParts;
			return this;
		}

		public Builder setCategories(List<ExerciseCategory> categories)
		{
			this.categories = categories;
			return this;
		}

		public Builder setLocations(List<Note> locations)
		{
			this.locations = locations;
			return this;
		}

		public Builder setEquipment(List<Reading> equipment)
		{
			this.equipment = equipment;
			return this;
		}

		public Builder setImages(List<Session> images)
		{
			this.images = images;
			return this;
		}

		public Builder setScreens(List<Exercise> screens)
		{
			this.screens = screens;
			return this;
		}

		public Builder setMyScreens(List<Exercise> myScreens)
		{
			this.myScreens = myScreens;
			return this;
		}

		public Builder setWorkouts(List<WorkoutEntity> workouts)
		{
			this.workouts = workouts;
			return this;
		}

		public Builder setPrograms(List<WorkoutSession> programs)
		{
			this.programs = programs;
			return this;
		}

		public Builder setProducts(List<Plan> products)
		{
			this.products = products;
			return this;
		}

		public Builder setSections(List<Program> sections)
		{
			this.sections = sections;
			return this;
		}

		public Builder setMyWorkouts(List<WorkoutEntity> myWorkouts)
		{
			this.myWorkouts = myWorkouts;
			return this;
		}

		public Builder setSharedWorkouts(List<ExerciseLog> sharedWorkouts)
		{
			this.sharedWorkouts = sharedWorkouts;
			return this;
		}

		public Builder setHistoryReps(List<ExerciseGroup> historyReps)
		{
			this.historyReps = historyReps;
			return this;
		}

		public Builder setWorkoutLogs(List<WorkoutLog> workoutLogs)
		{
			this.workoutLogs = workoutLogs;
			return this;
		}

		public Builder setFavorites(List<Favorite> favorites)
		{
			this.favorites = favorites;
			return this;
		}

		public Builder setClients(List<Client> clients)
		{
			this.clients = clients;
			return this;
		}

		public Builder setScheduleEvents(List<Reminder> scheduleEvents)
		{
			this.scheduleEvents = scheduleEvents;
			return this;
		}

		public Builder setPersonalLogs(List<BodyMeasurement> personalLogs)
		{
			this.personalLogs = personalLogs;
			return this;
		}

		public Builder setBroadcastItems(List<WorkoutEntity> broadcastItems)
		{
			this.broadcastItems = broadcastItems;
			return this;
		}

		public Builder setImmutableSharedWorkoutCollections(List<LogEntry> immutableSharedWorkoutCollections)
		{
			this.immutableSharedWorkoutCollections = immutableSharedWorkoutCollections;
			return this;
		}

		/**
		 * Dates are plain longs stored as given; the builder does not compare start and end.
		 */
		public Builder setStartDate(long startDate)
		{
			this.startDate = startDate;
			return this;
		}

		public Builder setEndDate(long endDate)
		{
			this.endDate = endDate;
			return this;
		}

		public Builder setPageNumber(int pageNumber)
		{
			this.pageNumber = pageNumber;
			return this;
		}

		public Builder setPageSize(int pageSize)
		{
			this.pageSize = pageSize;
			return this;
		}

		public Builder setTotalPages(int totalPages)
		{
			this.totalPages = totalPages;
			return this;
		}

		/**
		 * Returns the plan typed as Object for Buildable; create gives the WorkoutPlan without a
		 * cast.
		 */
		@Override
		public Object build()
		{
			return create();
		}

		public WorkoutPlan create()
		{
			return new WorkoutPlan(this);
		}
	}
}
