/*
 * Maps one ExerciseGroup to and from the JSON object Gson exchanges with the server. Gson calls
 * parse, which passes the object to readWorkoutLog. readWorkoutLog copies each server property
 * into an ExerciseGroup.Builder, lets readSyncFields add the sync fields, then builds. Gson's
 * serialize casts the source to ExerciseGroup, and writeWorkoutLog writes the properties back out.
 * Which ids it writes depends on whether the record already has a real server id.
 */
package com.mirotec.fitnessbuilder.adapter2;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.mirotec.fitnessbuilder.model.ExerciseGroup;
import com.mirotec.fitnessbuilder.model.TemporaryIds;
import com.mirotec.fitnessbuilder.model.WorkoutEntity;

import java.lang.reflect.Type;

public class HistoryRepAdapter extends SyncableAdapter
{
    @Override
    public Object parse(JsonObject json, JsonDeserializationContext context)
    {
        return HistoryRepAdapter.this.readWorkoutLog(json, context);
    }

    @Override
    public JsonElement serialize(Object src, Type typeOfSrc, JsonSerializationContext context)
    {
        // A src that is not an ExerciseGroup fails here with a ClassCastException.
        return writeWorkoutLog((ExerciseGroup) src, typeOfSrc, context);
    }

    public ExerciseGroup readWorkoutLog(JsonObject log, JsonDeserializationContext context)
    {
        // screen_type travels as a number: it is written as 1 or 0 and read back as true for
        // anything above zero, so 1 or 2 give true and 0 or -1 give false.
        ExerciseGroup.Builder builder = new ExerciseGroup.Builder()
            .setPosition(getInt(log, "position"))
            .setMarkDeleted(getBoolean(log, "mark_deleted"))
            .setScreenServerId(getString(log, "screen_id"))
            .setServerId(getString(log, "server_id"))
            .setWorkoutType(WorkoutEntity.WorkoutType.buildById(getInt(log, "workout_type")))
            .setGoalLevel(ExerciseGroup.GoalLevel.buildByValue(getInt(log, "type")))
            .setComment(getString(log, "comment"))
            .setWeight(getFloat(log, "weight"))
            .setTime(getInt(log, "time"))
            .setWorkoutLogDeviceId(getLong(log, "workout_log_device_id"))
            .setSetNum(getInt(log, "set_num"))
            .setWorkoutLogServerId(getString(log, "workout_log_id"))
            .setDeviceId(getLong(log, "device_id"))
            .setScreenType(getInt(log, "screen_type") > 0)
            .setArchivedAt(getDate(log, "date_archived"))
            .setRep(getInt(log, ""))
            .setLevel(getFloat(log, "level"))
            .setIncline(getFloat(log, "incline"))
            .setSpeed(getFloat(log, "speed"))
            .setDistance(getFloat(log, "distance"))
            .setCalories(getInt(log, "calories"))
            .setMinHr(getInt(log, "min_hr"))
            .setMaxHr(getInt(log, "max_hr"))
            .setSeconds(getInt(log, "seconds"));
        // Runs after the setters above and before build, so the sync fields land on the same
        // builder.
        readSyncFields(builder, log);

        return builder.build();
    }

    public JsonElement writeWorkoutLog(ExerciseGroup src, Type typeOfSrc, JsonSerializationContext context)
    {
        JsonObject log = new JsonObject();
        // An entry not yet on the server has a generated server id. In that case server_id is left
        // out and the log is named by workout_log_device_id, plus workout_log_id only when the log
        // already has a real id. Once serverId is real, both server ids are sent and the device id
        // is not.
        if (TemporaryIds.isGeneratedId(src.serverId)) {
            if (!TemporaryIds.isGeneratedId(src.workoutLogServerId)) {
                log.addProperty("workout_log_id", src.workoutLogServerId);
            }
            log.addProperty("workout_log_device_id", src.workoutLogDeviceId);
        } else {
            log.addProperty("workout_log_id", src.workoutLogServerId);
            log.addProperty("server_id", src.serverId);
        }
        log.addProperty("comment", src.comment);
        log.addProperty("mark_deleted", src.markDeleted);
        log.addProperty("", src.rep);
        log.addProperty("weight", src.weight);
        log.addProperty("set_num", src.setNum);
        log.addProperty("position", src.position);
        log.addProperty("screen_id", src.screenServerId);
        log.addProperty("device_id", src.deviceId);
        // A missing goal level goes out as STRENGTH's value and a missing workout type as SYSTEM's
        // id, so type and workout_type are always present.
        log.addProperty("type", (src.goalLevel != null ? src.goalLevel : ExerciseGroup.GoalLevel.STRENGTH).value);
        log.addProperty("workout_type", (src.workoutType != null ? src.workoutType : WorkoutEntity.WorkoutType.SYSTEM).id);
        log.addProperty("screen_type", src.screenType ? 1 : 0);
        log.addProperty("date_created", toEpochSeconds(src.startDate));
        if (src.endDate != null) {
            log.addProperty("date_modified", toEpochSeconds(src.endDate));
        }
        log.addProperty("level", src.level);
        log.addProperty("incline", src.incline);
        log.addProperty("speed", src.speed);
        log.addProperty("distance", src.distance);
        log.addProperty("calories", src.calories);
        log.addProperty("min_hr", src.minHr);
        log.addProperty("max_hr", src.maxHr);
        // Strength entries send time, all others send seconds; the unused one is -1
        if (src.goalLevel == ExerciseGroup.GoalLevel.STRENGTH) {
            log.addProperty("time", src.time);
            log.addProperty("seconds", -1);
        } else {
            log.addProperty("seconds", src.seconds);
            log.addProperty("time", -1);
        }

        return log;
    }
}
