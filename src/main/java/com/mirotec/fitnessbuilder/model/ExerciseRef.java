/*
 * Immutable pairing of a display label with an exercise id, created through the nested builder or
 * rebuilt from a Parcel. The builder's build() and create() both call the builder-taking
 * constructor, so unset builder fields arrive as a null label and an id of 0.
 */
package com.mirotec.fitnessbuilder.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ExerciseRef extends TemporaryIds implements Parcelable {
  public final String label;
  public final long exerciseId;

  public ExerciseRef(ExerciseRefBuilder builder) {
    this.label = builder.label;
    this.exerciseId = builder.exerciseId;
  }

  public int describeContents() {
    return 0;
  }

  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(label);
    dest.writeLong(exerciseId);
  }

  public static final Creator<ExerciseRef> CREATOR =
      new Creator<ExerciseRef>() {
        public ExerciseRef createFromParcel(Parcel in) {
          return new ExerciseRef(in);
        }

        public ExerciseRef[] newArray(int size) {
          return new ExerciseRef[size];
        }
      };

  /**
   * Must read in the same order writeToParcel writes, label then id, or the values are misread.
   */
  public ExerciseRef(Parcel in) {
    label = in.readString();
    exerciseId = in.readLong();
  }

  public static class ExerciseRefBuilder implements Buildable {
    private String label;
    private long exerciseId;

    public ExerciseRef create() {
      return new ExerciseRef(this);
    }

    @Override
    public ExerciseRef build() {
      return create();
    }

    public ExerciseRefBuilder setLabel(String label) {
      this.label = label;
      return this;
    }

    public ExerciseRefBuilder setExerciseId(long exerciseId) {
      this.exerciseId = exerciseId;
      return this;
    }
  }
}
