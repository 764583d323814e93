/*
 * Holds the options, image size and paper type of a print request, and passes them between Android
 * components as a Parcelable. Each enum is written to the parcel as its string value and read back
 * through its fromValue lookup, so the Parcel constructor must read the three fields in the order
 * writeToParcel writes them. A null field is written as a null string, and a null or unmatched
 * string reads back as null.
 */
package com.mirotec.fitnessbuilder.model

import android.os.Parcel
import android.os.Parcelable

data class PrintConfig(val printOptions: PrintOptions?, val imageSize: ImageSize?, val paperType: PaperType?) : Parcelable {

    constructor(parcel: Parcel) : this(
            PrintOptions.fromValue(parcel.readString()),
            ImageSize.fromValue(parcel.readString()),
            PaperType.fromValue(parcel.readString())) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel?.writeString(printOptions?.value)
        parcel?.writeString(imageSize?.value)
        parcel?.writeString(paperType?.value)
    }

    override fun describeContents() = 0

    enum class PrintOptions(val value: String) {
        IMAGE_ONLY("image"),
        TRACKING("image-tracking"),
        TIP("image-tip"),
        TRACKING_TIP("image-tip-tracking");

        companion object {
            /**
             * Returns null when no entry's value matches exactly, for example "Letter" instead of
             * "US Letter".
             */
            fun fromValue(value: String?): PrintOptions? {
                return PrintOptions.values().find { it.value == value }
            }
        }
    }

    enum class ImageSize(val value: String) {
        LARGE("large"),
        MEDIUM("medium"),
        SMALL("small");

        companion object {
            fun fromValue(value: String?): ImageSize? {
                return ImageSize.values().find { it.value == value }
            }
        }
    }

    enum class PaperType(val value: String) {
        LETTER("US Letter"),
        A4("A4");

        companion object {
            fun fromValue(value: String?): PaperType? {
                return PaperType.values().find { it.value == value }
            }
        }
    }

    /**
     * This enum is not part of the parcel; only the three fields above are written.
     */
    enum class WorkoutType(val value: String) {
        WORKOUT("Workout"),
        CUSTOM_WORKOUT("MyWorkout"),
        SHARED_WORKOUT("SharedWorkout"),
        BROADCAST_WORKOUT("ImmutableSharedWorkout"),
        WORKOUT_LOG("WorkoutLog")
    }

    companion object {

        @JvmField
        val CREATOR = object : Parcelable.Creator<PrintConfig> {
            override fun createFromParcel(parcel: Parcel) = PrintConfig(parcel)
            override fun newArray(size: Int) = arrayOfNulls<PrintConfig>(size)
        }
    }
}
