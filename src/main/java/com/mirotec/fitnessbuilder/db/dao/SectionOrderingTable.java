/*
 * Writes each Program.Category as a section_ordering row, with its categoryId in section_id and
 * its index in order_num; SectionJoinTable joins sections to this table and sorts root sections by
 * that order_num.
 */
package com.mirotec.fitnessbuilder.db.dao;

import android.content.ContentValues;

import com.mirotec.fitnessbuilder.db.core.AliasedCursor;
import com.mirotec.fitnessbuilder.db.core.ColumnDef;
import com.mirotec.fitnessbuilder.db.core.ContentValuesBuilder;
import com.mirotec.fitnessbuilder.model.Buildable;
import com.mirotec.fitnessbuilder.model.Program;

public class SectionOrderingTable extends EntityTable<Program.Category> {
    public static final ColumnDef sectionId = ColumnDef.integer("section_id", 2);
    public static final ColumnDef orderNum = ColumnDef.integer("order_num");

    public static final ColumnDef[] columns = new ColumnDef[] {
            SectionOrderingTable.ID,
            SectionOrderingTable.sectionId,
            SectionOrderingTable.orderNum
    };

    protected SectionOrderingTable() {
        super("section_ordering", columns);
    }

    @Override
    protected Buildable<Program.Category> buildEntity(AliasedCursor cursor) {
        return null;
    }

    @Override
    public ContentValues toContentValues(Program.Category category) {
        // The category id is stored as the section id, the same value SectionJoinTable compares
        // against s's id when it filters out CATEGORY_0.
        return new ContentValuesBuilder()
                .putLong(sectionId, category.categoryId)
                .putInteger(orderNum, category.index)
                .build();
    }
}
