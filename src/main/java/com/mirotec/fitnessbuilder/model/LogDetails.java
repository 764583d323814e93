/*
 * Holds four optional filter lists and a gender, parcels them, and turns them into one display
 * string. writeToParcel and LogDetails(Parcel) share the order: body parts, equipment, categories,
 * search terms, then the gender value. buildSummary passes each list, with a matching
 * name-extracting Function, to appendJoined, which appends to one shared StringBuilder.
 */
package com.mirotec.fitnessbuilder.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.mirotec.fitnessbuilder.model.User.Gender;
import com.mirotec.fitnessbuilder.callback.Function;

import java.util.List;

/**
 * Parcelable exercise filter: its body parts, equipment, categories and search terms. Gender
 * starts as MALE unless set or read from a parcel.
 */
public class LogDetails implements Parcelable {

    public List<BodyPart> bodyParts;
    public List<Reading> equipment;
    public List<ExerciseCategory> categories;
    public List<String> searchTerms;

    public Gender gender = Gender.MALE;

    public LogDetails() {
    }

    protected LogDetails(Parcel in) {
        // createTypedArrayList returns null for a list written as null, so null lists stay null
        // after a round trip.
        this.bodyParts = in.createTypedArrayList(BodyPart.CREATOR);
        this.equipment = in.createTypedArrayList(Reading.CREATOR);
        this.categories = in.createTypedArrayList(ExerciseCategory.CREATOR);
        this.searchTerms = in.createStringArrayList();
        // This assignment replaces the MALE initializer, so the gender becomes whatever
        // Gender.buildByValue returns for the stored string.
        this.gender = Gender.buildByValue(in.readString());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(bodyParts);
        dest.writeTypedList(equipment);
        dest.writeTypedList(categories);
        dest.writeStringList(searchTerms);
        dest.writeString(gender.value);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<LogDetails> CREATOR = new Creator<LogDetails>() {
        @Override
        public LogDetails createFromParcel(Parcel in) {
            return new LogDetails(in);
        }

        @Override
        public LogDetails[] newArray(int size) {
            return new LogDetails[size];
        }
    };

    /**
     * Null and empty lists count the same. Gender is ignored, so an object with only a gender set
     * is empty.
     */
    public boolean isEmpty() {
        return (bodyParts == null || bodyParts.isEmpty()) &&
                (equipment == null || equipment.isEmpty()) &&
                (categories == null || categories.isEmpty()) &&
                (searchTerms == null || searchTerms.isEmpty());
    }

    /**
     * Lists are appended in a fixed order: body parts, equipment, categories, search terms. Body
     * parts [Chest], no equipment, categories [Strength] and search terms [bench] give "Chest,
     * Strength, bench". All lists null or empty give "".
     */
    public String buildSummary() {
        StringBuilder stringBuilder = new StringBuilder();

        appendJoined(stringBuilder, bodyParts, ExerciseNameFunction.getInstance());
        appendJoined(stringBuilder, equipment, ReadingNameFunction.getInstance());
        appendJoined(stringBuilder, categories, NoteNameFunction.getInstance());
        appendJoined(stringBuilder, searchTerms, StringIdentityFunction.getInstance());

        return stringBuilder.toString();
    }

    private <T> void appendJoined(StringBuilder stringBuilder, List<T> list, Function<T, String> function) {
        if (list != null) {
            for (T t : list) {
                // The separator test looks at the whole builder, not the current list, so items
                // from different lists are joined by ", " and the string never starts with one.
                if (stringBuilder.length() > 0) {
                    stringBuilder.append(", ");
                }
                stringBuilder.append(function.apply(t));
            }
        }
    }
}
