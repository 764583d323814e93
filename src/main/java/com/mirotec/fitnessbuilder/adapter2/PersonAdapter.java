/*
 * Maps people between JSON and Client. readPerson copies identity, contact, body and profile
 * fields into Client's builder, turning codes into User enums for gender, activity, fitness and
 * access level, then adds the sync dates. writePerson sends server_id only for ids not generated
 * on the device and sends the full profile only for live records. It always ends with
 * mark_deleted.
 */
package com.mirotec.fitnessbuilder.adapter2;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.mirotec.fitnessbuilder.model.TemporaryIds;
import com.mirotec.fitnessbuilder.model.User;
import com.mirotec.fitnessbuilder.model.Client;

import java.lang.reflect.Type;

public class PersonAdapter extends SyncableAdapter
{
    @Override
    public Object parse(JsonObject json, JsonDeserializationContext context)
    {
        return PersonAdapter.this.readPerson(json, context);
    }

    @Override
    public JsonElement serialize(Object src, Type typeOfSrc, JsonSerializationContext context)
    {
        // The cast is unchecked, so any object other than a Client throws ClassCastException.
        return writePerson((Client) src, typeOfSrc, context);
    }

    public Client readPerson(JsonObject person, JsonDeserializationContext context)
    {
        // Gender alone is read through getIntOrDefault with Integer.MIN_VALUE as the default
        // before Gender.buildById. Access level uses plain getInt, and activity and fitness levels
        // are looked up from strings.
        Client.WorkoutBuilder builder = new Client.WorkoutBuilder()
            .setServerId(getString(person, "server_id"))
            .setDeviceId(getLong(person, "device_id"))
            .setAfId(getLong(person, ""))
            .setMarkDeleted(getBoolean(person, "mark_deleted"))
            .setFirstName(getString(person, "first_name"))
            .setLastName(getString(person, "last_name"))
            .setEmail(getString(person, "email_address"))
            .setNotes(getString(person, "notes"))
            .setHeight(getFloat(person, "height"))
            .setWeight(getFloat(person, "weight"))
            .setBirthday(getDate(person, "birth_date"))
            .setGender(User.Gender.buildById(getIntOrDefault(person, "gender", Integer.MIN_VALUE)))
            .setActivityLevel(User.ActivityLevel.buildByValue(getString(person, "activity_level")))
            .setFitnessLevel(User.FitnessLevel.buildByValue(getString(person, "fitness_level")))
            .setAccessLevel(User.AccessLevel.buildById(getInt(person, "access_level")))
            .setPhoneNumber(getString(person, "phone_number"))
            .setPhotoUri(getString(person, "photo"));

        // Sync dates are added after the profile fields, on the same builder, before build().
        readSyncFields(builder, person);
        return builder.build();
    }

    public JsonElement writePerson(Client src, Type typeOfSrc, JsonSerializationContext context)
    {
        JsonObject person = new JsonObject();
        if (!TemporaryIds.isGeneratedId(src.serverId)) {
            person.addProperty("server_id", src.serverId);
        }

        // Deleted entries only send their deletion flag
        if (!src.markDeleted) {
            // Everything from device_id to photo is skipped for a deleted person, so a deletion
            // carries at most server_id and mark_deleted.
            person.addProperty("device_id", src.deviceId);
            person.addProperty("", src.afId);
            // Dates go out as epoch seconds. Unlike MeasurementAdapter, date_modified is written
            // here whether or not endDate is set.
            person.addProperty("date_created", toEpochSeconds(src.startDate));
            person.addProperty("date_modified", toEpochSeconds(src.endDate));
            person.addProperty("first_name", src.firstName);
            person.addProperty("last_name", src.lastName);
            person.addProperty("email_address", src.email);
            person.addProperty("notes", src.notes);
            person.addProperty("height", src.height);
            person.addProperty("weight", src.weight);
            person.addProperty("birth_date", toEpochSeconds(src.birthday));
            // The enum fields send their numeric id, or JSON null when unset.
            person.addProperty("gender", src.gender != null ? src.gender.id : null);
            // activityLevel.value is a string but is sent as an integer through Integer.parseInt.
            // A value such as "2" goes out as 2, and a non-numeric value throws
            // NumberFormatException. fitness_level, on the next line, stays a string.
            person.addProperty("activity_level", src.activityLevel != null ? Integer.parseInt(src.activityLevel.value) : null);
            person.addProperty("fitness_level", src.fitnessLevel != null ? src.fitnessLevel.value : (String) null);
            person.addProperty("access_level", src.accessLevel != null ? src.accessLevel.id : null);
            person.addProperty("phone_number", src.phoneNumber);
            person.addProperty("photo", src.photoUri);
        }

        // Sent for live and deleted people alike, after the optional block.
        person.addProperty("mark_deleted", src.markDeleted);

        return person;
    }
}
