/*
 * Represents an exercise entry with its media, filters and sync flags, on top of TimedEntry.
 * TimedEntry's state goes first in both Parcel directions through the super calls. ExerciseBuilder
 * gathers values, optionally copied from an existing exercise, and build hands the builder to the
 * constructor. resolveImagePath and getVideoUrl choose which image or video to show. They use a
 * local or user-based image path when useLocalPath is set, and otherwise the media matching the
 * requested gender, falling back to the other gender's. MediaType maps the int stored in a Parcel
 * back to a type.
 */
package com.mirotec.fitnessbuilder.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.mirotec.fitnessbuilder.util.ImageUrls;

public class Exercise extends TimedEntry {

    /**
     * Android rebuilds exercises through this creator. It calls the Parcel constructor, which
     * reads TimedEntry's part before the exercise fields.
     */
    public static final Parcelable.Creator<Exercise> CREATOR = new Parcelable.Creator<Exercise>() {
        public Exercise createFromParcel(Parcel source) {
            return new Exercise(source);
        }

        public Exercise[] newArray(int size) {
            return new Exercise[size];
        }
    };

    public final long exerciseId;
    public final String serverId;
    public final long deviceId;
    public final MediaType type;
    public final String title;
    public final String tip;
    public final String root;
    public final int sortOrder;
    public final long startDate;
    public final long endDate;
    public final String secondEquipmentServerId;
    public final String firstEquipmentServerId;
    public final Session maleImage;
    public final Session femaleImage;
    public final long bodyPartDeviceId;
    public final long filterBodyPartDeviceId;
    public final boolean physicalTherapistFilter;
    public final String maleVideo;
    public final String femaleVideo;
    public final boolean markDeleted;
    public final boolean isInstruction;
    public final long categoryDeviceId;
    public final boolean useLocalPath;
    public final boolean cameFromClient;
    public final String userId;
    public final String imageName;
    public final boolean isShared;
    public final String videoUrl;
    public final boolean needSync;
    public final Tag attachment;
    public final BodyPart filterBodyPart;
    public final boolean hiddenOnMobile;
    public final boolean imageUrlNotFound;
    
    /**
     * super(builder) lets TimedEntry take its own fields from the same builder before the exercise
     * fields are copied. Session, Tag and BodyPart objects are shared with the builder by
     * reference.
     */
    public Exercise(ExerciseBuilder builder) {
        super(builder);
        this.exerciseId = builder.exerciseId;
        this.serverId = builder.serverId;
        this.deviceId = builder.deviceId;
        this.type = builder.type;
        this.title = builder.title;
        this.tip = builder.tip;
        this.root = builder.root;
        this.sortOrder = builder.sortOrder;
        this.startDate = builder.startDate;
        this.endDate = builder.endDate;
        this.firstEquipmentServerId = builder.firstEquipmentServerId;
        this.secondEquipmentServerId = builder.secondEquipmentServerId;
        this.maleImage = builder.maleImage;
        this.femaleImage = builder.femaleImage;
        this.bodyPartDeviceId = builder.bodyPartDeviceId;
        this.filterBodyPartDeviceId = builder.filterBodyPartDeviceId;
        this.markDeleted = builder.markDeleted;
        this.isInstruction = builder.isInstruction;
        this.femaleVideo = builder.femaleVideo;
        this.maleVideo = builder.maleVideo;
        this.physicalTherapistFilter = builder.physicalTherapistFilter;
        this.categoryDeviceId = builder.categoryDeviceId;
        this.hiddenOnMobile = builder.hiddenOnMobile;
        this.videoUrl = builder.videoUrl;
        this.attachment = builder.attachment;
        this.filterBodyPart = builder.filterBodyPart;
        this.useLocalPath = builder.useLocalPath;
        this.cameFromClient = builder.cameFromClient;
        this.userId = builder.userId;
        this.imageName = builder.imageName;
        this.isShared = builder.isShared;
        this.needSync = builder.needSync;
        this.imageUrlNotFound = builder.imageUrlNotFound;
    }
    
    /**
     * super(source) consumes TimedEntry's part first, then the fields are read in the exact order
     * writeToParcel writes them. A mismatch in that order would shift every later value. Booleans
     * are single bytes, and any positive value reads as true.
     */
    public Exercise(Parcel source) {
        super(source);
        this.exerciseId = source.readLong();
        this.serverId = source.readString();
        this.deviceId = source.readLong();
        // The type travels as its int value. The -1 written for a null type, and any unknown
        // value, both come back as IMAGE.
        this.type = MediaType.buildByValue(source.readInt());
        this.title = source.readString();
        this.tip = source.readString();
        this.root = source.readString();
        this.sortOrder = source.readInt();
        this.startDate = source.readLong();
        this.endDate = source.readLong();
        this.firstEquipmentServerId = source.readString();
        this.secondEquipmentServerId = source.readString();
        // Nested parcelables need a class loader to find their creator, and Session's loader is
        // used for both image slots.
        this.maleImage = source.readParcelable(Session.class.getClassLoader());
        this.femaleImage = source.readParcelable(Session.class.getClassLoader());
        this.bodyPartDeviceId = source.readLong();
        this.filterBodyPartDeviceId = source.readLong();
        this.markDeleted = source.readByte() > 0;
        this.isInstruction = source.readByte() > 0;
        this.femaleVideo = source.readString();
        this.maleVideo = source.readString();
        this.physicalTherapistFilter = source.readByte() > 0;
        this.categoryDeviceId = source.readLong();
        this.hiddenOnMobile = source.readByte() > 0;
        this.videoUrl = source.readString();
        this.attachment = source.readParcelable(Tag.class.getClassLoader());
        this.filterBodyPart = source.readParcelable(BodyPart.class.getClassLoader());
        this.useLocalPath = source.readByte() > 0;
        this.cameFromClient = source.readByte() > 0;
        this.userId = source.readString();
        this.imageName = source.readString();
        this.isShared = source.readByte() > 0;
        this.needSync = source.readByte() > 0;
        this.imageUrlNotFound = source.readByte() > 0;
    }

    public String resolveImagePath(User user, User.Gender gender) {

        String thumbNail = null;

        if (useLocalPath) {
            thumbNail = isLocalFile() ? imageName : isShared
                    ? ImageUrls.buildSharedUrl(user != null ? user.imagePath : null, imageName)
                    : ImageUrls.buildGeneralUrl(user != null ? user.imagePath : null, imageName);
        } else {

            // Both URLs are fetched up front. A missing Session gives null, which the checks below
            // treat as no image.
            String male = getMaleImageUrl();
            String female = getFemaleImageUrl();

            if (gender == User.Gender.MALE && male != null) {
                thumbNail = male;
            } else if (gender == User.Gender.FEMALE && female != null) {
                thumbNail = female;
            } else {
                // Reached for a null gender or when the preferred gender's image is missing. The
                // result is null only when both images are missing.
                if (male != null) {
                    thumbNail = male;
                } else {
                    thumbNail = female;
                }
            }
        }

        return thumbNail;
    }

    private String getMaleImageUrl() {
        return maleImage != null ? maleImage.getImageUrl() : null;
    }

    private String getFemaleImageUrl() {
        return femaleImage != null ? femaleImage.getImageUrl() : null;
    }

    public boolean isLocalFile() {
        return !TextUtils.isEmpty(imageName) && imageName.startsWith("file://");
    }

    /**
     * Joins a fixed base path with the file name of the requested gender's video. It falls back to
     * the other gender's video when the first is null or empty, and returns null when both are
     * empty. Example: gender MALE, maleVideo "" and femaleVideo "a.mp4" gives the base followed by
     * "a.mp4". The local videoUrl shadows the field of the same name, which this method never
     * reads. gender must be non-null, because switching on a null enum throws
     * NullPointerException.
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
     * TimedEntry writes first, then every exercise field in the order the Parcel constructor reads
     * them. Adding a field means inserting it at the same position in both methods.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeLong(this.exerciseId);
        dest.writeString(this.serverId);
        dest.writeLong(this.deviceId);
        // A null type is sent as -1, which matches no constant, and buildByValue turns it back
        // into IMAGE.
        dest.writeInt(type != null ? type.value : -1);
        dest.writeString(this.title);
        dest.writeString(this.tip);
        dest.writeString(this.root);
        dest.writeInt(this.sortOrder);
        dest.writeLong(this.startDate);
        dest.writeLong(this.endDate);
        dest.writeString(this.firstEquipmentServerId);
        dest.writeString(this.secondEquipmentServerId);
        dest.writeParcelable(this.maleImage, 0);
        dest.writeParcelable(this.femaleImage, 0);
        dest.writeLong(this.bodyPartDeviceId);
        dest.writeLong(this.filterBodyPartDeviceId);
        // Each boolean is stored as one byte, 1 or 0, and read back with > 0.
        dest.writeByte((byte) (markDeleted ? 1 : 0));
        dest.writeByte((byte) (isInstruction ? 1 : 0));
        dest.writeString(this.femaleVideo);
        dest.writeString(this.maleVideo);
        dest.writeByte((byte) (physicalTherapistFilter ? 1 : 0));
        dest.writeLong(this.categoryDeviceId);
        dest.writeByte((byte) (hiddenOnMobile ? 1 : 0));
        dest.writeString(this.videoUrl);
        dest.writeParcelable(this.attachment, 0);
        dest.writeParcelable(this.filterBodyPart, 0);
        dest.writeByte((byte) (useLocalPath ? 1 : 0));
        dest.writeByte((byte) (cameFromClient ? 1 : 0));
        dest.writeString(this.userId);
        dest.writeString(this.imageName);
        dest.writeByte((byte) (isShared ? 1 : 0));
        dest.writeByte((byte) (needSync ? 1 : 0));
        dest.writeByte((byte) (imageUrlNotFound ? 1 : 0));
    }

    /**
     * Holds values in private fields that are set through chained setters. The no-argument
     * constructor passes null to TimedEntryBuilder, where the copying constructor passes the
     * exercise being copied.
     */
    public static class ExerciseBuilder extends TimedEntry.TimedEntryBuilder {

        private long exerciseId;
        private String serverId;
        private long deviceId;
        private MediaType type;
        private String title;
        private String tip;
        private String root;
        private int sortOrder;
        private long startDate;
        private long endDate;
        private String firstEquipmentServerId;
        private String secondEquipmentServerId;
        private Session maleImage;
        private Session femaleImage;
        private long bodyPartDeviceId;
        private long filterBodyPartDeviceId;
        private boolean markDeleted;
        private boolean isInstruction;
        private String femaleVideo;
        private String maleVideo;
        private boolean physicalTherapistFilter;
        private long categoryDeviceId;
        private boolean hiddenOnMobile;
        private String videoUrl;
        private Tag attachment;
        private BodyPart filterBodyPart;
        private boolean useLocalPath;
        private boolean cameFromClient;
        private String userId;
        private String imageName;
        private boolean isShared;
        private boolean needSync;
        private boolean imageUrlNotFound;

        @Override
        public Object buildObject() {
            return build();
        }

        public ExerciseBuilder() {
            super(null);
        }

        /**
         * Copies every field so a caller can change some of them and build a new exercise. Nested
         * Session, Tag and BodyPart objects are shared with the source, not copied.
         */
        public ExerciseBuilder(Exercise exercise) {
            super(exercise);
            this.exerciseId = exercise.exerciseId;
            this.serverId = exercise.serverId;
            this.deviceId = exercise.deviceId;
            this.type = exercise.type;
            this.title = exercise.title;
            this.tip = exercise.tip;
            this.root = exercise.root;
            this.sortOrder = exercise.sortOrder;
            this.startDate = exercise.startDate;
            this.endDate = exercise.endDate;
            this.firstEquipmentServerId = exercise.firstEquipmentServerId;
            this.secondEquipmentServerId = exercise.secondEquipmentServerId;
            this.maleImage = exercise.maleImage;
            this.femaleImage = exercise.femaleImage;
            this.bodyPartDeviceId = exercise.bodyPartDeviceId;
            this.filterBodyPartDeviceId = exercise.filterBodyPartDeviceId;
            this.markDeleted = exercise.markDeleted;
            this.isInstruction = exercise.isInstruction;
            this.femaleVideo = exercise.femaleVideo;
            this.maleVideo = exercise.maleVideo;
            this.physicalTherapistFilter = exercise.physicalTherapistFilter;
            this.categoryDeviceId = exercise.categoryDeviceId;
            this.hiddenOnMobile = exercise.hiddenOnMobile;
            this.videoUrl = exercise.videoUrl;
            this.attachment = exercise.attachment;
            this.filterBodyPart = exercise.filterBodyPart;
            this.useLocalPath = exercise.useLocalPath;
            this.cameFromClient = exercise.cameFromClient;
            this.userId = exercise.userId;
            this.imageName = exercise.imageName;
            this.isShared = exercise.isShared;
            this.needSync = exercise.needSync;
            this.imageUrlNotFound = exercise.imageUrlNotFound;
        }

        public ExerciseBuilder setExerciseId(long exerciseId) {
            this.exerciseId = exerciseId;
            return this;
        }

        public ExerciseBuilder setServerId(String serverId) {
            this.serverId = serverId;
            return this;
        }

        public ExerciseBuilder setDeviceId(long deviceId) {
            this.deviceId = deviceId;
            return this;
        }

        public ExerciseBuilder setType(MediaType type) {
            this.type = type;
            return this;
        }

        public ExerciseBuilder setTitle(String title) {
            this.title = title;
            return this;
        }

        public ExerciseBuilder setTip(String tip) {
            this.tip = tip;
            return this;
        }

        public ExerciseBuilder setRoot(String root) {
            this.root = root;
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

        public ExerciseBuilder setFirstEquipmentServerId(String firstEquipmentServerId) {
            this.firstEquipmentServerId = firstEquipmentServerId;
            return this;
        }

        public ExerciseBuilder setSecondEquipmentServerId(String secondEquipmentServerId) {
            this.secondEquipmentServerId = secondEquipmentServerId;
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

        public ExerciseBuilder setBodyPartDeviceId(long bodyPartDeviceId) {
            this.bodyPartDeviceId = bodyPartDeviceId;
            return this;
        }

        public ExerciseBuilder setFilterBodyPartDeviceId(long filterBodyPartDeviceId) {
            this.filterBodyPartDeviceId = filterBodyPartDeviceId;
            return this;
        }

        public ExerciseBuilder setMarkDeleted(boolean markDeleted) {
            this.markDeleted = markDeleted;
            return this;
        }

        public ExerciseBuilder setInstruction(boolean isInstruction) {
            this.isInstruction = isInstruction;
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

        public ExerciseBuilder setPhysicalTherapistFilter(boolean physicalTherapistFilter) {
            this.physicalTherapistFilter = physicalTherapistFilter;
            return this;
        }

        public ExerciseBuilder setCategoryDeviceId(long categoryDeviceId) {
            this.categoryDeviceId = categoryDeviceId;
            return this;
        }

        public ExerciseBuilder setHiddenOnMobile(boolean hiddenOnMobile) {
            this.hiddenOnMobile = hiddenOnMobile;
            return this;
        }

        public ExerciseBuilder setUseLocalPath(boolean useLocalPath) {
            this.useLocalPath = useLocalPath;
            return this;
        }

        public ExerciseBuilder setCameFromClient(boolean cameFromClient) {
            this.cameFromClient = cameFromClient;
            return this;
        }

        public ExerciseBuilder setUserId(String userId) {
            this.userId = userId;
            return this;
        }

        public ExerciseBuilder setImageName(String imageName) {
            this.imageName = imageName;
            return this;
        }

        public ExerciseBuilder setShared(boolean isShared) {
            this.isShared = isShared;
            return this;
        }

        public ExerciseBuilder setVideoUrl(String videoUrl) {
            this.videoUrl = videoUrl;
            return this;
        }

        public ExerciseBuilder setFilterBodyPart(BodyPart filterBodyPart) {
            this.filterBodyPart = filterBodyPart;
            return this;
        }

        public ExerciseBuilder setNeedSync(boolean needSync) {
            this.needSync = needSync;
            return this;
        }

        public ExerciseBuilder setImageUrlNotFound(boolean imageUrlNotFound) {
            this.imageUrlNotFound = imageUrlNotFound;
            return this;
        }

        public Exercise build() {
            return new Exercise(this);
        }
    }

    /**
     * The int value of each constant is what an exercise's Parcel stores for its type.
     */
    public static enum MediaType {

        IMAGE(0),
        EXERCISE(1);
        public final int value;

        MediaType(int value) {
            this.value = value;
        }

        /**
         * Searches the constants one by one. Example: 1 gives EXERCISE, while 5, or the -1 written
         * for a null type, falls back to IMAGE.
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
