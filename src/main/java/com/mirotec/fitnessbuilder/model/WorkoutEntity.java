package com.mirotec.fitnessbuilder.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

/**
 * Immutable workout. Every field is copied from a WorkoutBuilder or read from a Parcel, so changes
 * go through WorkoutBuilder.
 */
public class WorkoutEntity extends TimedEntry {
  public final long timestamp;
  public final String subtitle;
  public final int position;
  public final int dayIndex;
  public final boolean hidden;
  public final String title;
  public final long parentId;
  public final String label;
  public final String notes;
  public final long updatedAt;
  public final int level;
  public final long expiresAt;
  public final boolean active;
  public final double weight;
  public final int count;
  public final WorkoutType type;
  public final String code;
  public final String author;
  public final String category;
  public final String source;
  public final String slug;
  public final String image;
  public final String icon;
  public final boolean featured;
  public final boolean generated;
  public final String tag;
  public final double targetValue;
  public final String unit;
  public final long modifiedAt;
  public final int colorIndex;
  public final int sortOrder;
  public final List<Trainer> exercises;
  public final List<Stats> reminders;
  public final WorkoutSession schedule;
  public final LogEntry theme;
  public final Workout progression;
  public final Favorite coach;
  public final long[] setIds;
  public final Client owner;
  public final org.joda.time.LocalDateTime date;
  public final int rank;

  public static String broadcastKey(int id) {
    return toBroadcastKey(String.valueOf(id));
  }

  /**
   * Broadcast ids carry a "BROADCAST-" marker, e.g. 42 becomes "BROADCAST-42".
   */
  public static String toBroadcastKey(String id) {
    return "BROADCAST-" + id;
  }

  private static boolean isBroadcastKey(String id) {
    return !TextUtils.isEmpty(id) && id.startsWith("BROADCAST-");
  }

  /**
   * Returns null, empty or unmarked ids unchanged. replace removes every occurrence of the marker,
   * e.g. "BROADCAST-7" becomes "7".
   */
  public static String stripBroadcastPrefix(String id) {
    if (!isBroadcastKey(id)) return id;
    return id.replace("BROADCAST-", "");
  }

  public WorkoutEntity(WorkoutBuilder builder) {
    super(builder);
    this.timestamp = builder.timestamp;
    this.title = builder.title;
    this.parentId = builder.parentId;
    this.label = builder.label;
    this.subtitle = builder.subtitle;
    this.notes = builder.notes;
    this.position = builder.position;
    this.dayIndex = builder.dayIndex;
    this.hidden = builder.hidden;
    this.updatedAt = builder.updatedAt;
    this.level = builder.level;
    this.expiresAt = builder.expiresAt;
    this.active = builder.active;
    this.weight = builder.weight;
    this.owner = builder.owner;
    this.date = builder.date;
    this.rank = builder.rank;
    this.count = builder.count;
    this.type = builder.type;
    this.code = builder.code;
    this.author = builder.author;
    this.category = builder.category;
    this.source = builder.source;
    this.slug = builder.slug;
    this.image = builder.image;
    this.icon = builder.icon;
    this.featured = builder.featured;
    this.generated = builder.generated;
    this.tag = builder.tag;
    this.targetValue = builder.targetValue;
    this.unit = builder.unit;
    this.modifiedAt = builder.modifiedAt;
    this.colorIndex = builder.colorIndex;
    this.sortOrder = builder.sortOrder;
    this.exercises = builder.exercises;
    this.reminders = builder.reminders;
    this.schedule = builder.schedule;
    this.theme = builder.theme;
    this.progression = builder.progression;
    this.coach = builder.coach;
    this.setIds = builder.setIds;
  }

  /**
   * SYSTEM workouts are checked against their own position, and requiredAccessLevel is ignored.
   * For other types, plus-or-higher users are refused USER workouts before the access level is
   * checked.
   */
  public boolean canBeUsedBy(@NonNull User user, int requiredAccessLevel) {
    if (type == WorkoutType.SYSTEM) {
      return user.isAccessBelow(position);
    } else {
      if (user.isPlusOrHigher() && type == WorkoutType.USER) return false;
      return user.isAccessBelow(requiredAccessLevel);
    }
  }

  /**
   * A positive targetValue wins, otherwise weight is used. For example, targetValue 0 and weight
   * 20 gives 20, and targetValue 15 gives 15.
   */
  public double effectiveValue() {
    return targetValue > 0 ? targetValue : weight;
  }

  /**
   * Copies each exercise, stamped with this workout's title as its first name, a 1-based age (the
   * first entry gets 1), featured cleared, and this entry's start and end dates. A null list gives
   * an empty list.
   */
  public List<Trainer> buildExercises() {
    if (exercises == null) return new ArrayList<>();
    List<Trainer> workoutSets = new ArrayList<>();
    for (int i = 0; i < exercises.size(); i++) {
      workoutSets.add(
          new Trainer.Builder(exercises.get(i))
              .setFirstName(title)
              .setExercises(exercises.get(i).getExercises())
              .setFeatured(null)
              .setAge(i + 1)
              .setStartDate(startDate)
              .setEndDate(endDate)
              .build());
    }
    return workoutSets;
  }

  /**
   * Unlike buildExercises, a null reminder list returns null, not an empty list. Each copy gets
   * parentId as total reps and its 0-based index as streak.
   */
  public List<Stats> buildReminders() {
    if (reminders != null) {
      List<Stats> references = new ArrayList<>();
      for (int i = 0; i < reminders.size(); i++) {
        references.add(
            new Stats.StatsBuilder(reminders.get(i))
                .setTotalReps(parentId)
                .setStreak(i)
                .create());
      }
      return references;
    } else return null;
  }

  /**
   * Null when there is no first exercise or the first exercise has no avatar.
   */
  public String describeFirstSet(User user) {
    Trainer day = firstExercise();
    return day != null && day.avatar != null
        ? day.avatar.resolveImagePath(user, day.getGender())
        : null;
  }

  /**
   * One reference per id, each labelled with this workout's title. A null array gives an empty
   * list.
   */
  public List<ExerciseRef> buildExerciseRefs() {
    if (setIds == null) return new ArrayList<>();
    List<ExerciseRef> sets = new ArrayList<>();
    for (int i = 0; i < setIds.length; i++) {
      sets.add(new ExerciseRef.ExerciseRefBuilder().setExerciseId(setIds[i]).setLabel(title).create());
    }
    return sets;
  }

  public boolean isEditable() {
    return type == WorkoutType.USER && !generated;
  }

  /**
   * Only EXERCISE entries count; other entry types are skipped. exercises must be non-null and
   * every entry must have an avatar.
   */
  public boolean hasUndoneExercise() {
    for (Trainer set : exercises) {
      if (set.avatar.type == Exercise.MediaType.EXERCISE && !set.hasExercises()) {
        return true;
      }
    }
    return false;
  }

  /**
   * Also true when the list is empty or holds no EXERCISE entries.
   */
  public boolean hasNoDoneExercise() {
    for (Trainer set : exercises) {
      if (set.avatar.type == Exercise.MediaType.EXERCISE && set.hasExercises()) {
        return false;
      }
    }
    return true;
  }

  // True when every done exercise has exactly three sets of 10 reps with no weight and no time.
  public boolean hasOnlySimpleSets() {
    for (Trainer set : exercises) {
      if (set.avatar.type == Exercise.MediaType.EXERCISE && set.hasExercises()) {
        if (set.exercises.size() == 3) {
          for (WorkoutSet workoutSet : set.exercises) {
            if (workoutSet.rep != 10 || workoutSet.weight > 0 || workoutSet.time > 0) {
              return false;
            }
          }
        } else {
          return false;
        }
      }
    }
    return true;
  }

  /**
   * Rebuilds the sets of every EXERCISE entry from the progression. All other fields are carried
   * over through WorkoutBuilder(this).
   */
  public WorkoutEntity withProgression(Workout progression, boolean clearEmpty) {
    List<Trainer> workoutSets = new ArrayList<>();
    WorkoutSet.Builder workoutSetBuilder = new WorkoutSet.Builder();
    // In TIME mode progression.sets becomes each set's time, otherwise its rep count. For example,
    // REP mode with sets 12 and rounds 3 gives three sets of 12 reps.
    if (progression.mode == Workout.WorkoutMode.TIME) workoutSetBuilder.setTime(progression.sets);
    else workoutSetBuilder.setRep(progression.sets);
    for (int i = 0; i < exercises.size(); i++) {
      List<WorkoutSet> sets = new ArrayList<>();
      // Non-exercise entries always keep their sets. With clearEmpty, exercises that already have
      // sets also keep them, so only those without sets get generated ones.
      boolean emptySet =
          exercises.get(i).avatar.type != Exercise.MediaType.EXERCISE
              || (clearEmpty && exercises.get(i).hasExercises());
      if (emptySet) sets = exercises.get(i).exercises;
      else {
        // rounds of 0 or less leaves the exercise with an empty set list.
        for (int j = 0; j < progression.rounds; j++) {
          sets.add(workoutSetBuilder.build());
        }
      }
      Trainer set = new Trainer.Builder(exercises.get(i)).setExercises(sets).create();
      workoutSets.add(set);
    }
    return new WorkoutBuilder(this).setExercises(workoutSets).create();
  }

  private Trainer firstExercise() {
    if (exercises != null && exercises.size() > 0) return exercises.get(0);
    return null;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    super.writeToParcel(dest, flags);

    dest.writeLong(timestamp);
    dest.writeString(title);
    dest.writeLong(parentId);
    dest.writeString(label);
    dest.writeString(subtitle);
    dest.writeString(notes);
    dest.writeInt(position);
    dest.writeInt(dayIndex);
    dest.writeByte((byte) (hidden ? 1 : 0));
    dest.writeLong(updatedAt);
    dest.writeInt(level);
    dest.writeLong(expiresAt);
    dest.writeByte((byte) (active ? 1 : 0));
    dest.writeDouble(weight);
    dest.writeParcelable(owner, 0);
    dest.writeSerializable(date);
    dest.writeInt(rank);
    dest.writeInt(count);
    // A null type is written as SYSTEM, so it is read back as SYSTEM.
    dest.writeInt((type == null ? WorkoutType.SYSTEM : type).id);
    dest.writeString(code);
    dest.writeString(author);
    dest.writeString(category);
    dest.writeString(source);
    dest.writeString(slug);
    dest.writeString(image);
    dest.writeString(icon);
    dest.writeByte((byte) (featured ? 1 : 0));
    dest.writeByte((byte) (generated ? 1 : 0));
    dest.writeString(tag);
    dest.writeDouble(targetValue);
    dest.writeString(unit);
    dest.writeLong(modifiedAt);
    dest.writeInt(colorIndex);
    dest.writeInt(sortOrder);
    dest.writeTypedList(exercises);
    dest.writeTypedList(reminders);
    dest.writeParcelable(schedule, 0);
    dest.writeParcelable(theme, 0);
    dest.writeParcelable(progression, 0);
    dest.writeParcelable(coach, 0);
    dest.writeLongArray(setIds);
  }

  /**
   * SYSTEM workouts need a non-null schedule and schedule media. For example, named media "Core",
   * subtitle "Week 1" and label "Plank" give "Core: Week 1: Plank". For other types the theme name
   * is prefixed only when a theme is present.
   */
  public String getDisplayName() {
    String display;
    if (type == WorkoutType.USER) display = label;
    else if (type == WorkoutType.SYSTEM) {
      String mediaName = this.schedule.media.name;
      display =
          this.schedule.media.hasMultipleSessions()
              ? mediaName + ": " + this.schedule.subtitle + ": " + label
              : mediaName + ": " + label;
    } else display = theme != null ? theme.name + ": " + label : label;
    return display;
  }

  public static final Parcelable.Creator<WorkoutEntity> CREATOR =
      new Parcelable.Creator<WorkoutEntity>() {
        public WorkoutEntity createFromParcel(Parcel in) {
          return new WorkoutEntity(in);
        }

        public WorkoutEntity[] newArray(int size) {
          return new WorkoutEntity[size];
        }
      };

  /**
   * Reads fields in exactly the order writeToParcel writes them.
   */
  public WorkoutEntity(Parcel in) {
    super(in);

    timestamp = in.readLong();
    title = in.readString();
    parentId = in.readLong();
    label = in.readString();
    subtitle = in.readString();
    notes = in.readString();
    position = in.readInt();
    dayIndex = in.readInt();
    hidden = in.readByte() > 0;
    updatedAt = in.readLong();
    level = in.readInt();
    expiresAt = in.readLong();
    active = in.readByte() > 0;
    weight = in.readDouble();
    owner = in.readParcelable(Client.class.getClassLoader());
    date = (org.joda.time.LocalDateTime) in.readSerializable();
    rank = in.readInt();
    count = in.readInt();
    // An id that matches no WorkoutType gives a null type.
    type = WorkoutType.buildById(in.readInt());
    code = in.readString();
    author = in.readString();
    category = in.readString();
    source = in.readString();
    slug = in.readString();
    image = in.readString();
    icon = in.readString();
    featured = in.readByte() > 0;
    generated = in.readByte() > 0;
    tag = in.readString();
    targetValue = in.readDouble();
    unit = in.readString();
    modifiedAt = in.readLong();
    colorIndex = in.readInt();
    sortOrder = in.readInt();
    exercises = in.createTypedArrayList(Trainer.CREATOR);
    reminders = in.createTypedArrayList(Stats.CREATOR);
    schedule = in.readParcelable(WorkoutSession.class.getClassLoader());
    theme = in.readParcelable(LogEntry.class.getClassLoader());
    progression = in.readParcelable(Workout.class.getClassLoader());
    coach = in.readParcelable(Favorite.class.getClassLoader());
    setIds = in.createLongArray();
  }

  /**
   * Mutable builder for WorkoutEntity. Unset fields keep Java defaults, except exercises, which starts
   * as an empty list.
   */
  public static class WorkoutBuilder extends TimedEntry.TimedEntryBuilder<WorkoutEntity> {
    private long timestamp;
    private String subtitle;
    private int position;
    private int dayIndex;
    private boolean hidden;
    private String title;
    private long parentId;
    private String label;
    private String notes;
    private long updatedAt;
    private int level;
    private long expiresAt;
    private boolean active;
    private double weight;
    private int count;
    private WorkoutType type;
    private String code;
    private String author;
    private String category;
    private String source;
    private String slug;
    private String image;
    private String icon;
    private boolean featured;
    private boolean generated;
    private String tag;
    private double targetValue;
    private String unit;
    private long modifiedAt;
    private int colorIndex;
    private int sortOrder;
    private List<Trainer> exercises = new ArrayList<>();
    private List<Stats> reminders = null;
    private WorkoutSession schedule;
    private LogEntry theme;
    private Workout progression;
    private Favorite coach;
    private long[] setIds;
    private Client owner;
    private org.joda.time.LocalDateTime date;
    private int rank;

    public WorkoutBuilder() {
      super(null);
    }

    /**
     * Shares the source's lists, arrays and nested objects rather than copying them. A null source
     * leaves the defaults.
     */
    public WorkoutBuilder(WorkoutEntity baseEntry) {
      super(baseEntry);
      if (baseEntry == null) return;

      this.timestamp = baseEntry.timestamp;
      this.title = baseEntry.title;
      this.parentId = baseEntry.parentId;
      this.label = baseEntry.label;
      this.subtitle = baseEntry.subtitle;
      this.notes = baseEntry.notes;
      this.position = baseEntry.position;
      this.dayIndex = baseEntry.dayIndex;
      this.hidden = baseEntry.hidden;
      this.updatedAt = baseEntry.updatedAt;
      this.level = baseEntry.level;
      this.expiresAt = baseEntry.expiresAt;
      this.active = baseEntry.active;
      this.weight = baseEntry.weight;
      this.owner = baseEntry.owner;
      this.date = baseEntry.date;
      this.rank = baseEntry.rank;
      this.count = baseEntry.count;
      this.type = baseEntry.type;
      this.code = baseEntry.code;
      this.author = baseEntry.author;
      this.category = baseEntry.category;
      this.source = baseEntry.source;
      this.slug = baseEntry.slug;
      this.image = baseEntry.image;
      this.icon = baseEntry.icon;
      this.featured = baseEntry.featured;
      this.generated = baseEntry.generated;
      this.tag = baseEntry.tag;
      this.targetValue = baseEntry.targetValue;
      this.unit = baseEntry.unit;
      this.modifiedAt = baseEntry.modifiedAt;
      this.colorIndex = baseEntry.colorIndex;
      this.sortOrder = baseEntry.sortOrder;
      this.exercises = baseEntry.exercises;
      this.reminders = baseEntry.reminders;
      this.schedule = baseEntry.schedule;
      this.theme = baseEntry.theme;
      this.progression = baseEntry.progression;
      this.coach = baseEntry.coach;
      this.setIds = baseEntry.setIds;
    }

    public WorkoutBuilder setTimestamp(long timestamp) {
      this.timestamp = timestamp;
      return this;
    }

    public WorkoutBuilder setTitle(String title) {
      this.title = title;
      return this;
    }

    public WorkoutBuilder setParentId(long parentId) {
      this.parentId = parentId;
      return this;
    }

    public WorkoutBuilder setLabel(String label) {
      this.label = label;
      return this;
    }

    public WorkoutBuilder setSubtitle(String subtitle) {
      this.subtitle = subtitle;
      return this;
    }

    public WorkoutBuilder setNotes(String notes) {
      this.notes = notes;
      return this;
    }

    public WorkoutBuilder setPosition(int position) {
      this.position = position;
      return this;
    }

    public WorkoutBuilder setCount(int count) {
      this.count = count;
      return this;
    }

    public WorkoutBuilder setDayIndex(int order) {
      this.dayIndex = order;
      return this;
    }

    public WorkoutBuilder setHidden(boolean status) {
      this.hidden = status;
      return this;
    }

    public WorkoutBuilder setExpiresAt(long expiresAt) {
      this.expiresAt = expiresAt;
      return this;
    }

    public WorkoutBuilder setLevel(int level) {
      this.level = level;
      return this;
    }

    public WorkoutBuilder setUpdatedAt(long updatedAt) {
      this.updatedAt = updatedAt;
      return this;
    }

    public WorkoutBuilder setActive(boolean active) {
      this.active = active;
      return this;
    }

    public WorkoutBuilder setWeight(double weight) {
      this.weight = weight;
      return this;
    }

    public WorkoutBuilder setType(WorkoutType type) {
      this.type = type;
      return this;
    }

    public WorkoutBuilder setCode(String code) {
      this.code = code;
      return this;
    }

    public WorkoutBuilder setAuthor(String author) {
      this.author = author;
      return this;
    }

    public WorkoutBuilder setCategory(String category) {
      this.category = category;
      return this;
    }

    public WorkoutBuilder setSource(String source) {
      this.source = source;
      return this;
    }

    public WorkoutBuilder setSlug(String slug) {
      this.slug = slug;
      return this;
    }

    public WorkoutBuilder setImage(String image) {
      this.image = image;
      return this;
    }

    public WorkoutBuilder setIcon(String icon) {
      this.icon = icon;
      return this;
    }

    public WorkoutBuilder setFeatured(boolean featured) {
      this.featured = featured;
      return this;
    }

    public WorkoutBuilder setGenerated(boolean generated) {
      this.generated = generated;
      return this;
    }

    public WorkoutBuilder setTag(String tag) {
      this.tag = tag;
      return this;
    }

    public WorkoutBuilder setTargetValue(double targetValue) {
      this.targetValue = targetValue;
      return this;
    }

    public WorkoutBuilder setUnit(String unit) {
      this.unit = unit;
      return this;
    }

    public WorkoutBuilder setModifiedAt(long modifiedAt) {
      this.modifiedAt = modifiedAt;
      return this;
    }

    public WorkoutBuilder setColorIndex(int colorIndex) {
      this.colorIndex = colorIndex;
      return this;
    }

    public WorkoutBuilder setSortOrder(int sortOrder) {
      this.sortOrder = sortOrder;
      return this;
    }

    public WorkoutBuilder setExercises(List<Trainer> exercises) {
      this.exercises = exercises;
      return this;
    }

    public WorkoutBuilder setReminders(List<Stats> reminders) {
      this.reminders = reminders;
      return this;
    }

    public WorkoutBuilder setSchedule(WorkoutSession schedule) {
      this.schedule = schedule;
      return this;
    }

    public WorkoutBuilder setTheme(LogEntry theme) {
      this.theme = theme;
      return this;
    }

    public WorkoutBuilder setProgression(Workout progression) {
      this.progression = progression;
      return this;
    }

    public WorkoutBuilder setCoach(Favorite coach) {
      this.coach = coach;
      return this;
    }

    /**
     * A null array is stored as an empty one.
     */
    public WorkoutBuilder setSetIds(long[] setIds) {
      if (setIds != null) {
        this.setIds = setIds;
      } else {
        this.setIds = new long[0];
      }
      return this;
    }

    public WorkoutBuilder setOwner(Client owner) {
      this.owner = owner;
      return this;
    }

    public WorkoutBuilder setDate(org.joda.time.LocalDateTime date) {
      this.date = date;
      return this;
    }

    public WorkoutBuilder setRank(int rank) {
      this.rank = rank;
      return this;
    }

    public WorkoutEntity create() {
      return new WorkoutEntity(this);
    }

    @Override
    public WorkoutEntity build() {
      return create();
    }
  }

  public enum WorkoutType {
    SYSTEM(2),
    USER(3),
    BROADCAST(4);

    public final int id;

    WorkoutType(final int id) {
      this.id = id;
    }

    /**
     * Returns null for an unknown id instead of throwing.
     */
    public static WorkoutType buildById(int workoutType) {
      for (WorkoutType t : WorkoutType.values()) {
        if (t.id == workoutType) return t;
      }
      return null;
    }

    @Override
    public String toString() {
      // Prints the numeric id, not the constant name.
      return String.valueOf(id);
    }
  }
}
