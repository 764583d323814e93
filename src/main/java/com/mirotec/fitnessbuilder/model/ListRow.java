/*
 * Describes one list row by a RowType and a label, and parcels both. RowType pairs each row kind
 * with an int value and a header flag. The value, not the ordinal, goes into parcels, and
 * buildByValue turns it back into a type. The parcelled form is the type's value followed by the
 * label.
 */
package com.mirotec.fitnessbuilder.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ListRow implements Parcelable {

    /**
     * Values are not contiguous (9 and 13 to 19 are skipped, among others), so lookups go through
     * buildByValue and not values()[i]. Each value must stay unique because buildByValue returns
     * the first match.
     */
    public enum RowType implements Parcelable {
        PHOTO_HEADER(0, true),

        PHOTO(1),
        DATE_HEADER(2, true),
        DATE(3),

        BASIC_HEADER(4, true),
        BODY_FAT_HEADER(5, true),
        HEART_HEADER(6, true),
        GIRTH_HEADER(7, true),

        EDIT(8),

        WEIGHT(10),
        MANUAL_BMI(11),
        MANUAL_BMR(12),

        SK_TRICEPS(20),
        SK_ILLIAC_CREST(21),
        SK_THIGH(22),
        SK_ABDOMINAL(23),
        SK_CHEST(24),
        SK_AXILA(25),
        SK_BICEPS(26),
        SK_SUBSCAPULAR(27),
        SK_CALF(28),
        BODY_FAT_MANUAL(29),
        BP(30),
        RESTING_HR(31),
        BP_OVER(32),
        BP_UNDER(33),

        UPPER_ARMS(40),
        RIGHT_UPPER_ARM(41),
        LEFT_FOREARM(42),
        RIGHT_FOREARM(43),
        THIGH(44),
        RIGHT_THIGH(45),
        CALF(46),
        RIGHT_CALF(47),
        ABDOMEN(48),
        WAIST(49),
        HIP(50),
        NECK(51),
        CHEST(52),

        MANUAL(100),
        NAVY(101),
        SKINFOLD_3(102),
        SKINFOLD_7(103),
        SKINFOLD_9(104);

        public final int value;
        public final boolean isHeader;

        /**
         * A constant declared with only a value is never a header.
         */
        RowType(int value) {
            this.value = value;
            isHeader = false;
        }

        RowType(int value, boolean isHeader) {
            this.value = value;
            this.isHeader = isHeader;
        }

        /**
         * True for every header and for EDIT and BP. For example DATE_HEADER gives true, while
         * WEIGHT and BP_OVER give false.
         */
        public boolean isFullRow() {
            return isHeader || value == EDIT.value || value == BP.value;
        }

        /**
         * False for headers, DATE, PHOTO and EDIT, and true for every other type. BP counts as
         * both a full row and a row with edit text.
         */
        public boolean isContainEditText() {
            return !(isHeader || value == DATE.value || value == PHOTO.value || value == EDIT.value);
        }

        /**
         * Linear scan over values(). Returns the matching constant, or null for a value with no
         * constant, such as 9 or 999.
         */
        public static RowType buildByValue(int value) {
            for (RowType type : RowType.values()) {
                if (type.value == value) {
                    return type;
                }
            }
            return null;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Only value is written. CREATOR reads it back through buildByValue.
            dest.writeInt(value);
        }

        public static final Creator<RowType> CREATOR = new Creator<RowType>() {
            @Override
            public RowType createFromParcel(Parcel source) {
                return RowType.buildByValue(source.readInt());
            }

            @Override
            public RowType[] newArray(int size) {
                return new RowType[size];
            }
        };
    }

    public final RowType type;
    public final String label;

    public ListRow(RowType type, String label) {
        this.type = type;
        this.label = label;
    }

    public ListRow(Parcel in) {
        // An int that matches no RowType leaves type null.
        type = RowType.buildByValue(in.readInt());
        label = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type.value);
        dest.writeString(label);
    }

    public static final Creator<ListRow> CREATOR = new Creator<ListRow>() {
        @Override
        public ListRow createFromParcel(Parcel in) {
            return new ListRow(in);
        }

        @Override
        public ListRow[] newArray(int size) {
            return new ListRow[size];
        }
    };
}
