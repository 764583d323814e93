/*
 * Models a timed interval with a start, an optional pause moment and an optional end, and it can
 * be written to and read from an Android Parcel. durationBetween is the one place that turns two
 * times into milliseconds, and the remaining-time, elapsed and total-duration methods all call it.
 * restart and rewindStart return new instances through the copying Builder, so stamping a pause
 * and later rewinding keeps the part already run and shifts the start and end forward.
 */
package com.mirotec.fitnessbuilder.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.joda.time.LocalDateTime;

import java.util.Date;

public class Interval extends TemporaryIds implements Parcelable
{
	public final long id;
	public final String name;
	public final String description;
	public final LocalDateTime startTime;
	public final LocalDateTime pausedAt;
	public final LocalDateTime endTime;

	public Interval(final Builder builder)
	{
		id = builder.id;
		name = builder.name;
		description = builder.description;
		startTime = builder.startTime;
		pausedAt = builder.pausedAt;
		endTime = builder.endTime;
	}

	/**
	 * Reads the fields in exactly the order writeToParcel writes them; changing one side without
	 * the other misaligns every later field.
	 */
	public Interval(Parcel in)
	{
		id = in.readLong();
		name = in.readString();
		description = in.readString();
		startTime = (LocalDateTime)in.readSerializable();
		pausedAt = (LocalDateTime)in.readSerializable();
		endTime = (LocalDateTime)in.readSerializable();
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(final Parcel dest, int flags)
	{
		dest.writeLong(id);
		dest.writeString(name);
		dest.writeString(description);
		dest.writeSerializable(startTime);
		dest.writeSerializable(pausedAt);
		dest.writeSerializable(endTime);
	}

	public static final Parcelable.Creator<Interval> CREATOR =
		new Parcelable.Creator<Interval>()
		{
			@Override
			public Interval createFromParcel(final Parcel in)
			{
				return new Interval(in);
			}

			@Override
			public Interval[] newArray(final int size)
			{
				return new Interval[size];
			}
		};

	public boolean hasEndTime()
	{
		return endTime != null;
	}

	/**
	 * Converts both times to Date in the default time zone and subtracts them, so 10:00:00 to
	 * 10:01:30 gives 90000 ms. The result is negative when endTime is earlier, and it is 0 if
	 * either time is null.
	 */
	public long durationBetween(final LocalDateTime startTime, final LocalDateTime endTime)
	{
		if (startTime == null || endTime == null)
		{
			return 0;
		}

		final Date startDate = startTime.toDate();
		final Date endDate = endTime.toDate();

		return endDate.getTime() - startDate.getTime();
	}

	/**
	 * Milliseconds from now until endTime, negative once the end has passed and 0 when there is no
	 * end time.
	 */
	public long getRemainingTime()
	{
		return durationBetween(LocalDateTime.now(), endTime);
	}

	public long elapsedSince(final LocalDateTime startTime)
	{
		return durationBetween(this.startTime, startTime);
	}

	public long getTotalDuration()
	{
		return elapsedSince(endTime);
	}

	/**
	 * Leaves startTime and endTime as they were and stamps pausedAt with the current time.
	 */
	public Interval restart()
	{
		return new Interval.Builder(this)
			.setPausedAt(LocalDateTime.now())
			.build7();
	}

	public Interval rewindStart()
	{
		// Moves the start back by the time run before the pause: 20000 ms run before pausing gives
		// a new start 20 s before now. With no pausedAt, the elapsed time is 0 and the start
		// becomes now.
		LocalDateTime startTime = LocalDateTime.now()
			.minusMillis((int)elapsedSince(pausedAt));

		final Builder b = new Builder(this)
			.setStartTime(startTime)
			.setPausedAt(null);

		if (endTime != null)
		{
			// getTotalDuration still reads the old start and end from this instance, so the new
			// end keeps the same total length after the shifted start.
			LocalDateTime endTime = startTime
				.plusMillis((int)getTotalDuration());

			b.setEndTime(endTime);
		}

		return b.build7();
	}

	public static class Builder implements Buildable
	{
		private long id;
		private String name;
		private String description;
		private LocalDateTime startTime;
		private LocalDateTime pausedAt;
		private LocalDateTime endTime;

		public Builder()
		{
		}

		public Builder(Interval model)
		{
			id = model.id;
			name = model.name;
			description = model.description;
			startTime = model.startTime;
			pausedAt = model.pausedAt;
			endTime = model.endTime;
		}

		public Builder setId(long id)
		{
			this.id = id;
			return this;
		}

		public Builder setName(String name)
		{
			this.name = name;
			return this;
		}

		public Builder setDescription(String description)
		{
			this.description = description;
			return this;
		}

		public Builder setStartTime(LocalDateTime startTime)
		{
			this.startTime = startTime;
			return this;
		}

		public Builder setPausedAt(LocalDateTime pausedAt)
		{
			this.pausedAt = pausedAt;
			return this;
		}

		public Builder setEndTime(LocalDateTime endTime)
		{
			this.endTime = endTime;
			return this;
		}

		@Override
		public Object build()
		{
			return build7();
		}

		public Interval build7()
		{
			return new Interval(this);
		}
	}
}
