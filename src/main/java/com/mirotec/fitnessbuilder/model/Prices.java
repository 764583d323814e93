/*
 * Holds six price strings, two for each access level. The Builder parses them from one
 * whitespace-separated string, and they travel through a Parcel as a string array.
 */
package com.mirotec.fitnessbuilder.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class Prices implements Parcelable {

    public static final Creator<Prices> CREATOR = new Creator<Prices>() {
        @Override
        public Prices createFromParcel(Parcel in) {
            return new Prices(in);
        }

        @Override
        public Prices[] newArray(int size) {
            return new Prices[size];
        }
    };

    @SerializedName("prices")
    private final String[] prices;

    public Prices(Builder builder) {
        this.prices = builder.prices;
    }

    protected Prices(Parcel in) {
        this.prices = in.createStringArray();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeStringArray(this.prices);
    }

    /**
     * Prices sit in pairs, with the female price second: PLUS at indexes 0 and 1, PRO at 2 and 3,
     * PT at 4 and 5. For example, PRO for a female user reads index 3. A null array or any other
     * level returns an empty string, and a null level throws when the switch runs.
     */
    public String priceFor(User.AccessLevel level, boolean isFemale) {

        if(prices == null) {
            return "";
        }

        switch(level) {
            case PLUS:
                return prices[isFemale ? 1 : 0];
            case PRO:
                return prices[isFemale ? 3 : 2];
            case PT:
                return prices[isFemale ? 5 : 4];
            default:
                return "";
        }
    }

    public static class Builder implements Buildable<Prices> {

        private String[] prices;

        public Builder setPrices(String prices) {
            if (!TextUtils.isEmpty(prices)) {
                // Splitting on runs of whitespace turns "1 2  3" into three items; a leading blank
                // yields an empty first item, which the trim and isEmpty check drop. An empty or
                // null input leaves the previous array in place.
                String[] priceArray = prices.split("\\s+");
                List<String> result = new ArrayList<>();
                for (String price : priceArray) {
                    String trimmed = price.trim();
                    if (!TextUtils.isEmpty(trimmed)) {
                        result.add(trimmed);
                    }
                }
                this.prices = result.toArray(new String[result.size()]);
            }
            return this;
        }

        @Override
        public Prices build() {
            // two prices for each of the three access levels
            if (prices == null || prices.length - 1 != 5) {
                // Any count other than six, such as five tokens, or no setPrices call at all,
                // gives null, so callers must check the result.
                return null;
            }

            return new Prices(this);
        }
    }
}
