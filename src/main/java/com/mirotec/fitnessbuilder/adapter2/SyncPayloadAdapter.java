/*
 * Serializes a WorkoutDay into the upload JSON by writing nine of its fields under fixed keys.
 * Eight are single values that putEntities wraps into one-element lists, and history_reps goes
 * straight to putList. These keys and element classes are the ones PagedResponseAdapter reads
 * back, so the two adapters form one round trip.
 */
package com.mirotec.fitnessbuilder.adapter2;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.mirotec.fitnessbuilder.model.BodyMeasurement;
import com.mirotec.fitnessbuilder.model.Exercise;
import com.mirotec.fitnessbuilder.model.ExerciseGroup;
import com.mirotec.fitnessbuilder.model.ExerciseLog;
import com.mirotec.fitnessbuilder.model.Favorite;
import com.mirotec.fitnessbuilder.model.Reminder;
import com.mirotec.fitnessbuilder.model.WorkoutEntity;
import com.mirotec.fitnessbuilder.model.WorkoutLog;
import com.mirotec.fitnessbuilder.model.Client;
import com.mirotec.fitnessbuilder.model.WorkoutDay;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class SyncPayloadAdapter extends JsonAdapter<WorkoutDay> {
   @Override
   public JsonElement serialize(WorkoutDay workoutPlan, Type type, JsonSerializationContext context) {
      JsonObject json = new JsonObject();
      // Each putEntities call skips a null field, so that key is absent from the output rather
      // than written as null or as an empty list.
      this.putEntities(json, "clients", workoutPlan.cue, Client.class, context);
      this.putEntities(json, "favorites", workoutPlan.weight, Favorite.class, context);
      this.putEntities(json, "my_workouts", workoutPlan.item, WorkoutEntity.class, context);
      this.putEntities(json, "shared_workouts", workoutPlan.rest, ExerciseLog.class, context);
      this.putEntities(json, "workout_logs", workoutPlan.schedule, WorkoutLog.class, context);
      // The only key handed to putList unwrapped, so this field is already a list of ExerciseGroup
      // items and gets no null check here.
      this.putList(json, "history_reps", workoutPlan.reminders, ExerciseGroup.class, context);
      this.putEntities(json, "schedule_events", workoutPlan.limit, Reminder.class, context);
      this.putEntities(json, "my_screens", workoutPlan.step, Exercise.class, context);
      this.putEntities(json, "personal_logs", workoutPlan.rating, BodyMeasurement.class, context);
      return json;
   }

   // wraps a single entity in a list so it is written like the list-valued keys
   private <T> void putEntities(JsonObject json, String key, T entities, Class<T> valueType, JsonSerializationContext context) {
      // Without this check a null field would be written as a list holding one null element.
      if(entities != null) {
         List items = new ArrayList<>();
         items.add(entities);
         this.putList(json, key, items, valueType, context);
      }

   }
}
