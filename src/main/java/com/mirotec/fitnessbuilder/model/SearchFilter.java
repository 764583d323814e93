/*
 * Holds exercise-search criteria and turns the query text into a search pattern; the criteria are
 * a free-text query, a tier range, a strict flag, and lists of muscles and equipment. The tier
 * defaults 0 and 65 mean no bound, and the has* checks compare against them, so hasFilters and
 * hasCriteria report only values moved off those defaults. The query is kept apart from the other
 * criteria: reset, copyFrom and the Parcel round trip all leave it out, so a filter recreated from
 * a Parcel has a null query.
 */
package com.mirotec.fitnessbuilder.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.common.base.Joiner;

import java.util.ArrayList;

public class SearchFilter implements Parcelable {

  private int minTier, maxTier;
  private boolean strict;
  private ArrayList<TrainingGoal> equipment;
  private ArrayList<Reading> muscles;
  private String query;

  public SearchFilter() {
    minTier = 0;
    maxTier = 65;
    strict = false;
    query = null;
    equipment = new ArrayList<>();
    muscles = new ArrayList<>();
  }

  public String getQuery() {
    return query;
  }

  public void setQuery(String query) {
    this.query = query;
  }

  public boolean hasQuery() {
    return !TextUtils.isEmpty(query);
  }

  /**
   * Joins the lowercased terms with % and doubles each single quote, as SQL string literals
   * require; for example " Bench  Press's " gives bench%press''s, and a missing query gives an
   * empty string.
   */
  public String buildSearchPattern() {
    String query = Joiner.on("%").skipNulls().join(splitQueryTerms());
    if (query != null && query.contains("'")) {
      return query.replace("'", "''");
    } else {
      return query;
    }
  }

  /**
   * Trims first, so " a " counts as a single character.
   */
  public boolean isSingleCharQuery() {
    return hasQuery() && query.trim().length() == 1;
  }

  public boolean hasFilters() {
    return hasMuscles() || hasEquipment() || hasMinTier() || hasMaxTier() || isStrict();
  }

  public boolean hasCriteria() {
    return hasFilters() || hasQuery();
  }

  /**
   * Splitting on single spaces leaves empty pieces for runs of spaces; the trim-and-empty check
   * drops them.
   */
  public ArrayList<String> splitQueryTerms() {
    ArrayList<String> result = new ArrayList<>();
    if (hasQuery()) {
      String[] terms = query.split(" ");
      for (String term : terms) {
        if (!TextUtils.isEmpty(term.trim())) result.add(term.trim().toLowerCase());
      }
    }
    return result;
  }

  public boolean hasMinTier() {
    return minTier != 0;
  }

  public boolean hasMaxTier() {
    // Any value of 65 or more counts as no upper bound.
    return maxTier < 65;
  }

  public boolean hasMuscles() {
    return muscles.size() != 0;
  }

  public boolean hasEquipment() {
    return equipment.size() != 0;
  }

  public void reset() {
    equipment = new ArrayList<>();
    muscles = new ArrayList<>();
    minTier = 0;
    maxTier = 65;
    strict = false;
  }

  /**
   * Takes the source's list objects themselves, so in-place changes to either filter's lists show
   * in both.
   */
  public void copyFrom(SearchFilter source) {
    setEquipment(source.getEquipment());
    setMuscles(source.getMuscles());
    setMinTier(source.getMinTier());
    setMaxTier(source.getMaxTier());
    setStrict(source.isStrict());
  }

  public boolean isStrict() {
    return strict;
  }

  public void setStrict(boolean strict) {
    this.strict = strict;
  }

  public ArrayList<Reading> getMuscles() {
    return muscles;
  }

  public void setMuscles(ArrayList<Reading> muscles) {
    this.muscles = muscles != null ? muscles : new ArrayList<>();
  }

  public ArrayList<TrainingGoal> getEquipment() {
    return equipment;
  }

  public void setEquipment(ArrayList<TrainingGoal> equipment) {
    this.equipment = equipment != null ? equipment : new ArrayList<>();
  }

  public int getMinTier() {
    return minTier;
  }

  public void setMinTier(int minTier) {
    this.minTier = minTier;
  }

  public int getMaxTier() {
    return maxTier;
  }

  public void setMaxTier(int maxTier) {
    this.maxTier = maxTier;
  }

  public int describeContents() {
    return 0;
  }

  /**
   * The write order here must match the read order in the Parcel constructor.
   */
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeByte((byte) (strict ? 1 : 0));
    dest.writeInt(minTier);
    dest.writeInt(maxTier);
    dest.writeTypedList(muscles);
    dest.writeTypedList(equipment);
  }

  public static final Creator<SearchFilter> CREATOR = new Creator<SearchFilter>() {
    public SearchFilter createFromParcel(Parcel source) {
      return new SearchFilter(source);
    }

    public SearchFilter[] newArray(int size) {
      return new SearchFilter[size];
    }
  };

  public SearchFilter(Parcel in) {
    strict = in.readByte() != 0;
    minTier = in.readInt();
    maxTier = in.readInt();
    muscles = in.createTypedArrayList(Reading.CREATOR);
    equipment = in.createTypedArrayList(TrainingGoal.CREATOR);
  }
}
