/*
 * Maps a Reminder to and from calendar-event JSON. serialize writes an "id" only for a
 * non-temporary endTime and writes the full event only while allDay is false. It always ends with
 * allDay as "mark_deleted". parse reads the same keys, plus "user_id", through a Reminder.Builder
 * and adds the sync fields via readSyncFields. It then clears reminderEnabled for events carrying
 * a tag.
 */
package com.mirotec.fitnessbuilder.adapter2;

import android.text.TextUtils;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.mirotec.fitnessbuilder.model.Reminder;
import com.mirotec.fitnessbuilder.model.TemporaryIds;

import java.lang.reflect.Type;

public class CalendarEventAdapter extends SyncableAdapter<Reminder> {
    @Override
    public JsonElement serialize(final Reminder reminder, final Type type, final JsonSerializationContext context) {
        JsonObject json = new JsonObject();
        // A temporary endTime leaves the "id" key out entirely rather than sending a placeholder.
        if (!TemporaryIds.isTemporaryId(reminder.endTime)) {
            json.addProperty("id", reminder.endTime);
        }
        // allDay is what goes out as "mark_deleted", so when it is true the object holds only the
        // optional id and that flag.
        if (!reminder.allDay) {
            // startDate3 is sent as epoch seconds; parse reads "date" back with getDate into
            // startDate2.
            json.addProperty("date", toEpochSeconds(reminder.startDate3));
            json.addProperty("all_day", reminder.reminderEnabled);
            json.addProperty("title", reminder.title);
            json.addProperty("comment", reminder.place);
            json.addProperty("days_before_to_send", reminder.recurrence);
            // Only one workout link is sent. A non-empty notes wins, and phone is sent as
            // "my_workout_id" only when notes is empty. With notes "12" and phone "7", the keys
            // are workout_id, program_id and product_id.
            if (!TextUtils.isEmpty(reminder.notes)) {
                json.addProperty("workout_id", reminder.notes);
                json.addProperty("program_id", reminder.contact);
                json.addProperty("product_id", reminder.location);
            } else if (!TextUtils.isEmpty(reminder.phone)) {
                json.addProperty("my_workout_id", reminder.phone);
            }
            if (!TextUtils.isEmpty(reminder.note)) {
                json.addProperty("client_id", reminder.note);
            }
            if (!TextUtils.isEmpty(reminder.tag)) {
                json.addProperty("pro_id", reminder.tag);
            }
            json.addProperty("event_type", reminder.type.value);
            // Delivery details go out only for WORKOUT events; "notify_sender" also needs a
            // non-empty client id in note.
            if (reminder.type == Reminder.ItemType.WORKOUT) {
                if (!TextUtils.isEmpty(reminder.note)) {
                    json.addProperty("notify_sender", reminder.completed);
                }
                // A sent date that converts to 0 seconds adds no "date_sent" key; the completed
                // date below follows the same rule.
                long sent = toEpochSeconds(reminder.endDate3);
                if (sent > 0) {
                    json.addProperty("date_sent", sent);
                }
                long completed = toEpochSeconds(reminder.lastModified);
                if (completed > 0) {
                    json.addProperty("date_completed", completed);
                }
                if (!TextUtils.isEmpty(reminder.email)) {
                    json.addProperty("workout_log_id", reminder.email);
                }
            }
        }
        json.addProperty("mark_deleted", reminder.allDay);
        return json;
    }

    @Override
    public Reminder parse(final JsonObject json, final JsonDeserializationContext context) {
        // "user_id" is read into address, although serialize never writes that key.
        Reminder.Builder builder = new Reminder.Builder()
                .setEndTime(getLong(json, "id"))
                .setAllDay(getBoolean(json, "mark_deleted"))
                .setTitle(getString(json, "title"))
                .setType(Reminder.ItemType.buildByValue(getString(json, "event_type")))
                .setLocation(getString(json, "product_id"))
                .setContact(getString(json, "program_id"))
                .setNotes(getString(json, "workout_id"))
                .setPhone(getString(json, "my_workout_id"))
                .setEmail(getString(json, "workout_log_id"))
                .setAddress(getString(json, "user_id"))
                .setTag(getString(json, "pro_id"))
                .setNote(getString(json, "client_id"))
                .setReminderEnabled(getBoolean(json, "all_day"))
                .setStartDate2(getDate(json, "date"))
                .setEndDate2(getDate(json, "date_sent"))
                .setLastModified(getDate(json, "date_completed"))
                .setRecurrence(getInt(json, "days_before_to_send"))
                .setPlace(getString(json, "comment"))
                .setCompleted(getBoolean(json, "notify_sender"));
        // Sync fields are read into the same builder before create, so they are part of the first
        // Reminder built.
        readSyncFields(builder, json);
        Reminder reminder = builder.create();
        // Events that carry a pro id are never all-day.
        if (!TextUtils.isEmpty(reminder.tag)) {
            reminder = new Reminder.Builder(reminder).setReminderEnabled(false).create();
        }
        return reminder;
    }
}
