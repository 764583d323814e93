/*
 * Lets the user pick at most one body part. The choice travels as a long device id under
 * "body_part_device_id", both in the launching Intent and in the result. Rows come from
 * Tables.BodyPartSource for the logged-in user; each is keyed by deviceId and labelled by name.
 */
package com.mirotec.fitnessbuilder.controller.exercise.my;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import com.mirotec.fitnessbuilder.R;
import com.mirotec.fitnessbuilder.db.core.QueryInfo;
import com.mirotec.fitnessbuilder.db.dao.Tables;
import com.mirotec.fitnessbuilder.model.BodyPart;

public class MyExerciseFilterBodyPartActivity extends MyExerciseFilterActivity<BodyPart, Long> {
    public static Intent createIntent(Context context, long bodyPartDeviceId) {
        Intent intent = new Intent(context, MyExerciseFilterBodyPartActivity.class);
        intent.putExtra("body_part_device_id", bodyPartDeviceId);
        return intent;
    }

    @Override
    protected void readSelectionFromIntent(Intent intent) {
        long bodyPartDeviceId = intent.getLongExtra("body_part_device_id", 0);
        // An absent extra reads as 0, and 0 or a negative id means nothing is preselected.
        if (bodyPartDeviceId > 0) {
            selectedKeys.add(bodyPartDeviceId);
        }
    }

    @Override
    protected void writeSelectionToIntent(Intent intent) {
        // With an empty selection no extra is written, so the result carries no body part id. With
        // a limit of 1, the iterator's first element is the only one.
        if (selectedKeys.size() > 0) {
            intent.putExtra("body_part_device_id", selectedKeys.iterator().next().longValue());
        }
    }

    @Override
    protected int getMaxSelection() {
        return 1;
    }

    @Override
    protected int getMessageResId() {
        return R.string.my_exercise_message_body_part;
    }

    @Override
    protected int getTitleResId() {
        return R.string.my_exercise_body_parts_title;
    }

    @Override
    protected QueryInfo setupKeyboardListener() {
        return Tables.BodyPartSource.query(getLoggedUser());
    }

    @Override
    protected BodyPart cursorToItem(Cursor cursor) {
        return readBodyPart(cursor);
    }

    @Override
    protected Long getKey(BodyPart item) {
        return getBodyPartKey(item);
    }

    @Override
    protected String getDisplayName(BodyPart item) {
        return getBodyPartName(item);
    }


    protected BodyPart readBodyPart(Cursor cursor) {
        return Tables.BodyPartSource.fromCursor(cursor);
    }

    protected Long getBodyPartKey(BodyPart object) {
        return object.deviceId;
    }

    protected String getBodyPartName(BodyPart object) {
        return object.name;
    }
}
