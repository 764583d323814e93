/*
 * Builds product search queries as QueryInfo objects whose WHERE text starts from the inherited
 * goalExistsFilter and grows by string appends. buildSearchQuery narrows the results by a Goal's
 * level and category keywords and by its equipment list, while buildQuery delegates to the
 * inherited appendFilters. appendNotInClause is public, and WorkoutTable also calls it to exclude
 * products through excludeExerciseOnlyProductsClause.
 */
package com.mirotec.fitnessbuilder.db.dao;

import com.mirotec.fitnessbuilder.db.core.QueryInfo;
import com.mirotec.fitnessbuilder.model.Exercise;
import com.mirotec.fitnessbuilder.model.Goal;
import com.mirotec.fitnessbuilder.model.Reading;
import com.mirotec.fitnessbuilder.model.SearchFilter;
import com.mirotec.fitnessbuilder.model.User;

import java.util.List;

public class ProductFilter extends ProductSearchTable {
    /**
     * Format template with one positional slot, %1$s, for a comma-separated list of quoted server
     * ids. It removes any product that has a workout whose exercise screens include at least one
     * first-equipment id outside that list; empty and NULL ids count as allowed. Example: with ids
     * 'a','b', a workout whose screens use a, NULL and c sums 0+0+1 = 1, which is not 0, so its
     * product is excluded.
     */
    public static final String excludeExerciseOnlyProductsClause =
            " AND p." + ProductTable.deviceId + " NOT IN("
                    + "SELECT DISTINCT p." + ProductTable.deviceId
                    + " FROM products p"
                    + " JOIN programs pr ON pr." + ProgramTable.productDeviceId + " = p." + ProductTable.deviceId
                    + " JOIN workouts w ON w." + WorkoutTable3.programDeviceId + " = pr." + ProgramTable.deviceId
                    + " JOIN workout_screens ws ON ws." + WorkoutScreenTable.WORKOUT_SERVER_ID + " = w." + WorkoutTable3.serverId
                    + " JOIN screens s ON s." + ScreenTable.serverId + " = ws." + WorkoutScreenTable.SCREEN_SERVER_ID
                    + " WHERE s." + ScreenTable.screenType + " = " + Exercise.MediaType.EXERCISE.value
                    + " GROUP BY w." + WorkoutTable3.deviceId
                    + " HAVING SUM(CASE WHEN(s." + ScreenTable.firstEquipmentServerId + " IN ('',%1$s)"
                    + " OR s." + ScreenTable.firstEquipmentServerId + " IS NULL) THEN 0 ELSE 1 END)"
                    + " != 0" + ")";


    public QueryInfo buildSearchQuery(Goal goal) {
        StringBuilder selection = new StringBuilder(goalExistsFilter);

        // A null goal leaves only the base filter, and each null part of a goal skips its own
        // condition.
        if (goal != null) {
            if (goal.level != null) {
                appendKeywordLike(selection, goal.level.keywordValue);
            }
            if (goal.category != null) {
                appendKeywordLike(selection, goal.category.value);
            }
            appendNotInClause(selection, goal.equipment);
        }

        // No selection arguments are passed because every value is inlined; results are ordered by
        // product name.
        return new QueryInfo(uri, projection, selection.toString(), null, "p." + ProductTable.name);
    }

    @Override
    public QueryInfo buildQuery(User currentUser, long sectionId, SearchFilter filter) {
        StringBuilder selection = appendFilters(new StringBuilder(goalExistsFilter), sectionId, filter);

        return new QueryInfo(uri, projection, selection.toString(), null, "p." + ProgramTable.name);
    }

    private void appendKeywordLike(StringBuilder selection, String keyword) {
        // Substring match on the keywords column: keyword x yields AND p.<keywords> LIKE '%x%',
        // with the keyword text placed inside the quoted literal as given.
        selection.append(" AND p.").append(ProductTable.keywords).append(" LIKE '%").append(keyword).append("%'");
    }


    public void appendNotInClause(StringBuilder selection, List<Reading> exerciseSets) {
        // A null or empty list adds nothing, which also keeps the template's IN ('',%1$s) list
        // from being filled with an empty value.
        if (exerciseSets == null || exerciseSets.isEmpty()) {
            return;
        }
        String serverIds = Tables.equipmentDao.joinServerIds(exerciseSets);
        selection.append(String.format(excludeExerciseOnlyProductsClause, serverIds));
    }
}
