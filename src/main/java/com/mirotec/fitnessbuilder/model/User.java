/*
 * Immutable user profile and session record that moves through Gson field names, Android Parcels
 * and a builder. Instances come from UserBuilder, whose copy constructor lets callers change a few
 * fields of an existing User and build a new one, or from a Parcel written by writeToParcel.
 * Nested enums map stored codes for gender, units, fitness, activity and access level back to
 * constants, returning null for unknown codes. The remaining methods derive display names,
 * current-plan checks and access decisions from the stored fields.
 */
package com.mirotec.fitnessbuilder.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import org.joda.time.DateTimeZone;

@SuppressWarnings({"UnusedDeclaration", "WeakerAccess", "FieldCanBeLocal"})
public class User implements Parcelable {

    // Tiers are compared by their numeric id in isAccessBelow and hasLimitedAccess, so the order
    // of the ids carries meaning; serverId is set only for GRANDFATHER, PLUS and PT.
    public enum AccessLevel {
        FREE(0, null),
        STANDARD(1, null),
        GRANDFATHER(2, "1850k0o0000iep1f08l0000000"),
        PLUS(3, "1850k0o0000iep1f08m0000000"),
        PRO(4, null),
        PT(5, "18002100000irv4ak3vg000000");

        public final int id;
        public final String serverId;
        AccessLevel(int id, String serverId) {
            this.id = id;
            this.serverId = serverId;
        }
        /**
         * Linear scan over the constants; any id without a match, including the -1 that
         * writeToParcel writes for a null level, gives null.
         */
        public static AccessLevel buildById(final int id) {
            for(AccessLevel value : AccessLevel.values()) {
                if(value.id == id) {
                    return value;
                }
            }
            return null;
        }
        /**
         * Prints the numeric id, so PLUS becomes "3" rather than its name.
         */
        public String toString() {
            return Integer.toString(id);
        }
    }

    // value is the string code stored in the Parcel; keywordValue is a second code carried
    // alongside it.
    public enum FitnessLevel {
        BEGINNER("0", "OBxBEG"),
        INTERMEDIATE("1", "OBxINT"),
        ADVANCED("2", "OBxADV");

        public final String value;
        public final String keywordValue;
        FitnessLevel(String value, String keywordValue) {
            this.value = value;
            this.keywordValue = keywordValue;
        }
        /**
         * The constant's value is the receiver of equals, so a null val finds nothing and returns
         * null instead of throwing.
         */
        public static FitnessLevel buildByValue(String val) {
            for(FitnessLevel value : FitnessLevel.values()) {
                if(value.value.equals(val)) {
                    return value;
                }
            }
            return null;
        }
        public String toString() {
            return value;
        }
    }

    // Codes run from "0" for SEDENTARY to "4" for EXTRA_ACTIVE; the Parcel stores this code, not
    // the ordinal.
    public enum ActivityLevel {
        SEDENTARY("0"),
        LIGHTLY_ACTIVE("1"),
        MODERATELY_ACTIVE("2"),
        VERY_ACTIVE("3"),
        EXTRA_ACTIVE("4");

        public final String value;
        ActivityLevel(String value) {
            this.value = value;
        }
        public static ActivityLevel buildByValue(String value) {
            for(ActivityLevel level : ActivityLevel.values()) {
                if(level.value.equals(value)) {
                    return level;
                }
            }
            return null;
        }
        public String toString() {
            return value;
        }
    }

    // Each gender has a string value, which is what the Parcel stores, and a separate int id, with
    // MALE as 1 and FEMALE as 0.
    public enum Gender {
        MALE("male", 1),
        FEMALE("female", 0);

        public final String value;
        public final int id;

        Gender(String value, int id) {
            this.value = value;
            this.id = id;
        }

        /**
         * Both lookups return null when nothing matches, e.g. buildById(2) or buildByValue(null).
         */
        public static Gender buildByValue(String value) {
            for(Gender gender : Gender.values()) {
                if(gender.value.equals(value)) {
                    return gender;
                }
            }
            return null;
        }

        public static Gender buildById(int id) {
            for(Gender gender : Gender.values()) {
                if(gender.id == id) {
                    return gender;
                }
            }
            return null;
        }
    }

    // value is the code stored in the Parcel, "US" or "metric"; serializeValue holds a separate
    // "N" or "Y" code for each system.
    public enum UnitSystem {
        IMPERIAL("US", "N"),
        METRIC("metric", "Y");

        public final String value;
        public final String serializeValue;
        UnitSystem(String value, String serialized) {
            this.value = value;
            this.serializeValue = serialized;
        }
        public static UnitSystem buildByValue(String val) {
            for(UnitSystem unit : UnitSystem.values()) {
                if(unit.value.equals(val)) {
                    return unit;
                }
            }
            return null;
        }
        public String toString() {
            return value;
        }
    }

    @SerializedName("userId")
    public final String userId;

    @SerializedName("authToken")
    public final String authToken;

    @SerializedName("userName")
    public final String userName;

    @SerializedName("email")
    public final String email;

    @SerializedName("firstName")
    public final String firstName;

    @SerializedName("lastName")
    public final String lastName;

    @SerializedName("imagePath")
    public final String imagePath;

    @SerializedName("localImageUri")
    public final String localImageUri;

    @SerializedName("localBannerImageUri")
    public final String localBannerImageUri;

    // Left at 0 when never set on the builder; hasWeight treats 0 or below as no weight.
    @SerializedName("height")
    public final float height;

    @SerializedName("weight")
    public final float weight;

    @SerializedName("gender")
    public final Gender gender;

    @SerializedName("units")
    public final UnitSystem units;

    // The JSON key differs from the field name; getBirthday hands out a rebuilt instance rather
    // than this one.
    @SerializedName("birthday_datetime")
    public final org.joda.time.LocalDateTime birthday;

    @SerializedName("fitnessLevel")
    public final FitnessLevel fitnessLevel;

    @SerializedName("activityLevel")
    public final ActivityLevel activityLevel;

    // May be null: the isXxx checks then return false, but hasLimitedAccess, isAccessBelow and
    // isAccessAllowed read its id and need it set.
    @SerializedName("accessLevel")
    public final AccessLevel accessLevel;

    @SerializedName("branding")
    public final Brand branding;

    @SerializedName("currentPlanId")
    public final String currentPlanId;

    @SerializedName("currentPlanStartDate")
    public final org.joda.time.LocalDateTime currentPlanStartDate;

    @SerializedName("needSync")
    public final boolean needSync;

    @SerializedName("ssoToken")
    public final String ssoToken;

    @SerializedName("companyFullName")
    public final String companyFullName;

    @SerializedName("companyDisplayName")
    public final String companyDisplayName;

    @SerializedName("localCompanyLogo")
    public final String localCompanyLogo;

    @SerializedName("hasCompanyLogo")
    public final boolean hasCompanyLogo;

    @SerializedName("canSuperShare")
    public final boolean canSuperShare;

    // Mutable counterpart of User: setters return the builder for chaining, and create() or
    // build() snapshots the current values into a new User, so one builder can produce several
    // instances.
    public static class UserBuilder implements Buildable<User> {

        private String userId;
        private String authToken;
        private String userName;
        private String email;
        private String firstName;
        private String lastName;
        private String imagePath;
        private String localImageUri;
        private String localBannerImageUri;
        private float height;
        private float weight;
        private Gender gender;
        private UnitSystem units;
        private org.joda.time.LocalDateTime birthday;
        private FitnessLevel fitnessLevel;
        private ActivityLevel activityLevel;
        private AccessLevel accessLevel;
        private Brand branding;
        private String currentPlanId;
        private org.joda.time.LocalDateTime currentPlanStartDate;
        private boolean needSync;
        private String ssoToken;
        private String companyFullName;
        private String companyDisplayName;
        private String localCompanyLogo;
        private boolean hasCompanyLogo;
        private boolean canSuperShare;

        @Override
        public User build() {
            return create();
        }

        public UserBuilder() {}

        /**
         * Starts from every field of source, so a caller can change a few values and build an
         * updated User while source stays as it was; a field added to User must also be copied
         * here.
         */
        public UserBuilder(User source) {
            userId = source.userId;
            authToken = source.authToken;
            userName = source.userName;
            email = source.email;
            firstName = source.firstName;
            lastName = source.lastName;
            imagePath = source.imagePath;
            localImageUri = source.localImageUri;
            localBannerImageUri = source.localBannerImageUri;
            height = source.height;
            weight = source.weight;
            gender = source.gender;
            units = source.units;
            birthday = source.birthday;
            fitnessLevel = source.fitnessLevel;
            activityLevel = source.activityLevel;
            accessLevel = source.accessLevel;
            branding = source.branding;
            currentPlanId = source.currentPlanId;
            currentPlanStartDate = source.currentPlanStartDate;
            needSync = source.needSync;
            ssoToken = source.ssoToken;
            companyFullName = source.companyFullName;
            companyDisplayName = source.companyDisplayName;
            localCompanyLogo = source.localCompanyLogo;
            hasCompanyLogo = source.hasCompanyLogo;
            canSuperShare = source.canSuperShare;
        }

        public UserBuilder setUserId(String userId) {
            this.userId = userId;
            return this;
        }

        public UserBuilder setAuthToken(String authToken) {
            this.authToken = authToken;
            return this;
        }

        public UserBuilder setUserName(String userName) {
            this.userName = userName;
            return this;
        }

        public UserBuilder setEmail(String email) {
            this.email = email;
            return this;
        }

        public UserBuilder setFirstName(String firstName) {
            this.firstName = firstName;
            return this;
        }

        public UserBuilder setLastName(String lastName) {
            this.lastName = lastName;
            return this;
        }

        public UserBuilder setImagePath(String imagePath) {
            this.imagePath = imagePath;
            return this;
        }

        public UserBuilder setLocalImageUri(String localImageUri) {
            this.localImageUri = localImageUri;
            return this;
        }

        public UserBuilder setLocalBannerImageUri(String localBannerImageUri) {
            this.localBannerImageUri = localBannerImageUri;
            return this;
        }

        public UserBuilder setHeight(float height) {
            this.height = height;
            return this;
        }

        public UserBuilder setWeight(float weight) {
            this.weight = weight;
            return this;
        }

        public UserBuilder setGender(Gender gender) {
            this.gender = gender;
            return this;
        }

        public UserBuilder setUnits(UnitSystem units) {
            this.units = units;
            return this;
        }

        public UserBuilder setBirthday(org.joda.time.LocalDateTime birthday) {
            this.birthday = birthday;
            return this;
        }

        public UserBuilder setFitnessLevel(FitnessLevel fitnessLevel) {
            this.fitnessLevel = fitnessLevel;
            return this;
        }

        public UserBuilder setActivityLevel(ActivityLevel activityLevel) {
            this.activityLevel = activityLevel;
            return this;
        }

        public UserBuilder setAccessLevel(AccessLevel accessLevel) {
            this.accessLevel = accessLevel;
            return this;
        }

        public UserBuilder setBranding(Brand branding) {
            this.branding = branding;
            return this;
        }

        public UserBuilder setCurrentPlanId(String currentPlanId) {
            this.currentPlanId = currentPlanId;
            return this;
        }

        public UserBuilder setCurrentPlanStartDate(org.joda.time.LocalDateTime currentPlanStartDate) {
            this.currentPlanStartDate = currentPlanStartDate;
            return this;
        }

        public UserBuilder setNeedSync(boolean needSync) {
            this.needSync = needSync;
            return this;
        }

        public UserBuilder setSsoToken(String ssoToken) {
            this.ssoToken = ssoToken;
            return this;
        }

        public UserBuilder setCompanyFullName(String companyFullName) {
            this.companyFullName = companyFullName;
            return this;
        }

        public UserBuilder setCompanyDisplayName(String companyDisplayName) {
            this.companyDisplayName = companyDisplayName;
            return this;
        }

        public UserBuilder setLocalCompanyLogo(String localCompanyLogo) {
            this.localCompanyLogo = localCompanyLogo;
            return this;
        }

        public UserBuilder setHasCompanyLogo(boolean hasCompanyLogo) {
            this.hasCompanyLogo = hasCompanyLogo;
            return this;
        }

        public UserBuilder setCanSuperShare(boolean canSuperShare) {
            this.canSuperShare = canSuperShare;
            return this;
        }

        public User create() {
            return new User(this);
        }

    }

    // Turns the stored value into a UTC instant and back in UTC, which yields a new LocalDateTime
    // with the same field values instead of the stored instance; null stays null.
    public org.joda.time.LocalDateTime getBirthday() {
        return this.birthday != null ? new org.joda.time.LocalDateTime(this.birthday.toDateTime(DateTimeZone.UTC).getMillis(), DateTimeZone.UTC) : null;
    }

    // Falls back from firstName to lastName to email; TextUtils.isEmpty treats null and "" alike,
    // so a user with no names gets the email, which may itself be null.
    public String getDisplayName() {
        if(!TextUtils.isEmpty(firstName)) {
            return firstName;
        }
        if(!TextUtils.isEmpty(lastName)) {
            return lastName;
        }
        return email;
    }

    // Needs both names: "Ann" and "Lee" give "Ann Lee", while a missing last name falls back to
    // getDisplayName and returns just "Ann".
    public String getFullName() {
        if(TextUtils.isEmpty(firstName) || TextUtils.isEmpty(lastName)) {
            return getDisplayName();
        }
        return String.format("%s %s", firstName, lastName);
    }

    // True for PLUS, PRO and PT; GRANDFATHER, STANDARD, FREE and a null level all give false.
    public boolean isPlusOrHigher() {
        return accessLevel != null &&
                (accessLevel == AccessLevel.PLUS || accessLevel == AccessLevel.PRO || accessLevel == AccessLevel.PT);
    }

    // Only PRO counts here; PT is left out, unlike isProOrTrainer.
    public boolean isPro() {
        return this.accessLevel != null && this.accessLevel == AccessLevel.PRO;
    }

    public boolean isProOrTrainer() {
        return this.accessLevel != null && (this.accessLevel == AccessLevel.PRO || this.accessLevel == AccessLevel.PT);
    }

    public boolean isTrainer() {
        return this.accessLevel != null && this.accessLevel == AccessLevel.PT;
    }

    public boolean isPlus() {
        return this.accessLevel != null && this.accessLevel == AccessLevel.PLUS;
    }

    // Checks the stored level, so a FREE user reports true here even though
    // getEffectiveAccessLevel treats FREE as PRO.
    public boolean isFree() {
        return this.accessLevel != null && this.accessLevel == AccessLevel.FREE;
    }

    public boolean hasWeight() {
        return weight > 0;
    }

    // A null and an empty plan id both mean there is no current plan.
    public boolean hasCurrentPlan() {
        return !TextUtils.isEmpty(this.currentPlanId);
    }

    // Treats null as the empty string on both sides, so a null id matches a null or empty
    // currentPlanId, while "abc" matches only "abc".
    public boolean isCurrentPlan(String id) {
        return (id == null ? "" : id).equals(this.currentPlanId == null ? "" : this.currentPlanId);
    }

    // Promotes FREE to PRO for access checks; every other level, and null, is returned unchanged.
    public AccessLevel getEffectiveAccessLevel() {
        return accessLevel == AccessLevel.FREE ? AccessLevel.PRO : accessLevel;
    }

    // Below PRO once FREE is counted as PRO: STANDARD, GRANDFATHER and PLUS.
    public boolean hasLimitedAccess() {
        // accessLevel must be non-null because the effective level's id is read directly. FREE
        // maps to PRO and 4 < 4 is false, so FREE is not limited; PLUS gives 3 < 4, true.
        return getEffectiveAccessLevel().id < AccessLevel.PRO.id;
    }

    // Compares the stored id, not the effective one, so FREE (0) is below every positive level;
    // STANDARD (1) against level 3 gives true. accessLevel must be non-null.
    public boolean isAccessBelow(int level) {
        return accessLevel.id < level;
    }

    // A plus-or-higher user is refused whenever isPlusOrHigherDeny is set; otherwise the result is
    // isAccessBelow(level). For a PLUS user and level 4 this is false with the flag and true (3 <
    // 4) without it.
    public boolean isAccessAllowed(int level, boolean isPlusOrHigherDeny) {
        if(isPlusOrHigher() && isPlusOrHigherDeny) return false;
        return isAccessBelow(level);
    }

    // Reads fields in exactly the order writeToParcel writes them; a change to one must be
    // mirrored in the other, or every later field is read from the wrong position.
    public User(Parcel in) {
        userId = in.readString();
        authToken = in.readString();
        userName = in.readString();
        email = in.readString();
        firstName = in.readString();
        lastName = in.readString();
        imagePath = in.readString();
        localImageUri = in.readString();
        localBannerImageUri = in.readString();
        height = in.readFloat();
        weight = in.readFloat();
        // Enums are stored as their codes and looked up again, so a null enum, written as a null
        // string, comes back as null.
        gender = Gender.buildByValue(in.readString());
        units = UnitSystem.buildByValue(in.readString());
        // LocalDateTime values go through Java serialization; the cast restores the type, and a
        // null written comes back as null.
        birthday = (org.joda.time.LocalDateTime)in.readSerializable();
        fitnessLevel = FitnessLevel.buildByValue(in.readString());
        activityLevel = ActivityLevel.buildByValue(in.readString());
        accessLevel = AccessLevel.buildById(in.readInt());
        // Brand's class loader is passed so the nested Parcelable's class can be found when the
        // Parcel is read.
        branding = in.readParcelable(Brand.class.getClassLoader());
        currentPlanId = in.readString();
        currentPlanStartDate = (org.joda.time.LocalDateTime)in.readSerializable();
        // Booleans are stored as one byte each, 1 for true and 0 for false.
        needSync = in.readByte() != 0;
        ssoToken = in.readString();
        companyFullName = in.readString();
        companyDisplayName = in.readString();
        localCompanyLogo = in.readString();
        hasCompanyLogo = in.readByte() != 0;
        canSuperShare = in.readByte() != 0;
    }

    // Copies the builder's current values, so later setter calls on the builder do not change this
    // User.
    public User(UserBuilder source) {
        userId = source.userId;
        authToken = source.authToken;
        userName = source.userName;
        email = source.email;
        firstName = source.firstName;
        lastName = source.lastName;
        imagePath = source.imagePath;
        localImageUri = source.localImageUri;
        localBannerImageUri = source.localBannerImageUri;
        height = source.height;
        weight = source.weight;
        gender = source.gender;
        units = source.units;
        birthday = source.birthday;
        fitnessLevel = source.fitnessLevel;
        activityLevel = source.activityLevel;
        accessLevel = source.accessLevel;
        branding = source.branding;
        currentPlanId = source.currentPlanId;
        currentPlanStartDate = source.currentPlanStartDate;
        needSync = source.needSync;
        ssoToken = source.ssoToken;
        companyFullName = source.companyFullName;
        companyDisplayName = source.companyDisplayName;
        localCompanyLogo = source.localCompanyLogo;
        hasCompanyLogo = source.hasCompanyLogo;
        canSuperShare = source.canSuperShare;
    }

    public int describeContents() {
        return 0;
    }

    // Writes every field in the order the Parcel constructor reads them; the flags argument is not
    // used, and branding is written with flags 0.
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(userId);
        dest.writeString(authToken);
        dest.writeString(userName);
        dest.writeString(email);
        dest.writeString(firstName);
        dest.writeString(lastName);
        dest.writeString(imagePath);
        dest.writeString(localImageUri);
        dest.writeString(localBannerImageUri);
        dest.writeFloat(height);
        dest.writeFloat(weight);
        // Null enums are written as a null string, and a null access level below as -1, which
        // buildById maps back to null.
        dest.writeString(gender != null ? gender.value : null);
        dest.writeString(units != null ? units.value : null);
        dest.writeSerializable(birthday);
        dest.writeString(fitnessLevel != null ? fitnessLevel.value : null);
        dest.writeString(activityLevel != null ? activityLevel.value : null);
        dest.writeInt(accessLevel != null ? accessLevel.id : -1);
        dest.writeParcelable(branding, 0);
        dest.writeString(currentPlanId);
        dest.writeSerializable(currentPlanStartDate);
        dest.writeByte((byte) (needSync ? 1 : 0));
        dest.writeString(ssoToken);
        dest.writeString(companyFullName);
        dest.writeString(companyDisplayName);
        dest.writeString(localCompanyLogo);
        dest.writeByte((byte) (hasCompanyLogo ? 1 : 0));
        dest.writeByte((byte) (canSuperShare ? 1 : 0));
    }

    // Android looks up this static CREATOR to rebuild User objects and arrays from a Parcel;
    // createFromParcel delegates to the Parcel constructor.
    public static final Creator<User> CREATOR = new Creator<User>() {
        public User createFromParcel(Parcel in) {
            return new User(in);
        }

        public User[] newArray(int size) {
            return new User[size];
        }
    };
}
