package com.mirotec.fitnessbuilder.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * Immutable session entry that can be passed through a Parcel. The list and array fields are
 * shared with the Builder that made them, not copied.
 */
public class WorkoutSession extends TimedEntry
{
	public final String title;
	public final long startTime;
	public final String subtitle;
	public final String description;
	public final int level;
	public final long endTime;
	public final long[] trackIds;
	public final long lastUpdated;
	public final int repeatCount;
	public final Session exercise;
	public final List<WorkoutEntity> items;
	public final Plan media;

	public WorkoutSession(final Builder builder)
	{
		super(builder);

		title = builder.title;
		startTime = builder.startTime;
		subtitle = builder.subtitle;
		description = builder.description;
		level = builder.level;
		endTime = builder.endTime;
		trackIds = builder.trackIds;
		lastUpdated = builder.lastUpdated;
		repeatCount = builder.repeatCount;
		exercise = builder.exercise;
		items = builder.items;
		media = builder.media;
	}

	/**
	 * Reads fields in exactly the order writeToParcel writes them, after the parent's state. Any
	 * change to one side must be mirrored in the other.
	 */
	public WorkoutSession(Parcel in)
	{
		super(in);

		title = in.readString();
		startTime = in.readLong();
		subtitle = in.readString();
		description = in.readString();
		level = in.readInt();
		endTime = in.readLong();
		trackIds = in.createLongArray();
		lastUpdated = in.readLong();
		repeatCount = in.readInt();
		exercise = in.readParcelable(Session.class.getClassLoader());
		items = in.createTypedArrayList(WorkoutEntity.CREATOR);
		media = in.readParcelable(Plan.class.getClassLoader());
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	/**
	 * Returns the exercise's date label, or else the label of media.session, or null when neither
	 * exists. The local title shadows the field, so the field title is not used here.
	 */
	public String getName()
	{
		final String title =
			exercise != null ? exercise.getImageUrl() : null;

		final String name =
			(media != null && media.iconImage != null ? media.iconImage.getImageUrl() : null);

		return (title == null ? name : title);
	}

	@Override
	public void writeToParcel(Parcel out, int flags)
	{
		// The parent's state must be written first so the Parcel constructor's super(in) reads it
		// back first.
		super.writeToParcel(out, flags);

		out.writeString(title);
		out.writeLong(startTime);
		out.writeString(subtitle);
		out.writeString(description);
		out.writeInt(level);
		out.writeLong(endTime);
		out.writeLongArray(trackIds);
		out.writeLong(lastUpdated);
		out.writeInt(repeatCount);
		out.writeParcelable(exercise, 0);
		out.writeTypedList(items);
		out.writeParcelable(media, 0);
	}

	public static final Parcelable.Creator<WorkoutSession> CREATOR =
		new Parcelable.Creator<WorkoutSession>()
		{
			@Override
			public WorkoutSession createFromParcel(final Parcel in)
			{
				return new WorkoutSession(in);
			}

			@Override
			public WorkoutSession[] newArray(final int size)
			{
				return new WorkoutSession[size];
			}
		};

	public static class Builder extends TimedEntryBuilder
	{
		private String title;
		private long startTime;
		private String subtitle;
		private String description;
		private int level;
		private long endTime;
		/**
		 * Defaults to an empty array, so trackIds is not null unless the model copied in holds
		 * null.
		 */
		private long[] trackIds = new long[]{};
		private long lastUpdated;
		private int repeatCount;
		private Session exercise;
		/**
		 * setItems can still replace this default with null.
		 */
		private List<WorkoutEntity> items = new ArrayList<>();
		private Plan media;

		public Builder()
		{
			// A fresh builder has no parent model to copy from.
			super(null);
		}

		/**
		 * Copies references, so the new builder shares the model's trackIds array and items list.
		 */
		public Builder(WorkoutSession model)
		{
			super(model);

			title = model.title;
			startTime = model.startTime;
			subtitle = model.subtitle;
			description = model.description;
			level = model.level;
			endTime = model.endTime;
			trackIds = model.trackIds;
			lastUpdated = model.lastUpdated;
			repeatCount = model.repeatCount;
			exercise = model.exercise;
			items = model.items;
			media = model.media;
		}

		public Builder setTitle(String title)
		{
			this.title = title;
			return this;
		}

		public Builder setStartTime(long startTime)
		{
			this.startTime = startTime;
			return this;
		}

		public Builder setSubtitle(String subtitle)
		{
			this.subtitle = subtitle;
			return this;
		}

		public Builder setDescription(String description)
		{
			this.description = description;
			return this;
		}

		public Builder setLevel(int level)
		{
			this.level = level;
			return this;
		}

		public Builder setEndTime(long endTime)
		{
			this.endTime = endTime;
			return this;
		}

		public Builder setTrackIds(long[] trackIds)
		{
			// A null argument becomes an empty array.
			this.trackIds = (trackIds != null) ? trackIds : new long[]{};
			return this;
		}

		public Builder setLastUpdated(long lastUpdated)
		{
			this.lastUpdated = lastUpdated;
			return this;
		}

		public Builder setRepeatCount(int repeatCount)
		{
			this.repeatCount = repeatCount;
			return this;
		}

		public Builder setExercise(Session exercise)
		{
			this.exercise = exercise;
			return this;
		}

		public Builder setItems(List<WorkoutEntity> items)
		{
			this.items = items;
			return this;
		}

		public Builder setMedia(Plan media)
		{
			this.media = media;
			return this;
		}

		@Override
		public Object build()
		{
			return build2();
		}

		public WorkoutSession build2()
		{
			return new WorkoutSession(this);
		}
	}
}
