/*
 * Holds one planned set for an exercise. type picks its kind: a strength set uses a rep count, a
 * weight and a comment, and a cardio set uses level, incline, speed, time, distance, calories and
 * a heart-rate range. type decides which fields clone keeps and which fields isEmpty checks. Every
 * field is parcelled, whatever the type. compareTo works only as an equality check over all
 * fields.
 */
package com.mirotec.fitnessbuilder.workout_builder;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

/**
 * An object that holds the suggested number of reps for strength or cardio
 * training.
 * 
 * 
 */
public class SuggestedReps implements Parcelable, Cloneable,
		Comparable<SuggestedReps> {
	public int rep;
	public float weight;
	public float level;
	public float incline;
	public float speed;
	public int time;
	public float distance;
	public float calories;
	public float minHr;
	public float maxHr;

	// 0 = strength, 1 = cardio
	public int type;

	public String comment;

	/**
	 * A strength set with no comment.
	 */
	public SuggestedReps(int rep, float weight) {
		this(rep, weight, null);
	}

	/**
	 * Sets only the type. Every number is 0 and the comment is null, so isEmpty returns true.
	 */
	public SuggestedReps(int type) {
		this.type = type;
	}

	/**
	 * Forces type 0 whatever the caller intends, so every cardio field stays 0.
	 */
	public SuggestedReps(int rep, float weight, String comment) {
		this.rep = rep;
		this.weight = weight;
		this.type = 0;
		this.comment = comment;
	}

	public SuggestedReps(float level, float incline, float speed, int time,
			float distance, float calories, float minHr, float maxHr) {
		this(level, incline, speed, time, distance, calories, minHr, maxHr, null);
	}

	/**
	 * Forces type 1 and leaves rep and weight at 0.
	 */
	public SuggestedReps(float level, float incline, float speed, int time,
			float distance, float calories, float minHr, float maxHr, String comment) {
		this.level = level;
		this.incline = incline;
		this.speed = speed;
		this.time = time;
		this.distance = distance;
		this.calories = calories;
		this.minHr = minHr;
		this.maxHr = maxHr;
		this.type = 1;
		this.comment = comment;
	}

	/**
	 * Rebuilds the object through the constructor for its type, so only that type's fields are
	 * carried over.
	 */
	public SuggestedReps clone() {
		return (type == 0) ? new SuggestedReps(
				rep, weight) : new SuggestedReps(level, incline, speed, time,
				distance, calories, minHr, maxHr);
	}

	/**
	 * The check !(x > 0) treats 0, negative values and NaN all as empty. For example, a strength
	 * set with rep 0, weight 0 and comment "" is empty, while rep 0 with weight 2.5 is not.
	 */
	public boolean isEmpty() {
		return (type == 0) ? (rep <= 0
				&& !(weight > 0) && TextUtils.isEmpty(comment))
				: (time <= 0 && !(level > 0) && !(incline > 0) && !(speed > 0)
						&& !(distance > 0) && !(calories > 0) && !(minHr > 0)
						&& !(maxHr > 0) && TextUtils.isEmpty(comment));
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The write order must match createFromParcel. All twelve fields are written even when a
		// set's type ignores some of them.
		dest.writeInt(rep);
		dest.writeFloat(weight);
		dest.writeFloat(level);
		dest.writeFloat(incline);
		dest.writeFloat(speed);
		dest.writeInt(time);
		dest.writeFloat(distance);
		dest.writeFloat(calories);
		dest.writeFloat(minHr);
		dest.writeFloat(maxHr);
		dest.writeInt(type);
		dest.writeString(comment);
	}

	private SuggestedReps() {

	}

	public static final Parcelable.Creator<SuggestedReps> CREATOR = new Parcelable.Creator<SuggestedReps>() {
		public SuggestedReps createFromParcel(Parcel in) {
			SuggestedReps suggRep = new SuggestedReps();
			suggRep.rep = in.readInt();
			suggRep.weight = in.readFloat();
			suggRep.level = in.readFloat();
			suggRep.incline = in.readFloat();
			suggRep.speed = in.readFloat();
			suggRep.time = in.readInt();
			suggRep.distance = in.readFloat();
			suggRep.calories = in.readFloat();
			suggRep.minHr = in.readFloat();
			suggRep.maxHr = in.readFloat();
			suggRep.type = in.readInt();
			suggRep.comment = in.readString();
			return suggRep;
		}

		public SuggestedReps[] newArray(int size) {
			return null;
		}
	};

	@Override
	public int compareTo(SuggestedReps another) {
		// Returns 0 only when another is non-null and every field matches. Floats are compared
		// with ==, so NaN never matches. Comments match when both are null or when equals holds. A
		// null argument gives 1, and any difference gives -1, so the result says nothing about
		// order.
		return (another != null
				&& (this.rep == another.rep)
				&& (this.weight == another.weight)
				&& (this.level == another.level)
				&& (this.incline == another.incline)
				&& (this.speed == another.speed)
				&& (this.time == another.time)
				&& (this.distance == another.distance)
				&& (this.calories == another.calories)
				&& (this.minHr == another.minHr)
				&& (this.maxHr == another.maxHr)
				&& (this.type == another.type) 
				&& (this.comment == another.comment || (this.comment != null && this.comment.equals(another.comment)))) ? 0
				: another == null ? 1 : -1;
	}
}
