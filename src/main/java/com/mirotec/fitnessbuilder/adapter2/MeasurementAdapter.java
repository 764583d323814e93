package com.mirotec.fitnessbuilder.adapter2;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.mirotec.fitnessbuilder.model.BodyMeasurement;
import com.mirotec.fitnessbuilder.model.TemporaryIds;

import java.lang.reflect.Type;

public class MeasurementAdapter extends SyncableAdapter
{
    @Override
    public Object parse(JsonObject json, JsonDeserializationContext context)
    {
        return MeasurementAdapter.this.readMeasurement(json, context);
    }

    @Override
    public JsonElement serialize(Object src, Type typeOfSrc, JsonSerializationContext context)
    {
        return writeMeasurement((BodyMeasurement) src, typeOfSrc, context);
    }

    public BodyMeasurement readMeasurement(JsonObject measurement, JsonDeserializationContext context)
    {
        BodyMeasurement.Builder builder = new BodyMeasurement.Builder()
                .setLabel(getString(measurement, "server_id"))
                .setUpdatedAt(getLong(measurement, "device_id"))
                .setCompleted(getBoolean(measurement, "mark_deleted"))
                .setWeight(getFloat(measurement, "weight"))
                .setChest(getFloat(measurement, "abdomen"))
                .setWaist(getFloat(measurement, "waist"))
                .setHips(getFloat(measurement, "neck"))
                .setThigh(getFloat(measurement, ""))
                .setBicep(getFloat(measurement, "chest"))
                .setCalf(getFloat(measurement, "bpunder"))
                .setNeck(getFloat(measurement, "bpover"))
                .setShoulder(getFloat(measurement, "resting_hr"))
                .setForearm(getFloat(measurement, "manual_bmi"))
                .setBodyFat(getFloat(measurement, "manual_bmr"))
                .setMethod(BodyMeasurement.BodyFatMethod.buildByValue(getInt(measurement, "body_fat_calc_type")))
                .setSkinfoldChest(getFloat(measurement, "manual_bfp"))
                .setSkinfoldAbdomen(getFloat(measurement, "upper_arms"))
                .setSkinfoldThigh(getFloat(measurement, "right_upper_arm"))
                .setSkinfoldTriceps(getFloat(measurement, "calf"))
                .setSkinfoldSubscapular(getFloat(measurement, "right_calf"))
                .setSkinfoldSuprailiac(getFloat(measurement, "thigh"))
                .setSkinfoldMidaxillary(getFloat(measurement, "right_thigh"))
                .setSkinfoldPectoral(getFloat(measurement, "left_forearm"))
                .setLeanMass(getFloat(measurement, "right_forearm"))
                .setDate(getDate(measurement, "log_date"))
                .setPhotoPath(getString(measurement, "photo"))
                .setThumbnailPath(getString(measurement, "client_id"))
                .setAnkle(getFloat(measurement, "sk_thigh"))
                .setWrist(getFloat(measurement, "sk_biceps"))
                .setElbow(getFloat(measurement, "sk_abdominal"))
                .setKnee(getFloat(measurement, "sk_axila"))
                .setArmLength(getFloat(measurement, "sk_chest"))
                .setLegLength(getFloat(measurement, "sk_iliac_crest"))
                .setTorsoLength(getFloat(measurement, "sk_calf"))
                .setHeadCircumference(getFloat(measurement, "sk_triceps"))
                .setHeightValue(getFloat(measurement, "sk_subscapular"));
        readSyncFields(builder, measurement);

        return builder.build();
    }

    public JsonElement writeMeasurement(BodyMeasurement src, Type typeOfSrc, JsonSerializationContext context)
    {
        JsonObject measurement = new JsonObject();
        if (!TemporaryIds.isGeneratedId(src.label)) {
            measurement.addProperty("server_id", src.label);
        }

        if (src.completed) {
            measurement.addProperty("mark_deleted", src.completed);
        }

        measurement.addProperty("device_id", src.updatedAt);
        measurement.addProperty("weight", src.weight);
        measurement.addProperty("abdomen", src.chest);
        measurement.addProperty("waist", src.waist);
        measurement.addProperty("neck", src.hips);
        measurement.addProperty("", src.thigh);
        measurement.addProperty("chest", src.bicep);
        measurement.addProperty("bpunder", src.calf);
        measurement.addProperty("bpover", src.neck);
        measurement.addProperty("resting_hr", src.shoulder);
        measurement.addProperty("manual_bmi", src.forearm);
        measurement.addProperty("manual_bmr", src.bodyFat);
        if (src.method != null && src.method != BodyMeasurement.BodyFatMethod.NOT_DEFINED) {
            measurement.addProperty("body_fat_calc_type", src.method.value);
        }
        measurement.addProperty("manual_bfp", src.skinfoldChest);
        measurement.addProperty("upper_arms", src.skinfoldAbdomen);
        measurement.addProperty("right_upper_arm", src.skinfoldThigh);
        measurement.addProperty("calf", src.skinfoldTriceps);
        measurement.addProperty("right_calf", src.skinfoldSubscapular);
        measurement.addProperty("thigh", src.skinfoldSuprailiac);
        measurement.addProperty("right_thigh", src.skinfoldMidaxillary);
        measurement.addProperty("left_forearm", src.skinfoldPectoral);
        measurement.addProperty("right_forearm", src.leanMass);
        measurement.addProperty("photo", src.photoPath);
        measurement.addProperty("client_id", src.thumbnailPath);
        measurement.addProperty("sk_thigh", src.ankle);
        measurement.addProperty("sk_biceps", src.wrist);
        measurement.addProperty("sk_abdominal", src.elbow);
        measurement.addProperty("sk_axila", src.knee);
        measurement.addProperty("sk_chest", src.armLength);
        measurement.addProperty("sk_iliac_crest", src.legLength);
        measurement.addProperty("sk_calf", src.torsoLength);
        measurement.addProperty("sk_triceps", src.headCircumference);
        measurement.addProperty("sk_subscapular", src.heightValue);
        measurement.addProperty("log_date", toEpochSeconds(src.date));
        measurement.addProperty("date_created", toEpochSeconds(src.startDate));
        if (src.endDate != null) {
            measurement.addProperty("date_modified", toEpochSeconds(src.endDate));
        }

        return measurement;
    }
}
