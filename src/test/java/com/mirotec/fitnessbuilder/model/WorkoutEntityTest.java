/*
 * Exercises WorkoutEntity's lock check, its progression rebuild and its parcel round trip, using
 * objects made through the model builders. The helpers make a user at a given access level and a
 * workout of a given type whose level is passed through setPosition.
 */
package com.mirotec.fitnessbuilder.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class WorkoutEntityTest {

    private static User user(User.AccessLevel level) {
        return new User.UserBuilder().setAccessLevel(level).build();
    }

    private static WorkoutEntity workout(WorkoutEntity.WorkoutType type, int accessLevel) {
        // The given level is stored with setPosition, and the lock tests treat it as the workout's
        // own level.
        return new WorkoutEntity.WorkoutBuilder().setType(type).setPosition(accessLevel).create();
    }

    // canBeUsedBy answers "is it locked for this user": the product screens show a lock when true.
    @Test
    public void systemWorkoutIsLockedBelowItsOwnAccessLevel() {
        WorkoutEntity plusOnly = workout(WorkoutEntity.WorkoutType.SYSTEM, User.AccessLevel.PLUS.id);

        // The second argument is 0. For a SYSTEM workout the level set on the workout decides, so
        // the STANDARD user is locked out and the PLUS and PT users are not.
        assertTrue(plusOnly.canBeUsedBy(user(User.AccessLevel.STANDARD), 0));
        assertFalse(plusOnly.canBeUsedBy(user(User.AccessLevel.PLUS), 0));
        assertFalse(plusOnly.canBeUsedBy(user(User.AccessLevel.PT), 0));
    }

    @Test
    public void otherWorkoutsUseTheRequiredLevelAndPlusUsersAlwaysOpenTheirOwn() {
        WorkoutEntity mine = workout(WorkoutEntity.WorkoutType.USER, 0);
        WorkoutEntity broadcast = workout(WorkoutEntity.WorkoutType.BROADCAST, 0);

        // For a USER workout the required level is the second argument: STANDARD is locked below
        // PLUS, while a PLUS user is not locked even when PT is required.
        assertTrue(mine.canBeUsedBy(user(User.AccessLevel.STANDARD), User.AccessLevel.PLUS.id));
        assertFalse(mine.canBeUsedBy(user(User.AccessLevel.PLUS), User.AccessLevel.PT.id));
        // A BROADCAST workout gets no such exception, so the same PLUS user is locked when PT is
        // required.
        assertTrue(broadcast.canBeUsedBy(user(User.AccessLevel.PLUS), User.AccessLevel.PT.id));
    }

    @Test
    public void progressionRebuildsOnlyTheSetsOfExerciseScreens() {
        Exercise exercise = new Exercise.ExerciseBuilder().setType(Exercise.MediaType.EXERCISE).build();
        Exercise image = new Exercise.ExerciseBuilder().setType(Exercise.MediaType.IMAGE).build();
        WorkoutSet logged = new WorkoutSet.Builder().setRep(8).build();
        Trainer done = new Trainer.Builder().setAvatar(exercise).setSuggestedReps(Collections.singletonList(logged)).create();
        Trainer empty = new Trainer.Builder().setAvatar(exercise).create();
        Trainer tip = new Trainer.Builder().setAvatar(image).setSuggestedReps(Collections.singletonList(logged)).create();
        WorkoutEntity workout = new WorkoutEntity.WorkoutBuilder().setExercises(Arrays.asList(done, empty, tip)).create();
        // In TIME mode the reps count becomes each set's time, giving three sets of 45 with rep 0.
        Workout timed = new Workout.WorkoutBuilder().setMode(Workout.WorkoutMode.TIME).setRepsCount(45).setSetsCount(3).create();

        WorkoutEntity result = workout.withProgression(timed, true);

        // The exercise screen that already has suggested reps keeps its own list, and the image
        // screen's list also stays as given.
        assertEquals(Collections.singletonList(logged), result.exercises.get(0).suggestedReps);
        // Only the exercise screen with no suggested reps is rebuilt from the timed workout.
        assertEquals(3, result.exercises.get(1).suggestedReps.size());
        assertEquals(45, result.exercises.get(1).suggestedReps.get(0).time);
        assertEquals(0, result.exercises.get(1).suggestedReps.get(0).rep);
        assertEquals(Collections.singletonList(logged), result.exercises.get(2).suggestedReps);
    }

    @Test
    public void progressionKeepsTheWorkoutsNotes() {
        WorkoutEntity workout = new WorkoutEntity.WorkoutBuilder().setScreenKeywords("squat lunge").create();
        Workout timed = new Workout.WorkoutBuilder().setMode(Workout.WorkoutMode.TIME).setRepsCount(45).setSetsCount(3).create();

        assertEquals("squat lunge", workout.withProgression(timed, true).screenKeywords);
    }

    @Test
    public void parcelKeepsEveryFieldInOrderAndANullTypeComesBackAsSystem() {
        WorkoutEntity workout = new WorkoutEntity.WorkoutBuilder()
                .setServerId("GENERATED-1").setName("Legs").setPosition(3).setEstimatedTime(40)
                .setMets(5.5).setDifficulty(7).setGoalIds(new long[]{4, 9})
                .setExercises(Collections.singletonList(new Trainer.Builder().setScreenServerId("s1").setOrderNum(2).create()))
                .create();

        // setDataPosition(0) rewinds after writing, so createFromParcel reads from the first
        // field; fields are read back in the order they were written.
        Parcel parcel = Parcel.obtain();
        workout.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        WorkoutEntity copy = WorkoutEntity.CREATOR.createFromParcel(parcel);

        assertEquals("GENERATED-1", copy.serverId);
        assertEquals("Legs", copy.name);
        assertEquals(3, copy.position);
        assertEquals(40, copy.estimatedTime);
        // effectiveValue is expected to equal the difficulty set above, 7, not the mets value of
        // 5.5.
        assertEquals(7.0, copy.effectiveValue(), 0);
        assertEquals(9, copy.goalIds[1]);
        assertEquals("s1", copy.exercises.get(0).screenServerId);
        // The type was never set on the builder, yet the copy reads SYSTEM.
        assertEquals(WorkoutEntity.WorkoutType.SYSTEM, copy.type);
    }
}
