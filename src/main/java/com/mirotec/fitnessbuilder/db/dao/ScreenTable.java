/*
 * Maps Exercise objects to rows of the "screens" table and back, and builds the queries, updates
 * and delete that the rest of the app runs against that table. toContentValues and readScreen pair
 * fields with columns in the same way, including several pairings whose names differ, so a change
 * to one must be mirrored in the other. Sync works through flags: markDeleted and clearNeedSync
 * set and clear needSync, which queryCustomNeedingSync selects on. The image flow uses
 * selectWithImages, updateImageName and the image-not-found flag.
 */
package com.mirotec.fitnessbuilder.db.dao;

import android.content.ContentValues;
import android.text.TextUtils;

import com.mirotec.fitnessbuilder.db.core.AliasedCursor;
import com.mirotec.fitnessbuilder.db.core.ColumnDef;
import com.mirotec.fitnessbuilder.db.core.ContentValuesBuilder;
import com.mirotec.fitnessbuilder.db.core.Delete;
import com.mirotec.fitnessbuilder.db.core.QueryInfo;
import com.mirotec.fitnessbuilder.db.core.SelectionArgs;
import com.mirotec.fitnessbuilder.db.core.UpdateOperation;
import com.mirotec.fitnessbuilder.model.Buildable;
import com.mirotec.fitnessbuilder.model.Exercise;

public class ScreenTable extends TimestampedTable<Exercise> {

    /**
     * The second number passed to ColumnDef is kept as given. ID, createdAt and updatedAt in
     * allColumns come from the parent table type.
     */
    public static final ColumnDef serverId = ColumnDef.text("server_id", 2);
    public static final ColumnDef deviceId = ColumnDef.integer("device_id", 1);
    public static final ColumnDef screenType = ColumnDef.integer("screen_type");
    public static final ColumnDef title = ColumnDef.text("title", 1);
    public static final ColumnDef tip = ColumnDef.text("tip", 1);
    public static final ColumnDef root = ColumnDef.text("root", 1);
    public static final ColumnDef deviceAccessLevel = ColumnDef.integer("device_access_level");
    public static final ColumnDef maleImageDeviceId = ColumnDef.integer("male_image_device_id", 1);
    public static final ColumnDef femaleImageDeviceId = ColumnDef.integer("female_image_device_id", 1);
    public static final ColumnDef firstEquipmentServerId = ColumnDef.text("first_equipment_server_id", 1);
    public static final ColumnDef secondEquipmentServerId = ColumnDef.text("second_equipment_server_id", 1);
    public static final ColumnDef bodyPartDeviceId = ColumnDef.integer("body_part_device_id", 1);
    public static final ColumnDef filterBodyPartDeviceId = ColumnDef.integer("filter_body_part_device_id", 1);
    public static final ColumnDef markDeleted = ColumnDef.integer("mark_deleted");
    public static final ColumnDef isInstruction = ColumnDef.integer("is_instruction");
    public static final ColumnDef femaleVideoName = ColumnDef.text("female_video_name");
    public static final ColumnDef maleVideoName = ColumnDef.text("male_video_name");
    public static final ColumnDef physicalTherapistFilter = ColumnDef.integer("physical_therapist_filter");
    public static final ColumnDef categoryDeviceId = ColumnDef.integer("category_device_id", 1);
    public static final ColumnDef hiddenOnMobile = ColumnDef.integer("hidden_on_mobile");
    public static final ColumnDef videoUrl = ColumnDef.text("video_url");
    public static final ColumnDef isCustom = ColumnDef.integer("is_custom", 2);
    public static final ColumnDef cameFromClient = ColumnDef.integer("came_from_client");
    public static final ColumnDef userId = ColumnDef.text("user_id");
    public static final ColumnDef imageName = ColumnDef.text("image_name");
    public static final ColumnDef isShared = ColumnDef.integer("is_shared");
    public static final ColumnDef needSync = ColumnDef.integer("need_sync");
    public static final ColumnDef imageUrlNotFound = ColumnDef.integer("image_url_not_found");

    /**
     * This array is both the table schema passed to super and the column set that
     * ScheduleEventQuery reads under the alias s.
     */
    public static final ColumnDef[] allColumns = {ID, serverId, deviceId, screenType, title, tip, root,
            deviceAccessLevel, maleImageDeviceId, femaleImageDeviceId, firstEquipmentServerId,
            secondEquipmentServerId, createdAt, updatedAt, bodyPartDeviceId, filterBodyPartDeviceId,
            markDeleted, isInstruction, femaleVideoName, maleVideoName, physicalTherapistFilter, categoryDeviceId,
            hiddenOnMobile, videoUrl, isCustom, cameFromClient, userId, imageName, isShared, needSync,
            imageUrlNotFound};

    /**
     * Built from the column's string form plus a placeholder. Every serverId-keyed query and
     * update here reuses it, so exactly one argument must be bound.
     */
    public static final String serverIdSelection =  serverId + " = ?";

    protected ScreenTable() {
        super("screens", allColumns);
    }

    @Override
    public ContentValues toContentValues(Exercise obj) {
        // A null type is stored as -1, and readScreen passes that stored value back to
        // MediaType.buildByValue. sortOrder goes to deviceAccessLevel, startDate and endDate go to
        // the male and female image id columns, and useLocalPath goes to isCustom. The builder
        // passes through stampTimestamps with obj before build.
        return stampTimestamps(new ContentValuesBuilder()
                .putString(serverId, obj.serverId)
                .putLong(deviceId, obj.deviceId)
                .putInteger(screenType, obj.type != null ? obj.type.value : -1)
                .putString(title, obj.title)
                .putString(tip, obj.tip)
                .putString(root, obj.root)
                .putInteger(deviceAccessLevel, obj.sortOrder)
                .putLong(maleImageDeviceId, obj.startDate)
                .putLong(femaleImageDeviceId, obj.endDate)
                .putString(firstEquipmentServerId, obj.firstEquipmentServerId)
                .putString(secondEquipmentServerId, obj.secondEquipmentServerId)
                .putLong(bodyPartDeviceId, obj.bodyPartDeviceId)
                .putLong(filterBodyPartDeviceId, obj.filterBodyPartDeviceId)
                .putBoolean(markDeleted, obj.markDeleted)
                .putBoolean(isInstruction, obj.isInstruction)
                .putString(femaleVideoName, obj.femaleVideo)
                .putString(maleVideoName, obj.maleVideo)
                .putBoolean(physicalTherapistFilter, obj.physicalTherapistFilter)
                .putLong(categoryDeviceId, obj.categoryDeviceId)
                .putBoolean(hiddenOnMobile, obj.hiddenOnMobile)
                .putString(videoUrl, obj.videoUrl)
                .putBoolean(isCustom, obj.useLocalPath)
                .putBoolean(cameFromClient, obj.cameFromClient)
                .putString(userId, obj.userId)
                .putString(imageName, obj.imageName)
                .putBoolean(isShared, obj.isShared)
                .putBoolean(needSync, obj.needSync)
                .putBoolean(imageUrlNotFound, obj.imageUrlNotFound), obj).build();
    }

    @Override
    protected Buildable buildEntity(AliasedCursor cr) {
        return readScreen(cr);
    }

    /**
     * Reads every flag with isPositiveInt, so any value above zero counts as true and zero,
     * negative or NULL as false. The timestamps are read after the main fields into the same
     * builder.
     */
    protected Exercise.ExerciseBuilder readScreen(AliasedCursor cr) {
        Exercise.ExerciseBuilder builder = new Exercise.ExerciseBuilder()
                .setExerciseId(cr.readLong(ID))
                .setServerId(cr.readString(serverId))
                .setDeviceId(cr.readLong(deviceId))
                .setType(Exercise.MediaType.buildByValue(cr.readInt(screenType)))
                .setTitle(cr.readString(title))
                .setTip(cr.readString(tip))
                .setRoot(cr.readString(root))
                .setSortOrder(cr.readInt(deviceAccessLevel))
                .setStartDate(cr.readLong(maleImageDeviceId))
                .setEndDate(cr.readLong(femaleImageDeviceId))
                .setFirstEquipmentServerId(cr.readString(firstEquipmentServerId))
                .setSecondEquipmentServerId(cr.readString(secondEquipmentServerId))
                .setBodyPartDeviceId(cr.readLong(bodyPartDeviceId))
                .setFilterBodyPartDeviceId(cr.readLong(filterBodyPartDeviceId))
                .setMarkDeleted(cr.isPositiveInt(markDeleted))
                .setInstruction(cr.isPositiveInt(isInstruction))
                .setFemaleVideo(cr.readString(femaleVideoName))
                .setMaleVideo(cr.readString(maleVideoName))
                .setPhysicalTherapistFilter(cr.isPositiveInt(physicalTherapistFilter))
                .setCategoryDeviceId(cr.readLong(categoryDeviceId))
                .setHiddenOnMobile(cr.isPositiveInt(hiddenOnMobile))
                .setVideoUrl(cr.readString(videoUrl))
                .setUseLocalPath(cr.isPositiveInt(isCustom))
                .setCameFromClient(cr.isPositiveInt(cameFromClient))
                .setUserId(cr.readString(userId))
                .setImageName(cr.readString(imageName))
                .setShared(cr.isPositiveInt(isShared))
                .setNeedSync(cr.isPositiveInt(needSync))
                .setImageUrlNotFound(cr.isPositiveInt(imageUrlNotFound));

        readTimestamps(builder, cr);
        return builder;
    }

    public QueryInfo queryByServerId(String serverId) {
        return new QueryInfo(uri, projection, serverIdSelection, SelectionArgs.of(serverId), null);
    }

    /**
     * Screens whose row names an image file of its own (image_name set and not empty), for the
     * image download.
     */
    public QueryInfo selectWithImages() {
        // NULL image names give NULL from LENGTH and empty ones give 0, so both are left out.
        return new QueryInfo(uri, projection, "LENGTH(" + imageName + ") > 0", null, null);
    }

    /**
     * Updates only while the stored image name still equals exercise.imageName. If the row has
     * already changed, zero rows are updated.
     */
    public UpdateOperation updateImageName(Exercise exercise, String newImageName) {
        // Works as compare-and-set. If exercise.imageName is stale because the row changed after
        // it was read, the WHERE clause matches nothing.
        return new UpdateOperation(uri,
                new ContentValuesBuilder().putString(imageName, newImageName).build(),
                serverId + " = ? AND " + imageName + " = ?",
                SelectionArgs.of(exercise.serverId, exercise.imageName));
    }

    public UpdateOperation clearNeedSync(Exercise exercise) {
        // Clears the flag without changing the server id.
        return clearNeedSync(exercise, null);
    }

    /**
     * The row is matched by the old exercise.serverId, so the server id can be replaced in the same
     * update. A null or empty updatedServerId keeps the current one.
     */
    public UpdateOperation clearNeedSync(Exercise exercise, String updatedServerId) {
        // needSync is always cleared. The server id is only overwritten when a replacement is
        // given, and the WHERE clause still uses the old id.
        ContentValuesBuilder builder = new ContentValuesBuilder().putBoolean(needSync, false);
        if (!TextUtils.isEmpty(updatedServerId)) {
            builder.putString(serverId, updatedServerId);
        }
        return new UpdateOperation(uri,
                builder.build(),
                serverIdSelection, SelectionArgs.of(exercise.serverId));
    }

    public QueryInfo queryCustomNeedingSync() {
        // Only custom rows awaiting sync are listed, ordered by updatedAt in ascending order so
        // the oldest change comes first.
        return new QueryInfo(uri, projection, isCustom + " = 1 AND " + needSync + " > 0", null,  updatedAt.toString());
    }

    public UpdateOperation markImageNotFound(Exercise exercise) {
        // Matched by local row id rather than server id, so it works even for rows without a
        // server id.
        return new UpdateOperation(uri,
                new ContentValuesBuilder().putBoolean(imageUrlNotFound, true).build(),
                ID + " = ?", SelectionArgs.of(exercise.exerciseId));
    }

    public UpdateOperation markDeleted(String serverId, org.joda.time.LocalDateTime date) {
        // A soft delete that also sets needSync and the update time. A custom row deleted this way
        // shows up in queryCustomNeedingSync.
        return new UpdateOperation(uri,
                new ContentValuesBuilder().putBoolean(markDeleted, true).putBoolean(needSync, true).putDateTime(updatedAt, date).build(),
                serverIdSelection, SelectionArgs.of(serverId));
    }

    public Delete queryCustomScreens() {
        // Despite its name, this builds a Delete that removes every custom screen row.
        return new Delete(uri, isCustom + " = 1");
    }

    public QueryInfo queryCustomNotDeleted() {
        // Custom screens that are not soft-deleted, with no sort order.
        String selection = isCustom + " = 1" + " AND " + markDeleted + " = 0";
        return new QueryInfo(uri, projection, selection, null, null);
    }

    public UpdateOperation clearImageNotFound() {
        // Resets the flag on every row that has it set, with no argument to bind.
        return new UpdateOperation(uri,
                new ContentValuesBuilder().putBoolean(imageUrlNotFound, false).build(),
                imageUrlNotFound + " > 0", null
        );
    }
}
