/*
 * Computes body metrics for a user or, when a client is passed, for that client: ideal weight,
 * body fat by the measurement's chosen method, fat and lean mass, BMI, daily calories and target
 * heart rate. The public methods read gender, height, birth date and activity level through the
 * resolve helpers. Those helpers take the client's field whenever client is non-null and the
 * user's otherwise, while the unit system always comes from user.units. Body fat is routed through
 * bodyFatByMethod to one formula per method, and the skinfold density formulas feed siriEquation.
 * Missing inputs are represented by zero, and the formulas that guard against them return 0.
 */
package com.mirotec.fitnessbuilder.util;

import com.mirotec.fitnessbuilder.model.Client;
import com.mirotec.fitnessbuilder.model.BodyMeasurement;
import com.mirotec.fitnessbuilder.model.User;

public class BodyCalculator {

    /**
     * Adds a fixed amount per inch above five feet to a gender-specific base; metric heights are
     * first turned into inches above five feet by dividing by 2.54. A metric female at 170 cm gets
     * (170 - 152) / 2.54 = 7.09, times 1.7 = 12.05, plus 49 = 61.05. An imperial male at 70 in
     * gets (70 - 60) * 5 + 110 = 160. Heights under five feet give a negative adjustment. Returns
     * 0 for a non-positive height or for a gender other than MALE or FEMALE, null included.
     */
    public static float idealWeight(User user, Client client) {
        User.Gender sex = resolveGender(user, client);
        float userHeight = resolveHeight(user, client);
        User.UnitSystem unitSystem = user.units;

        float idealWeight = 0;

        if (userHeight > 0) {
            // 152 cm and 60 in are both five feet
            if (unitSystem == User.UnitSystem.METRIC) {
                if (sex == User.Gender.FEMALE) {
                    idealWeight = (userHeight - 152f) / 2.54f * 1.7f + 49f;
                } else if (sex == User.Gender.MALE) {
                    idealWeight = (userHeight - 152f) / 2.54f * 1.9f + 52f;
                }
            } else {
                if (sex == User.Gender.FEMALE) {
                    idealWeight = (userHeight - 60f) * 5f + 100f;
                } else if (sex == User.Gender.MALE) {
                    idealWeight = (userHeight - 60f) * 5f + 110f;
                }
            }
        }

        return idealWeight;
    }

    /**
     * Returns a percentage, so 18.0 means 18%, computed by the formula that tracker.method
     * selects. A result of 0 usually means the chosen method lacked a required input, but MANUAL
     * returns manualBfp exactly as stored.
     */
    public static float bodyFatPercent(User user, Client client, BodyMeasurement tracker) {
        float userHeight = resolveHeight(user, client);
        User.Gender sex = resolveGender(user, client);
        org.joda.time.LocalDateTime birthDate = resolveBirthDate(user, client);

        return bodyFatByMethod(sex, user.units, userHeight, birthDate, tracker);
    }

    /**
     * Applies the percentage to the measurement's weight, so 80 at 20% gives 16, in whatever unit
     * the weight is stored.
     */
    public static float fatMass(User user, Client client, BodyMeasurement tracker) {
        float bodyFat = bodyFatPercent(user, client, tracker);

        return fractionOf(tracker.weight, bodyFat);
    }

    public static float leanMass(User user, Client client, BodyMeasurement tracker) {
        float bodyFat = bodyFatPercent(user, client, tracker);

        // A zero percentage means body fat could not be computed, so lean mass is reported as 0
        // rather than as the full weight.
        if (bodyFat == 0) {
            return 0;
        }

        float fatMass = fractionOf(tracker.weight, bodyFat);

        // For 80 at 20%, fat mass is 16 and lean mass is 64.
        return tracker.weight - fatMass;
    }

    /**
     * Dispatches on the measurement's method; a method not listed in the switch leaves the value
     * at 0. The result is narrowed to float.
     */
    private static float bodyFatByMethod(User.Gender sex, User.UnitSystem unitSystem, float height, org.joda.time.LocalDateTime birthDate, BodyMeasurement tracker) {
        double value = 0;

        switch (tracker.method) {
            case MANUAL:
                value = tracker.manualBfp;
                break;
            case NAVY:
                value = navyBodyFat(sex, unitSystem, height, tracker);
                break;
            case SKINFOLD_9:
                value = skinfold9BodyFat(unitSystem, tracker);
                break;
            case SKINFOLD_7:
                value = skinfold7BodyFat(sex, birthDate, tracker);
                break;
            case SKINFOLD_3:
                value = skinfold3BodyFat(sex, birthDate, tracker);
                break;
        }

        return (float) value;
    }

    private static float navyBodyFat(User.Gender sex, User.UnitSystem unitSystem, float height, BodyMeasurement trackedDay) {

        if (height == 0) return 0; // bail if no height, avoid taking the log of 0

        double value = 0f;
        if (sex == null) return 0f; // bail if no gender
        switch (sex) {
            case MALE:
                if (trackedDay.waist == 0 || trackedDay.neck == 0) return 0f; // bail if no values for measurements

                // Each unit system has its own constants because the logarithms are applied to the
                // raw measurements in the user's unit; any other unit system leaves the value at
                // 0.
                switch (unitSystem) {
                    case METRIC:
                        value = Math.log10(trackedDay.waist - trackedDay.neck) * 76.5 - Math.log10(height) * 68.7 + 46.9;
                        break;
                    case IMPERIAL:
                        value = Math.log10(trackedDay.waist - trackedDay.neck) * 86.01 - Math.log10(height) * 70.041 + 36.76;
                        break;
                }
                break;
            case FEMALE:
                if (trackedDay.waist == 0 || trackedDay.neck == 0 || trackedDay.hip == 0) return 0f; // bail if no values for measurements

                switch (unitSystem) {
                    case METRIC:
                        // Females add hip to waist before subtracting neck, which is why the guard
                        // above also requires a hip measurement.
                        value = Math.log10(trackedDay.waist + trackedDay.hip - trackedDay.neck) * 163.205 - Math.log10(height) * 97.684 - 104.912;
                        break;
                    case IMPERIAL:
                        value = Math.log10(trackedDay.waist + trackedDay.hip - trackedDay.neck) * 163.205 - Math.log10(height) * 97.684 - 78.387;
                        break;
                }
                break;
        }

        return (float) value;

    }

    /**
     * Counts complete years between the birth date and now, so someone one day short of a birthday
     * gets the lower age. A null birth date gives 0, and the skinfold and calorie formulas treat
     * an age of 0 or below as unknown.
     */
    private static int calcAge(org.joda.time.LocalDateTime cpd) {
        if (cpd == null) return 0;

        // whole years from the birth date until today
        return org.joda.time.Years.yearsBetween(cpd, org.joda.time.LocalDateTime.now()).getYears();
    }

    /**
     * Estimates body fat as 27 times the sum of nine skinfolds divided by weight in pounds,
     * returning 0 if the weight or any fold is zero. Unlike the other skinfold methods it uses
     * neither gender nor age. An imperial weight of 180 with a skinfold sum of 90 gives 27 * 90 /
     * 180 = 13.5.
     */
    private static float skinfold9BodyFat(User.UnitSystem units, BodyMeasurement trackedDay) {
        if (trackedDay.weight == 0 || trackedDay.skChest == 0 || trackedDay.skAbdominal == 0 || trackedDay.skThigh == 0 || trackedDay.skSubscapular == 0 || trackedDay.skTriceps == 0 || trackedDay.skAxila == 0
                || trackedDay.skIliacCrest == 0 || trackedDay.skBiceps == 0 || trackedDay.skCalf == 0)
            return 0;


        float weightLb = trackedDay.weight;

        // Any unit system other than IMPERIAL, null included, is treated as kilograms and
        // converted, because the formula divides by pounds.
        if (units != User.UnitSystem.IMPERIAL) {
            weightLb = UnitConverter.kgToLb(trackedDay.weight);
        }

        float skinfoldSize = trackedDay.skChest + trackedDay.skAbdominal + trackedDay.skThigh + trackedDay.skSubscapular + trackedDay.skTriceps + trackedDay.skAxila + trackedDay.skIliacCrest + trackedDay.skBiceps
                + trackedDay.skCalf;
        return (27 * skinfoldSize) / weightLb;
    }


    /**
     * Three-site method: men use chest, abdominal and thigh, women use triceps, iliac crest and
     * thigh. The sum and the age give a body density, which siriEquation turns into a percentage.
     * A male with a sum of 60 at age 30 gets density 1.10938 - 0.049602 + 0.00576 - 0.007722 =
     * 1.057816, which gives about 17.95%.
     */
    private static float skinfold3BodyFat(User.Gender sex, org.joda.time.LocalDateTime birthDate, BodyMeasurement trackedDay) {
        int age = calcAge(birthDate);
        double value = 0;

        if (sex == null) return 0;

        switch (sex) {
            case MALE:
                if (age <= 0 || trackedDay.skChest == 0 || trackedDay.skAbdominal == 0 || trackedDay.skThigh == 0) {
                    return 0;
                }

                double sum = trackedDay.skChest + trackedDay.skAbdominal + trackedDay.skThigh;
                value = siriEquation(1.10938 - (0.0008267 * sum) + (0.0000016 * sum * sum) - (0.0002574 * age));
                break;
            case FEMALE:
                if (age <= 0 || trackedDay.skTriceps == 0 || trackedDay.skIliacCrest == 0 || trackedDay.skThigh == 0) {
                    return 0;
                }

                // The sum declared in the MALE case is reused here, because all cases of a Java
                // switch share one scope.
                sum = trackedDay.skTriceps + trackedDay.skIliacCrest + trackedDay.skThigh;
                value = siriEquation(1.0994921 - (0.0009929 * sum) + (0.0000023 * sum * sum) - (0.0001392 * age));
                break;
        }

        return (float) value;
    }

    /**
     * Seven-site method in which both genders use the same sites and only the density coefficients
     * differ. The measurements and age are checked before gender, so a missing fold returns 0
     * whatever the gender is.
     */
    private static float skinfold7BodyFat(User.Gender sex, org.joda.time.LocalDateTime birthDate, BodyMeasurement trackedDay) {
        int age = calcAge(birthDate);
        double value = 0;

        if (age <= 0 || trackedDay.skChest == 0 || trackedDay.skAbdominal == 0 || trackedDay.skThigh == 0 || trackedDay.skSubscapular == 0 || trackedDay.skTriceps == 0 || trackedDay.skAxila == 0
                || trackedDay.skIliacCrest == 0)
            return 0;

        double sum = trackedDay.skChest + trackedDay.skAbdominal + trackedDay.skThigh + trackedDay.skSubscapular + trackedDay.skTriceps + trackedDay.skAxila + trackedDay.skIliacCrest;

        if (sex == null) return 0;

        switch (sex) {
            case MALE:
                value = siriEquation(1.112 - (0.00043499 * sum) + (0.00000055 * sum * sum) - (0.00028826 * age));
                break;
            case FEMALE:

                value = siriEquation(1.097 - (0.00046971 * sum) + (0.00000056 * sum * sum) - (0.00012828 * age));
                break;
        }

        return (float) value;
    }

    /**
     * Treats intensity as a percentage of the heart-rate reserve, which is 220 minus age minus the
     * resting rate, and then adds the resting rate back. Age 40, resting 60 and intensity 70 give
     * (180 - 60) * 70 / 100 + 60 = 144. A null birth date makes age 0, so the maximum is taken as
     * 220, and the cast drops any fraction.
     */
    public static int targetHeartRate(org.joda.time.LocalDateTime birthDate, BodyMeasurement trackedDay, int intensity) {
        int age = calcAge(birthDate);

        float sustainedTHR = ((220 - age) - trackedDay.restingHr) * intensity / 100f + trackedDay.restingHr;

        return (int) sustainedTHR;
    }

    /**
     * Metric divides weight by height in metres squared, converting from centimetres first;
     * imperial divides by inches squared and scales by 703. 70 at 175 cm gives 70 / 3.0625 =
     * 22.86, and 150 at 65 in gives 150 / 4225 * 703 = 24.96. Returns 0 unless both height and
     * weight are positive.
     */
    public static float bodyMassIndex(User user, Client client, BodyMeasurement trackedDay) {
        float userHeight = resolveHeight(user, client);
        float lastKnownWeight = trackedDay.weight;
        User.UnitSystem unitSystem = user.units;
        float bmi = 0;

        if (!(userHeight > 0 && lastKnownWeight > 0))
            return bmi;

        if (unitSystem == User.UnitSystem.METRIC) {
            userHeight = userHeight / 100f;
            bmi = lastKnownWeight / (userHeight * userHeight);
        } else {
            bmi = lastKnownWeight / (userHeight * userHeight) * 703f;
        }

        return bmi;
    }

    /**
     * Builds a base estimate from weight, height and age using gender-specific coefficients, with
     * separate sets for metric and imperial, then multiplies it by the activity factor. A metric
     * male at 80, 180 cm and age 30 gets 66 + 1096 + 900 - 204 = 1858, and times 1.55 for
     * MODERATELY_ACTIVE that is about 2880.
     */
    public static float dailyCalories(User user, Client client, BodyMeasurement trackedDay) {
        User.Gender sex = resolveGender(user, client);
        float userHeight = resolveHeight(user, client);
        float lastKnownWeight = trackedDay.weight;
        User.UnitSystem unitSystem = user.units;
        User.ActivityLevel activityLevel = resolveActivityLevel(user, client);
        org.joda.time.LocalDateTime birthDate = resolveBirthDate(user, client);
        int age = calcAge(birthDate);
        float dailyCalories = 0;

        // All five inputs must be present, which also keeps null out of the gender switch and out
        // of activityFactor.
        if (!(userHeight > 0 && lastKnownWeight > 0 && age > 0 && activityLevel != null && sex != null))
            return dailyCalories;

        switch (sex) {
            case FEMALE:
                if (unitSystem == User.UnitSystem.METRIC) {
                    dailyCalories = 655 + 9.6f * lastKnownWeight + 1.8f * userHeight - 4.7f * age;
                } else {
                    dailyCalories = 655 + 4.35f * lastKnownWeight + 4.7f * userHeight - 4.7f * age;
                }
                break;
            case MALE:
                if (unitSystem == User.UnitSystem.METRIC) {
                    dailyCalories = 66 + 13.7f * lastKnownWeight + 5f * userHeight - 6.8f * age;
                } else {
                    dailyCalories = 66 + 6.23f * lastKnownWeight + 12.7f * userHeight - 6.8f * age;
                }
                break;
        }

        dailyCalories *= activityFactor(activityLevel);

        return dailyCalories;
    }

    /**
     * Maps each listed activity level to a multiplier from 1.2 to 1.9; any other level falls back
     * to the sedentary 1.2.
     */
    private static float activityFactor(User.ActivityLevel activityLevel) {
        switch (activityLevel) {
            case SEDENTARY:
                return 1.2f;
            case LIGHTLY_ACTIVE:
                return 1.375f;
            case MODERATELY_ACTIVE:
                return 1.55f;
            case VERY_ACTIVE:
                return 1.725f;
            case EXTRA_ACTIVE:
                return 1.9f;
            default:
                return 1.2f;
        }
    }

    private static float resolveHeight(User user, Client client) {
        return client != null ? client.weight : user.height;
    }

    private static User.Gender resolveGender(User user, Client client) {
        return client != null ? client.gender : user.gender;
    }

    /**
     * Unlike the other resolvers this one is public, so a caller can obtain the birth date that
     * targetHeartRate takes.
     */
    public static org.joda.time.LocalDateTime resolveBirthDate(User user, Client client) {
        return client != null ? client.birthday : user.birthday;
    }

    private static User.ActivityLevel resolveActivityLevel(User user, Client client) {
        return client != null ? client.activityLevel : user.activityLevel;
    }

    // Siri equation: body fat percentage from body density
    private static double siriEquation(double density) {
        return 495.0 / density - 450.0;
    }

    /**
     * Treats percent as a value from 0 to 100, so 20 yields one fifth of whole.
     */
    private static float fractionOf(float whole, float percent) {
        return whole * percent / 100;
    }
}
