/*
 * Lets the user pick up to two pieces of equipment, identified by server id strings. They travel
 * in two Intent extras, first and second, both in and out. Rows load from Tables.EquipmentSource
 * using the logged-in user's effective access level id, and each maps to a Reading keyed by
 * serverId and labelled by name.
 */
package com.mirotec.fitnessbuilder.controller.exercise.my;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.text.TextUtils;

import com.mirotec.fitnessbuilder.R;
import com.mirotec.fitnessbuilder.db.core.QueryInfo;
import com.mirotec.fitnessbuilder.db.dao.Tables;
import com.mirotec.fitnessbuilder.model.Reading;

import java.util.Iterator;

public class MyExerciseFilterEquipmentActivity extends MyExerciseFilterActivity<Reading, String> {
    public static Intent createIntent(Context context, String firstEquipmentServerId, String secondEquipmentServerId) {
        Intent intent = new Intent(context, MyExerciseFilterEquipmentActivity.class);
        intent.putExtra("first_equipment_server_id", firstEquipmentServerId);
        intent.putExtra("second_equipment_server_id", secondEquipmentServerId);
        return intent;
    }

    @Override
    protected void readSelectionFromIntent(Intent intent) {
        String[] ids = new String[]{
                intent.getStringExtra("first_equipment_server_id"),
                intent.getStringExtra("second_equipment_server_id")
        };
        for (String id : ids) {
            // Null or empty ids are skipped, and the set merges a repeated id, so two equal extras
            // give one selection.
            if (!TextUtils.isEmpty(id)) {
                selectedKeys.add(id);
            }
        }
    }

    @Override
    protected void writeSelectionToIntent(Intent intent) {
        // HashSet order is unspecified, so the id returned as first or second need not match the
        // order passed in. A single selection fills only the first extra.
        Iterator<String> stringIterator = selectedKeys.iterator();
        if (selectedKeys.size() > 0)
            intent.putExtra("first_equipment_server_id", stringIterator.next());

        if (selectedKeys.size() > 1)
            intent.putExtra("second_equipment_server_id", stringIterator.next());
    }

    @Override
    protected int getMaxSelection() {
        // The limit of two matches the two extras written back, so writeSelectionToIntent never
        // drops a key.
        return 2;
    }

    @Override
    protected int getMessageResId() {
        return R.string.my_exercise_message_equipment;
    }

    @Override
    protected int getTitleResId() {
        return R.string.my_exercise_equipment_title;
    }

    @Override
    protected QueryInfo setupKeyboardListener() {
        return Tables.EquipmentSource.query(true, getLoggedUser().getEffectiveAccessLevel().id);
    }

    @Override
    protected Reading cursorToItem(Cursor cursor) {
        return readEquipment(cursor);
    }

    @Override
    protected String getKey(Reading item) {
        return getEquipmentKey(item);
    }

    @Override
    protected String getDisplayName(Reading item) {
        return getEquipmentName(item);
    }

    protected Reading readEquipment(Cursor cursor) {
        return Tables.EquipmentSource.fromCursor(cursor);
    }

    protected String getEquipmentKey(Reading object) {
        return object.serverId;
    }

    protected String getEquipmentName(Reading object) {
        return object.name;
    }
}
