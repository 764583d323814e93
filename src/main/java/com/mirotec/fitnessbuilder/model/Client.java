/*
 * Holds one client's profile as final fields, filled either from a WorkoutBuilder or from a
 * Parcel. In both paths the TimedEntry constructor runs first, so startDate and endDate lead the
 * parcel and the client fields follow. writeToParcel and Client(Parcel) must keep the same field
 * order and encoding, and CREATOR is the hook Android uses to rebuild a Client from a parcel.
 * formatName and hasLocalPhoto derive display values from the stored fields without changing them.
 */
package com.mirotec.fitnessbuilder.model;

import android.os.Parcel;
import android.text.TextUtils;

import com.google.common.base.Joiner;
import com.mirotec.fitnessbuilder.model.User.AccessLevel;
import com.mirotec.fitnessbuilder.model.User.ActivityLevel;
import com.mirotec.fitnessbuilder.model.User.FitnessLevel;
import com.mirotec.fitnessbuilder.model.User.Gender;

import org.joda.time.LocalDateTime;

/**
 * Immutable client record. To change one, pass it to WorkoutBuilder(Client), which copies every
 * field, then set what differs and build a new instance.
 */
public class Client extends TimedEntry {
    /**
     * Numeric id. The inherited TemporaryIds.isTemporaryId reports any negative value as
     * temporary, and newTemporaryId produces such values from the clock.
     */
    public final long id;
    /**
     * The inherited isGeneratedId reports a serverId that starts with the GENERATED- prefix as one
     * from newGeneratedId.
     */
    public final String serverId;
    public final long deviceId;
    public final long afId;
    public final boolean markDeleted;
    public final String firstName;
    public final String lastName;
    public final String email;
    public final String notes;
    public final float height;
    public final float weight;
    public final LocalDateTime birthday;
    public final Gender gender;
    public final ActivityLevel activityLevel;
    public final FitnessLevel fitnessLevel;
    public final AccessLevel accessLevel;
    public final String phoneNumber;
    public final String photoUri;
    public final boolean needSync;

    /**
     * Takes each field from the builder as it is, with no checks, so nulls and zero values pass
     * through. super(builder) sets startDate and endDate first.
     */
    public Client(WorkoutBuilder builder) {
        super(builder);
        id = builder.id;
        serverId = builder.serverId;
        deviceId = builder.deviceId;
        afId = builder.afId;
        markDeleted = builder.markDeleted;
        firstName = builder.firstName;
        lastName = builder.lastName;
        email = builder.email;
        notes = builder.notes;
        height = builder.height;
        weight = builder.weight;
        birthday = builder.birthday;
        gender = builder.gender;
        activityLevel = builder.activityLevel;
        fitnessLevel = builder.fitnessLevel;
        accessLevel = builder.accessLevel;
        phoneNumber = builder.phoneNumber;
        photoUri = builder.photoUri;
        needSync = builder.needSync;
    }

    /**
     * Reads in the exact order writeToParcel writes: super(in) consumes the two dates, then these
     * fields follow. Moving, adding or removing a read here without the matching write shifts
     * every later field.
     */
    public Client(Parcel in) {
        super(in);

        id = in.readLong();
        serverId = in.readString();
        deviceId = in.readLong();
        afId = in.readLong();
        // writeToParcel stores booleans as 1 or 0, so "> 0" maps 1 back to true and 0 to false.
        markDeleted = in.readByte() > 0;
        firstName = in.readString();
        lastName = in.readString();
        email = in.readString();
        notes = in.readString();
        height = in.readFloat();
        weight = in.readFloat();
        // A null birthday is written as null and reads back as null.
        birthday = (LocalDateTime) in.readSerializable();
        // A null gender, activityLevel or fitnessLevel is written as a null string. What these
        // buildByValue calls return for null decides the value read back.
        gender = Gender.buildByValue(in.readString());
        activityLevel = ActivityLevel.buildByValue(in.readString());
        fitnessLevel = FitnessLevel.buildByValue(in.readString());
        // A null accessLevel is written as id 0. It reads back as whatever buildById(0) returns, which
        // is not necessarily null.
        accessLevel = AccessLevel.buildById(in.readInt());
        phoneNumber = in.readString();
        photoUri = in.readString();
        needSync = in.readByte() > 0;
    }

    /**
     * Joins the first and last name with one space, skipping nulls. The email is used only when both
     * names are null. First name "A", last name "B" gives "A B" whatever the email is.
     * Null, null, "C" gives "C", and all null gives "". Empty strings are not skipped.
     */
    public String formatName() {
        return Joiner.on(" ").skipNulls().join(new String[]{firstName, lastName, firstName == null && lastName == null ? email : null});
    }

    public boolean hasLocalPhoto() {
        return !TextUtils.isEmpty(photoUri) && photoUri.startsWith("file://");
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes startDate and endDate first. Client(Parcel) relies on super(in) consuming them
        // before its own reads.
        super.writeToParcel(dest, flags);

        // This order and encoding define the parcel layout that Client(Parcel) reads back field
        // by field.
        dest.writeLong(id);
        dest.writeString(serverId);
        dest.writeLong(deviceId);
        dest.writeLong(afId);
        dest.writeByte((byte) (markDeleted ? 1 : 0));
        dest.writeString(firstName);
        dest.writeString(lastName);
        dest.writeString(email);
        dest.writeString(notes);
        dest.writeFloat(height);
        dest.writeFloat(weight);
        dest.writeSerializable(birthday);
        // Each of the three enums is written as its value string, or as null when unset.
        dest.writeString(gender != null ? gender.value : null);
        dest.writeString(activityLevel != null ? activityLevel.value : null);
        dest.writeString(fitnessLevel != null ? fitnessLevel.value : null);
        // accessLevel goes as its numeric id rather than as a string, matching the readInt in
        // Client(Parcel).
        dest.writeInt(accessLevel != null ? accessLevel.id : 0);
        dest.writeString(phoneNumber);
        dest.writeString(photoUri);
        // Last field of the layout. Anything added after it must also be read after needSync in
        // Client(Parcel).
        dest.writeByte((byte) (needSync ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Client> CREATOR = new Creator<Client>() {
        @Override
        public Client createFromParcel(Parcel in) {
            return new Client(in);
        }

        @Override
        public Client[] newArray(int size) {
            return new Client[size];
        }
    };

    /**
     * Builds a Client. With the no-arg constructor, fields start at Java defaults (0, false,
     * null). Each setter returns this for chaining. Every build call makes a new Client from the
     * current values, so one builder can produce several instances.
     */
    public static class WorkoutBuilder extends TimedEntryBuilder<Client> {
        private long id;
        private String serverId;
        private long deviceId;
        private long afId;
        private boolean markDeleted;
        private String firstName;
        private String lastName;
        private String email;
        private String notes;
        private float height;
        private float weight;
        private LocalDateTime birthday;
        private Gender gender;
        private ActivityLevel activityLevel;
        private FitnessLevel fitnessLevel;
        private AccessLevel accessLevel;
        private String phoneNumber;
        private String photoUri;
        private boolean needSync;

        public WorkoutBuilder() {
            // Passing null makes TimedEntryBuilder skip its copy, so startDate and endDate stay
            // null until they are set.
            super(null);
        }

        /**
         * Copies field references, not deep copies. super(client) carries over startDate and
         * endDate, so a rebuilt copy keeps its dates unless they are set again.
         */
        public WorkoutBuilder(Client client) {
            super(client);
            id = client.id;
            serverId = client.serverId;
            deviceId = client.deviceId;
            afId = client.afId;
            markDeleted = client.markDeleted;
            firstName = client.firstName;
            lastName = client.lastName;
            email = client.email;
            notes = client.notes;
            height = client.height;
            weight = client.weight;
            birthday = client.birthday;
            gender = client.gender;
            activityLevel = client.activityLevel;
            fitnessLevel = client.fitnessLevel;
            accessLevel = client.accessLevel;
            phoneNumber = client.phoneNumber;
            photoUri = client.photoUri;
            needSync = client.needSync;
        }

        public WorkoutBuilder setId(long id) {
            this.id = id;
            return this;
        }

        public WorkoutBuilder setServerId(String serverId) {
            this.serverId = serverId;
            return this;
        }

        public WorkoutBuilder setDeviceId(long deviceId) {
            this.deviceId = deviceId;
            return this;
        }

        public WorkoutBuilder setAfId(long afId) {
            this.afId = afId;
            return this;
        }

        public WorkoutBuilder setMarkDeleted(boolean markDeleted) {
            this.markDeleted = markDeleted;
            return this;
        }

        public WorkoutBuilder setFirstName(String firstName) {
            this.firstName = firstName;
            return this;
        }

        public WorkoutBuilder setLastName(String lastName) {
            this.lastName = lastName;
            return this;
        }

        public WorkoutBuilder setEmail(String email) {
            this.email = email;
            return this;
        }

        public WorkoutBuilder setNotes(String notes) {
            this.notes = notes;
            return this;
        }

        public WorkoutBuilder setHeight(float height) {
            this.height = height;
            return this;
        }

        public WorkoutBuilder setWeight(float weight) {
            this.weight = weight;
            return this;
        }

        public WorkoutBuilder setBirthday(LocalDateTime birthday) {
            this.birthday = birthday;
            return this;
        }

        public WorkoutBuilder setGender(Gender gender) {
            this.gender = gender;
            return this;
        }

        public WorkoutBuilder setActivityLevel(ActivityLevel activityLevel) {
            this.activityLevel = activityLevel;
            return this;
        }

        public WorkoutBuilder setFitnessLevel(FitnessLevel fitnessLevel) {
            this.fitnessLevel = fitnessLevel;
            return this;
        }

        public WorkoutBuilder setAccessLevel(AccessLevel accessLevel) {
            this.accessLevel = accessLevel;
            return this;
        }

        public WorkoutBuilder setPhoneNumber(String phoneNumber) {
            this.phoneNumber = phoneNumber;
            return this;
        }

        public WorkoutBuilder setPhotoUri(String photoUri) {
            this.photoUri = photoUri;
            return this;
        }

        public WorkoutBuilder setNeedSync(boolean needSync) {
            this.needSync = needSync;
            return this;
        }

        @Override
        public Client build() {
            // Hands the builder itself to Client(WorkoutBuilder), which reads the private fields
            // directly.
            return new Client(this);
        }
    }
}
