/*
 * Turns one JSON page from the server into a WorkoutPlan by reading paging fields and a long run
 * of typed lists, then feeding them all into WorkoutPlan.Builder and finishing with create. parse
 * is the generic entry point and only delegates to parseResponse, which does all the work in one
 * builder chain. The paging values are start_date and end_date, read as longs, and total_pages,
 * page_number and page_size, read as ints.
 */
package com.mirotec.fitnessbuilder.adapter2;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonObject;
import com.mirotec.fitnessbuilder.model.BodyMeasurement;
import com.mirotec.fitnessbuilder.model.BodyPart;
import com.mirotec.fitnessbuilder.model.Exercise;
import com.mirotec.fitnessbuilder.model.ExerciseGroup;
import com.mirotec.fitnessbuilder.model.ExerciseLog;
import com.mirotec.fitnessbuilder.model.Favorite;
import com.mirotec.fitnessbuilder.model.TrainingGoal;
import com.mirotec.fitnessbuilder.model.LogEntry;
import com.mirotec.fitnessbuilder.model.Note;
import com.mirotec.fitnessbuilder.model.ExerciseCategory;
import com.mirotec.fitnessbuilder.model.Plan;
import com.mirotec.fitnessbuilder.model.Program;
import com.mirotec.fitnessbuilder.model.Reading;
import com.mirotec.fitnessbuilder.model.Reminder;
import com.mirotec.fitnessbuilder.model.Session;
import com.mirotec.fitnessbuilder.model.Tag;
import com.mirotec.fitnessbuilder.model.WorkoutEntity;
import com.mirotec.fitnessbuilder.model.WorkoutLog;
import com.mirotec.fitnessbuilder.model.Client;
import com.mirotec.fitnessbuilder.model.WorkoutPlan;
import com.mirotec.fitnessbuilder.model.WorkoutSession;

public class PagedResponseAdapter extends JsonAdapter {
   @Override
   public Object parse(JsonObject json, JsonDeserializationContext context) {
      // The override can only return Object; parseResponse gives the same result typed as
      // WorkoutPlan.
      return this.parseResponse(json, context);
   }

   /**
    * Every list key goes through getList with its own element class. "workouts", "my_workouts" and
    * "immutable_shared_workouts" all parse as WorkoutEntity but land in different setters, and
    * "screens" and "my_screens" both parse as Exercise. Keys such as clients, favorites,
    * my_workouts, shared_workouts, workout_logs, history_reps, schedule_events, my_screens and
    * personal_logs use the same strings and classes that SyncPayloadAdapter writes, so renaming
    * one side breaks the round trip.
    */
   public WorkoutPlan parseResponse(JsonObject json, JsonDeserializationContext context) {
      // Several keys decode into a class whose name differs from the key: body_parts into Tag
      // while filter_body_parts uses BodyPart, locations into Note, equipment into Reading, images
      // into Session, programs into WorkoutSession, products into Plan, sections into Program and
      // immutable_shared_workout_collections into LogEntry. Changing the class for a key changes
      // how every element of that array is decoded. Images as Session and screens as Exercise are
      // the same row types SyncHelper later loads from imageTable and screenTable.
      return (new WorkoutPlan.Builder()).setEndDate(this.getLong(json, "end_date")).setStartDate(this.getLong(json, "start_date")).setTotalPages(this.getInt(json, "total_pages")).setPageNumber(this.getInt(json, "page_number")).setPageSize(this.getInt(json, "page_size")).setGoals(this.getList(json, "goals", TrainingGoal.class, context)).setBodyParts(this.getList(json, "body_parts", Tag.class, context)).setFilterBodyParts(this.getList(json, "filter_body_parts", BodyPart.class, context)).setCategories(this.getList(json, "categories", ExerciseCategory.class, context)).setLocations(this.getList(json, "locations", Note.class, context)).setEquipment(this.getList(json, "equipment", Reading.class, context)).setImages(this.getList(json, "images", Session.class, context)).setScreens(this.getList(json, "screens", Exercise.class, context)).setMyScreens(this.getList(json, "my_screens", Exercise.class, context)).setWorkouts(this.getList(json, "workouts", WorkoutEntity.class, context)).setPrograms(this.getList(json, "programs", WorkoutSession.class, context)).setProducts(this.getList(json, "products", Plan.class, context)).setSections(this.getList(json, "sections", Program.class, context)).setMyWorkouts(this.getList(json, "my_workouts", WorkoutEntity.class, context)).setSharedWorkouts(this.getList(json, "shared_workouts", ExerciseLog.class, context)).setHistoryReps(this.getList(json, "history_reps", ExerciseGroup.class, context)).setWorkoutLogs(this.getList(json, "workout_logs", WorkoutLog.class, context)).setFavorites(this.getList(json, "favorites", Favorite.class, context)).setClients(this.getList(json, "clients", Client.class, context)).setScheduleEvents(this.getList(json, "schedule_events", Reminder.class, context)).setPersonalLogs(this.getList(json, "personal_logs", BodyMeasurement.class, context)).setBroadcastItems(this.getList(json, "immutable_shared_workouts", WorkoutEntity.class, context)).setImmutableSharedWorkoutCollections(this.getList(json, "immutable_shared_workout_collections", LogEntry.class, context)).create();
   }
}
