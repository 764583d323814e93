/*
 * Maps ProgramExerciseLink objects to rows of section_products, each pairing a section id with a
 * product server id. The row ID is not written on insert. Reading turns the two link columns back
 * into a builder.
 */
package com.mirotec.fitnessbuilder.db.dao;

import android.content.ContentValues;

import com.mirotec.fitnessbuilder.db.core.AliasedCursor;
import com.mirotec.fitnessbuilder.db.core.ColumnDef;
import com.mirotec.fitnessbuilder.db.core.ContentValuesBuilder;
import com.mirotec.fitnessbuilder.model.Buildable;
import com.mirotec.fitnessbuilder.model.ProgramExerciseLink;
import com.mirotec.fitnessbuilder.model.ProgramExerciseLink.ProgramExerciseLinkBuilder;

public class SectionProductDao extends EntityTable<ProgramExerciseLink> {
    public static final ColumnDef SECTION_ID = ColumnDef.integer("section_id", 2);
    public static final ColumnDef PRODUCT_SERVER_ID = ColumnDef.text("product_server_id", 2);
    public static final ColumnDef[] COLUMNS = {ID, SECTION_ID, PRODUCT_SERVER_ID};

    @Override
    protected Buildable buildEntity(AliasedCursor cursor) {
        return readSectionProduct(cursor);
    }

    protected SectionProductDao() {
        super("section_products", COLUMNS);
    }

    @Override
    public ContentValues toContentValues(ProgramExerciseLink object) {
        // programId is stored as section_id and exerciseId as product_server_id.
        return new ContentValuesBuilder()
                .putLong(SECTION_ID, object.programId)
                .putString(PRODUCT_SERVER_ID, object.exerciseId)
                .build();
    }

    protected ProgramExerciseLinkBuilder readSectionProduct(AliasedCursor cursor) {
        // The same column pairing as toContentValues, read in reverse.
        return new ProgramExerciseLinkBuilder()
                .setProgramId(cursor.readLong(SECTION_ID))
                .setExerciseId(cursor.readString(PRODUCT_SERVER_ID));
    }
}
