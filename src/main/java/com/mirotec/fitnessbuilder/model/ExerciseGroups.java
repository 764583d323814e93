/*
 * Holds up to three tiers of Group lists plus a label, built through a nested fluent Builder whose
 * setters store the given references and whose build5 passes the builder itself to the
 * constructor. The has* checks let callers test a tier or the label before reading it, and they
 * treat null and empty the same way. Group is a nested value holder with its own Builder that
 * works the same way.
 */
package com.mirotec.fitnessbuilder.model;

import android.text.TextUtils;

import org.joda.time.LocalDateTime;

import java.util.List;

public class ExerciseGroups
{
	public final List<Group> primaryItems;
	public final List<Group> secondaryItems;
	public final List<Group> tertiaryItems;
	public final String label;

	public ExerciseGroups(final Builder builder)
	{
		primaryItems = builder.primaryItems;
		secondaryItems = builder.secondaryItems;
		tertiaryItems = builder.tertiaryItems;
		label = builder.label;
	}

	/**
	 * Shared by the three tier checks: it is false for a null list as well as an empty one, so
	 * callers need not test for null first.
	 */
	private boolean isNonEmpty(List<Group> items)
	{
		return items != null && !items.isEmpty();
	}

	public boolean hasPrimaryItems()
	{
		return isNonEmpty(primaryItems);
	}

	public boolean hasSecondaryItems()
	{
		return isNonEmpty(secondaryItems);
	}

	public boolean hasTertiaryItems()
	{
		return isNonEmpty(tertiaryItems);
	}

	/**
	 * TextUtils.isEmpty is true for null and for a zero-length string, so either counts as no
	 * label.
	 */
	public boolean hasLabel()
	{
		return !TextUtils.isEmpty(label);
	}

	public static class Builder implements Buildable
	{
		private List<Group> primaryItems;
		private List<Group> secondaryItems;
		private List<Group> tertiaryItems;
		private String label;

		public Builder setPrimaryItems(List<Group> primaryItems)
		{
			this.primaryItems = primaryItems;
			return this;
		}

		public Builder setSecondaryItems(List<Group> secondaryItems)
		{
			this.secondaryItems = secondaryItems;
			return this;
		}

		public Builder setTertiaryItems(List<Group> tertiaryItems)
		{
			this.tertiaryItems = tertiaryItems;
			return this;
		}

		public Builder setLabel(String label)
		{
			this.label = label;
			return this;
		}

		/**
		 * Satisfies Buildable with an untyped result; call build5 directly to get an
		 * ExerciseGroups without a cast.
		 */
		@Override
		public Object build()
		{
			return build5();
		}

		public ExerciseGroups build5()
		{
			return new ExerciseGroups(this);
		}
	}

	public static class Group
	{
		public final String name;
		public final String description;
		public final long timestamp;
		public final LocalDateTime date;
		public final String note;

		/**
		 * Copies the builder's values as they are, so an unset timestamp stays 0 and unset
		 * references stay null.
		 */
		public Group(final Builder builder)
		{
			name = builder.name;
			description = builder.description;
			timestamp = builder.timestamp;
			date = builder.date;
			note = builder.note;
		}

		public static class Builder implements Buildable
		{
			private String name;
			private String description;
			private long timestamp;
			private LocalDateTime date;
			private String note;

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

			public Builder setTimestamp(long timestamp)
			{
				this.timestamp = timestamp;
				return this;
			}

			public Builder setDate(LocalDateTime date)
			{
				this.date = date;
				return this;
			}

			public Builder setNote(String note)
			{
				this.note = note;
				return this;
			}

			@Override
			public Object build()
			{
				return build6();
			}

			public Group build6()
			{
				return new Group(this);
			}
		}
	}
}
