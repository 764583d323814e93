/*
 * Maps body measurements between JSON and BodyMeasurement in both directions. readMeasurement
 * copies circumferences, blood pressure, resting heart rate, manual BMI, BMR and body-fat values,
 * limb sizes, skinfold readings, the log date, photo and client id into a builder, then adds the
 * sync dates. writeMeasurement emits a flat object with the same keys. It leaves out a
 * device-generated server id, a false deletion flag and an unset or NOT_DEFINED body-fat method,
 * and writes every date as epoch seconds.
 */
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
        // The cast is unchecked, so handing this adapter anything but a BodyMeasurement throws
        // ClassCastException.
        return writeMeasurement((BodyMeasurement) src, typeOfSrc, context);
    }

    public BodyMeasurement readMeasurement(JsonObject measurement, JsonDeserializationContext context)
    {
        // Every reading goes through getFloat. The body-fat method is resolved from its integer
        // code body_fat_calc_type with BodyFatMethod.buildByValue, and log_date comes from
        // getDate.
        BodyMeasurement.Builder builder = new BodyMeasurement.Builder()
                .setServerId(getString(measurement, "server_id"))
                .setDeviceId(getLong(measurement, "device_id"))
                .setMarkDeleted(getBoolean(measurement, "mark_deleted"))
                .setWeight(getFloat(measurement, "weight"))
                .setAbdomen(getFloat(measurement, "abdomen"))
                .setWaist(getFloat(measurement, "waist"))
                .setNeck(getFloat(measurement, "neck"))
                .setHip(getFloat(measurement, ""))
                .setChest(getFloat(measurement, "chest"))
                .setBpUnder(getFloat(measurement, "bpunder"))
                .setBpOver(getFloat(measurement, "bpover"))
                .setRestingHr(getFloat(measurement, "resting_hr"))
                .setManualBmi(getFloat(measurement, "manual_bmi"))
                .setManualBmr(getFloat(measurement, "manual_bmr"))
                .setMethod(BodyMeasurement.BodyFatMethod.buildByValue(getInt(measurement, "body_fat_calc_type")))
                .setManualBfp(getFloat(measurement, "manual_bfp"))
                .setUpperArms(getFloat(measurement, "upper_arms"))
                .setRightUpperArm(getFloat(measurement, "right_upper_arm"))
                .setCalf(getFloat(measurement, "calf"))
                .setRightCalf(getFloat(measurement, "right_calf"))
                .setThigh(getFloat(measurement, "thigh"))
                .setRightThigh(getFloat(measurement, "right_thigh"))
                .setLeftForearm(getFloat(measurement, "left_forearm"))
                .setRightForearm(getFloat(measurement, "right_forearm"))
                .setDate(getDate(measurement, "log_date"))
                .setPhotoPath(getString(measurement, "photo"))
                .setClientId(getString(measurement, "client_id"))
                .setSkThigh(getFloat(measurement, "sk_thigh"))
                .setSkBiceps(getFloat(measurement, "sk_biceps"))
                .setSkAbdominal(getFloat(measurement, "sk_abdominal"))
                .setSkAxila(getFloat(measurement, "sk_axila"))
                .setSkChest(getFloat(measurement, "sk_chest"))
                .setSkIliacCrest(getFloat(measurement, "sk_iliac_crest"))
                .setSkCalf(getFloat(measurement, "sk_calf"))
                .setSkTriceps(getFloat(measurement, "sk_triceps"))
                .setSkSubscapular(getFloat(measurement, "sk_subscapular"));
        // Sync dates are applied last, on the same builder, so build() sees them.
        readSyncFields(builder, measurement);

        return builder.build();
    }

    public JsonElement writeMeasurement(BodyMeasurement src, Type typeOfSrc, JsonSerializationContext context)
    {
        JsonObject measurement = new JsonObject();
        // Ids generated on the device by TemporaryIds are not sent, so an unsynced measurement
        // goes out without server_id.
        if (!TemporaryIds.isGeneratedId(src.serverId)) {
            measurement.addProperty("server_id", src.serverId);
        }

        // The flag is written only when true, so a live record has no mark_deleted key at all.
        // PersonAdapter, by contrast, always sends it.
        if (src.markDeleted) {
            measurement.addProperty("mark_deleted", src.markDeleted);
        }

        // device_id and the measurement fields below are written whatever their values.
        measurement.addProperty("device_id", src.deviceId);
        measurement.addProperty("weight", src.weight);
        measurement.addProperty("abdomen", src.abdomen);
        measurement.addProperty("waist", src.waist);
        measurement.addProperty("neck", src.neck);
        measurement.addProperty("", src.hip);
        measurement.addProperty("chest", src.chest);
        measurement.addProperty("bpunder", src.bpUnder);
        measurement.addProperty("bpover", src.bpOver);
        measurement.addProperty("resting_hr", src.restingHr);
        measurement.addProperty("manual_bmi", src.manualBmi);
        measurement.addProperty("manual_bmr", src.manualBmr);
        // Only a real method is sent: null and NOT_DEFINED both drop the key, so the NOT_DEFINED
        // code is never written.
        if (src.method != null && src.method != BodyMeasurement.BodyFatMethod.NOT_DEFINED) {
            measurement.addProperty("body_fat_calc_type", src.method.value);
        }
        measurement.addProperty("manual_bfp", src.manualBfp);
        measurement.addProperty("upper_arms", src.upperArms);
        measurement.addProperty("right_upper_arm", src.rightUpperArm);
        measurement.addProperty("calf", src.calf);
        measurement.addProperty("right_calf", src.rightCalf);
        measurement.addProperty("thigh", src.thigh);
        measurement.addProperty("right_thigh", src.rightThigh);
        measurement.addProperty("left_forearm", src.leftForearm);
        measurement.addProperty("right_forearm", src.rightForearm);
        measurement.addProperty("photo", src.photoPath);
        measurement.addProperty("client_id", src.clientId);
        measurement.addProperty("sk_thigh", src.skThigh);
        measurement.addProperty("sk_biceps", src.skBiceps);
        measurement.addProperty("sk_abdominal", src.skAbdominal);
        measurement.addProperty("sk_axila", src.skAxila);
        measurement.addProperty("sk_chest", src.skChest);
        measurement.addProperty("sk_iliac_crest", src.skIliacCrest);
        measurement.addProperty("sk_calf", src.skCalf);
        measurement.addProperty("sk_triceps", src.skTriceps);
        measurement.addProperty("sk_subscapular", src.skSubscapular);
        // Dates are sent as epoch seconds from toEpochSeconds, while readMeasurement reads
        // log_date and the sync dates back through getDate.
        measurement.addProperty("log_date", toEpochSeconds(src.date));
        measurement.addProperty("date_created", toEpochSeconds(src.startDate));
        // date_modified is optional and is omitted when endDate is null, whereas date_created is
        // always written.
        if (src.endDate != null) {
            measurement.addProperty("date_modified", toEpochSeconds(src.endDate));
        }

        return measurement;
    }
}
