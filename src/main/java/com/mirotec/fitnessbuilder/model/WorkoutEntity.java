/*
 * Represents one workout as an immutable value with its exercise entries, follow-up workouts,
 * program links, favorite and goal ids. WorkoutBuilder holds the mutable state, and create or
 * build hands it to the constructor. WorkoutBuilder(entity) starts from an existing workout, so
 * withProgression and other changes return new instances. The build methods turn the stored lists
 * into new entries stamped with this workout's ids and order numbers, and the has checks read the
 * exercise entries by media type. Parcel support writes and reads every field in one fixed order
 * after TimedEntry's part, and the static helpers add or remove the broadcast key prefix.
 */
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
  public final long id;
  public final String keywords;
  /**
   * For SYSTEM workouts, canBeUsedBy passes this to user.isAccessBelow as the access level to
   * test.
   */
  public final int position;
  public final int estimatedTime;
  public final boolean markDeleted;
  /**
   * buildExercises stamps this onto each entry, and buildGoalLinks uses it as the label.
   */
  public final String serverId;
  /**
   * buildNextWorkouts copies this into each follow-up as its workout device id.
   */
  public final long deviceId;
  public final String name;
  public final String screenKeywords;
  public final long programDeviceId;
  public final int orderNum;
  public final long intensityId;
  public final boolean needSync;
  /**
   * effectiveValue uses this only when difficulty is not positive.
   */
  public final double mets;
  public final int count;
  /**
   * May be null, because the builder default is null and an unknown parcel id reads back as null;
   * a null type counts as neither USER nor SYSTEM in the checks below.
   */
  public final WorkoutType type;
  public final String clientId;
  public final String senderFullName;
  public final String senderProfilePath;
  public final String senderUserId;
  public final String senderCompanyLogo;
  public final String description;
  public final String userChallengeMessage;
  public final boolean downloaded;
  /**
   * A shared USER workout is not editable.
   */
  public final boolean shared;
  public final String sharedWorkoutServerId;
  public final double difficulty;
  public final String sharedComment;
  public final long broadcastWorkoutGroupId;
  public final int broadcastDailyIndex;
  public final int broadcastDayOffset;
  /**
   * May be null when set through setExercises; buildExercises and firstExercise allow null, but
   * the has checks and withProgression need a list.
   */
  public final List<Trainer> exercises;
  /**
   * Null unless set, and buildNextWorkouts passes that null on.
   */
  public final List<Stats> nextWorkouts;
  /**
   * getDisplayName reads this and its product for SYSTEM workouts.
   */
  public final WorkoutSession program;
  /**
   * When present, its name prefixes the display name of workouts that are neither USER nor SYSTEM.
   */
  public final LogEntry broadcastProgram;
  public final Workout intensity;
  public final Favorite favorite;
  /**
   * Null when setGoalIds was never called or a null array was parcelled; setGoalIds itself turns
   * null into an empty array.
   */
  public final long[] goalIds;
  public final Client client;
  public final org.joda.time.LocalDateTime lastWorkoutLogDate;
  public final int rating;

  /**
   * Uses the decimal form, so a negative id keeps its sign: -3 gives BROADCAST--3.
   */
  public static String broadcastKey(int id) {
    return toBroadcastKey(String.valueOf(id));
  }

  /**
   * Broadcast ids carry a "BROADCAST-" marker, e.g. 42 becomes "BROADCAST-42".
   */
  public static String toBroadcastKey(String id) {
    // This is plain concatenation: a null id gives BROADCAST-null, which stripBroadcastPrefix
    // later turns into the string null.
    return "BROADCAST-" + id;
  }

  private static boolean isBroadcastKey(String id) {
    // isEmpty is tested first so that startsWith never sees null; the match is case-sensitive, so
    // broadcast-7 is not a key.
    return !TextUtils.isEmpty(id) && id.startsWith("BROADCAST-");
  }

  /**
   * Returns null, empty or unmarked ids unchanged. replace removes every occurrence of the marker,
   * e.g. "BROADCAST-7" becomes "7".
   */
  public static String stripBroadcastPrefix(String id) {
    if (!isBroadcastKey(id)) return id;
    // Because every occurrence goes, a doubled marker also vanishes: BROADCAST-BROADCAST-7 gives
    // 7.
    return id.replace("BROADCAST-", "");
  }

  public WorkoutEntity(WorkoutBuilder builder) {
    // TimedEntry's part comes from the same builder first. The remaining fields take the builder's
    // values and references as they stand, so the list given to setExercises is the very list this
    // entry holds.
    super(builder);
    this.id = builder.id;
    this.serverId = builder.serverId;
    this.deviceId = builder.deviceId;
    this.name = builder.name;
    this.keywords = builder.keywords;
    this.screenKeywords = builder.screenKeywords;
    this.position = builder.position;
    this.estimatedTime = builder.estimatedTime;
    this.markDeleted = builder.markDeleted;
    this.programDeviceId = builder.programDeviceId;
    this.orderNum = builder.orderNum;
    this.intensityId = builder.intensityId;
    this.needSync = builder.needSync;
    this.mets = builder.mets;
    this.client = builder.client;
    this.lastWorkoutLogDate = builder.lastWorkoutLogDate;
    this.rating = builder.rating;
    this.count = builder.count;
    this.type = builder.type;
    this.clientId = builder.clientId;
    this.senderFullName = builder.senderFullName;
    this.senderProfilePath = builder.senderProfilePath;
    this.senderUserId = builder.senderUserId;
    this.senderCompanyLogo = builder.senderCompanyLogo;
    this.description = builder.description;
    this.userChallengeMessage = builder.userChallengeMessage;
    this.downloaded = builder.downloaded;
    this.shared = builder.shared;
    this.sharedWorkoutServerId = builder.sharedWorkoutServerId;
    this.difficulty = builder.difficulty;
    this.sharedComment = builder.sharedComment;
    this.broadcastWorkoutGroupId = builder.broadcastWorkoutGroupId;
    this.broadcastDailyIndex = builder.broadcastDailyIndex;
    this.broadcastDayOffset = builder.broadcastDayOffset;
    this.exercises = builder.exercises;
    this.nextWorkouts = builder.nextWorkouts;
    this.program = builder.program;
    this.broadcastProgram = builder.broadcastProgram;
    this.intensity = builder.intensity;
    this.favorite = builder.favorite;
    this.goalIds = builder.goalIds;
  }

  /**
   * SYSTEM workouts are checked against their own position, and requiredAccessLevel is ignored.
   * For other types, plus-or-higher users are refused USER workouts before the access level is
   * checked.
   */
  public boolean canBeUsedBy(@NonNull User user, int requiredAccessLevel) {
    if (type == WorkoutType.SYSTEM) {
      // Here position plays the role that the caller's requiredAccessLevel plays for other types.
      return user.isAccessBelow(position);
    } else {
      // A null type falls into this branch, so it is checked like BROADCAST.
      if (user.isPlusOrHigher() && type == WorkoutType.USER) return false;
      return user.isAccessBelow(requiredAccessLevel);
    }
  }

  /**
   * A positive difficulty wins, otherwise mets is used. For example, difficulty 0 and mets
   * 20 gives 20, and difficulty 15 gives 15.
   */
  public double effectiveValue() {
    // A negative difficulty or NaN also falls back to mets, since the comparison with 0 is then
    // false.
    return difficulty > 0 ? difficulty : mets;
  }

  /**
   * Copies each screen, stamped with this workout's server id, a 1-based order number (the first
   * entry gets 1), its set cleared, and this entry's start and end dates. A null list gives
   * an empty list.
   */
  public List<Trainer> buildExercises() {
    // Each call returns a fresh list, so callers may change it without touching exercises.
    if (exercises == null) return new ArrayList<>();
    List<Trainer> workoutSets = new ArrayList<>();
    for (int i = 0; i < exercises.size(); i++) {
      // For three entries the copies get order numbers 1, 2 and 3 in list order, and each carries
      // this workout's serverId, which replaces any earlier value.
      workoutSets.add(
          new Trainer.Builder(exercises.get(i))
              .setWorkoutServerId(serverId)
              .setSuggestedReps(exercises.get(i).getExercises())
              .setWorkoutSet(null)
              .setOrderNum(i + 1)
              .setStartDate(startDate)
              .setEndDate(endDate)
              .build());
    }
    return workoutSets;
  }

  /**
   * Unlike buildExercises, a null next-workouts list returns null, not an empty list. Each copy
   * gets deviceId as its workout device id and its 0-based index as its order.
   */
  public List<Stats> buildNextWorkouts() {
    if (nextWorkouts != null) {
      List<Stats> references = new ArrayList<>();
      for (int i = 0; i < nextWorkouts.size(); i++) {
        references.add(
            new Stats.StatsBuilder(nextWorkouts.get(i))
                .setWorkoutDeviceId(deviceId)
                .setOrderNum(i)
                .create());
      }
      return references;
    } else return null;
  }

  /**
   * Null when there is no first exercise or the first exercise has no avatar.
   */
  public String describeFirstSet(User user) {
    // firstExercise covers both a null list and an empty list.
    Trainer day = firstExercise();
    // The image path is resolved for this user with the entry's own gender.
    return day != null && day.avatar != null
        ? day.avatar.resolveImagePath(user, day.getGender())
        : null;
  }

  /**
   * One reference per id, each labelled with this workout's server id. A null array gives an empty
   * list.
   */
  public List<ExerciseRef> buildGoalLinks() {
    if (goalIds == null) return new ArrayList<>();
    List<ExerciseRef> sets = new ArrayList<>();
    for (int i = 0; i < goalIds.length; i++) {
      // With goalIds {5, 9} and serverId w1, the result holds two references, with exercise ids 5
      // and 9, both labelled w1.
      sets.add(new ExerciseRef.ExerciseRefBuilder().setExerciseId(goalIds[i]).setLabel(serverId).create());
    }
    return sets;
  }

  public boolean isEditable() {
    // Only USER workouts that are not shared qualify; SYSTEM, BROADCAST and a null type are never
    // editable.
    return type == WorkoutType.USER && !shared;
  }

  /**
   * Only EXERCISE entries count; other entry types are skipped. exercises must be non-null and
   * every entry must have an avatar.
   */
  public boolean hasUndoneExercise() {
    // Returns at the first EXERCISE entry whose hasExercises is false.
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
    // The first EXERCISE entry with sets decides false; an entry of any other media type is
    // skipped.
    for (Trainer set : exercises) {
      if (set.avatar.type == Exercise.MediaType.EXERCISE && set.hasExercises()) {
        return false;
      }
    }
    return true;
  }

  // True when every done exercise has exactly three sets of 10 reps with no weight and no time.
  public boolean hasOnlySimpleSets() {
    // An empty list, or one with no EXERCISE entries that have sets, gives true.
    for (Trainer set : exercises) {
      if (set.avatar.type == Exercise.MediaType.EXERCISE && set.hasExercises()) {
        if (set.suggestedReps.size() == 3) {
          for (WorkoutSet workoutSet : set.suggestedReps) {
            // Sets of 10, 10 and 12 reps fail on the third; so does a set of 10 reps that carries
            // any positive weight or time.
            if (workoutSet.rep != 10 || workoutSet.weight > 0 || workoutSet.time > 0) {
              return false;
            }
          }
        } else {
          // Two or four sets fail even if each one is 10 reps.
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
    // Needs a non-null progression and exercises list; the result keeps the entry order of
    // exercises.
    List<Trainer> workoutSets = new ArrayList<>();
    // One builder, configured once before the loop, supplies every generated set.
    WorkoutSet.Builder workoutSetBuilder = new WorkoutSet.Builder();
    // In TIME mode progression.repsCount becomes each set's time, otherwise its rep count. For
    // example, REP mode with repsCount 12 and setsCount 3 gives three sets of 12 reps.
    if (progression.mode == Workout.WorkoutMode.TIME) workoutSetBuilder.setTime(progression.repsCount);
    else workoutSetBuilder.setRep(progression.repsCount);
    for (int i = 0; i < exercises.size(); i++) {
      List<WorkoutSet> sets = new ArrayList<>();
      // Non-exercise entries always keep their sets. With clearEmpty, exercises that already have
      // sets also keep them, so only those without sets get generated ones.
      boolean emptySet =
          exercises.get(i).avatar.type != Exercise.MediaType.EXERCISE
              || (clearEmpty && exercises.get(i).hasExercises());
      // Kept sets are the entry's own list, not a copy. With clearEmpty and setsCount 3, an
      // exercise that already holds 2 sets keeps those 2, and one without sets gets 3 new sets;
      // without clearEmpty, both get 3.
      if (emptySet) sets = exercises.get(i).suggestedReps;
      else {
        // A setsCount of 0 or less leaves the exercise with an empty set list.
        for (int j = 0; j < progression.setsCount; j++) {
          // Each set comes from a separate build() call on the shared builder.
          sets.add(workoutSetBuilder.build());
        }
      }
      // Each entry is rebuilt from the original with only its sets replaced.
      Trainer set = new Trainer.Builder(exercises.get(i)).setSuggestedReps(sets).create();
      workoutSets.add(set);
    }
    // this stays unchanged; the new workout shares every other field with it through
    // WorkoutBuilder(this).
    return new WorkoutBuilder(this).setExercises(workoutSets).create();
  }

  private Trainer firstExercise() {
    // Returns null for a null or empty list, which describeFirstSet turns into a null path.
    if (exercises != null && exercises.size() > 0) return exercises.get(0);
    return null;
  }

  @Override
  public int describeContents() {
    // 0 means nothing here needs special parcel handling such as file descriptors.
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // TimedEntry's part is written first, and the Parcel constructor reads it first; every field
    // below must stay in the same order as the reads there.
    super.writeToParcel(dest, flags);

    dest.writeLong(id);
    dest.writeString(serverId);
    dest.writeLong(deviceId);
    dest.writeString(name);
    dest.writeString(keywords);
    dest.writeString(screenKeywords);
    dest.writeInt(position);
    dest.writeInt(estimatedTime);
    dest.writeByte((byte) (markDeleted ? 1 : 0));
    dest.writeLong(programDeviceId);
    dest.writeInt(orderNum);
    dest.writeLong(intensityId);
    dest.writeByte((byte) (needSync ? 1 : 0));
    dest.writeDouble(mets);
    // writeParcelable accepts a null object, and readParcelable then returns null, so client,
    // program, broadcastProgram, intensity and favorite may all be null.
    dest.writeParcelable(client, 0);
    // Joda's LocalDateTime is Serializable, and a null date is written and read back as null.
    dest.writeSerializable(lastWorkoutLogDate);
    dest.writeInt(rating);
    dest.writeInt(count);
    // A null type is written as SYSTEM, so it is read back as SYSTEM.
    dest.writeInt((type == null ? WorkoutType.SYSTEM : type).id);
    dest.writeString(clientId);
    dest.writeString(senderFullName);
    dest.writeString(senderProfilePath);
    dest.writeString(senderUserId);
    dest.writeString(senderCompanyLogo);
    dest.writeString(description);
    dest.writeString(userChallengeMessage);
    dest.writeByte((byte) (downloaded ? 1 : 0));
    dest.writeByte((byte) (shared ? 1 : 0));
    dest.writeString(sharedWorkoutServerId);
    dest.writeDouble(difficulty);
    dest.writeString(sharedComment);
    dest.writeLong(broadcastWorkoutGroupId);
    dest.writeInt(broadcastDailyIndex);
    dest.writeInt(broadcastDayOffset);
    // A null list is written as length -1, and createTypedArrayList returns null for it, so null
    // lists and empty lists each survive the trip.
    dest.writeTypedList(exercises);
    dest.writeTypedList(nextWorkouts);
    dest.writeParcelable(program, 0);
    dest.writeParcelable(broadcastProgram, 0);
    dest.writeParcelable(intensity, 0);
    dest.writeParcelable(favorite, 0);
    // writeLongArray writes -1 for a null array, which createLongArray reads back as null.
    dest.writeLongArray(goalIds);
  }

  /**
   * SYSTEM workouts need a non-null program and program product. For example, product "Core",
   * program "Week 1" and name "Plank" give "Core: Week 1: Plank". For other types the broadcast
   * program's name is prefixed only when a broadcast program is present.
   */
  public String getDisplayName() {
    String display;
    // USER workouts show their bare name.
    if (type == WorkoutType.USER) display = name;
    else if (type == WorkoutType.SYSTEM) {
      String mediaName = this.program.product.serverId;
      // When the product has a single program, the program name is left out: Core with Plank gives
      // Core: Plank.
      display =
          this.program.product.hasMultiplePrograms()
              ? mediaName + ": " + this.program.name + ": " + name
              : mediaName + ": " + name;
    } else display = broadcastProgram != null ? broadcastProgram.name + ": " + name : name;
    return display;
  }

  /**
   * Android finds this static field by the name CREATOR to rebuild entries from a Parcel.
   */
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
    // Reads TimedEntry's part first, mirroring writeToParcel.
    super(in);

    id = in.readLong();
    serverId = in.readString();
    deviceId = in.readLong();
    name = in.readString();
    keywords = in.readString();
    screenKeywords = in.readString();
    position = in.readInt();
    estimatedTime = in.readInt();
    markDeleted = in.readByte() > 0;
    programDeviceId = in.readLong();
    orderNum = in.readInt();
    intensityId = in.readLong();
    needSync = in.readByte() > 0;
    mets = in.readDouble();
    // The class loader lets the parcel find the concrete Parcelable class when reading.
    client = in.readParcelable(Client.class.getClassLoader());
    // Cast back from the Serializable written for lastWorkoutLogDate; null stays null.
    lastWorkoutLogDate = (org.joda.time.LocalDateTime) in.readSerializable();
    rating = in.readInt();
    count = in.readInt();
    // An id that matches no WorkoutType gives a null type.
    type = WorkoutType.buildById(in.readInt());
    clientId = in.readString();
    senderFullName = in.readString();
    senderProfilePath = in.readString();
    senderUserId = in.readString();
    senderCompanyLogo = in.readString();
    description = in.readString();
    userChallengeMessage = in.readString();
    downloaded = in.readByte() > 0;
    shared = in.readByte() > 0;
    sharedWorkoutServerId = in.readString();
    difficulty = in.readDouble();
    sharedComment = in.readString();
    broadcastWorkoutGroupId = in.readLong();
    broadcastDailyIndex = in.readInt();
    broadcastDayOffset = in.readInt();
    // The lists come back as new ArrayLists, or as null where null was written.
    exercises = in.createTypedArrayList(Trainer.CREATOR);
    nextWorkouts = in.createTypedArrayList(Stats.CREATOR);
    // Each nested Parcelable is read with its own class's loader, in the order the objects were
    // written.
    program = in.readParcelable(WorkoutSession.class.getClassLoader());
    broadcastProgram = in.readParcelable(LogEntry.class.getClassLoader());
    intensity = in.readParcelable(Workout.class.getClassLoader());
    favorite = in.readParcelable(Favorite.class.getClassLoader());
    // Null if a null array was written; otherwise a new array of the written values.
    goalIds = in.createLongArray();
  }

  /**
   * Mutable builder for WorkoutEntity. Unset fields keep Java defaults, except exercises, which starts
   * as an empty list.
   */
  public static class WorkoutBuilder extends TimedEntry.TimedEntryBuilder<WorkoutEntity> {
    private long id;
    private String keywords;
    private int position;
    private int estimatedTime;
    private boolean markDeleted;
    private String serverId;
    private long deviceId;
    private String name;
    private String screenKeywords;
    private long programDeviceId;
    private int orderNum;
    private long intensityId;
    private boolean needSync;
    private double mets;
    private int count;
    private WorkoutType type;
    private String clientId;
    private String senderFullName;
    private String senderProfilePath;
    private String senderUserId;
    private String senderCompanyLogo;
    private String description;
    private String userChallengeMessage;
    private boolean downloaded;
    private boolean shared;
    private String sharedWorkoutServerId;
    private double difficulty;
    private String sharedComment;
    private long broadcastWorkoutGroupId;
    private int broadcastDailyIndex;
    private int broadcastDayOffset;
    /**
     * Starting with an empty list keeps the has checks and withProgression working for a builder
     * that never sets exercises.
     */
    private List<Trainer> exercises = new ArrayList<>();
    /**
     * Left null so that buildNextWorkouts returns null unless a list is set.
     */
    private List<Stats> nextWorkouts = null;
    private WorkoutSession program;
    private LogEntry broadcastProgram;
    private Workout intensity;
    private Favorite favorite;
    private long[] goalIds;
    private Client client;
    private org.joda.time.LocalDateTime lastWorkoutLogDate;
    private int rating;

    /**
     * All fields start at Java defaults apart from the two lists above.
     */
    public WorkoutBuilder() {
      super(null);
    }

    /**
     * Shares the source's lists, arrays and nested objects rather than copying them. A null source
     * leaves the defaults.
     */
    public WorkoutBuilder(WorkoutEntity baseEntry) {
      // TimedEntryBuilder gets the source, null or not, before the early return.
      super(baseEntry);
      if (baseEntry == null) return;

      this.id = baseEntry.id;
      this.serverId = baseEntry.serverId;
      this.deviceId = baseEntry.deviceId;
      this.name = baseEntry.name;
      this.keywords = baseEntry.keywords;
      this.screenKeywords = baseEntry.screenKeywords;
      this.position = baseEntry.position;
      this.estimatedTime = baseEntry.estimatedTime;
      this.markDeleted = baseEntry.markDeleted;
      this.programDeviceId = baseEntry.programDeviceId;
      this.orderNum = baseEntry.orderNum;
      this.intensityId = baseEntry.intensityId;
      this.needSync = baseEntry.needSync;
      this.mets = baseEntry.mets;
      this.client = baseEntry.client;
      this.lastWorkoutLogDate = baseEntry.lastWorkoutLogDate;
      this.rating = baseEntry.rating;
      this.count = baseEntry.count;
      this.type = baseEntry.type;
      this.clientId = baseEntry.clientId;
      this.senderFullName = baseEntry.senderFullName;
      this.senderProfilePath = baseEntry.senderProfilePath;
      this.senderUserId = baseEntry.senderUserId;
      this.senderCompanyLogo = baseEntry.senderCompanyLogo;
      this.description = baseEntry.description;
      this.userChallengeMessage = baseEntry.userChallengeMessage;
      this.downloaded = baseEntry.downloaded;
      this.shared = baseEntry.shared;
      this.sharedWorkoutServerId = baseEntry.sharedWorkoutServerId;
      this.difficulty = baseEntry.difficulty;
      this.sharedComment = baseEntry.sharedComment;
      this.broadcastWorkoutGroupId = baseEntry.broadcastWorkoutGroupId;
      this.broadcastDailyIndex = baseEntry.broadcastDailyIndex;
      this.broadcastDayOffset = baseEntry.broadcastDayOffset;
      this.exercises = baseEntry.exercises;
      this.nextWorkouts = baseEntry.nextWorkouts;
      this.program = baseEntry.program;
      this.broadcastProgram = baseEntry.broadcastProgram;
      this.intensity = baseEntry.intensity;
      this.favorite = baseEntry.favorite;
      this.goalIds = baseEntry.goalIds;
    }

    public WorkoutBuilder setId(long id) {
      this.id = id;
      return this;
    }

    public WorkoutBuilder setServerId(String serverId) {
      this.serverId = serverId;
      return this;
    }

    public WorkoutBuilder setDeviceId(long deviceId) {
      this.deviceId = deviceId;
      return this;
    }

    public WorkoutBuilder setName(String name) {
      this.name = name;
      return this;
    }

    public WorkoutBuilder setKeywords(String keywords) {
      this.keywords = keywords;
      return this;
    }

    public WorkoutBuilder setScreenKeywords(String screenKeywords) {
      this.screenKeywords = screenKeywords;
      return this;
    }

    /**
     * For SYSTEM workouts, this is the access level that canBeUsedBy tests.
     */
    public WorkoutBuilder setPosition(int position) {
      this.position = position;
      return this;
    }

    public WorkoutBuilder setCount(int count) {
      this.count = count;
      return this;
    }

    public WorkoutBuilder setEstimatedTime(int estimatedTime) {
      this.estimatedTime = estimatedTime;
      return this;
    }

    public WorkoutBuilder setMarkDeleted(boolean markDeleted) {
      this.markDeleted = markDeleted;
      return this;
    }

    public WorkoutBuilder setIntensityId(long intensityId) {
      this.intensityId = intensityId;
      return this;
    }

    public WorkoutBuilder setOrderNum(int orderNum) {
      this.orderNum = orderNum;
      return this;
    }

    public WorkoutBuilder setProgramDeviceId(long programDeviceId) {
      this.programDeviceId = programDeviceId;
      return this;
    }

    public WorkoutBuilder setNeedSync(boolean needSync) {
      this.needSync = needSync;
      return this;
    }

    public WorkoutBuilder setMets(double mets) {
      this.mets = mets;
      return this;
    }

    /**
     * Null is accepted, and such a workout parcels as SYSTEM.
     */
    public WorkoutBuilder setType(WorkoutType type) {
      this.type = type;
      return this;
    }

    public WorkoutBuilder setClientId(String clientId) {
      this.clientId = clientId;
      return this;
    }

    public WorkoutBuilder setSenderFullName(String senderFullName) {
      this.senderFullName = senderFullName;
      return this;
    }

    public WorkoutBuilder setSenderProfilePath(String senderProfilePath) {
      this.senderProfilePath = senderProfilePath;
      return this;
    }

    public WorkoutBuilder setSenderUserId(String senderUserId) {
      this.senderUserId = senderUserId;
      return this;
    }

    public WorkoutBuilder setSenderCompanyLogo(String senderCompanyLogo) {
      this.senderCompanyLogo = senderCompanyLogo;
      return this;
    }

    public WorkoutBuilder setDescription(String description) {
      this.description = description;
      return this;
    }

    public WorkoutBuilder setUserChallengeMessage(String userChallengeMessage) {
      this.userChallengeMessage = userChallengeMessage;
      return this;
    }

    public WorkoutBuilder setDownloaded(boolean downloaded) {
      this.downloaded = downloaded;
      return this;
    }

    public WorkoutBuilder setShared(boolean shared) {
      this.shared = shared;
      return this;
    }

    public WorkoutBuilder setSharedWorkoutServerId(String sharedWorkoutServerId) {
      this.sharedWorkoutServerId = sharedWorkoutServerId;
      return this;
    }

    /**
     * A positive value overrides mets in effectiveValue.
     */
    public WorkoutBuilder setDifficulty(double difficulty) {
      this.difficulty = difficulty;
      return this;
    }

    public WorkoutBuilder setSharedComment(String sharedComment) {
      this.sharedComment = sharedComment;
      return this;
    }

    public WorkoutBuilder setBroadcastWorkoutGroupId(long broadcastWorkoutGroupId) {
      this.broadcastWorkoutGroupId = broadcastWorkoutGroupId;
      return this;
    }

    public WorkoutBuilder setBroadcastDailyIndex(int broadcastDailyIndex) {
      this.broadcastDailyIndex = broadcastDailyIndex;
      return this;
    }

    public WorkoutBuilder setBroadcastDayOffset(int broadcastDayOffset) {
      this.broadcastDayOffset = broadcastDayOffset;
      return this;
    }

    public WorkoutBuilder setExercises(List<Trainer> exercises) {
      // There is no null check here, unlike setGoalIds: passing null stores null.
      this.exercises = exercises;
      return this;
    }

    public WorkoutBuilder setNextWorkouts(List<Stats> nextWorkouts) {
      this.nextWorkouts = nextWorkouts;
      return this;
    }

    public WorkoutBuilder setProgram(WorkoutSession program) {
      this.program = program;
      return this;
    }

    public WorkoutBuilder setBroadcastProgram(LogEntry broadcastProgram) {
      this.broadcastProgram = broadcastProgram;
      return this;
    }

    public WorkoutBuilder setIntensity(Workout intensity) {
      this.intensity = intensity;
      return this;
    }

    public WorkoutBuilder setFavorite(Favorite favorite) {
      this.favorite = favorite;
      return this;
    }

    /**
     * A null array is stored as an empty one.
     */
    public WorkoutBuilder setGoalIds(long[] setIds) {
      if (setIds != null) {
        // The given array itself is stored, not a copy.
        this.goalIds = setIds;
      } else {
        this.goalIds = new long[0];
      }
      return this;
    }

    public WorkoutBuilder setClient(Client client) {
      this.client = client;
      return this;
    }

    public WorkoutBuilder setLastWorkoutLogDate(org.joda.time.LocalDateTime lastWorkoutLogDate) {
      this.lastWorkoutLogDate = lastWorkoutLogDate;
      return this;
    }

    public WorkoutBuilder setRating(int rating) {
      this.rating = rating;
      return this;
    }

    public WorkoutEntity create() {
      return new WorkoutEntity(this);
    }

    @Override
    public WorkoutEntity build() {
      // Gives the same result as create(), reached through the TimedEntryBuilder contract.
      return create();
    }
  }

  /**
   * Ids start at 2 and are what writeToParcel stores; any other number, such as 0 or 1, reads back
   * as a null type.
   */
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
        // Returns the first constant whose id equals the argument; with 3, that is USER.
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
