/*
 * Builds a Gson that binds each model class to the adapter that reads or writes its JSON. Adapters
 * nest through these bindings. AccountStatusAdapter asks for UserStatus, which AccountAdapter
 * handles. AccountAdapter asks for Subscription, which SubscriptionAdapter handles, and that asks
 * for UserStatus again, so account objects alternate between two adapters as deep as the JSON
 * goes. SectionAdapter reaches itself through the Program entry. WorkoutScreensAdapter hands its
 * "workout" to WorkoutAdapter and its "my_screens" items to ExerciseAdapter.
 */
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
import com.mirotec.fitnessbuilder.model.TrainingGoal;
import com.mirotec.fitnessbuilder.model.LogEntry;
import com.mirotec.fitnessbuilder.model.Note;
import com.mirotec.fitnessbuilder.model.ExerciseCategory;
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
import com.mirotec.fitnessbuilder.model.Session;
import com.mirotec.fitnessbuilder.model.WorkoutEntity;
import com.mirotec.fitnessbuilder.model.WorkoutLog;
import com.mirotec.fitnessbuilder.model.Client;
import com.mirotec.fitnessbuilder.model.WorkoutDay;
import com.mirotec.fitnessbuilder.model.WorkoutPlan;
import com.mirotec.fitnessbuilder.model.WorkoutSession;

/**
 * Holds no state; callers reach it through the static createGson, as GsonHolder does.
 */
public class GsonFactory {
    /**
     * Adapter names do not follow model names: Reading uses ProgramAdapter, Plan uses
     * ProgramGroupAdapter and Username uses PlanAdapter, so go by this list. Nested lists depend
     * on other entries here. SyncChangesAdapter needs the ExerciseGroups.Group entry, and
     * SectionAdapter needs Program, Plan and WorkoutEntity. Removing one of those changes how the
     * nested items parse. A fresh GsonBuilder is created on each call.
     */
    public static Gson createGson() {
        // Every call builds new adapter instances along with the Gson, so no adapter object is
        // shared between two Gson objects. Registration matches the exact class: a subclass of a
        // listed model is not bound by these entries, and any class not listed falls back to
        // Gson's default reflective handling. Each entry binds whichever of serializer or
        // deserializer its adapter implements; ApiCredentialsAdapter, CalendarEventAdapter,
        // ChallengeScreenAdapter and ExerciseAdapter also write JSON, as their serialize overrides
        // show.
        return new GsonBuilder()
                .registerTypeAdapter(User.class, new UserAdapter())
                .registerTypeAdapter(Brand.class, new BrandingAdapter())
                .registerTypeAdapter(AuthCredentials.class, new ApiCredentialsAdapter())
                .registerTypeAdapter(WorkoutPlan.class, new PagedResponseAdapter())
                .registerTypeAdapter(TrainingGoal.class, new DeviceAccessDeserializer())
                .registerTypeAdapter(Tag.class, new ColorDeserializer())
                .registerTypeAdapter(BodyPart.class, new AccessLevelDeserializer())
                .registerTypeAdapter(ExerciseCategory.class, new DeviceOrderDeserializer())
                .registerTypeAdapter(Note.class, new DeviceDeserializer())
                .registerTypeAdapter(Reading.class, new ProgramAdapter())
                .registerTypeAdapter(Session.class, new FileAdapter())
                .registerTypeAdapter(Workout.class, new ExerciseStepAdapter())
                .registerTypeAdapter(WorkoutEntity.class, new WorkoutAdapter())
                .registerTypeAdapter(WorkoutSession.class, new WorkoutListAdapter())
                .registerTypeAdapter(LogEntry.class, new ProgramDeserializer())
                .registerTypeAdapter(Plan.class, new ProgramGroupAdapter())
                .registerTypeAdapter(Trainer.class, new ScreenAdapter())
                .registerTypeAdapter(Exercise.class, new ExerciseAdapter())
                .registerTypeAdapter(Program.class, new SectionAdapter())
                .registerTypeAdapter(ExerciseLog.class, new ChallengeScreenAdapter())
                .registerTypeAdapter(ExerciseSession.class, new WorkoutScreensAdapter())
                .registerTypeAdapter(ExerciseGroup.class, new HistoryRepAdapter())
                .registerTypeAdapter(WorkoutLog.class, new WorkoutLogAdapter())
                .registerTypeAdapter(Athlete.class, new LogScreenAdapter())
                .registerTypeAdapter(Username.class, new PlanAdapter())
                .registerTypeAdapter(Favorite.class, new FavoriteAdapter())
                .registerTypeAdapter(Client.class, new PersonAdapter())
                .registerTypeAdapter(WorkoutDay.class, new SyncPayloadAdapter())
                .registerTypeAdapter(ExerciseGroups.class, new SyncChangesAdapter())
                .registerTypeAdapter(ExerciseGroups.Group.class, new SyncEntryAdapter())
                .registerTypeAdapter(Reminder.class, new CalendarEventAdapter())
                .registerTypeAdapter(Stats.class, new NextWorkoutAdapter())
                .registerTypeAdapter(BodyMeasurement.class, new MeasurementAdapter())
                .registerTypeAdapter(SubscriptionStatus.class, new AccountStatusAdapter())
                .registerTypeAdapter(UserStatus.class, new AccountAdapter())
                .registerTypeAdapter(Subscription.class, new SubscriptionAdapter())
                .create();
    }
}
