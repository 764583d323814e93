/*
 * Holds one body-measurement record in final fields: weight, girths, blood pressure, resting heart
 * rate, manual BMI, BMR and body-fat values, a body-fat method and skinfold readings, plus sync
 * bookkeeping and an optional photo path. Instances are assembled through the nested Builder,
 * which can also be seeded from an existing record to build a modified copy. Records move between
 * Android components as a Parcelable, with the parcel constructor and writeToParcel sharing one
 * field order after the TimedEntry part, so the two must always change together. The photo helpers
 * choose between a local file URI and a URL built by ImageUrls.
 */
package com.mirotec.fitnessbuilder.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import com.mirotec.fitnessbuilder.util.ImageUrls;
import org.joda.time.LocalDateTime;

public class BodyMeasurement extends TimedEntry {




    /**
     * Each constant carries its own int code, and that code, not the ordinal, is what goes into a
     * Parcel, so reordering the constants leaves parcelled data readable; NOT_DEFINED owns the
     * fallback code -1.
     */
    public enum BodyFatMethod {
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
         * Linear scan over all six constants: 3 returns SKINFOLD_7, while any code with no match,
         * such as 7 from a mismatched parcel, falls back to NOT_DEFINED instead of returning null
         * or throwing.
         */
        public static BodyFatMethod buildByValue(int value) {
            for (BodyFatMethod bfm : values() ) {
                if (bfm.value == value) return bfm;
            }
            return NOT_DEFINED;
        }
    }


    public final long id;
    public final String serverId;
    public final long deviceId;
    /**
     * markDeleted and needSync travel through a Parcel as one byte each, 1 for true and 0 for
     * false.
     */
    public final boolean markDeleted;

    public final float weight;

    public final float abdomen;
    public final float waist;
    public final float neck;
    public final float hip;
    public final float chest;

    public final float manualBmr;

    public final float bpUnder;
    public final float bpOver;
    public final float restingHr;
    public final float manualBmi;
    /**
     * Can be null when the Builder never had setMethod called; writeToParcel then writes the
     * NOT_DEFINED code, so a parcel round trip turns null into NOT_DEFINED.
     */
    public final BodyFatMethod method;

    public final float manualBfp;
    public final float upperArms;
    public final float rightUpperArm;
    public final float calf;
    public final float rightCalf;
    public final float thigh;
    public final float rightThigh;
    public final float leftForearm;

    public final float rightForearm;

    /**
     * Parcelled through Java serialization rather than as primitives; a Builder that never calls
     * setDate leaves it null.
     */
    public final LocalDateTime date;

    public final boolean needSync;

    public final String photoPath;

    public final String clientId;

    /**
     * The sk fields are kept apart from the girth fields above and are parcelled as their own
     * block at the very end.
     */
    public final float skThigh;
    public final float skBiceps;
    public final float skAbdominal;
    public final float skAxila;

    public final float skChest;
    public final float skIliacCrest;
    public final float skCalf;
    public final float skTriceps;

    public final float skSubscapular;

    /**
     * Copies every value straight from the builder with no validation or defaults, so unset floats
     * stay 0, unset booleans false, and unset strings, method and date null; super(builder) fills
     * the TimedEntry part first.
     */
    public BodyMeasurement(Builder builder) {
        super(builder);
        this.id = builder.id;
        this.serverId = builder.serverId;
        this.deviceId = builder.deviceId;
        this.markDeleted = builder.markDeleted;
        this.weight = builder.weight;
        this.abdomen = builder.abdomen;
        this.waist = builder.waist;
        this.neck = builder.neck;
        this.hip = builder.hip;
        this.chest = builder.chest;
        this.bpUnder = builder.bpUnder;
        this.bpOver = builder.bpOver;
        this.restingHr = builder.restingHr;
        this.manualBmi = builder.manualBmi;
        this.manualBmr = builder.manualBmr;
        this.method = builder.method;
        this.manualBfp = builder.manualBfp;
        this.upperArms = builder.upperArms;
        this.rightUpperArm = builder.rightUpperArm;
        this.calf = builder.calf;
        this.rightCalf = builder.rightCalf;
        this.thigh = builder.thigh;
        this.rightThigh = builder.rightThigh;
        this.leftForearm = builder.leftForearm;
        this.rightForearm = builder.rightForearm;
        this.date = builder.date;
        this.needSync = builder.needSync;
        this.photoPath = builder.photoPath;
        this.clientId = builder.clientId;
        this.skThigh = builder.skThigh;
        this.skBiceps = builder.skBiceps;
        this.skAbdominal = builder.skAbdominal;
        this.skAxila = builder.skAxila;
        this.skChest = builder.skChest;
        this.skIliacCrest = builder.skIliacCrest;
        this.skCalf = builder.skCalf;
        this.skTriceps = builder.skTriceps;
        this.skSubscapular = builder.skSubscapular;
    }


    /**
     * Mutable staging object: each setter stores one value and returns this for chaining, and
     * build() snapshots the current values, so one builder can produce several records.
     */
    public static class Builder
            extends TimedEntry.TimedEntryBuilder {

        private long id;
        private String serverId;
        private long deviceId;
        private boolean markDeleted;
        private float weight;
        private float abdomen;
        private float waist;
        private float neck;
        private float hip;
        private float chest;
        private float bpUnder;
        private float bpOver;
        private float restingHr;
        private float manualBmi;
        private float manualBmr;
        private BodyFatMethod method;
        private float manualBfp;
        private float upperArms;
        private float rightUpperArm;
        private float calf;
        private float rightCalf;
        private float thigh;
        private float rightThigh;
        private float leftForearm;
        private float rightForearm;
        private LocalDateTime date;
        private boolean needSync;
        private String photoPath;
        private String clientId;
        private float skThigh;
        private float skBiceps;
        private float skAbdominal;
        private float skAxila;
        private float skChest;
        private float skIliacCrest;
        private float skCalf;
        private float skTriceps;
        private float skSubscapular;

        /**
         * Starts empty by passing null to TimedEntryBuilder and leaving all own fields at Java
         * defaults (0, false, null).
         */
        public Builder() {
            super(null);
        }

        /**
         * Seeds every field from an existing record so a caller can change a few values and build
         * a modified copy; bms must be non-null because its fields are read directly, and the date
         * and string references are shared with it.
         */
        public Builder(BodyMeasurement bms) {
            super(bms);
            this.id = bms.id;
            this.serverId = bms.serverId;
            this.deviceId = bms.deviceId;
            this.markDeleted = bms.markDeleted;
            this.weight = bms.weight;
            this.abdomen = bms.abdomen;
            this.waist = bms.waist;
            this.neck = bms.neck;
            this.hip = bms.hip;
            this.chest = bms.chest;
            this.bpUnder = bms.bpUnder;
            this.bpOver = bms.bpOver;
            this.restingHr = bms.restingHr;
            this.manualBmi = bms.manualBmi;
            this.manualBmr = bms.manualBmr;
            this.method = bms.method;
            this.manualBfp = bms.manualBfp;
            this.upperArms = bms.upperArms;
            this.rightUpperArm = bms.rightUpperArm;
            this.calf = bms.calf;
            this.rightCalf = bms.rightCalf;
            this.thigh = bms.thigh;
            this.rightThigh = bms.rightThigh;
            this.leftForearm = bms.leftForearm;
            this.rightForearm = bms.rightForearm;
            this.date = bms.date;
            this.needSync = bms.needSync;
            this.photoPath = bms.photoPath;
            this.clientId = bms.clientId;
            this.skThigh = bms.skThigh;
            this.skBiceps = bms.skBiceps;
            this.skAbdominal = bms.skAbdominal;
            this.skAxila = bms.skAxila;
            this.skChest = bms.skChest;
            this.skIliacCrest = bms.skIliacCrest;
            this.skCalf = bms.skCalf;
            this.skTriceps = bms.skTriceps;
            this.skSubscapular = bms.skSubscapular;
        }



        @Override
        public BodyMeasurement build() {
            // Each call makes a fresh instance, so setter calls made on this builder afterwards do
            // not alter records already built.
            return new BodyMeasurement(this);
        }

        /**
         * Like every setter below, this stores its argument only into the field its method name
         * names, whatever the parameter is called.
         */
        public BodyMeasurement.Builder setId(long timestamp) {
            this.id = timestamp;
            return this;
        }


        public BodyMeasurement.Builder setServerId(String label) {
            this.serverId = label;
            return this;
        }


        public BodyMeasurement.Builder setDeviceId(long updatedAt) {
            this.deviceId = updatedAt;
            return this;
        }

        public BodyMeasurement.Builder setMarkDeleted(boolean completed) {
            this.markDeleted = completed;
            return this;
        }

        public BodyMeasurement.Builder setWeight(float weight) {
            this.weight = weight;
            return this;
        }

        public BodyMeasurement.Builder setAbdomen(float chest) {
            this.abdomen = chest;
            return this;
        }

        public BodyMeasurement.Builder setWaist(float waist) {
            this.waist = waist;
            return this;
        }

        public BodyMeasurement.Builder setNeck(float hips) {
            this.neck = hips;
            return this;
        }

        public BodyMeasurement.Builder setHip(float thigh) {
            this.hip = thigh;
            return this;
        }

        public BodyMeasurement.Builder setChest(float bicep) {
            this.chest = bicep;
            return this;
        }

        public BodyMeasurement.Builder setBpUnder(float calf) {
            this.bpUnder = calf;
            return this;
        }

        public BodyMeasurement.Builder setBpOver(float neck) {
            this.bpOver = neck;
            return this;
        }

        public BodyMeasurement.Builder setRestingHr(float shoulder) {
            this.restingHr = shoulder;
            return this;
        }

        public BodyMeasurement.Builder setManualBmi(float forearm) {
            this.manualBmi = forearm;
            return this;
        }

        public BodyMeasurement.Builder setManualBmr(float bodyFat) {
            this.manualBmr = bodyFat;
            return this;
        }

        /**
         * Null is accepted and stored as is; it becomes NOT_DEFINED only when the record is
         * written to a Parcel.
         */
        public BodyMeasurement.Builder setMethod(BodyFatMethod method) {
            this.method = method;
            return this;
        }

        public BodyMeasurement.Builder setManualBfp(float skinfoldChest) {
            this.manualBfp = skinfoldChest;
            return this;
        }

        public BodyMeasurement.Builder setUpperArms(float skinfoldAbdomen) {
            this.upperArms = skinfoldAbdomen;
            return this;
        }

        public BodyMeasurement.Builder setRightUpperArm(float skinfoldThigh) {
            this.rightUpperArm = skinfoldThigh;
            return this;
        }

        public BodyMeasurement.Builder setCalf(float skinfoldTriceps) {
            this.calf = skinfoldTriceps;
            return this;
        }

        public BodyMeasurement.Builder setRightCalf(float skinfoldSubscapular) {
            this.rightCalf = skinfoldSubscapular;
            return this;
        }

        public BodyMeasurement.Builder setThigh(float skinfoldSuprailiac) {
            this.thigh = skinfoldSuprailiac;
            return this;
        }

        public BodyMeasurement.Builder setRightThigh(float skinfoldMidaxillary) {
            this.rightThigh = skinfoldMidaxillary;
            return this;
        }

        public BodyMeasurement.Builder setLeftForearm(float skinfoldPectoral) {
            this.leftForearm = skinfoldPectoral;
            return this;
        }

        public BodyMeasurement.Builder setRightForearm(float leanMass) {
            this.rightForearm = leanMass;
            return this;
        }

        public BodyMeasurement.Builder setDate(LocalDateTime date) {
            this.date = date;
            return this;
        }

        public BodyMeasurement.Builder setNeedSync(boolean metric) {
            this.needSync = metric;
            return this;
        }

        public Builder setPhotoPath(String photoPath) {
            this.photoPath = photoPath;
            return this;
        }

        public Builder setClientId(String clientId) {
            this.clientId = clientId;
            return this;
        }

        public Builder setSkThigh(float skThigh) {
            this.skThigh = skThigh;
            return this;
        }

        public Builder setSkBiceps(float skBiceps) {
            this.skBiceps = skBiceps;
            return this;
        }

        public Builder setSkAbdominal(float skAbdominal) {
            this.skAbdominal = skAbdominal;
            return this;
        }

        public Builder setSkAxila(float skAxila) {
            this.skAxila = skAxila;
            return this;
        }

        public Builder setSkChest(float skChest) {
            this.skChest = skChest;
            return this;
        }

        public Builder setSkIliacCrest(float skIliacCrest) {
            this.skIliacCrest = skIliacCrest;
            return this;
        }

        public Builder setSkCalf(float skCalf) {
            this.skCalf = skCalf;
            return this;
        }

        public Builder setSkTriceps(float skTriceps) {
            this.skTriceps = skTriceps;
            return this;
        }

        public Builder setSkSubscapular(float skSubscapular) {
            this.skSubscapular = skSubscapular;
            return this;
        }
    }



    /**
     * Reads fields in exactly the order writeToParcel writes them, after super(src) has consumed
     * the TimedEntry part; a Parcel has no field names, so one mismatch in order or type shifts
     * every later value.
     */
    public BodyMeasurement(Parcel src) {
        super(src);
        this.id = src.readLong();
        this.serverId = src.readString();
        this.deviceId = src.readLong();
        // Any nonzero byte counts as true, matching the 1 or 0 written for markDeleted.
        this.markDeleted = src.readByte() > 0;

        this.weight = src.readFloat();
        this.abdomen = src.readFloat();
        this.waist = src.readFloat();
        this.neck = src.readFloat();
        this.hip = src.readFloat();
        this.chest = src.readFloat();
        this.bpUnder = src.readFloat();
        this.bpOver = src.readFloat();
        this.restingHr = src.readFloat();
        this.manualBmi = src.readFloat();
        this.manualBmr = src.readFloat();

        // The int code maps back through buildByValue, so an unknown code yields NOT_DEFINED and
        // this field is never null after unparcelling.
        this.method = BodyFatMethod.buildByValue(src.readInt());

        this.manualBfp = src.readFloat();
        this.upperArms = src.readFloat();
        this.rightUpperArm = src.readFloat();
        this.calf = src.readFloat();
        this.rightCalf = src.readFloat();
        this.thigh = src.readFloat();

        this.rightThigh = src.readFloat();
        this.leftForearm = src.readFloat();

        this.rightForearm = src.readFloat();

        // The cast is needed because readSerializable returns a plain Serializable; the class must
        // match what writeToParcel stored for date.
        this.date = (LocalDateTime) src.readSerializable();

        this.needSync = src.readByte() > 0;
        this.photoPath = src.readString();
        this.clientId = src.readString();

        this.skThigh = src.readFloat();
        this.skBiceps = src.readFloat();
        this.skAbdominal = src.readFloat();
        this.skAxila = src.readFloat();

        this.skChest = src.readFloat();
        this.skIliacCrest = src.readFloat();
        this.skCalf = src.readFloat();
        this.skTriceps = src.readFloat();

        this.skSubscapular = src.readFloat();
    }



    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parent fields go first to mirror super(src) in the parcel constructor, which reads them
        // before this class's own fields.
        super.writeToParcel(dest, flags);
        dest.writeLong(this.id);
        dest.writeString(this.serverId);
        dest.writeLong(this.deviceId);
        dest.writeByte((byte)(this.markDeleted ? 1 : 0));

        dest.writeFloat(this.weight);
        dest.writeFloat(this.abdomen);
        dest.writeFloat(this.waist);
        dest.writeFloat(this.neck);
        dest.writeFloat(this.hip);
        dest.writeFloat(this.chest);
        dest.writeFloat(this.bpUnder);
        dest.writeFloat(this.bpOver);
        dest.writeFloat(this.restingHr);
        dest.writeFloat(this.manualBmi);
        dest.writeFloat(this.manualBmr);

        // A null method is swapped for NOT_DEFINED here so that bfe.value cannot throw; the reader
        // then receives -1 and maps it back to NOT_DEFINED.
        BodyFatMethod bfe = method;
        if (bfe == null) {
            bfe = BodyFatMethod.NOT_DEFINED;
        }
        dest.writeInt(bfe.value);

        dest.writeFloat(this.manualBfp);
        dest.writeFloat(this.upperArms);
        dest.writeFloat(this.rightUpperArm);
        dest.writeFloat(this.calf);
        dest.writeFloat(this.rightCalf);
        dest.writeFloat(this.thigh);

        dest.writeFloat(this.rightThigh);
        dest.writeFloat(this.leftForearm);

        dest.writeFloat(this.rightForearm);

        // Written by serialization to match readSerializable in the parcel constructor; moving
        // this call means moving that read too.
        dest.writeSerializable(this.date);

        dest.writeByte((byte)(this.needSync ? 1 : 0));
        dest.writeString(this.photoPath);
        dest.writeString(this.clientId);

        dest.writeFloat(this.skThigh);
        dest.writeFloat(this.skBiceps);
        dest.writeFloat(this.skAbdominal);
        dest.writeFloat(this.skAxila);

        dest.writeFloat(this.skChest);
        dest.writeFloat(this.skIliacCrest);
        dest.writeFloat(this.skCalf);
        dest.writeFloat(this.skTriceps);

        dest.writeFloat(this.skSubscapular);
    }



    // A photo path starting with "file://" points to a local file rather than a remote asset
    public boolean isLocalFile() {
        return !TextUtils.isEmpty(this.photoPath) && this.photoPath.startsWith("file://");
    }

    /**
     * A local path is returned unchanged and assetVec is ignored; otherwise the stored path, which
     * may be null or empty, is handed with assetVec to ImageUrls.buildGeneralAssetUrl, whose
     * result is returned.
     */
    public String resolvePhotoPath(String assetVec) {
        return isLocalFile() ? this.photoPath : ImageUrls.buildGeneralAssetUrl(assetVec, this.photoPath);
    }



    @Override
    public int describeContents() {
        // Zero declares that the parcelled contents hold no file descriptors.
        return 0;
    }

    /**
     * Android looks up this public static CREATOR to rebuild instances from a Parcel;
     * createFromParcel simply delegates to the parcel constructor.
     */
    public static final Parcelable.Creator<BodyMeasurement> CREATOR = new Parcelable.Creator<BodyMeasurement>() {
        @Override
        public BodyMeasurement createFromParcel(Parcel source) {
            return new BodyMeasurement(source);
        }

        @Override
        public BodyMeasurement[] newArray(int size) {
            // Returns an array of nulls of the requested size, which the Parcel machinery fills
            // with unparcelled records.
            return new BodyMeasurement[size];
        }
    };
}
