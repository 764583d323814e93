/*
 * Maps Program objects to rows of the sections table and back, with timestamps written and read by
 * the timestamped base. Inserting a section also produces the insert operations for its product
 * and workout link rows. The remaining methods build the updates that reset or change
 * parent_section_id, and the query for a section's children.
 */
package com.mirotec.fitnessbuilder.db.dao;

import android.content.ContentProviderOperation;
import android.content.ContentValues;

import com.mirotec.fitnessbuilder.db.core.AliasedCursor;
import com.mirotec.fitnessbuilder.db.core.ColumnDef;
import com.mirotec.fitnessbuilder.db.core.ContentValuesBuilder;
import com.mirotec.fitnessbuilder.db.core.QueryInfo;
import com.mirotec.fitnessbuilder.db.core.SelectionArgs;
import com.mirotec.fitnessbuilder.db.core.UpdateOperation;
import com.mirotec.fitnessbuilder.model.Buildable;
import com.mirotec.fitnessbuilder.model.Program;
import com.mirotec.fitnessbuilder.model.Program.ProgramBuilder;

import java.util.ArrayList;

public class SectionDao extends TimestampedTable<Program> {
    public static final ColumnDef ID2 = ColumnDef.integer("id", 2);
    public static final ColumnDef NAME = ColumnDef.text("name");
    public static final ColumnDef COLOR = ColumnDef.text("color");
    public static final ColumnDef PARENT_SECTION_ID = ColumnDef.integer("parent_section_id");
    public static final ColumnDef ROOT_SECTION = ColumnDef.integer("root_section");

    /**
     * The column list includes the inherited ID and timestamp columns and is passed to the base
     * constructor.
     */
    public static final ColumnDef[] COLUMNS = {ID, ID2, NAME, COLOR, PARENT_SECTION_ID, ROOT_SECTION,
            createdAt, updatedAt};

    @Override
    protected Buildable buildEntity(AliasedCursor cursor) {
        return readSection(cursor);
    }

    protected SectionDao() {
        super("sections", COLUMNS);
    }

    @Override
    public ContentValues toContentValues(Program object) {
        // stampTimestamps adds the program's timestamps to the builder before build. ROOT_SECTION
        // is written with putBoolean and read back with isPositiveInt.
        return super.stampTimestamps(new ContentValuesBuilder()
                .putLong(ID2, object.sectionId)
                .putString(NAME, object.name)
                .putString(COLOR, object.colorHex)
                .putLong(PARENT_SECTION_ID, object.parentSectionId)
                .putBoolean(ROOT_SECTION, object.isRootSection), object)
                .build();
    }

    protected ProgramBuilder readSection(AliasedCursor cursor) {
        ProgramBuilder programBuilder = new ProgramBuilder()
                .setSectionId(cursor.readLong(ID2))
                .setName(cursor.readString(NAME))
                .setColorHex(cursor.readString(COLOR))
                .setParentSectionId(cursor.readLong(PARENT_SECTION_ID))
                .setRootSection(cursor.isPositiveInt(ROOT_SECTION));
        // The timestamps are filled on the same builder, so the caller gets one complete
        // ProgramBuilder.
        readTimestamps(programBuilder, cursor);
        return programBuilder;

    }

    @Override
    public ArrayList<ContentProviderOperation> insertOperations(Program object) {
        // The link operations are appended after the section's own operations, so a batch applied
        // in list order inserts the section row first.
        ArrayList<ContentProviderOperation> ops = super.insertOperations(object);

        ops.addAll(Tables.sectionProductDao.toOperations(object.getProductLinks()));
        ops.addAll(Tables.sectionWorkoutDao.toOperations(object.getWorkoutLinks()));

        return ops;

    }

    /**
     * Sets parent_section_id to 0 on every row whose parent is this section. For section 12, all
     * rows with parent 12 end up with parent 0; the section row itself is not touched.
     */
    public UpdateOperation getUnparentChildrenUpdate(Program section) {
        return new UpdateOperation(uri,
                new ContentValuesBuilder()
                        .putInteger(PARENT_SECTION_ID, 0)
                        .build(),
                PARENT_SECTION_ID + " = ?",
                SelectionArgs.of(section.sectionId));
    }

    /**
     * Matches the section by ID2, its section id, and changes only that row's parent.
     */
    public UpdateOperation getReparentUpdate(Program section, long newParentId) {
        return new UpdateOperation(uri,
                new ContentValuesBuilder()
                        .putLong(PARENT_SECTION_ID, newParentId)
                        .build(),
                ID2 + " = ?",
                SelectionArgs.of(section.sectionId));
    }

    /**
     * The children come back ordered by ID2.
     */
    public QueryInfo getChildSectionsQuery(long parentSectionId) {
        return new QueryInfo(uri, projection,
                PARENT_SECTION_ID + " = ?",
                SelectionArgs.of(parentSectionId), ID2.toString());
    }
}
