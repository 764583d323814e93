/*
 * Reads root sections in display order. Sections are inner-joined with section_ordering, so a
 * section without an ordering row is not returned, and each row is read by SectionDao under alias
 * s.
 */
package com.mirotec.fitnessbuilder.db.dao;

import android.content.ContentValues;

import com.mirotec.fitnessbuilder.db.core.AliasedCursor;
import com.mirotec.fitnessbuilder.db.core.ColumnDef;
import com.mirotec.fitnessbuilder.db.core.QueryInfo;
import com.mirotec.fitnessbuilder.model.Buildable;
import com.mirotec.fitnessbuilder.model.Program;
import com.mirotec.fitnessbuilder.model.User;

import java.util.HashMap;

public class SectionJoinTable extends EntityTable<Program> {
    protected SectionJoinTable() {
        super("sections s JOIN section_ordering so ON so."+ SectionOrderingTable.sectionId+" = s."+SectionDao.ID2,
                "s",
                new HashMap<String, ColumnDef[]>() {{
                    put("s", SectionDao.COLUMNS);
                }});
    }

    protected Program.ProgramBuilder readSection(AliasedCursor aliasedCursor) {
        return Tables.sectionDao.readSection(new AliasedCursor(aliasedCursor.getWrappedCursor(), "s"));
    }

    @Override
    protected Buildable buildEntity(AliasedCursor aliasedCursor) {
        return readSection(aliasedCursor);
    }

    @Override
    public ContentValues toContentValues(Program entity) {
        return null;
    }

    public QueryInfo buildSectionQuery(User user) {
        QueryInfo.QueryBuilder queryBuilder = new QueryInfo.QueryBuilder(SectionDao.ROOT_SECTION+" = 1 ");
        // Only PT users keep the section whose id equals CATEGORY_0's categoryId; all other access
        // levels have it excluded.
        if(user.accessLevel != User.AccessLevel.PT) {
            queryBuilder.append(" AND s."+SectionDao.ID2+" != " + Program.Category.CATEGORY_0.categoryId);
        }

        // Sorted by order_num, with the section id breaking ties.
        return queryBuilder.build(uri, projection, "so."+SectionOrderingTable.orderNum+", s."+SectionDao.ID2);
    }
}
