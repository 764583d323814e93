/*
 * Models a named session holding workout ids, a list of WorkoutEntity items, a splash image and a
 * product, on top of the fields TimedEntry supplies. It is written to and read from an Android
 * Parcel: the base class handles its part first, and this class follows in one fixed order. The
 * Builder supplies defaults for the id array and the item list. It can also start from an existing
 * session so that only a few fields need changing.
 */
package com.mirotec.fitnessbuilder.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class WorkoutSession extends TimedEntry
{
	public final String serverId;
	public final long deviceId;
	public final String name;
	public final String description;
	public final int level;
	public final long splashImageDeviceId;
	public final long[] workoutIds;
	public final long productDeviceId;
	public final int orderNum;
	public final Session splashImage;
	public final List<WorkoutEntity> items;
	public final Plan product;

	public WorkoutSession(final Builder builder)
	{
		// The base class takes its own fields from the builder first.
		super(builder);

		serverId = builder.serverId;
		deviceId = builder.deviceId;
		name = builder.name;
		description = builder.description;
		level = builder.level;
		splashImageDeviceId = builder.splashImageDeviceId;
		workoutIds = builder.workoutIds;
		productDeviceId = builder.productDeviceId;
		orderNum = builder.orderNum;
		splashImage = builder.splashImage;
		items = builder.items;
		product = builder.product;
	}

	public WorkoutSession(Parcel in)
	{
		// Must read in the same order that writeToParcel writes: the base fields come first, then
		// these in sequence, with items read by the WorkoutEntity creator to match writeTypedList.
		super(in);

		serverId = in.readString();
		deviceId = in.readLong();
		name = in.readString();
		description = in.readString();
		level = in.readInt();
		splashImageDeviceId = in.readLong();
		workoutIds = in.createLongArray();
		productDeviceId = in.readLong();
		orderNum = in.readInt();
		splashImage = in.readParcelable(Session.class.getClassLoader());
		items = in.createTypedArrayList(WorkoutEntity.CREATOR);
		product = in.readParcelable(Plan.class.getClassLoader());
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	/**
	 * Returns the splash image's URL, or else the product icon's, or null when neither exists.
	 */
	public String getImageUrl()
	{
		final String splashImageUrl =
			splashImage != null ? splashImage.getImageUrl() : null;

		final String iconImageUrl =
			(product != null && product.iconImage != null ? product.iconImage.getImageUrl() : null);

		// A splash image whose URL is null also falls back to the product icon, not only a missing
		// splash image.
		return (splashImageUrl == null ? iconImageUrl : splashImageUrl);
	}

	@Override
	public void writeToParcel(Parcel out, int flags)
	{
		// Written before this class's fields, so the Parcel constructor, which calls super(in)
		// first, reads them back in the same order.
		super.writeToParcel(out, flags);

		out.writeString(serverId);
		out.writeLong(deviceId);
		out.writeString(name);
		out.writeString(description);
		out.writeInt(level);
		out.writeLong(splashImageDeviceId);
		out.writeLongArray(workoutIds);
		out.writeLong(productDeviceId);
		out.writeInt(orderNum);
		// Flags of 0 are passed for the nested parcelables, and readParcelable needs each type's
		// class loader to rebuild them.
		out.writeParcelable(splashImage, 0);
		out.writeTypedList(items);
		out.writeParcelable(product, 0);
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
		private String serverId;
		private long deviceId;
		private String name;
		private String description;
		private int level;
		private long splashImageDeviceId;
		/**
		 * Defaults to an empty array, so workoutIds is not null unless the model copied in holds
		 * null.
		 */
		private long[] workoutIds = new long[]{};
		private long productDeviceId;
		private int orderNum;
		private Session splashImage;
		/**
		 * Starts as an empty list, but setItems and the copy constructor store whatever they are
		 * given, null included.
		 */
		private List<WorkoutEntity> items = new ArrayList<>();
		private Plan product;

		public Builder()
		{
			// Passes null to the base builder in place of a source model.
			super(null);
		}

		/**
		 * Copies references, so the new builder shares the model's workoutIds array and items list.
		 */
		public Builder(WorkoutSession model)
		{
			super(model);

			serverId = model.serverId;
			deviceId = model.deviceId;
			name = model.name;
			description = model.description;
			level = model.level;
			splashImageDeviceId = model.splashImageDeviceId;
			workoutIds = model.workoutIds;
			productDeviceId = model.productDeviceId;
			orderNum = model.orderNum;
			splashImage = model.splashImage;
			items = model.items;
			product = model.product;
		}

		public Builder setServerId(String serverId)
		{
			this.serverId = serverId;
			return this;
		}

		public Builder setDeviceId(long deviceId)
		{
			this.deviceId = deviceId;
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

		public Builder setLevel(int level)
		{
			this.level = level;
			return this;
		}

		public Builder setSplashImageDeviceId(long splashImageDeviceId)
		{
			this.splashImageDeviceId = splashImageDeviceId;
			return this;
		}

		public Builder setWorkoutIds(long[] trackIds)
		{
			// Null is replaced by an empty array, so setWorkoutIds(null) gives a length-0 array
			// that writeLongArray writes as empty.
			this.workoutIds = (trackIds != null) ? trackIds : new long[]{};
			return this;
		}

		public Builder setProductDeviceId(long productDeviceId)
		{
			this.productDeviceId = productDeviceId;
			return this;
		}

		public Builder setOrderNum(int orderNum)
		{
			this.orderNum = orderNum;
			return this;
		}

		public Builder setSplashImage(Session splashImage)
		{
			this.splashImage = splashImage;
			return this;
		}

		public Builder setItems(List<WorkoutEntity> items)
		{
			this.items = items;
			return this;
		}

		public Builder setProduct(Plan product)
		{
			this.product = product;
			return this;
		}

		/**
		 * Returns the session typed as Object for Buildable; build2 gives a WorkoutSession without
		 * a cast.
		 */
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
