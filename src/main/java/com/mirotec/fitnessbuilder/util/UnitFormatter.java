/*
 * Formats a height or weight for display in the user's unit system, using localized string
 * templates filled with numbers of at most one decimal. Under METRIC, height is printed as given.
 * Under IMPERIAL, height is read as inches and split into feet and remaining inches. Under METRIC,
 * weight is printed as given; under IMPERIAL it is treated as kilograms and converted to pounds.
 */
package com.mirotec.fitnessbuilder.util;

import android.content.Context;

import com.mirotec.fitnessbuilder.R;
import com.mirotec.fitnessbuilder.model.User;

import java.text.DecimalFormat;

public class UnitFormatter {
    /**
     * The pattern "#.#" shows at most one decimal and drops a trailing zero, e.g. 72.0 prints as
     * "72" and 72.46 as "72.5".
     */
    private static DecimalFormat decimalFormat = new DecimalFormat("#.#");

    public static String formatHeight(Context context, float height, User.UnitSystem system) {
        String formattedUnit = null;
        // A null system throws NullPointerException from the switch, and a constant without a case
        // returns null.
        switch (system) {
            case METRIC:
                formattedUnit = String.format(context.getString(R.string.units_metric_height_formatter), decimalFormat.format(height));
                break;
            case IMPERIAL:
                float ft = UnitConverter.inchesToFeet(height);
                // For example, 70 in gives "5" feet and "10" inches, each then placed in its own
                // template.
                float in = UnitConverter.inchesRemainder(height);
                String formattedFt = String.format(context.getString(R.string.units_us_height_ft_formatter), decimalFormat.format(ft));
                String formattedIn = String.format(context.getString(R.string.units_us_height_inches_formatter), decimalFormat.format(in));
                // The feet and inches parts are joined with a single space.
                formattedUnit = String.format("%s %s", formattedFt, formattedIn);
                break;
        }
        return formattedUnit;
    }

    public static String formatWeight(Context context, float weight, User.UnitSystem system) {
        String formattedUnit = null;
        switch (system) {
            case METRIC:
                formattedUnit = String.format(context.getString(R.string.units_metric_weight_formatter), decimalFormat.format(weight));
                break;
            case IMPERIAL:
                float lb = UnitConverter.kgToLb(weight);
                formattedUnit = String.format(context.getString(R.string.units_us_weight_formatter), decimalFormat.format(lb));
                break;
        }
        return formattedUnit;
    }
}
