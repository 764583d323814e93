/*
 * Works like the body-part picker but for exercise categories. Rows load from
 * Tables.CategorySource for the logged-in user and become ExerciseCategory objects through
 * fromCursor. The base activity handles selection and returns the result.
 */
package com.mirotec.fitnessbuilder.controller.exercise.my;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import com.mirotec.fitnessbuilder.R;
import com.mirotec.fitnessbuilder.db.core.QueryInfo;
import com.mirotec.fitnessbuilder.db.dao.Tables;
import com.mirotec.fitnessbuilder.model.ExerciseCategory;

/**
 * Single-choice category filter over ExerciseCategory rows keyed by deviceId. The selection comes in and goes
 * back out under the "category_device_id" extra.
 */
public class MyExerciseFilterCategoryActivity extends MyExerciseFilterActivity<ExerciseCategory, Long> {
    public static Intent createIntent(Context context, long categoryDeviceId) {
        Intent intent = new Intent(context, MyExerciseFilterCategoryActivity.class);
        intent.putExtra("category_device_id", categoryDeviceId);
        return intent;
    }

    @Override
    protected void readSelectionFromIntent(Intent intent) {
        // A missing extra reads as 0, which, like any non-positive id, leaves the list with
        // nothing checked.
        long categoryDeviceId = intent.getLongExtra("category_device_id", 0);
        if (categoryDeviceId > 0) {
            selectedKeys.add(categoryDeviceId);
        }
    }

    @Override
    protected void writeSelectionToIntent(Intent intent) {
        // When the selection has been cleared, nothing is written, so the caller gets a result
        // Intent without "category_device_id". Otherwise the one selected id is unboxed into the
        // long extra.
        if (selectedKeys.size() > 0) {
            intent.putExtra("category_device_id", selectedKeys.iterator().next().longValue());
        }
    }

    @Override
    protected int getMaxSelection() {
        // With a limit of 1, ticking a second checkbox shows the category message toast and
        // unticks it, while a row tap swaps the selection.
        return 1;
    }

    @Override
    protected int getMessageResId() {
        return R.string.my_exercise_message_category;
    }

    @Override
    protected int getTitleResId() {
        return R.string.my_exercise_categories_title;
    }

    @Override
    protected QueryInfo setupKeyboardListener() {
        return Tables.CategorySource.query(getLoggedUser());
    }

    @Override
    protected ExerciseCategory cursorToItem(Cursor cursor) {
        return readCategory(cursor);
    }

    @Override
    protected Long getKey(ExerciseCategory item) {
        return getCategoryKey(item);
    }

    @Override
    protected String getDisplayName(ExerciseCategory item) {
        return getCategoryName(item);
    }

    protected ExerciseCategory readCategory(Cursor cursor) {
        return Tables.CategorySource.fromCursor(cursor);
    }

    protected Long getCategoryKey(ExerciseCategory object) {
        return object.deviceId;
    }

    protected String getCategoryName(ExerciseCategory object) {
        return object.name;
    }
}
