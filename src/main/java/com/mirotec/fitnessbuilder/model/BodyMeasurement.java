package com.mirotec.fitnessbuilder.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import com.mirotec.fitnessbuilder.util.ImageUrls;
import org.joda.time.LocalDateTime;

/**
 * Immutable snapshot of one body measurement entry. All fields are public and final, so an edit
 * means building a new instance through new Builder(existing).
 */
public class BodyMeasurement extends TimedEntry {




    public enum BodyFatMethod {
        /**
         * These ints are what writeToParcel stores, so renumbering a constant changes how already
         * parcelled data is read back. Each value must stay unique, since buildByValue returns the
         * first match.
         */
        NOT_DEFINED(-1),
        MANUAL(0),
        NAVY(1),
        SKINFOLD_3(2),
        SKINFOLD_7(3),
        SKINFOLD_9(4);

        public final int value;

        private BodyFatMethod(int value) {
            this.value = value;
        }

        /**
         * Never returns null. Any int with no matching constant, including a value written by a
         * newer enum, maps to NOT_DEFINED.
         */
        public static BodyFatMethod buildByValue(int value) {
            for (BodyFatMethod bfm : values() ) {
                if (bfm.value == value) return bfm;
            }
            return NOT_DEFINED;
        }
    }


    public final long timestamp;
    public final String label;
    public final long updatedAt;
    public final boolean completed;

    public final float weight;

    public final float chest;
    public final float waist;
    public final float hips;
    public final float thigh;
    public final float bicep;

    public final float bodyFat;

    public final float calf;
    public final float neck;
    public final float shoulder;
    public final float forearm;
    public final BodyFatMethod method;

    public final float skinfoldChest;
    public final float skinfoldAbdomen;
    public final float skinfoldThigh;
    public final float skinfoldTriceps;
    public final float skinfoldSubscapular;
    public final float skinfoldSuprailiac;
    public final float skinfoldMidaxillary;
    public final float skinfoldPectoral;

    public final float leanMass;

    public final LocalDateTime date;

    public final boolean metric;

    public final String photoPath;

    public final String thumbnailPath;

    public final float ankle;
    public final float wrist;
    public final float elbow;
    public final float knee;

    public final float armLength;
    public final float legLength;
    public final float torsoLength;
    public final float headCircumference;

    public final float heightValue;

    /**
     * Copies every field from the builder. A new field must be added here, to the Builder and its
     * copy constructor, and to both parcel methods, or it is silently lost on one of those paths.
     */
    public BodyMeasurement(Builder builder) {
        super(builder);
        this.timestamp = builder.timestamp;
        this.label = builder.label;
        this.updatedAt = builder.updatedAt;
        this.completed = builder.completed;
        this.weight = builder.weight;
        this.chest = builder.chest;
        this.waist = builder.waist;
        this.hips = builder.hips;
        this.thigh = builder.thigh;
        this.bicep = builder.bicep;
        this.calf = builder.calf;
        this.neck = builder.neck;
        this.shoulder = builder.shoulder;
        this.forearm = builder.forearm;
        this.bodyFat = builder.bodyFat;
        this.method = builder.method;
        this.skinfoldChest = builder.skinfoldChest;
        this.skinfoldAbdomen = builder.skinfoldAbdomen;
        this.skinfoldThigh = builder.skinfoldThigh;
        this.skinfoldTriceps = builder.skinfoldTriceps;
        this.skinfoldSubscapular = builder.skinfoldSubscapular;
        this.skinfoldSuprailiac = builder.skinfoldSuprailiac;
        this.skinfoldMidaxillary = builder.skinfoldMidaxillary;
        this.skinfoldPectoral = builder.skinfoldPectoral;
        this.leanMass = builder.leanMass;
        this.date = builder.date;
        this.metric = builder.metric;
        this.photoPath = builder.photoPath;
        this.thumbnailPath = builder.thumbnailPath;
        this.ankle = builder.ankle;
        this.wrist = builder.wrist;
        this.elbow = builder.elbow;
        this.knee = builder.knee;
        this.armLength = builder.armLength;
        this.legLength = builder.legLength;
        this.torsoLength = builder.torsoLength;
        this.headCircumference = builder.headCircumference;
        this.heightValue = builder.heightValue;
    }


    /**
     * Unset floats stay 0, unset strings and date stay null, and method stays null until setMethod
     * is called. Any caller reading the built object must treat 0 and null as "not entered".
     */
    public static class Builder
            extends TimedEntry.TimedEntryBuilder {

        private long timestamp;
        private String label;
        private long updatedAt;
        private boolean completed;
        private float weight;
        private float chest;
        private float waist;
        private float hips;
        private float thigh;
        private float bicep;
        private float calf;
        private float neck;
        private float shoulder;
        private float forearm;
        private float bodyFat;
        private BodyFatMethod method;
        private float skinfoldChest;
        private float skinfoldAbdomen;
        private float skinfoldThigh;
        private float skinfoldTriceps;
        private float skinfoldSubscapular;
        private float skinfoldSuprailiac;
        private float skinfoldMidaxillary;
        private float skinfoldPectoral;
        private float leanMass;
        private LocalDateTime date;
        private boolean metric;
        private String photoPath;
        private String thumbnailPath;
        private float ankle;
        private float wrist;
        private float elbow;
        private float knee;
        private float armLength;
        private float legLength;
        private float torsoLength;
        private float headCircumference;
        private float heightValue;

        /**
         * Passes null to the superclass builder, so the superclass fields start unset, unlike the
         * copy constructor.
         */
        public Builder() {
            super(null);
        }

        /**
         * Starts from every value of an existing measurement, so a caller can change a few fields
         * and build a modified copy.
         */
        public Builder(BodyMeasurement bms) {
            super(bms);
            this.timestamp = bms.timestamp;
            this.label = bms.label;
            this.updatedAt = bms.updatedAt;
            this.completed = bms.completed;
            this.weight = bms.weight;
            this.chest = bms.chest;
            this.waist = bms.waist;
            this.hips = bms.hips;
            this.thigh = bms.thigh;
            this.bicep = bms.bicep;
            this.calf = bms.calf;
            this.neck = bms.neck;
            this.shoulder = bms.shoulder;
            this.forearm = bms.forearm;
            this.bodyFat = bms.bodyFat;
            this.method = bms.method;
            this.skinfoldChest = bms.skinfoldChest;
            this.skinfoldAbdomen = bms.skinfoldAbdomen;
            this.skinfoldThigh = bms.skinfoldThigh;
            this.skinfoldTriceps = bms.skinfoldTriceps;
            this.skinfoldSubscapular = bms.skinfoldSubscapular;
            this.skinfoldSuprailiac = bms.skinfoldSuprailiac;
            this.skinfoldMidaxillary = bms.skinfoldMidaxillary;
            this.skinfoldPectoral = bms.skinfoldPectoral;
            this.leanMass = bms.leanMass;
            this.date = bms.date;
            this.metric = bms.metric;
            this.photoPath = bms.photoPath;
            this.thumbnailPath = bms.thumbnailPath;
            this.ankle = bms.ankle;
            this.wrist = bms.wrist;
            this.elbow = bms.elbow;
            this.knee = bms.knee;
            this.armLength = bms.armLength;
            this.legLength = bms.legLength;
            this.torsoLength = bms.torsoLength;
            this.headCircumference = bms.headCircumference;
            this.heightValue = bms.heightValue;
        }



        /**
         * Each call returns a new BodyMeasurement. The builder keeps its values and can be changed
         * and built again.
         */
        @Override
        public BodyMeasurement build() {
            return new BodyMeasurement(this);
        }

        public BodyMeasurement.Builder setTimestamp(long timestamp) {
            this.timestamp = timestamp;
            return this;
        }


        public BodyMeasurement.Builder setLabel(String label) {
            this.label = label;
            return this;
        }


        public BodyMeasurement.Builder setUpdatedAt(long updatedAt) {
            this.updatedAt = updatedAt;
            return this;
        }

        public BodyMeasurement.Builder setCompleted(boolean completed) {
            this.completed = completed;
            return this;
        }

        public BodyMeasurement.Builder setWeight(float weight) {
            this.weight = weight;
            return this;
        }

        public BodyMeasurement.Builder setChest(float chest) {
            this.chest = chest;
            return this;
        }

        public BodyMeasurement.Builder setWaist(float waist) {
            this.waist = waist;
            return this;
        }

        public BodyMeasurement.Builder setHips(float hips) {
            this.hips = hips;
            return this;
        }

        public BodyMeasurement.Builder setThigh(float thigh) {
            this.thigh = thigh;
            return this;
        }

        public BodyMeasurement.Builder setBicep(float bicep) {
            this.bicep = bicep;
            return this;
        }

        public BodyMeasurement.Builder setCalf(float calf) {
            this.calf = calf;
            return this;
        }

        public BodyMeasurement.Builder setNeck(float neck) {
            this.neck = neck;
            return this;
        }

        public BodyMeasurement.Builder setShoulder(float shoulder) {
            this.shoulder = shoulder;
            return this;
        }

        public BodyMeasurement.Builder setForearm(float forearm) {
            this.forearm = forearm;
            return this;
        }

        public BodyMeasurement.Builder setBodyFat(float bodyFat) {
            this.bodyFat = bodyFat;
            return this;
        }

        public BodyMeasurement.Builder setMethod(BodyFatMethod method) {
            this.method = method;
            return this;
        }

        public BodyMeasurement.Builder setSkinfoldChest(float skinfoldChest) {
            this.skinfoldChest = skinfoldChest;
            return this;
        }

        public BodyMeasurement.Builder setSkinfoldAbdomen(float skinfoldAbdomen) {
            this.skinfoldAbdomen = skinfoldAbdomen;
            return this;
        }

        public BodyMeasurement.Builder setSkinfoldThigh(float skinfoldThigh) {
            this.skinfoldThigh = skinfoldThigh;
            return this;
        }

        public BodyMeasurement.Builder setSkinfoldTriceps(float skinfoldTriceps) {
            this.skinfoldTriceps = skinfoldTriceps;
            return this;
        }

        public BodyMeasurement.Builder setSkinfoldSubscapular(float skinfoldSubscapular) {
            this.skinfoldSubscapular = skinfoldSubscapular;
            return this;
        }

        public BodyMeasurement.Builder setSkinfoldSuprailiac(float skinfoldSuprailiac) {
            this.skinfoldSuprailiac = skinfoldSuprailiac;
            return this;
        }

        public BodyMeasurement.Builder setSkinfoldMidaxillary(float skinfoldMidaxillary) {
            this.skinfoldMidaxillary = skinfoldMidaxillary;
            return this;
        }

        public BodyMeasurement.Builder setSkinfoldPectoral(float skinfoldPectoral) {
            this.skinfoldPectoral = skinfoldPectoral;
            return this;
        }

        public BodyMeasurement.Builder setLeanMass(float leanMass) {
            this.leanMass = leanMass;
            return this;
        }

        public BodyMeasurement.Builder setDate(LocalDateTime date) {
            this.date = date;
            return this;
        }

        public BodyMeasurement.Builder setMetric(boolean metric) {
            this.metric = metric;
            return this;
        }

        public Builder setPhotoPath(String photoPath) {
            this.photoPath = photoPath;
            return this;
        }

        public Builder setThumbnailPath(String thumbnailPath) {
            this.thumbnailPath = thumbnailPath;
            return this;
        }

        public Builder setAnkle(float ankle) {
            this.ankle = ankle;
            return this;
        }

        public Builder setWrist(float wrist) {
            this.wrist = wrist;
            return this;
        }

        public Builder setElbow(float elbow) {
            this.elbow = elbow;
            return this;
        }

        public Builder setKnee(float knee) {
            this.knee = knee;
            return this;
        }

        public Builder setArmLength(float armLength) {
            this.armLength = armLength;
            return this;
        }

        public Builder setLegLength(float legLength) {
            this.legLength = legLength;
            return this;
        }

        public Builder setTorsoLength(float torsoLength) {
            this.torsoLength = torsoLength;
            return this;
        }

        public Builder setHeadCircumference(float headCircumference) {
            this.headCircumference = headCircumference;
            return this;
        }

        public Builder setHeightValue(float heightValue) {
            this.heightValue = heightValue;
            return this;
        }
    }



    /**
     * Must read fields in exactly the order writeToParcel writes them, after the superclass's own
     * fields. A Parcel carries no field names, so a reordered or missing read shifts every later
     * value.
     */
    public BodyMeasurement(Parcel src) {
        super(src);
        this.timestamp = src.readLong();
        this.label = src.readString();
        this.updatedAt = src.readLong();
        // Booleans travel as a single byte, 1 or 0, matching the writeByte calls below.
        this.completed = src.readByte() > 0;

        this.weight = src.readFloat();
        this.chest = src.readFloat();
        this.waist = src.readFloat();
        this.hips = src.readFloat();
        this.thigh = src.readFloat();
        this.bicep = src.readFloat();
        this.calf = src.readFloat();
        this.neck = src.readFloat();
        this.shoulder = src.readFloat();
        this.forearm = src.readFloat();
        this.bodyFat = src.readFloat();

        // A null method is written as NOT_DEFINED, so after a round trip the field is NOT_DEFINED
        // rather than null.
        this.method = BodyFatMethod.buildByValue(src.readInt());

        this.skinfoldChest = src.readFloat();
        this.skinfoldAbdomen = src.readFloat();
        this.skinfoldThigh = src.readFloat();
        this.skinfoldTriceps = src.readFloat();
        this.skinfoldSubscapular = src.readFloat();
        this.skinfoldSuprailiac = src.readFloat();

        this.skinfoldMidaxillary = src.readFloat();
        this.skinfoldPectoral = src.readFloat();

        this.leanMass = src.readFloat();

        // Written with writeSerializable, so the cast must match the type stored in date.
        this.date = (LocalDateTime) src.readSerializable();

        this.metric = src.readByte() > 0;
        this.photoPath = src.readString();
        this.thumbnailPath = src.readString();

        this.ankle = src.readFloat();
        this.wrist = src.readFloat();
        this.elbow = src.readFloat();
        this.knee = src.readFloat();

        this.armLength = src.readFloat();
        this.legLength = src.readFloat();
        this.torsoLength = src.readFloat();
        this.headCircumference = src.readFloat();

        this.heightValue = src.readFloat();
    }



    /**
     * Superclass fields go first, and the constructor taking a Parcel reads them back in the same
     * position.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeLong(this.timestamp);
        dest.writeString(this.label);
        dest.writeLong(this.updatedAt);
        dest.writeByte((byte)(this.completed ? 1 : 0));

        dest.writeFloat(this.weight);
        dest.writeFloat(this.chest);
        dest.writeFloat(this.waist);
        dest.writeFloat(this.hips);
        dest.writeFloat(this.thigh);
        dest.writeFloat(this.bicep);
        dest.writeFloat(this.calf);
        dest.writeFloat(this.neck);
        dest.writeFloat(this.shoulder);
        dest.writeFloat(this.forearm);
        dest.writeFloat(this.bodyFat);

        // The field may be null when the builder never set a method; the Parcel needs an int, so
        // null is written as NOT_DEFINED (-1).
        BodyFatMethod bfe = method;
        if (bfe == null) {
            bfe = BodyFatMethod.NOT_DEFINED;
        }
        dest.writeInt(bfe.value);

        dest.writeFloat(this.skinfoldChest);
        dest.writeFloat(this.skinfoldAbdomen);
        dest.writeFloat(this.skinfoldThigh);
        dest.writeFloat(this.skinfoldTriceps);
        dest.writeFloat(this.skinfoldSubscapular);
        dest.writeFloat(this.skinfoldSuprailiac);

        dest.writeFloat(this.skinfoldMidaxillary);
        dest.writeFloat(this.skinfoldPectoral);

        dest.writeFloat(this.leanMass);

        dest.writeSerializable(this.date);

        dest.writeByte((byte)(this.metric ? 1 : 0));
        dest.writeString(this.photoPath);
        dest.writeString(this.thumbnailPath);

        dest.writeFloat(this.ankle);
        dest.writeFloat(this.wrist);
        dest.writeFloat(this.elbow);
        dest.writeFloat(this.knee);

        dest.writeFloat(this.armLength);
        dest.writeFloat(this.legLength);
        dest.writeFloat(this.torsoLength);
        dest.writeFloat(this.headCircumference);

        dest.writeFloat(this.heightValue);
    }



    // A photo path starting with "file://" points to a local file rather than a remote asset
    public boolean isLocalFile() {
        return !TextUtils.isEmpty(this.photoPath) && this.photoPath.startsWith("file://");
    }

    /**
     * Local photos are returned unchanged. Any other path, including a null or empty one, is
     * handed to ImageUrls.buildGeneralAssetUrl together with assetVec.
     */
    public String resolvePhotoPath(String assetVec) {
        return isLocalFile() ? this.photoPath : ImageUrls.buildGeneralAssetUrl(assetVec, this.photoPath);
    }



    /**
     * Returns 0 because no field is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks this field up by name when unparcelling, so it must stay public, static and
     * named CREATOR.
     */
    public static final Parcelable.Creator<BodyMeasurement> CREATOR = new Parcelable.Creator<BodyMeasurement>() {
        @Override
        public BodyMeasurement createFromParcel(Parcel source) {
            return new BodyMeasurement(source);
        }

        @Override
        public BodyMeasurement[] newArray(int size) {
            // Returns an array of nulls of the requested size; the framework fills it.
            return new BodyMeasurement[size];
        }
    };
}
