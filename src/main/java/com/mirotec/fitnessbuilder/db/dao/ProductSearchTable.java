/*
 * Builds read-only product searches. One FROM clause joins each product to its goals, locations,
 * icon image, programs, per-product times, workouts and sections. buildQuery starts from an
 * access-level condition, appendFilters adds section and search criteria, and readProductSummary
 * turns each row into a product builder carrying its icon image and one program.
 * buildProgramIdsQuery reuses the same joins and filters to list matching program ids instead of
 * products.
 */
package com.mirotec.fitnessbuilder.db.dao;

import android.content.ContentValues;

import com.mirotec.fitnessbuilder.db.core.AliasedCursor;
import com.mirotec.fitnessbuilder.db.core.ColumnDef;
import com.mirotec.fitnessbuilder.db.core.QueryInfo;
import com.mirotec.fitnessbuilder.model.Buildable;
import com.mirotec.fitnessbuilder.model.Plan;
import com.mirotec.fitnessbuilder.model.SearchFilter;
import com.mirotec.fitnessbuilder.model.Session;
import com.mirotec.fitnessbuilder.model.User;
import com.mirotec.fitnessbuilder.model.WorkoutSession;

import java.util.HashMap;
import java.util.Locale;

public class ProductSearchTable extends EntityTable<Plan> {

    protected ProductSearchTable() {
        // The inner JOINs to product_goals, programs and workouts drop any product without a goal
        // link, a program, or a workout; the LEFT JOINs keep products with no location, icon, time
        // row or section. Joins multiply rows: 2 goals and 2 programs of 3 workouts each give 12
        // rows, so the extra columns use COUNT(DISTINCT) to get 6 and 2. They carry the p_ prefix
        // to match the alias under which product columns are read.
        super("products p " +
                        "JOIN product_goals pg ON pg."+ProductGoalTable.productDeviceId+" = p."+ProductTable.deviceId+" " +
                        "LEFT JOIN goals g ON g."+GoalDao.DEVICE_ID+" = pg."+ProductGoalTable.goalDeviceId+" " +
                        "LEFT JOIN product_locations pl ON pl."+ProductLocationTable.productDeviceId+" = p."+ProductTable.deviceId+" " +
                        "LEFT JOIN locations l ON l."+LocationTable.deviceIdColumn+" = pl."+ProductLocationTable.locationDeviceId+" " +
                        "LEFT JOIN images i ON i."+ImagesTable.DEVICE_ID+" = p."+ProductTable.iconImageDeviceId+" " +

                        "JOIN programs pr ON pr."+ProgramTable.productDeviceId+" = p."+ProductTable.deviceId+" " +
                        "LEFT JOIN ("+WorkoutTable.productTimeSql+") product_time ON product_time."+ProductTable.deviceId+" = pr."+ProgramTable.productDeviceId+" " +
                        "JOIN workouts w ON w."+ WorkoutTable3.programDeviceId+" = pr."+ProgramTable.deviceId+" " +

                        "LEFT JOIN section_products sp ON sp."+SectionProductDao.PRODUCT_SERVER_ID+" = p."+ProductTable.serverId+" " +
                        "LEFT JOIN sections s ON s."+SectionDao.ID2+" = sp."+SectionProductDao.SECTION_ID,
                "p",
                new HashMap<String, ColumnDef[]>() { {
                    put("p", ProductTable.columns);
                    put("i", ImagesTable.ALL_COLUMNS);
                    put("pr", ProgramTable.columns);
                } },
                "COUNT(DISTINCT w."+ WorkoutTable3.deviceId+") AS p_"+ ProductTable.calcWorkoutsCount,
                "COUNT(DISTINCT pr."+ ProgramTable.deviceId+") AS p_"+ ProductTable.calcProgramsCount);
    }

    /**
     * Formatted with the user's effective access level id, keeping products at or below it; for
     * level 3 the condition ends in <= 3.
     */
    protected static final String accessLevelFilter = "p."+ProductTable.deviceAccessLevel + " <= %d ";

    protected static final String goalExistsFilter =
            " EXISTS(SELECT * FROM product_goals pg2 WHERE pg2."+ProductGoalTable.productDeviceId+" = p."+ProductTable.deviceId+" AND pg2."+ProductGoalTable.goalDeviceId+" = 48) ";
    protected static final String goalNotExistsFilter = " NOT "+goalExistsFilter;

    protected static final String countDistinctFilter = "COUNT(DISTINCT pr."+ ProgramTable.deviceId+") %1$s" +
            " AND "+goalNotExistsFilter;

    @Override
    protected Buildable buildEntity(AliasedCursor aliasedCursor) {
        return readProductSummary(aliasedCursor);
    }

    @Override
    public ContentValues toContentValues(Plan entity) {
        return null;
    }

    /**
     * Wraps the same underlying cursor three times under the aliases registered in the constructor
     * (p, i, pr), so one row yields the product, its icon and a program. The builder is returned
     * unbuilt so buildEntity can hand it back as a Buildable.
     */
    protected Plan.PlanBuilder readProductSummary(AliasedCursor aliasedCursor) {
        final AliasedCursor productAliasedCursor = new AliasedCursor(aliasedCursor.getWrappedCursor(), "p");
        final Plan.PlanBuilder builder = Tables.productTable.readProduct(productAliasedCursor);

        AliasedCursor imageCursor = new AliasedCursor(aliasedCursor.getWrappedCursor(), "i");
        final Session.SessionBuilder sessionBuilder = Tables.imageTable.readRow(imageCursor);

        final AliasedCursor programAliasedCursor = new AliasedCursor(aliasedCursor.getWrappedCursor(), "pr");
        final WorkoutSession.Builder programBuilder = Tables.programTable.readProgram(programAliasedCursor);

        // The icon comes through a LEFT JOIN, so for a product without one these image columns are
        // null.
        final Session session = sessionBuilder.create();
        builder.setIconImage(session);

        final WorkoutSession media = programBuilder.build2();
        builder.setProgram(media);

        return builder;
    }

    @Override
    public String getGroupBy() {
        // Grouping on the product device id folds the joined rows into one per product, which the
        // COUNT(DISTINCT) columns depend on.
        return "p."+ProductTable.deviceId;
    }

    /**
     * For id 7 a row passes when s's id is 7 or its parent section id is 7; deeper descendants do
     * not match.
     */
    protected String sectionFilter(long sectionId) {
        return "(s."+SectionDao.ID2+" = "+sectionId+" OR s."+SectionDao.PARENT_SECTION_ID+" = "+sectionId+")";
    }

    /**
     * The access-level condition is always first, so the section filter can be appended with a
     * leading AND.
     */
    public QueryInfo buildQuery(User user, long sectionId, SearchFilter searchFilter) {
        StringBuilder selection = new StringBuilder(String.format(Locale.ENGLISH, accessLevelFilter, user.getEffectiveAccessLevel().id));
        appendFilters(selection, sectionId, searchFilter);

        return new QueryInfo(uri,
                projection,
                selection.toString(),
                null,
                "p."+ ProgramTable.name);
    }

    public StringBuilder appendFilters(StringBuilder selection, long sectionId, SearchFilter searchFilter) {
        // Zero or a negative sectionId means no section restriction.
        if (sectionId > 0) {
            selection.append(" AND ").append(sectionFilter(sectionId));
        }

        // A null filter or one without criteria adds nothing; otherwise workoutView's SQL is
        // appended as is.
        if (searchFilter != null && searchFilter.hasCriteria()) {
            selection.append(Tables.workoutView.buildFilterSql(searchFilter, true));
        }

        return selection;
    }

    /**
     * The selection starts empty, so WHERE 1=1 gives appended AND clauses something to follow;
     * DISTINCT removes the repeated program ids.
     */
    public String buildProgramIdsQuery(long sectionId, SearchFilter searchFilter) {
        StringBuilder selection = appendFilters(new StringBuilder(), sectionId, searchFilter);

        return String.format("SELECT DISTINCT pr.%1$s FROM %2$s WHERE 1=1 %3$s",
                ProgramTable.deviceId,
                Tables.productSearchTable.getTableName(),
                selection.toString());
    }
}
