/*
 * Maps body measurement records to and from rows of the body_stats table, and builds the query,
 * update and delete descriptors that the rest of the app runs against it. toContentValues and
 * buildBodyStat are mirror images over the same column list, with timestamps handled by the
 * inherited stampTimestamps and readTimestamps. Rows are soft-deleted through the mark_deleted
 * flag and queued for upload through need_sync. Most client queries hide flagged rows, while the
 * sync query and the update operations do not. The update operations locate a row by its server id
 * rather than by the local ID.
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
import com.mirotec.fitnessbuilder.model.BodyMeasurement;
import com.mirotec.fitnessbuilder.model.Buildable;
import com.mirotec.fitnessbuilder.model.Client;

public class BodyStatsDao extends TimestampedTable<BodyMeasurement> {

    /**
     * Key that updatePhoto, markSyncedWithServerId and markDeleted all use in their WHERE clauses,
     * so a measurement is reachable by those updates only through its server id.
     */
    public static final ColumnDef SERVER_ID = ColumnDef.text("server_id", 2);
    public static final ColumnDef DEVICE_ID = ColumnDef.integer("device_id");
    /**
     * Soft-delete flag: markDeleted sets it, and queryByClient and queryPhotosByClient keep only
     * rows where it is 0.
     */
    public static final ColumnDef MARK_DELETED = ColumnDef.integer("mark_deleted");
    public static final ColumnDef WEIGHT = ColumnDef.real("weight");
    public static final ColumnDef ABDOMEN = ColumnDef.real("abdomen");
    public static final ColumnDef WAIST = ColumnDef.real("waist");
    public static final ColumnDef NECK = ColumnDef.real("neck");
    public static final ColumnDef HIP = ColumnDef.real("hip");
    public static final ColumnDef CHEST = ColumnDef.real("chest");
    public static final ColumnDef BP_UNDER = ColumnDef.real("bp_under");
    public static final ColumnDef BP_OVER = ColumnDef.real("bp_over");
    public static final ColumnDef RESTING_HR = ColumnDef.real("resting_hr");
    public static final ColumnDef MANUAL_BMI = ColumnDef.real("manual_bmi");
    public static final ColumnDef MANUAL_BMR = ColumnDef.real("manual_bmr");
    /**
     * Stores the int value of the body fat method enum; a null method is written as NOT_DEFINED,
     * so this column is always filled by toContentValues.
     */
    public static final ColumnDef BODY_FAT_CALC_TYPE = ColumnDef.integer("body_fat_calc_type");
    public static final ColumnDef MANUAL_BFP = ColumnDef.real("manual_bfp");
    public static final ColumnDef UPPER_ARMS = ColumnDef.real("upper_arms");
    public static final ColumnDef RIGHT_UPPER_ARM = ColumnDef.real("right_upper_arm");
    public static final ColumnDef CALF = ColumnDef.real("calf");
    public static final ColumnDef RIGHT_CALF = ColumnDef.real("right_calf");
    public static final ColumnDef THIGH = ColumnDef.real("thigh");
    public static final ColumnDef RIGHT_THIGH = ColumnDef.real("right_thigh");
    public static final ColumnDef LEFT_FOREARM = ColumnDef.real("left_forearm");
    public static final ColumnDef RIGHT_FOREARM = ColumnDef.real("right_forearm");
    public static final ColumnDef LOGGED_AT = ColumnDef.integer("logged_at");
    /**
     * Set by markDeleted and cleared by markSynced; queryPendingSync picks rows where it is above
     * 0.
     */
    public static final ColumnDef NEED_SYNC = ColumnDef.integer("need_sync");
    public static final ColumnDef PHOTO = ColumnDef.text("photo");
    public static final ColumnDef CLIENT_ID = ColumnDef.text("client_id");
    public static final ColumnDef SK_THIGH = ColumnDef.real("sk_thigh");
    public static final ColumnDef SK_BICEPS = ColumnDef.real("sk_biceps");
    public static final ColumnDef SK_ABDOMINAL = ColumnDef.real("sk_abdominal");
    public static final ColumnDef SK_AXILA = ColumnDef.real("sk_axila");
    public static final ColumnDef SK_CHEST = ColumnDef.real("sk_chest");
    public static final ColumnDef SK_ILIAC_CREST = ColumnDef.real("sk_iliac_crest");
    public static final ColumnDef SK_CALF = ColumnDef.real("sk_calf");
    public static final ColumnDef SK_TRICEPS = ColumnDef.real("sk_triceps");
    public static final ColumnDef SK_SUBSCAPULAR = ColumnDef.real("sk_subscapular");
    /**
     * Passed to the superclass constructor as the table's columns; it mixes the inherited ID,
     * createdAt and updatedAt in with the columns declared here.
     */
    public static final ColumnDef[] ALL_COLUMNS = {ID, SERVER_ID, DEVICE_ID, MARK_DELETED, WEIGHT, ABDOMEN, WAIST, NECK, HIP, CHEST,
            BP_UNDER, BP_OVER, RESTING_HR, MANUAL_BMI, MANUAL_BMR, BODY_FAT_CALC_TYPE, MANUAL_BFP, UPPER_ARMS,
            RIGHT_UPPER_ARM, CALF, RIGHT_CALF, THIGH, RIGHT_THIGH, LEFT_FOREARM, RIGHT_FOREARM, LOGGED_AT, NEED_SYNC, createdAt, updatedAt, PHOTO, CLIENT_ID,
            SK_THIGH, SK_BICEPS, SK_ABDOMINAL, SK_AXILA, SK_CHEST, SK_ILIAC_CREST, SK_CALF, SK_TRICEPS, SK_SUBSCAPULAR};

    /**
     * Hands back the builder from buildBodyStat unbuilt, typed as Buildable, so the caller decides
     * when to create the measurement.
     */
    @Override
    protected Buildable buildEntity(AliasedCursor cursor) {
        return buildBodyStat(cursor);
    }

    /**
     * Binds this DAO to the body_stats table with every column of ALL_COLUMNS.
     */
    protected BodyStatsDao() {
        super("body_stats", ALL_COLUMNS);
    }

    @Override
    public ContentValues toContentValues(BodyMeasurement object) {
        // Puts every column of ALL_COLUMNS except ID, createdAt and updatedAt; ID is left out, so
        // these values never carry the local row id, and the two timestamps are added by
        // stampTimestamps below.
        ContentValuesBuilder valueBuilder = new ContentValuesBuilder()
                .putString(SERVER_ID, object.serverId)
                .putLong(DEVICE_ID, object.deviceId)
                .putBoolean(MARK_DELETED, object.markDeleted)
                .putFloat(WEIGHT, object.weight)
                .putFloat(ABDOMEN, object.abdomen)
                .putFloat(WAIST, object.waist)
                .putFloat(NECK, object.neck)
                .putFloat(HIP, object.hip)
                .putFloat(CHEST, object.chest)
                .putFloat(BP_UNDER, object.bpUnder)
                .putFloat(BP_OVER, object.bpOver)
                .putFloat(RESTING_HR, object.restingHr)
                .putFloat(MANUAL_BMI, object.manualBmi)
                .putFloat(MANUAL_BMR, object.manualBmr)
                .putInteger(BODY_FAT_CALC_TYPE, (object.method != null ? object.method :
                        BodyMeasurement.BodyFatMethod.NOT_DEFINED).value)
                .putFloat(MANUAL_BFP, object.manualBfp)
                .putFloat(UPPER_ARMS, object.upperArms)
                .putFloat(RIGHT_UPPER_ARM, object.rightUpperArm)
                .putFloat(CALF, object.calf)
                .putFloat(RIGHT_CALF, object.rightCalf)
                .putFloat(THIGH, object.thigh)
                .putFloat(RIGHT_THIGH, object.rightThigh)
                .putFloat(LEFT_FOREARM, object.leftForearm)
                .putFloat(RIGHT_FOREARM, object.rightForearm)
                .putDateTime(LOGGED_AT, object.date)
                .putBoolean(NEED_SYNC, object.needSync)
                .putString(PHOTO, object.photoPath)
                .putString(CLIENT_ID, object.clientId)
                .putFloat(SK_THIGH, object.skThigh)
                .putFloat(SK_BICEPS, object.skBiceps)
                .putFloat(SK_ABDOMINAL, object.skAbdominal)
                .putFloat(SK_AXILA, object.skAxila)
                .putFloat(SK_CHEST, object.skChest)
                .putFloat(SK_ILIAC_CREST, object.skIliacCrest)
                .putFloat(SK_CALF, object.skCalf)
                .putFloat(SK_TRICEPS, object.skTriceps)
                .putFloat(SK_SUBSCAPULAR, object.skSubscapular)
                ;
        // The timestamps go into the same builder before build, so the returned ContentValues
        // holds the measurement fields and the stamps together.
        return stampTimestamps(valueBuilder, object).build();
    }

    /**
     * Reads the same columns toContentValues writes; the boolean flags stored with putBoolean come
     * back through isPositiveInt, and the stored method int is turned back into an enum by
     * buildByValue.
     */
    protected BodyMeasurement.Builder buildBodyStat(AliasedCursor cursor) {
        BodyMeasurement.Builder builder = new BodyMeasurement.Builder()
                .setId(cursor.readLong(ID))
                .setServerId(cursor.readString(SERVER_ID))
                .setDeviceId(cursor.readLong(DEVICE_ID))
                .setMarkDeleted(cursor.isPositiveInt(MARK_DELETED))
                .setWeight(cursor.readFloat(WEIGHT))
                .setAbdomen(cursor.readFloat(ABDOMEN))
                .setWaist(cursor.readFloat(WAIST))
                .setNeck(cursor.readFloat(NECK))
                .setHip(cursor.readFloat(HIP))
                .setChest(cursor.readFloat(CHEST))
                .setBpUnder(cursor.readFloat(BP_UNDER))
                .setBpOver(cursor.readFloat(BP_OVER))
                .setRestingHr(cursor.readFloat(RESTING_HR))
                .setManualBmi(cursor.readFloat(MANUAL_BMI))
                .setManualBmr(cursor.readFloat(MANUAL_BMR))
                .setMethod(BodyMeasurement.BodyFatMethod.buildByValue(cursor.readInt(BODY_FAT_CALC_TYPE)))
                .setManualBfp(cursor.readFloat(MANUAL_BFP))
                .setUpperArms(cursor.readFloat(UPPER_ARMS))
                .setRightUpperArm(cursor.readFloat(RIGHT_UPPER_ARM))
                .setCalf(cursor.readFloat(CALF))
                .setRightCalf(cursor.readFloat(RIGHT_CALF))
                .setThigh(cursor.readFloat(THIGH))
                .setRightThigh(cursor.readFloat(RIGHT_THIGH))
                .setLeftForearm(cursor.readFloat(LEFT_FOREARM))
                .setRightForearm(cursor.readFloat(RIGHT_FOREARM))
                .setDate(cursor.readDateTime(LOGGED_AT))
                .setNeedSync(cursor.isPositiveInt(NEED_SYNC))
                .setPhotoPath(cursor.readString(PHOTO))
                .setClientId(cursor.readString(CLIENT_ID))
                .setSkThigh(cursor.readFloat(SK_THIGH))
                .setSkBiceps(cursor.readFloat(SK_BICEPS))
                .setSkAbdominal(cursor.readFloat(SK_ABDOMINAL))
                .setSkAxila(cursor.readFloat(SK_AXILA))
                .setSkChest(cursor.readFloat(SK_CHEST))
                .setSkIliacCrest(cursor.readFloat(SK_ILIAC_CREST))
                .setSkCalf(cursor.readFloat(SK_CALF))
                .setSkTriceps(cursor.readFloat(SK_TRICEPS))
                .setSkSubscapular(cursor.readFloat(SK_SUBSCAPULAR))
                ;
        // Adds createdAt and updatedAt to the builder; it has to run before the builder is
        // returned, or the measurement would lack its timestamps.
        readTimestamps(builder, cursor);
        return builder;
    }

    /**
     * A null client selects rows with no client, since "= NULL" never matches. client.serverId is
     * bound as the client id. Soft-deleted rows are hidden, newest first.
     */
    public QueryInfo queryByClient(Client client) {
        // The selection args must match the placeholders: the null branch contains no ?, so it
        // passes null args, and the other branch passes exactly one.
        String selection = CLIENT_ID + (client == null ? " is null" : " = ?") +
                " AND " + MARK_DELETED + " = 0";
        return new QueryInfo(uri, projection, selection,
                client != null ? SelectionArgs.of(client.serverId) : null, LOGGED_AT + " DESC");
    }

    /**
     * Same filter as queryByClient plus PHOTO NOT NULL, so only measurements that have a photo
     * path are returned, newest first.
     */
    public QueryInfo queryPhotosByClient(Client client) {
        String selection = CLIENT_ID + (client == null ? " is null" : " = ?") +
                " AND " + MARK_DELETED + " = 0 AND " + PHOTO + " NOT NULL";
        return new QueryInfo(uri, projection, selection, client != null ?
                SelectionArgs.of(client.serverId) : null, LOGGED_AT + " DESC");
    }

    /**
     * No mark_deleted filter here, so soft-deleted rows still queued for sync are included; with
     * no direction given, rows come back by updatedAt in ascending order, oldest change first.
     */
    public QueryInfo queryPendingSync() {
        return new QueryInfo(uri, projection, NEED_SYNC + " > 0", null, updatedAt.toString());
    }

    /**
     * Acts as a compare-and-set: the new photo is written only if the stored photo still equals
     * stat.photoPath. For example, a null photoPath gives "server_id = ? AND photo is null" with
     * one arg, and a set path adds a second ? bound to that path; if the photo changed meanwhile,
     * no row matches.
     */
    public UpdateOperation updatePhoto(BodyMeasurement stat, String photo) {
        return new UpdateOperation(uri,
                new ContentValuesBuilder().putString(PHOTO, photo).build(),
                SERVER_ID + " = ? AND " + PHOTO + (stat.photoPath == null ? " is null" : " = ?"),
                stat.photoPath == null ? SelectionArgs.of(stat.serverId)
                        : SelectionArgs.of(stat.serverId, stat.photoPath));
    }

    /**
     * Passing null keeps the stored server id, because TextUtils.isEmpty(null) is true in
     * markSyncedWithServerId.
     */
    public UpdateOperation markSynced(BodyMeasurement stat) {
        return markSyncedWithServerId(stat, null);
    }

    /**
     * The row is found by the old stat.serverId, so the same statement can both clear need_sync
     * and swap in the server-assigned id.
     */
    public UpdateOperation markSyncedWithServerId(BodyMeasurement stat, String newServerId) {
        ContentValuesBuilder builder = new ContentValuesBuilder().putBoolean(NEED_SYNC, false);
        // An empty or null id leaves SERVER_ID out of the values, so the stored id stays as it is.
        if (!TextUtils.isEmpty(newServerId)){
            builder.putString(SERVER_ID, newServerId);
        }
        return new UpdateOperation(uri, builder.build(),
                SERVER_ID + " = ?",
                SelectionArgs.of(stat.serverId));
    }

    /**
     * Moves every measurement of the old client id to the new one in one statement, whether or not
     * it is soft-deleted.
     */
    public UpdateOperation reassignClient(String oldClientId, String newClientId) {
        return new UpdateOperation(uri,
                new ContentValuesBuilder().putString(CLIENT_ID, newClientId).build(),
                CLIENT_ID + " = ? ", SelectionArgs.of(oldClientId));
    }

    /**
     * Soft delete: the row stays and is hidden from the client queries, and need_sync is set so
     * queryPendingSync picks up the deletion.
     */
    public UpdateOperation markDeleted(String serverId) {
        return new UpdateOperation(uri,
                new ContentValuesBuilder().putBoolean(MARK_DELETED, true)
                        .putBoolean(NEED_SYNC, true).build(),
                SERVER_ID + " = ? ",
                SelectionArgs.of( serverId));
    }

    /**
     * Passes no selection and no args, so the Delete is not narrowed to any rows, deleted or
     * pending sync alike.
     */
    @Override
    public Delete deleteAll() {
        return new Delete(getUri(), null, null);
    }
}
