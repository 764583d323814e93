/*
 * Maps the clients table to Client objects and builds the queries and update operations the client
 * screens use. toContentValues writes every column of a Client, storing enums by their value or
 * id. readClient reads the same encoding back into a Client.WorkoutBuilder, and EntityTable then
 * builds it. Sync-related updates find a row by server_id, while markDeletedWhere finds it by _id
 * and only flags it. For that reason the list queries filter on mark_deleted = 0, and
 * queryNeedingSync picks up every flagged row for upload.
 */
package com.mirotec.fitnessbuilder.db.dao;

import android.content.ContentValues;
import android.text.TextUtils;

import com.mirotec.fitnessbuilder.db.core.AliasedCursor;
import com.mirotec.fitnessbuilder.db.core.ColumnDef;
import com.mirotec.fitnessbuilder.db.core.ContentValuesBuilder;
import com.mirotec.fitnessbuilder.db.core.QueryInfo;
import com.mirotec.fitnessbuilder.db.core.SelectionArgs;
import com.mirotec.fitnessbuilder.db.core.UpdateOperation;
import com.mirotec.fitnessbuilder.model.Buildable;
import com.mirotec.fitnessbuilder.model.User;
import com.mirotec.fitnessbuilder.model.Client;

/**
 * Tables creates the single instance as Tables.clientTable. The constructor is protected, so
 * outside this package and its subclasses that instance is the way in.
 */
public class ClientTable extends TimestampedTable<Client> {
    /**
     * Created with flag 2, which EntityTable's constructor collects as a key column. keySelection
     * therefore matches on server_id = ?, and keyArgs reads server_id from the ContentValues.
     */
    public static final ColumnDef serverId = ColumnDef.text("server_id", 2);
    /**
     * Flag 1 does not make this a key column, because EntityTable's constructor only collects
     * columns whose flags equal 2.
     */
    public static final ColumnDef deviceId = ColumnDef.integer("device_id", 1);

    public static final ColumnDef afId = ColumnDef.integer("af_id");
    public static final ColumnDef markDeleted = ColumnDef.integer("mark_deleted");
    public static final ColumnDef firstName = ColumnDef.text("first_name");
    public static final ColumnDef lastName = ColumnDef.text("last_name");
    public static final ColumnDef emailAddress = ColumnDef.text("email_address");
    public static final ColumnDef notes = ColumnDef.text("notes");
    public static final ColumnDef height = ColumnDef.real("height");
    public static final ColumnDef weight = ColumnDef.real("weight");
    public static final ColumnDef birthday = ColumnDef.integer("birthday");
    public static final ColumnDef gender = ColumnDef.text("gender");
    public static final ColumnDef activityLevel = ColumnDef.text("activity_level");
    public static final ColumnDef fitnessLevel = ColumnDef.text("fitness_level");
    public static final ColumnDef accessLevel = ColumnDef.integer("access_level");
    public static final ColumnDef phoneNumber = ColumnDef.text("phone_number");
    public static final ColumnDef photo = ColumnDef.text("photo");
    public static final ColumnDef needSync = ColumnDef.integer("need_sync");

    /**
     * This array sets the projection order for every query built here. ID comes from EntityTable,
     * and createdAt and updatedAt come from TimestampedTable. A column left out of this array is
     * not in the projection, even if toContentValues writes it.
     */
    public static final ColumnDef[] allColumns = {ID, serverId, deviceId, afId, createdAt, updatedAt, markDeleted,
            firstName, lastName, emailAddress, notes, height, weight, birthday, gender,
            activityLevel, fitnessLevel, accessLevel, phoneNumber, photo, needSync};

    /**
     * Returns the unbuilt builder; EntityTable.fromCursor and firstFromCursor call build() on it.
     */
    @Override
    protected Buildable buildEntity(AliasedCursor cursor) {
        return readClient(cursor);
    }

    protected ClientTable() {
        super("clients", allColumns);
    }

    @Override
    public ContentValues toContentValues(Client client) {
        // _id is never put, so a Client's id plays no part in the insert values. Unset gender,
        // activityLevel, fitnessLevel and accessLevel are stored as null instead of being
        // dereferenced. stampTimestamps then adds created_at and updated_at to the same builder
        // before build().
        return stampTimestamps
                (new ContentValuesBuilder()
                        .putString(serverId, client.serverId)
                        .putLong(deviceId, client.deviceId)
                        .putLong(afId, client.afId)
                        .putBoolean(markDeleted, client.markDeleted)
                        .putString(firstName, client.firstName)
                        .putString(lastName, client.lastName)
                        .putString(emailAddress, client.email)
                        .putString(notes, client.notes)
                        .putFloat(height, client.height)
                        .putFloat(weight, client.weight)
                        .putDateTime(birthday, client.birthday)
                        .putString(gender, client.gender != null ? client.gender.value : null)
                        .putString(activityLevel, client.activityLevel != null ? client.activityLevel.value : null)
                        .putString(fitnessLevel, client.fitnessLevel != null ? client.fitnessLevel.value : null)
                        .putInteger(accessLevel, client.accessLevel != null ? client.accessLevel.id : null)
                        .putString(phoneNumber, client.phoneNumber)
                        .putString(photo, client.photoUri)
                        .putBoolean(needSync, client.needSync)
                , client)
                .build();
    }

    /**
     * This is the inverse of toContentValues. mark_deleted and need_sync come back true only for
     * values above zero. The enum columns are rebuilt through buildByValue or buildById from the
     * value or id that toContentValues stored.
     */
    protected Client.WorkoutBuilder readClient(AliasedCursor cursor) {
        Client.WorkoutBuilder client = new Client.WorkoutBuilder()
                .setId(cursor.readLong(ID))
                .setServerId(cursor.readString(serverId))
                .setDeviceId(cursor.readLong(deviceId))
                .setAfId(cursor.readLong(afId))
                .setMarkDeleted(cursor.isPositiveInt(markDeleted))
                .setFirstName(cursor.readString(firstName))
                .setLastName(cursor.readString(lastName))
                .setEmail(cursor.readString(emailAddress))
                .setNotes(cursor.readString(notes))
                .setHeight(cursor.readFloat(height))
                .setWeight(cursor.readFloat(weight))
                .setBirthday(cursor.readDateTime(birthday))
                .setGender(User.Gender.buildByValue(cursor.readString(gender)))
                .setActivityLevel(User.ActivityLevel.buildByValue(cursor.readString(activityLevel)))
                .setFitnessLevel(User.FitnessLevel.buildByValue(cursor.readString(fitnessLevel)))
                .setAccessLevel(User.AccessLevel.buildById(cursor.readInt(accessLevel)))
                .setPhoneNumber(cursor.readString(phoneNumber))
                .setPhotoUri(cursor.readString(photo))
                .setNeedSync(cursor.isPositiveInt(needSync));

        // Timestamps are set on the same builder, so the Client returned carries startDate and
        // endDate from created_at and updated_at.
        readTimestamps(client, cursor);

        return client;
    }

    /**
     * Exact match on server_id with no sort order. The argument is the client's server id, not its
     * _id.
     */
    public QueryInfo queryByServerId(String clientId) {
        return new QueryInfo(uri, projection,
                serverId + " = ?",
                SelectionArgs.of(clientId), null);
    }

    /**
     * Rows marked deleted are always excluded. A null or empty search adds no name filter and no
     * arguments, so it lists every remaining client, sorted by first name and then last name.
     */
    public QueryInfo queryBySearch(String searchString) {
        final StringBuilder selection = new StringBuilder(markDeleted + " = 0 ");
        final String sort = firstName + ", " + lastName;

        String[] selectionArgs = null;

        if (!TextUtils.isEmpty(searchString)) {
            // The search text is wrapped in % on both sides, so it matches anywhere in the name.
            // For example, "ann" becomes "%ann%", which matches "Joanna Smith".
            final String searchArg = "%" + searchString + "%";
            selectionArgs = SelectionArgs.of(searchArg, searchArg);

            // The name is tested in both orders, so "Smith Jo" matches first name John, last name
            // Smith through the second clause. COALESCE turns a null name part into '' so the
            // concatenation is not null.
            selection.append(" AND (COALESCE(" + firstName + ",'') || ' ' || COALESCE(" + lastName + ",'') LIKE ? " +
                    " OR COALESCE(" + lastName + ",'') || ' ' || COALESCE(" + firstName + ",'') LIKE ? ) ");
        }

        return new QueryInfo(uri, projection, selection.toString(), selectionArgs, sort);
    }

    /**
     * LENGTH of a null value is NULL, and NULL > 0 is not true. Clients with a null email are
     * dropped along with empty ones, as are deleted clients.
     */
    public QueryInfo queryWithEmail() {
        final StringBuilder selection = new StringBuilder(markDeleted + " = 0 AND " +
                "LENGTH(" + emailAddress + ") > 0 ");

        final String sort = firstName + ", " + lastName;

        return new QueryInfo(uri, projection, selection.toString(), null, sort);
    }

    /**
     * There is no mark_deleted filter, so rows flagged by markDeletedWhere are returned too. They
     * are sorted by updated_at ascending, oldest change first.
     */
    public QueryInfo queryNeedingSync() {
        return new QueryInfo(uri, projection,
                needSync + " > 0",
                null, updatedAt.toString());
    }

    /**
     * Same as clientWhereWithServerId with no new id: need_sync is cleared and server_id is left
     * unchanged.
     */
    public UpdateOperation clientWhere(Client client) {
        return clientWhereWithServerId(client, null);
    }

    /**
     * The parameter serverId hides the static column, which is why the column is written as
     * ClientTable.serverId below. The row is found by its current server id (client.serverId).
     * need_sync is always cleared. server_id is replaced only when a non-empty value is given.
     */
    public UpdateOperation clientWhereWithServerId(Client client, String serverId) {

        final ContentValuesBuilder cv = new ContentValuesBuilder().putBoolean(needSync, false);
        if (!TextUtils.isEmpty(serverId)) {
            cv.putString(ClientTable.serverId, serverId);
        }

        return new UpdateOperation(uri,
                cv.build(),
                ClientTable.serverId + " = ? ", SelectionArgs.of(client.serverId));
    }

    /**
     * Marks the row for sync and stores client.notes in notes and endDate in updated_at.
     */
    public UpdateOperation syncUpdateWhere(Client client) {
        return new UpdateOperation(uri,
                new ContentValuesBuilder()
                        .putString(notes, client.notes)
                        .putBoolean(needSync, true)
                        .putDateTime(updatedAt, client.endDate)
                        .build(),
                ClientTable.serverId + " = ? ", SelectionArgs.of(client.serverId));

    }

    /**
     * The new photo is written only while the stored photo still equals client.photoUri, the one
     * the caller last read. If it changed meanwhile, the update matches no row. A null photoUri
     * needs IS NULL, because photo = NULL never matches in SQL. For example, a photoUri of null
     * with server id "abc" uses one argument, "abc". A non-null photoUri uses two arguments: the
     * server id and the old photo.
     */
    public UpdateOperation photoUpdateWhere(Client client, String photoUri) {
        return new UpdateOperation(uri,
                new ContentValuesBuilder()
                        .putString(photo, photoUri)
                        .build(),
                client.photoUri == null
                        ? ClientTable.serverId + " = ? AND " + ClientTable.photo + " IS NULL"
                        : ClientTable.serverId + " = ? AND " + ClientTable.photo + " = ?",
                client.photoUri == null
                        ? SelectionArgs.of(client.serverId)
                        : SelectionArgs.of(client.serverId, client.photoUri));
    }

    /**
     * Soft delete by _id. The row stays, but queryBySearch and queryWithEmail no longer return it.
     * Setting need_sync lets queryNeedingSync pick it up so the deletion can be sent on.
     */
    public UpdateOperation markDeletedWhere(long id) {
        return new UpdateOperation(uri,
                new ContentValuesBuilder()
                        .putBoolean(markDeleted, true)
                        .putBoolean(needSync, true)
                        .build(),
                ID + " = ? ", SelectionArgs.of(id));
    }
}
