/*
 * Groups one each of several model objects and a list of ExerciseGroup into a single holder with
 * final fields. The holder is filled in through a fluent Builder whose build4 passes the builder
 * to the constructor.
 */
package com.mirotec.fitnessbuilder.model;

import java.util.List;

public class WorkoutDay
{
	public final Client cue;
	public final Favorite weight;
	public final WorkoutEntity item;
	public final ExerciseLog rest;
	public final WorkoutLog schedule;
	public final List<ExerciseGroup> reminders;
	public final Reminder limit;
	public final Exercise step;
	public final BodyMeasurement rating;

	/**
	 * Copies references straight from the builder, so any setter that was not called leaves its
	 * field null, and the list is the same object the caller passed in.
	 */
	public WorkoutDay(final Builder builder)
	{
		cue = builder.cue;
		weight = builder.weight;
		item = builder.item;
		rest = builder.rest;
		schedule = builder.schedule;
		reminders = builder.reminders;
		limit = builder.limit;
		step = builder.step;
		rating = builder.rating;
	}

	public static class Builder implements Buildable
	{
		private Client cue;
		private Favorite weight;
		private WorkoutEntity item;
		private ExerciseLog rest;
		private WorkoutLog schedule;
		private List<ExerciseGroup> reminders;
		private Reminder limit;
		private Exercise step;
		private BodyMeasurement rating;

		public Builder setCue(Client cue)
		{
			this.cue = cue;
			return this;
		}

		public Builder setWeight(Favorite weight)
		{
			this.weight = weight;
			return this;
		}

		public Builder setItem(WorkoutEntity item)
		{
			this.item = item;
			return this;
		}

		public Builder setRest(ExerciseLog rest)
		{
			this.rest = rest;
			return this;
		}

		public Builder setSchedule(WorkoutLog schedule)
		{
			this.schedule = schedule;
			return this;
		}

		public Builder setReminders(List<ExerciseGroup> reminders)
		{
			this.reminders = reminders;
			return this;
		}

		public Builder setLimit(Reminder limit)
		{
			this.limit = limit;
			return this;
		}

		public Builder setStep(Exercise step)
		{
			this.step = step;
			return this;
		}

		public Builder setRating(BodyMeasurement rating)
		{
			this.rating = rating;
			return this;
		}

		/**
		 * Returns the result typed as Object for Buildable; build4 gives the WorkoutDay without a
		 * cast.
		 */
		@Override
		public Object build()
		{
			return build4();
		}

		public WorkoutDay build4()
		{
			return new WorkoutDay(this);
		}
	}
}
