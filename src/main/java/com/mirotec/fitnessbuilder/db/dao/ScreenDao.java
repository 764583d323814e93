/*
 * Builds the queries and row mapping for exercise screens. The FROM clause joins each screen to
 * its male and female images, two equipments, a category, a filter body part and matching
 * favorites. readScreen then splits one joined row into an exercise builder with the images and
 * body part attached. buildScreenQuery starts from the visibility conditions and appends one
 * filter for each non-empty list in the LogDetails. Each filter begins with AND, so together they
 * narrow the result. Filters that bind values pass them to the QueryBuilder along with the SQL
 * text, in the same order as their placeholders.
 */
package com.mirotec.fitnessbuilder.db.dao;

import android.content.ContentValues;

import com.mirotec.fitnessbuilder.db.core.AliasedCursor;
import com.mirotec.fitnessbuilder.db.core.ColumnDef;
import com.mirotec.fitnessbuilder.db.core.QueryInfo;
import com.mirotec.fitnessbuilder.db.core.QueryInfo.QueryBuilder;
import com.mirotec.fitnessbuilder.model.BodyPart;
import com.mirotec.fitnessbuilder.model.Buildable;
import com.mirotec.fitnessbuilder.model.Exercise;
import com.mirotec.fitnessbuilder.model.Exercise.ExerciseBuilder;
import com.mirotec.fitnessbuilder.model.Favorite;
import com.mirotec.fitnessbuilder.model.Session.SessionBuilder;
import com.mirotec.fitnessbuilder.model.LogDetails;
import com.mirotec.fitnessbuilder.model.ExerciseCategory;
import com.mirotec.fitnessbuilder.model.Reading;
import com.mirotec.fitnessbuilder.model.User;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class ScreenDao extends EntityTable<Exercise> {

    /**
     * Base WHERE for buildScreenQuery: not an instruction, not hidden on mobile, not deleted,
     * screen type 1 and not from the client. The access level must be at most the %d, which is
     * filled in later with the user's effective level.
     */
    private static final String VISIBLE_SCREEN_WHERE =
            "s." + ScreenTable.isInstruction + " = 0 AND " +
            "s." + ScreenTable.hiddenOnMobile + " = 0 AND " +
            "s." + ScreenTable.deviceAccessLevel + " <= %d AND " +
            "s." + ScreenTable.markDeleted + " = 0 " +
            " AND s." + ScreenTable.screenType + " = 1" +
            " AND s." + ScreenTable.cameFromClient + " = 0";

    /**
     * A favorite row joins a screen when it is not deleted and either of two cases holds. It is a
     * SCREEN favorite whose entity device id equals the screen's device id, or a MY_SCREEN
     * favorite whose non-null entity server id equals the screen's server id. The != 0 check stops
     * a favorite with entity device id 0 from joining screens whose device id is also 0.
     */
    private static final String FAVORITE_JOIN_CONDITION =
            "f." + FavoriteDao.MARK_DELETED + " = 0 AND (" +
                    "(f." + FavoriteDao.FAVORITE_TYPE + " = " + Favorite.FavoriteType.SCREEN.value +
                    " AND f." + FavoriteDao.ENTITY_DEVICE_ID + " != 0" +
                    " AND f." + FavoriteDao.ENTITY_DEVICE_ID + " = s." + ScreenTable.deviceId + ") OR " +
                    "(f." + FavoriteDao.FAVORITE_TYPE + " = " + Favorite.FavoriteType.MY_SCREEN.value + " AND " +
                    "f." + FavoriteDao.ENTITY_SERVER_ID + " NOT NULL AND " +
                    "f." + FavoriteDao.ENTITY_SERVER_ID + " = s." + ScreenTable.serverId + ")" +
                    ")";

    protected ScreenDao() {
        // Every join is a LEFT JOIN, so a screen with no image, equipment, category, body part or
        // favorite still yields a row, with NULLs in those columns. A screen matched by several
        // favorites yields one row per favorite.
        super("screens s " +
                "LEFT JOIN images mi ON mi." + ImagesTable.DEVICE_ID + " = s." + ScreenTable.maleImageDeviceId + " " +
                "LEFT JOIN images fi ON fi." + ImagesTable.DEVICE_ID + " = s." + ScreenTable.femaleImageDeviceId + " " +
                "LEFT JOIN equipments e1 ON e1." + EquipmentDao.SERVER_ID + " = s." + ScreenTable.firstEquipmentServerId + " " +
                "LEFT JOIN equipments e2 ON e2." + EquipmentDao.SERVER_ID + " = s." + ScreenTable.secondEquipmentServerId + " " +
                "LEFT JOIN categories c ON c." + CategoryDao.deviceIdColumn + " = s." + ScreenTable.categoryDeviceId + " " +
                "LEFT JOIN filter_body_parts b ON b." + FilterBodyPartDao.DEVICE_ID + " = s." + ScreenTable.bodyPartDeviceId + " " +
                "LEFT JOIN favorites f ON " + FAVORITE_JOIN_CONDITION,

                "s",
                new HashMap<String, ColumnDef[]>() {{
                    // The map gives the column set read for each alias. e1, e2, c and f have no
                    // entry here; the WHERE text built below refers to them.
                    put("s", ScreenTable.allColumns);
                    put("mi", ImagesTable.ALL_COLUMNS);
                    put("fi", ImagesTable.ALL_COLUMNS);
                    put("b", FilterBodyPartDao.COLUMNS);
                }}
        );
    }

    @Override
    protected Buildable buildEntity(AliasedCursor cursor) {
        return readScreen(cursor);
    }

    protected ExerciseBuilder readScreen(AliasedCursor caliasedCursor) {

        // Each reader gets its own AliasedCursor over the same wrapped cursor, so one joined row
        // is read four times, under the prefixes s, mi, fi and b.
        ExerciseBuilder builder = Tables.screenTable.readScreen(new AliasedCursor(caliasedCursor.getWrappedCursor(), "s"));

        SessionBuilder maleImageBuilder = Tables.imageTable.readRow(new AliasedCursor(caliasedCursor.getWrappedCursor(), "mi"));
        SessionBuilder femaleImageBuilder = Tables.imageTable.readRow(new AliasedCursor(caliasedCursor.getWrappedCursor(), "fi"));
        BodyPart.Builder bodyPartBuilder = Tables.filterBodyPartDao.readEntity(new AliasedCursor(caliasedCursor.getWrappedCursor(), "b"));

        // The images and body part are built from their partial builders and set on the screen
        // builder, so the caller receives one builder that already holds them.
        builder.setMaleImage(maleImageBuilder.create());
        builder.setFemaleImage(femaleImageBuilder.create());
        builder.setFilterBodyPart(bodyPartBuilder.build());

        return builder;
    }

    @Override
    public String getGroupBy() {
        // Grouping on the screen server id puts rows that share it into a single group, for
        // example one screen matched by two favorites.
        return "s." + ScreenTable.serverId;
    }

    /**
     * skipAccessLevelCheck only changes the result for free users. When both hold, screens above
     * the user's own access level and custom screens are excluded, on top of the effective-level
     * check.
     */
    public QueryInfo buildScreenQuery(User user, LogDetails logDetails, boolean skipAccessLevelCheck) {

        // Locale.ENGLISH keeps the formatted access level in ASCII digits whatever the device
        // locale is.
        QueryBuilder builder = new QueryBuilder(String.format(Locale.ENGLISH, VISIBLE_SCREEN_WHERE, user.getEffectiveAccessLevel().id));

        // Each filter helper returns early on a null or empty list, so only the filled parts of
        // logDetails add conditions.
        if (!logDetails.isEmpty()) {
            addEquipmentFilter(builder, logDetails.bodyParts);
            addCategoryFilter(builder, logDetails.equipment);
            addCategoryFilter(builder, logDetails.equipment);
            addTypeFilter(builder, logDetails.categories);
            addSearchTermsFilter(builder, logDetails.searchTerms);
        } else {
            // With nothing selected, the query requires device id -1 instead of returning every
            // visible screen.
            builder.append(" AND s." + ScreenTable.deviceId + " = -1");
        }

        if (user.isFree() && skipAccessLevelCheck) {
            builder.append(" AND s." + ScreenTable.deviceAccessLevel + " <= " + user.accessLevel.id);
            builder.append(" AND s." + ScreenTable.isCustom + " = 0");
        }

        // Free users get screens ordered by access level and then by title, so all lower-level
        // screens come before any higher-level one. Other users get a plain title order.
        String sort = user.isFree() ?
                "s." + ScreenTable.deviceAccessLevel + ",s." + ScreenTable.title :
                "s." + ScreenTable.title;

        return builder.build(uri, projection, sort);
    }

    public QueryInfo buildScreenQuery(User user, LogDetails logDetails) {
        // Passes false, so the extra free-user conditions are not added.
        return this.buildScreenQuery(user, logDetails, false);
    }

    /**
     * Body part ids are written into the SQL as numbers, not bound. A screen matches when its
     * filter body part id is in the list, or when it is custom and its own body part id is in the
     * list. For ids 3 and 5, both lists read IN (3,5).
     */
    private void addEquipmentFilter(QueryBuilder builder, List<BodyPart> bodyparts) {
        if (bodyparts == null || bodyparts.isEmpty()) {
            return;
        }

        StringBuilder ids = new StringBuilder();
        for (BodyPart bodyPart : bodyparts) {
            if (ids.length() > 0) ids.append(",");
            ids.append(bodyPart.id);
        }

        String idsStr = ids.toString();

        builder.append(
                " AND (" +
                    "s." + ScreenTable.filterBodyPartDeviceId + " IN (").append(idsStr).append(") " +
                    "OR (s. " + ScreenTable.isCustom + " = 1" +
                        " AND s." + ScreenTable.bodyPartDeviceId + " IN (").append(idsStr).append(")" +
                    ")" +
                ")");
    }

    private void addCategoryFilter(QueryBuilder builder, List<Reading> categories) {
        if (categories == null || categories.isEmpty()) return;

        StringBuilder categoriesBuilder = new StringBuilder();
        int count = categories.size();
        // Each value is bound twice, once for each IN list: slot index serves the first list and
        // slot index + count the second. For server ids 7 and 9 the text is IN (?,?) twice, with
        // arguments [7, 9, 7, 9].
        String[] categoryArgs = new String[count * 2];
        int index = 0;
        for (Reading cat : categories) {
            if (categoriesBuilder.length() > 0) categoriesBuilder.append(",");
            categoriesBuilder.append("?");
            String title = String.valueOf(cat.serverId);
            categoryArgs[index] = title;
            categoryArgs[index + count] = title;
            index++;
        }

        String categoryIsStr = categoriesBuilder.toString();

        // A screen matches when either of its two equipment server ids is in the list.
        builder.append(" AND (" +
                "s." + ScreenTable.firstEquipmentServerId + " IN (" + categoryIsStr + ") " +
                "OR s." + ScreenTable.secondEquipmentServerId + " IN (" + categoryIsStr + ")" +
                ")", categoryArgs);

    }

    /**
     * The selected type ids go into one IN list on the category id, and the special ids widen it
     * with OR branches. Everything sits inside one parenthesis, so the ORs stay inside the
     * surrounding ANDs. For ids 0, 4 and 7 the text is AND (category id IN (4,7) OR is custom =
     * 1).
     */
    private void addTypeFilter(QueryBuilder builder, List<ExerciseCategory> types) {
        if (types == null || types.isEmpty()) return;

        StringBuilder typeIds = new StringBuilder();

        boolean shouldAddMy = false;
        boolean shouldAddCustom = false;
        boolean shouldAddPublic = false;

        // Type ids 0, 1 and 19 are matched by the extra conditions below instead of the id list.
        for (ExerciseCategory type : types) {
            if (type.deviceId == 0L) {
                shouldAddCustom = true;
            } else if (type.deviceId == 1L) {
                shouldAddMy = true;
            } else if (type.deviceId == 19L) {
                shouldAddPublic = true;
            } else {
                if (typeIds.length() > 0) typeIds.append(",");
                typeIds.append(type.deviceId);
            }
        }

        String selectedTypeIds = typeIds.toString();

        builder.append(" AND (" +
            "s." + ScreenTable.categoryDeviceId + " IN (").append(selectedTypeIds).append(")");

        if (shouldAddCustom) {
            builder.append(" OR s." + ScreenTable.isCustom + " = 1");
        }
        if (shouldAddMy) {
            // This depends on the favorites LEFT JOIN: a non-null favorite server id means some
            // favorite row matched this screen.
            builder.append(" OR f." + FavoriteDao.SERVER_ID + " NOT NULL");
        }
        if (shouldAddPublic) {
            builder.append(" OR s." + ScreenTable.physicalTherapistFilter + " = 1");
            builder.append(" OR s." + ScreenTable.deviceAccessLevel + " = 5");
            builder.append(" OR s." + ScreenTable.categoryDeviceId + " = 19");
        }

        // Closes the parenthesis opened before the IN list, after every optional OR branch.
        builder.append(")");

    }

    /**
     * Terms are joined with AND, so every term must appear in at least one of the six searched
     * columns. For ["push", "up"] the text is AND ((...) AND (...)) with twelve bound arguments.
     */
    private void addSearchTermsFilter(QueryBuilder builder, List<String> queries) {
        if (queries == null || queries.isEmpty()) return;

        builder.append(" AND (");

        for (int i = 0; i < queries.size(); i++) {
            if (i != 0) {
                builder.append(" AND ");
            }
            addSearchTermClause(builder, queries.get(i));
        }

        builder.append(")");
    }

    private void addSearchTermClause(QueryBuilder builder, String searchPattern) {
        // The % on both sides makes LIKE a substring match, and the same pattern binds all six
        // placeholders. A % or _ inside the term keeps its wildcard meaning.
        final String pattern = "%" + searchPattern + "%";

        builder.append(
                "(" +
                    "s." + ScreenTable.title + " LIKE ? OR " +
                    "s." + ScreenTable.root + " LIKE ? OR " +
                    "e1." + EquipmentDao.NAME + " LIKE ? OR " +
                    "e2." + EquipmentDao.NAME + " LIKE ? OR " +
                    "c." + CategoryDao.nameColumn + " LIKE ? OR " +
                    "b." + FilterBodyPartDao.NAME + " LIKE ?" +
                ")", pattern, pattern, pattern, pattern, pattern, pattern);
    }

    public QueryInfo getFeaturedScreens() {
        // Featured screens are custom, not deleted and not from the client. The visibility and
        // access-level conditions of buildScreenQuery are not applied here, and no arguments are
        // bound.
        final String WHERE = "s." + ScreenTable.isCustom + " = 1 AND s." + ScreenTable.markDeleted + " = 0" +
                " AND s." + ScreenTable.cameFromClient + " = 0";
        return new QueryInfo(uri, projection, WHERE, null, "s." + ScreenTable.title.toString());
    }

    @Override
    public ContentValues toContentValues(Exercise object) {
        return null;
    }
}
