package com.mirotec.fitnessbuilder.adapter2;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.mirotec.fitnessbuilder.model.Athlete;
import com.mirotec.fitnessbuilder.model.AuthCredentials;
import com.mirotec.fitnessbuilder.model.BodyMeasurement;
import com.mirotec.fitnessbuilder.model.BodyPart;
import com.mirotec.fitnessbuilder.model.Brand;
import com.mirotec.fitnessbuilder.model.Exercise;
import com.mirotec.fitnessbuilder.model.ExerciseGroup;
import com.mirotec.fitnessbuilder.model.ExerciseGroups;
import com.mirotec.fitnessbuilder.model.ExerciseLog;
import com.mirotec.fitnessbuilder.model.ExerciseSession;
import com.mirotec.fitnessbuilder.model.Favorite;
import com.mirotec.fitnessbuilder.model.Goal;
import com.mirotec.fitnessbuilder.model.LogEntry;
import com.mirotec.fitnessbuilder.model.Note;
import com.mirotec.fitnessbuilder.model.OrderedItem;
import com.mirotec.fitnessbuilder.model.Plan;
import com.mirotec.fitnessbuilder.model.Program;
import com.mirotec.fitnessbuilder.model.Reading;
import com.mirotec.fitnessbuilder.model.Reminder;
import com.mirotec.fitnessbuilder.model.Stats;
import com.mirotec.fitnessbuilder.model.Subscription;
import com.mirotec.fitnessbuilder.model.SubscriptionStatus;
import com.mirotec.fitnessbuilder.model.Tag;
import com.mirotec.fitnessbuilder.model.Trainer;
import com.mirotec.fitnessbuilder.model.User;
import com.mirotec.fitnessbuilder.model.UserStatus;
import com.mirotec.fitnessbuilder.model.Username;
import com.mirotec.fitnessbuilder.model.Workout;
import com.mirotec.fitnessbuilder.model.Workout1;
import com.mirotec.fitnessbuilder.model.Workout2;
import com.mirotec.fitnessbuilder.model.Workout3;
import com.mirotec.fitnessbuilder.model.Workout4;
import com.mirotec.fitnessbuilder.model.WorkoutDay;
import com.mirotec.fitnessbuilder.model.WorkoutPlan;
import com.mirotec.fitnessbuilder.model.WorkoutSession;

public class GsonFactory {
    /**
     * Adapter names do not follow model names: Reading uses ProgramAdapter, Plan uses
     * ProgramGroupAdapter and Username uses PlanAdapter, so go by this list. Nested lists depend
     * on other entries here. SyncChangesAdapter needs the ExerciseGroups.Group entry, and
     * SectionAdapter needs Program, Plan and Workout2. Removing one of those changes how the
     * nested items parse. A fresh GsonBuilder is created on each call.
     */
    public static Gson createGson() {
        return new GsonBuilder()
                .a(User.class, new UserAdapter())
                .a(Brand.class, new BrandingAdapter())
                .a(AuthCredentials.class, new ApiCredentialsAdapter())
                .a(WorkoutPlan.class, new PagedResponseAdapter())
                .a(Goal.class, new GoalDeserializer())
                .a(Tag.class, new ColorDeserializer())
                .a(BodyPart.class, new AccessLevelDeserializer())
                .a(OrderedItem.class, new OrderDeserializer())
                .a(Note.class, new DeviceDeserializer())
                .a(Reading.class, new ProgramAdapter())
                .a(Workout1.class, new FileAdapter())
                .a(Workout.class, new ExerciseStepAdapter())
                .a(Workout2.class, new WorkoutAdapter())
                .a(WorkoutSession.class, new WorkoutListAdapter())
                .a(LogEntry.class, new ProgramDeserializer())
                .a(Plan.class, new ProgramGroupAdapter())
                .a(Trainer.class, new ScreenAdapter())
                .a(Exercise.class, new ExerciseAdapter())
                .a(Program.class, new SectionAdapter())
                .a(ExerciseLog.class, new ChallengeScreenAdapter())
                .a(ExerciseSession.class, new WorkoutScreensAdapter())
                .a(ExerciseGroup.class, new WorkoutLogAdapter2())
                .a(Workout3.class, new WorkoutLogAdapter())
                .a(Athlete.class, new LogScreenAdapter())
                .a(Username.class, new PlanAdapter())
                .a(Favorite.class, new FavoriteAdapter())
                .a(Workout4.class, new PersonAdapter())
                .a(WorkoutDay.class, new SyncPayloadAdapter())
                .a(ExerciseGroups.class, new SyncChangesAdapter())
                .a(ExerciseGroups.Group.class, new SyncEntryAdapter())
                .a(Reminder.class, new CalendarEventAdapter())
                .a(Stats.class, new NextWorkoutAdapter())
                .a(BodyMeasurement.class, new MeasurementAdapter())
                .a(SubscriptionStatus.class, new AccountStatusAdapter())
                .a(UserStatus.class, new AccountAdapter())
                .a(Subscription.class, new SubscriptionAdapter())
                .a();
    }
}
