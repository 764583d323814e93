/*
 * Maps ProgramTagLink objects to rows of section_workouts, each pairing a section id with a
 * workout server id. The row ID is not written on insert. Reading restores the two link columns
 * into a builder.
 */
package com.mirotec.fitnessbuilder.db.dao;

import android.content.ContentValues;

import com.mirotec.fitnessbuilder.db.core.AliasedCursor;
import com.mirotec.fitnessbuilder.db.core.ColumnDef;
import com.mirotec.fitnessbuilder.db.core.ContentValuesBuilder;
import com.mirotec.fitnessbuilder.model.Buildable;
import com.mirotec.fitnessbuilder.model.ProgramTagLink;
import com.mirotec.fitnessbuilder.model.ProgramTagLink.ProgramTagLinkBuilder;

public class SectionWorkoutDao extends EntityTable<ProgramTagLink> {
    public static final ColumnDef SECTION_ID = ColumnDef.integer("section_id", 2);
    public static final ColumnDef WORKOUT_SERVER_ID = ColumnDef.text("workout_server_id", 2);
    public static final ColumnDef[] COLUMNS = {ID, SECTION_ID, WORKOUT_SERVER_ID};

    @Override
    protected Buildable buildEntity(AliasedCursor cursor) {
        return readSectionWorkout(cursor);
    }

    protected SectionWorkoutDao() {
        super("section_workouts", COLUMNS);
    }

    @Override
    public ContentValues toContentValues(ProgramTagLink object) {
        // programId goes to section_id and tagName to workout_server_id.
        return new ContentValuesBuilder()
                .putLong(SECTION_ID, object.programId)
                .putString(WORKOUT_SERVER_ID, object.tagName)
                .build();
    }

    protected ProgramTagLinkBuilder readSectionWorkout(AliasedCursor cursor) {
        // The same column pairing as toContentValues, read in reverse.
        return new ProgramTagLinkBuilder()
                .setProgramId(cursor.readLong(SECTION_ID))
                .setTagName(cursor.readString(WORKOUT_SERVER_ID));
    }
}
