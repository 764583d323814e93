/*
 * Carries a fitness level, a goal category and a list of Reading items, and moves them through a
 * Parcel. The two enums are written as their value strings and turned back into constants by
 * buildByValue lookups. The equipment list goes through Reading.CREATOR as a typed list.
 */
package com.mirotec.fitnessbuilder.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class Goal implements Parcelable {
    public User.FitnessLevel level;
    public GoalCategory category;
    public List<Reading> equipment;

    public enum GoalCategory {
        WEIGHT_LOSS("OBxWL"),
        STRENGTH("OBxST"),
        ABS_CORE("OBxAB"),
        OVERALL_HEALTH("OBxOV");
        public final String value;

        GoalCategory(String value) {
            this.value = value;
        }

        /**
         * Scans the constants linearly and compares each one's code. An unknown string or null
         * returns null, so callers must handle a missing category.
         */
        public static GoalCategory buildByValue(String value) {
            for (GoalCategory goal : values()) {
                if (goal.value.equals(value))
                    return goal;
            }
            return null;
        }
    }

    public Goal() {
    }

    public Goal(User.FitnessLevel level) {
        this.level = level;
    }

    public Goal(Parcel in) {
        level = User.FitnessLevel.buildByValue(in.readString());
        category = GoalCategory.buildByValue(in.readString());
        equipment = in.createTypedArrayList(Reading.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null enum is written as a null string. For category this reads back as null, because
        // buildByValue then matches no constant.
        dest.writeString(level != null ? level.value : null);
        dest.writeString(category != null ? category.value : null);
        dest.writeTypedList(equipment);
    }

    public static final Parcelable.Creator<Goal> CREATOR = new Parcelable.Creator<Goal>() {
        @Override
        public Goal createFromParcel(Parcel source) {
            return new Goal(source);
        }

        @Override
        public Goal[] newArray(int size) {
            return new Goal[size];
        }
    };
}
