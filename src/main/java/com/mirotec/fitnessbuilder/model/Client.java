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
 * Immutable workout record. To change one, pass it to WorkoutBuilder(Client), which copies every
 * field, then set what differs and build a new instance.
 */
public class Client extends TimedEntry {
    public final long startedAt;
    public final String title;
    public final long createdAt;
    public final long updatedAt;
    public final boolean completed;
    public final String location;
    public final String region;
    public final String country;
    public final String website;
    public final float weight;
    public final float height;
    public final LocalDateTime duration;
    public final Gender gender;
    public final ActivityLevel intensity;
    public final FitnessLevel category;
    public final AccessLevel method;
    public final String notes;
    public final String photoUri;
    public final boolean published;

    public Client(WorkoutBuilder builder) {
        super(builder);
        startedAt = builder.startedAt;
        title = builder.title;
        createdAt = builder.createdAt;
        updatedAt = builder.updatedAt;
        completed = builder.completed;
        location = builder.location;
        region = builder.region;
        country = builder.country;
        website = builder.website;
        weight = builder.weight;
        height = builder.height;
        duration = builder.duration;
        gender = builder.gender;
        intensity = builder.intensity;
        category = builder.category;
        method = builder.method;
        notes = builder.notes;
        photoUri = builder.photoUri;
        published = builder.published;
    }

    /**
     * The read order must match writeToParcel exactly, after TimedEntry's dates. A new field has
     * to be added at the same position on both sides, or every later value is read into the wrong
     * field.
     */
    public Client(Parcel in) {
        super(in);

        startedAt = in.readLong();
        title = in.readString();
        createdAt = in.readLong();
        updatedAt = in.readLong();
        // Booleans travel as one byte, written as 1 for true and 0 for false.
        completed = in.readByte() > 0;
        location = in.readString();
        region = in.readString();
        country = in.readString();
        website = in.readString();
        weight = in.readFloat();
        height = in.readFloat();
        // A null duration is written as null and reads back as null.
        duration = (LocalDateTime) in.readSerializable();
        // A null gender, intensity or category is written as a null string. What these
        // buildByValue calls return for null decides the value read back.
        gender = Gender.buildByValue(in.readString());
        intensity = ActivityLevel.buildByValue(in.readString());
        category = FitnessLevel.buildByValue(in.readString());
        // A null method is written as id 0. It reads back as whatever buildById(0) returns, which
        // is not necessarily null.
        method = AccessLevel.buildById(in.readInt());
        notes = in.readString();
        photoUri = in.readString();
        published = in.readByte() > 0;
    }

    /**
     * Joins location and region with one space, skipping nulls. Country is used only when both
     * location and region are null. Location "A", region "B" gives "A B" whatever the country is.
     * Null, null, "C" gives "C", and all null gives "". Empty strings are not skipped.
     */
    public String formatLocation() {
        return Joiner.on(" ").skipNulls().join(new String[]{location, region, location == null && region == null ? country : null});
    }

    public boolean hasLocalPhoto() {
        return !TextUtils.isEmpty(photoUri) && photoUri.startsWith("file://");
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);

        // This order and encoding define the parcel layout that Client(Parcel) reads back field
        // by field.
        dest.writeLong(startedAt);
        dest.writeString(title);
        dest.writeLong(createdAt);
        dest.writeLong(updatedAt);
        dest.writeByte((byte) (completed ? 1 : 0));
        dest.writeString(location);
        dest.writeString(region);
        dest.writeString(country);
        dest.writeString(website);
        dest.writeFloat(weight);
        dest.writeFloat(height);
        dest.writeSerializable(duration);
        // Each enum-like field is written as its value, or as null when the field is unset.
        dest.writeString(gender != null ? gender.value : null);
        dest.writeString(intensity != null ? intensity.value : null);
        dest.writeString(category != null ? category.value : null);
        dest.writeInt(method != null ? method.id : 0);
        dest.writeString(notes);
        dest.writeString(photoUri);
        dest.writeByte((byte) (published ? 1 : 0));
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

    public static class WorkoutBuilder extends TimedEntryBuilder<Client> {
        private long startedAt;
        private String title;
        private long createdAt;
        private long updatedAt;
        private boolean completed;
        private String location;
        private String region;
        private String country;
        private String website;
        private float weight;
        private float height;
        private LocalDateTime duration;
        private Gender gender;
        private ActivityLevel intensity;
        private FitnessLevel category;
        private AccessLevel method;
        private String notes;
        private String photoUri;
        private boolean published;

        /**
         * Starts with null dates. Unset numbers build as 0, booleans as false and objects as null.
         */
        public WorkoutBuilder() {
            super(null);
        }

        /**
         * Copies field references, not deep copies. super(client) carries over startDate and
         * endDate, so a rebuilt copy keeps its dates unless they are set again.
         */
        public WorkoutBuilder(Client client) {
            super(client);
            startedAt = client.startedAt;
            title = client.title;
            createdAt = client.createdAt;
            updatedAt = client.updatedAt;
            completed = client.completed;
            location = client.location;
            region = client.region;
            country = client.country;
            website = client.website;
            weight = client.weight;
            height = client.height;
            duration = client.duration;
            gender = client.gender;
            intensity = client.intensity;
            category = client.category;
            method = client.method;
            notes = client.notes;
            photoUri = client.photoUri;
            published = client.published;
        }

        public WorkoutBuilder setStartedAt(long startedAt) {
            this.startedAt = startedAt;
            return this;
        }

        public WorkoutBuilder setTitle(String title) {
            this.title = title;
            return this;
        }

        public WorkoutBuilder setCreatedAt(long createdAt) {
            this.createdAt = createdAt;
            return this;
        }

        public WorkoutBuilder setUpdatedAt(long updatedAt) {
            this.updatedAt = updatedAt;
            return this;
        }

        public WorkoutBuilder setCompleted(boolean completed) {
            this.completed = completed;
            return this;
        }

        public WorkoutBuilder setLocation(String location) {
            this.location = location;
            return this;
        }

        public WorkoutBuilder setRegion(String region) {
            this.region = region;
            return this;
        }

        public WorkoutBuilder setCountry(String country) {
            this.country = country;
            return this;
        }

        public WorkoutBuilder setWebsite(String website) {
            this.website = website;
            return this;
        }

        public WorkoutBuilder setWeight(float weight) {
            this.weight = weight;
            return this;
        }

        public WorkoutBuilder setHeight(float height) {
            this.height = height;
            return this;
        }

        public WorkoutBuilder setDuration(LocalDateTime duration) {
            this.duration = duration;
            return this;
        }

        public WorkoutBuilder setGender(Gender gender) {
            this.gender = gender;
            return this;
        }

        public WorkoutBuilder setIntensity(ActivityLevel intensity) {
            this.intensity = intensity;
            return this;
        }

        public WorkoutBuilder setCategory(FitnessLevel category) {
            this.category = category;
            return this;
        }

        public WorkoutBuilder setMethod(AccessLevel method) {
            this.method = method;
            return this;
        }

        public WorkoutBuilder setNotes(String notes) {
            this.notes = notes;
            return this;
        }

        public WorkoutBuilder setPhotoUri(String photoUri) {
            this.photoUri = photoUri;
            return this;
        }

        public WorkoutBuilder setPublished(boolean published) {
            this.published = published;
            return this;
        }

        @Override
        public Client build() {
            return new Client(this);
        }
    }
}
