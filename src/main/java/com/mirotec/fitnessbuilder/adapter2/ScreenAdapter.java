/*
 * Converts a Trainer, the element type of a workout's screens list, to and from JSON. parseScreen
 * accepts two key layouts. It prefers server_id, type and index, and falls back to id, screen_type
 * and position when those keys are absent. The nested suggested_reps array is handed to the
 * context as WorkoutSet elements. serialize always writes the first layout and flattens the sets
 * into suggested_reps itself.
 */
package com.mirotec.fitnessbuilder.adapter2;

import com.mirotec.fitnessbuilder.model.Trainer;
import com.mirotec.fitnessbuilder.model.WorkoutSet;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class ScreenAdapter extends JsonAdapter<Trainer> {

    @Override
    public Trainer parse(com.google.gson.JsonObject json, com.google.gson.JsonDeserializationContext context) {
        return parseScreen(json, context);
    }

    public Trainer parseScreen(com.google.gson.JsonObject json, com.google.gson.JsonDeserializationContext context) {

        // hasKey only checks presence, so a key that is present with a JSON null value is read as
        // null or 0 and does not take the fallback. With no type key, customType is true only when
        // screen_type equals "MyScreen" exactly.
        return new Trainer.Builder()
                .setScreenServerId(hasKey(json, "server_id") ? getString(json, "server_id") : getString(json, "id"))
                .setSuggestedReps(getList(json, "suggested_reps", WorkoutSet.class, context))
                .setMale(getBoolean(json, "is_male"))
                .setCustomType(hasKey(json, "type") ?
                        getInt(json, "type") > 0 : "MyScreen".equals(getString(json, "screen_type")))
                .setOrderNum(hasKey(json, "index") ?
                        getInt(json, "index") : getInt(json, "position"))
                .create();
    }


    @Override
    public com.google.gson.JsonElement serialize(Trainer trainer, Type typeOfSrc,
                                                 com.google.gson.JsonSerializationContext context) {
        com.google.gson.JsonObject root = new com.google.gson.JsonObject();

        root.addProperty("server_id", trainer.screenServerId);
        root.addProperty("index", trainer.orderNum);
        root.addProperty("is_male", trainer.male);
        root.addProperty("type", trainer.customType ? 1 : 0);

        com.google.gson.JsonArray reps = new com.google.gson.JsonArray();

        // suggestedReps takes precedence, and the single workoutSet is used only when it is null.
        // With neither, suggested_reps is still written, as an empty array.
        List<WorkoutSet> allSets = new ArrayList<WorkoutSet>();
        if (trainer.suggestedReps != null) {
            allSets.addAll(trainer.suggestedReps);
        } else if (trainer.workoutSet != null) {
            allSets.add(trainer.workoutSet);
        }

        for (int pos = 0; pos < allSets.size(); pos++) {
            WorkoutSet params = allSets.get(pos);
            com.google.gson.JsonObject repsItem = new com.google.gson.JsonObject();
            // Non-positive numbers are sent as -1 or -1.0f; for example, a rep of 0 goes out as
            // -1. time, comment, type, set_num and position are copied unchanged, and seconds is
            // always -1.
            repsItem.addProperty("rep", params.rep > 0 ? params.rep : -1);
            repsItem.addProperty("weight", params.weight > 0 ? params.weight : -1);
            repsItem.addProperty("time", params.time);
            repsItem.addProperty("seconds", -1);
            repsItem.addProperty("distance", params.distance > 0 ? params.distance : -1.0f);
            repsItem.addProperty("calories", params.calories > 0 ? params.calories : -1);
            repsItem.addProperty("min_hr", params.minHr > 0 ? params.minHr : -1);
            repsItem.addProperty("max_hr", params.maxHr > 0 ? params.maxHr : -1);
            repsItem.addProperty("level", params.level > 0 ? params.level : -1.0f);
            repsItem.addProperty("incline", params.incline > 0 ? params.incline : -1.0f);
            repsItem.addProperty("speed", params.speed > 0 ? params.speed : -1.0f);
            repsItem.addProperty("comment", params.comment);
            repsItem.addProperty("type", params.type);
            repsItem.addProperty("set_num", params.setNum);
            repsItem.addProperty("position", params.position);

            reps.add(repsItem);
        }

        root.add("suggested_reps", reps);
        return root;
    }

}
