package com.mirotec.fitnessbuilder.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.mirotec.fitnessbuilder.util.ImageUrls;

/**
 * Immutable exercise record, built through ExerciseBuilder or rebuilt from a Parcel. Every field
 * is final, so changing a value means building a new one via new ExerciseBuilder(exercise).
 */
public class Exercise extends TimedEntry {

    public static final Parcelable.Creator<Exercise> CREATOR = new Parcelable.Creator<Exercise>() {
        public Exercise createFromParcel(Parcel source) {
            return new Exercise(source);
        }

        public Exercise[] newArray(int size) {
            return new Exercise[size];
        }
    };

    public final long exerciseId;
    public final String name;
    public final long updatedAt;
    public final MediaType type;
    public final String shortName;
    public final String longName;
    public final String slug;
    public final int sortOrder;
    public final long startDate;
    public final long endDate;
    public final String thumbName;
    public final String imageName;
    public final Session maleImage;
    public final Session femaleImage;
    public final long maleImageVersion;
    public final long femaleImageVersion;
    public final boolean isAnimated;
    public final String maleVideo;
    public final String femaleVideo;
    public final boolean isFeatured;
    public final boolean isHidden;
    public final long lastModified;
    public final boolean useLocalPath;
    public final boolean isSynced;
    public final String remoteKey;
    public final String localPath;
    public final boolean usesGenderAlt;
    public final String tags;
    public final boolean isDeleted;
    public final Tag attachment;
    public final BodyPart stats;
    public final boolean isFavorite;
    public final boolean isPremium;
    
    public Exercise(ExerciseBuilder builder) {
        super(builder);
        this.exerciseId = builder.exerciseId;
        this.name = builder.name;
        this.updatedAt = builder.updatedAt;
        this.type = builder.type;
        this.shortName = builder.shortName;
        this.longName = builder.longName;
        this.slug = builder.slug;
        this.sortOrder = builder.sortOrder;
        this.startDate = builder.startDate;
        this.endDate = builder.endDate;
        this.imageName = builder.imageName;
        this.thumbName = builder.thumbName;
        this.maleImage = builder.maleImage;
        this.femaleImage = builder.femaleImage;
        this.maleImageVersion = builder.maleImageVersion;
        this.femaleImageVersion = builder.femaleImageVersion;
        this.isFeatured = builder.isFeatured;
        this.isHidden = builder.isHidden;
        this.femaleVideo = builder.femaleVideo;
        this.maleVideo = builder.maleVideo;
        this.isAnimated = builder.isAnimated;
        this.lastModified = builder.lastModified;
        this.isFavorite = builder.isFavorite;
        this.tags = builder.tags;
        this.attachment = builder.attachment;
        this.stats = builder.stats;
        this.useLocalPath = builder.useLocalPath;
        this.isSynced = builder.isSynced;
        this.remoteKey = builder.remoteKey;
        this.localPath = builder.localPath;
        this.usesGenderAlt = builder.usesGenderAlt;
        this.isDeleted = builder.isDeleted;
        this.isPremium = builder.isPremium;
    }
    
    /**
     * Reads fields in exactly the order writeToParcel writes them, after the TimedEntry part.
     * Adding, removing or moving a field must change both methods the same way, or every later
     * value is read from the wrong place. Note that femaleVideo comes before maleVideo here,
     * unlike in the field declarations.
     */
    public Exercise(Parcel source) {
        super(source);
        this.exerciseId = source.readLong();
        this.name = source.readString();
        this.updatedAt = source.readLong();
        // A null type is written as -1, which matches no constant, so buildByValue turns it into
        // IMAGE. A null type therefore comes back as IMAGE after a round trip.
        this.type = MediaType.buildByValue(source.readInt());
        this.shortName = source.readString();
        this.longName = source.readString();
        this.slug = source.readString();
        this.sortOrder = source.readInt();
        this.startDate = source.readLong();
        this.endDate = source.readLong();
        this.imageName = source.readString();
        this.thumbName = source.readString();
        this.maleImage = source.readParcelable(Session.class.getClassLoader());
        this.femaleImage = source.readParcelable(Session.class.getClassLoader());
        this.maleImageVersion = source.readLong();
        this.femaleImageVersion = source.readLong();
        // Booleans travel as one byte, 1 or 0. Any positive byte reads as true.
        this.isFeatured = source.readByte() > 0;
        this.isHidden = source.readByte() > 0;
        this.femaleVideo = source.readString();
        this.maleVideo = source.readString();
        this.isAnimated = source.readByte() > 0;
        this.lastModified = source.readLong();
        this.isFavorite = source.readByte() > 0;
        this.tags = source.readString();
        this.attachment = source.readParcelable(Tag.class.getClassLoader());
        this.stats = source.readParcelable(BodyPart.class.getClassLoader());
        this.useLocalPath = source.readByte() > 0;
        this.isSynced = source.readByte() > 0;
        this.remoteKey = source.readString();
        this.localPath = source.readString();
        this.usesGenderAlt = source.readByte() > 0;
        this.isDeleted = source.readByte() > 0;
        this.isPremium = source.readByte() > 0;
    }

    /**
     * Returns the image path for a given viewer, or null when nothing is available. With
     * useLocalPath set, gender is ignored. Otherwise the requested gender's image is preferred and
     * the other gender's image is the fallback.
     */
    public String resolveImagePath(User user, User.Gender gender) {

        String thumbNail = null;

        if (useLocalPath) {
            thumbNail = isLocalFile() ? localPath : usesGenderAlt
                    ? ImageUrls.buildSharedUrl(user != null ? user.imagePath : null, localPath)
                    : ImageUrls.buildGeneralUrl(user != null ? user.imagePath : null, localPath);
        } else {

            String male = getMaleImageUrl();
            String female = getFemaleImageUrl();

            // A null gender, or a gender with no image of its own, falls through to male first,
            // then female. Example: FEMALE with only a male image yields the male URL. With no
            // images at all the result is null.
            if (gender == User.Gender.MALE && male != null) {
                thumbNail = male;
            } else if (gender == User.Gender.FEMALE && female != null) {
                thumbNail = female;
            } else {
                if (male != null) {
                    thumbNail = male;
                } else {
                    thumbNail = female;
                }
            }
        }

        return thumbNail;
    }

    /**
     * Null when no male image is attached, so the caller can fall back to the female one.
     */
    private String getMaleImageUrl() {
        return maleImage != null ? maleImage.getDateLabel() : null;
    }

    private String getFemaleImageUrl() {
        return femaleImage != null ? femaleImage.getDateLabel() : null;
    }

    public boolean isLocalFile() {
        return !TextUtils.isEmpty(localPath) && localPath.startsWith("file://");
    }

    /**
     * Prefers the video for the given gender and falls back to the other. Returns null when both
     * names are null or empty, and for any gender other than MALE or FEMALE. gender must not be
     * null, since switching on a null enum throws NullPointerException.
     */
    public String getVideoUrl(User.Gender gender) {
        String videoUrl = null;
        switch (gender) {
            case FEMALE:
                if (!TextUtils.isEmpty(femaleVideo)) {
                    videoUrl = "http://video.workouts.example/videos/" + femaleVideo;
                } else if (!TextUtils.isEmpty(maleVideo)) {
                    videoUrl = "http://video.workouts.example/videos/" + maleVideo;
                }
                break;
            case MALE:
                if (!TextUtils.isEmpty(maleVideo)) {
                    videoUrl = "http://video.workouts.example/videos/" + maleVideo;
                } else if (!TextUtils.isEmpty(femaleVideo)) {
                    videoUrl = "http://video.workouts.example/videos/" + femaleVideo;
                }
                break;
        }
        return videoUrl;
    }

    public int describeContents() {
        return 0;
    }

    /**
     * The write order must stay in step with the Parcel constructor; see the note there.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeLong(this.exerciseId);
        dest.writeString(this.name);
        dest.writeLong(this.updatedAt);
        // -1 stands for a null type; see the matching read in the Parcel constructor.
        dest.writeInt(type != null ? type.value : -1);
        dest.writeString(this.shortName);
        dest.writeString(this.longName);
        dest.writeString(this.slug);
        dest.writeInt(this.sortOrder);
        dest.writeLong(this.startDate);
        dest.writeLong(this.endDate);
        dest.writeString(this.imageName);
        dest.writeString(this.thumbName);
        // Nested parcelables may be null. writeParcelable records the null and readParcelable
        // returns null for it.
        dest.writeParcelable(this.maleImage, 0);
        dest.writeParcelable(this.femaleImage, 0);
        dest.writeLong(this.maleImageVersion);
        dest.writeLong(this.femaleImageVersion);
        dest.writeByte((byte) (isFeatured ? 1 : 0));
        dest.writeByte((byte) (isHidden ? 1 : 0));
        dest.writeString(this.femaleVideo);
        dest.writeString(this.maleVideo);
        dest.writeByte((byte) (isAnimated ? 1 : 0));
        dest.writeLong(this.lastModified);
        dest.writeByte((byte) (isFavorite ? 1 : 0));
        dest.writeString(this.tags);
        dest.writeParcelable(this.attachment, 0);
        dest.writeParcelable(this.stats, 0);
        dest.writeByte((byte) (useLocalPath ? 1 : 0));
        dest.writeByte((byte) (isSynced ? 1 : 0));
        dest.writeString(this.remoteKey);
        dest.writeString(this.localPath);
        dest.writeByte((byte) (usesGenderAlt ? 1 : 0));
        dest.writeByte((byte) (isDeleted ? 1 : 0));
        dest.writeByte((byte) (isPremium ? 1 : 0));
    }

    /**
     * Mutable collector for Exercise. It starts either from defaults (0, false, null) or from a
     * copy of an existing Exercise.
     */
    public static class ExerciseBuilder extends TimedEntry.TimedEntryBuilder {

        private long exerciseId;
        private String name;
        private long updatedAt;
        private MediaType type;
        private String shortName;
        private String longName;
        private String slug;
        private int sortOrder;
        private long startDate;
        private long endDate;
        private String imageName;
        private String thumbName;
        private Session maleImage;
        private Session femaleImage;
        private long maleImageVersion;
        private long femaleImageVersion;
        private boolean isFeatured;
        private boolean isHidden;
        private String femaleVideo;
        private String maleVideo;
        private boolean isAnimated;
        private long lastModified;
        private boolean isFavorite;
        private String tags;
        private Tag attachment;
        private BodyPart stats;
        private boolean useLocalPath;
        private boolean isSynced;
        private String remoteKey;
        private String localPath;
        private boolean usesGenderAlt;
        private boolean isDeleted;
        private boolean isPremium;

        @Override
        public Object buildObject() {
            return build();
        }

        public ExerciseBuilder() {
            super(null);
        }

        /**
         * Copies every field, including attachment, which has no setter and so can only be carried
         * over this way. Object fields such as the images are shared, not cloned.
         */
        public ExerciseBuilder(Exercise exercise) {
            super(exercise);
            this.exerciseId = exercise.exerciseId;
            this.name = exercise.name;
            this.updatedAt = exercise.updatedAt;
            this.type = exercise.type;
            this.shortName = exercise.shortName;
            this.longName = exercise.longName;
            this.slug = exercise.slug;
            this.sortOrder = exercise.sortOrder;
            this.startDate = exercise.startDate;
            this.endDate = exercise.endDate;
            this.imageName = exercise.imageName;
            this.thumbName = exercise.thumbName;
            this.maleImage = exercise.maleImage;
            this.femaleImage = exercise.femaleImage;
            this.maleImageVersion = exercise.maleImageVersion;
            this.femaleImageVersion = exercise.femaleImageVersion;
            this.isFeatured = exercise.isFeatured;
            this.isHidden = exercise.isHidden;
            this.femaleVideo = exercise.femaleVideo;
            this.maleVideo = exercise.maleVideo;
            this.isAnimated = exercise.isAnimated;
            this.lastModified = exercise.lastModified;
            this.isFavorite = exercise.isFavorite;
            this.tags = exercise.tags;
            this.attachment = exercise.attachment;
            this.stats = exercise.stats;
            this.useLocalPath = exercise.useLocalPath;
            this.isSynced = exercise.isSynced;
            this.remoteKey = exercise.remoteKey;
            this.localPath = exercise.localPath;
            this.usesGenderAlt = exercise.usesGenderAlt;
            this.isDeleted = exercise.isDeleted;
            this.isPremium = exercise.isPremium;
        }

        public ExerciseBuilder setExerciseId(long exerciseId) {
            this.exerciseId = exerciseId;
            return this;
        }

        public ExerciseBuilder setName(String name) {
            this.name = name;
            return this;
        }

        public ExerciseBuilder setUpdatedAt(long updatedAt) {
            this.updatedAt = updatedAt;
            return this;
        }

        public ExerciseBuilder setType(MediaType type) {
            this.type = type;
            return this;
        }

        public ExerciseBuilder setShortName(String shortName) {
            this.shortName = shortName;
            return this;
        }

        public ExerciseBuilder setLongName(String longName) {
            this.longName = longName;
            return this;
        }

        public ExerciseBuilder setSlug(String slug) {
            this.slug = slug;
            return this;
        }

        public ExerciseBuilder setSortOrder(int sortOrder) {
            this.sortOrder = sortOrder;
            return this;
        }

        public ExerciseBuilder setStartDate(long startDate) {
            this.startDate = startDate;
            return this;
        }

        public ExerciseBuilder setEndDate(long endDate) {
            this.endDate = endDate;
            return this;
        }

        public ExerciseBuilder setImageName(String imageName) {
            this.imageName = imageName;
            return this;
        }

        public ExerciseBuilder setThumbName(String thumbName) {
            this.thumbName = thumbName;
            return this;
        }

        public ExerciseBuilder setMaleImage(Session maleImage) {
            this.maleImage = maleImage;
            return this;
        }

        public ExerciseBuilder setFemaleImage(Session femaleImage) {
            this.femaleImage = femaleImage;
            return this;
        }

        public ExerciseBuilder setMaleImageVersion(long maleImageVersion) {
            this.maleImageVersion = maleImageVersion;
            return this;
        }

        public ExerciseBuilder setFemaleImageVersion(long femaleImageVersion) {
            this.femaleImageVersion = femaleImageVersion;
            return this;
        }

        public ExerciseBuilder setFeatured(boolean isFeatured) {
            this.isFeatured = isFeatured;
            return this;
        }

        public ExerciseBuilder setHidden(boolean isHidden) {
            this.isHidden = isHidden;
            return this;
        }

        public ExerciseBuilder setFemaleVideo(String femaleVideo) {
            this.femaleVideo = femaleVideo;
            return this;
        }

        public ExerciseBuilder setMaleVideo(String maleVideo) {
            this.maleVideo = maleVideo;
            return this;
        }

        public ExerciseBuilder setAnimated(boolean isAnimated) {
            this.isAnimated = isAnimated;
            return this;
        }

        public ExerciseBuilder setLastModified(long lastModified) {
            this.lastModified = lastModified;
            return this;
        }

        public ExerciseBuilder setFavorite(boolean isFavorite) {
            this.isFavorite = isFavorite;
            return this;
        }

        public ExerciseBuilder setUseLocalPath(boolean useLocalPath) {
            this.useLocalPath = useLocalPath;
            return this;
        }

        public ExerciseBuilder setSynced(boolean isSynced) {
            this.isSynced = isSynced;
            return this;
        }

        public ExerciseBuilder setRemoteKey(String remoteKey) {
            this.remoteKey = remoteKey;
            return this;
        }

        public ExerciseBuilder setLocalPath(String localPath) {
            this.localPath = localPath;
            return this;
        }

        public ExerciseBuilder setUsesGenderAlt(boolean usesGenderAlt) {
            this.usesGenderAlt = usesGenderAlt;
            return this;
        }

        public ExerciseBuilder setTags(String tags) {
            this.tags = tags;
            return this;
        }

        public ExerciseBuilder setStats(BodyPart stats) {
            this.stats = stats;
            return this;
        }

        public ExerciseBuilder setDeleted(boolean isDeleted) {
            this.isDeleted = isDeleted;
            return this;
        }

        public ExerciseBuilder setPremium(boolean isPremium) {
            this.isPremium = isPremium;
            return this;
        }

        public Exercise build() {
            return new Exercise(this);
        }
    }

    /**
     * Stored and parcelled by its int value, not by its ordinal. Constants can be reordered, but
     * values must stay unique and unchanged.
     */
    public static enum MediaType {

        IMAGE(0),
        EXERCISE(1);
        public final int value;

        MediaType(int value) {
            this.value = value;
        }

        /**
         * Unknown values, including the -1 written for a null type, map to IMAGE rather than
         * failing.
         */
        public static MediaType buildByValue(int value) {
            for (MediaType type : MediaType.values()) {
                if (type.value == value) {
                    return type;
                }
            }
            return IMAGE;
        }
    }
}
