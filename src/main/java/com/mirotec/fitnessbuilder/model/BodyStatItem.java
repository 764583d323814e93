/*
 * Turns one body measurement, together with the user and an optional client profile, into an
 * ordered flat list of display rows. buildItems appends a photo row and a date row first, then
 * four sections: basic stats, body fat, heart and girths. Each section opens with a HEADER row and
 * holds mostly rows whose source value is above zero. Derived numbers come from BodyCalculator and
 * are rounded to a tenth or floored by the private helpers. The basic, body-fat and girth blocks
 * are padded to an even count with a blank row (null label, value -1), and the heart block is
 * padded when it holds exactly one row. Instances are made through StatItemBuilder.create, which
 * passes itself to the package-private constructor.
 */
package com.mirotec.fitnessbuilder.model;

import android.content.Context;

import com.mirotec.fitnessbuilder.R;
import com.mirotec.fitnessbuilder.util.BodyCalculator;
import com.mirotec.fitnessbuilder.util.DateFormatter;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class BodyStatItem {

    // Heart rate percents
    public static final int[] heartRatePercents = new int[]{50, 55, 60, 65, 70, 75, 80, 85, 90};

    /**
     * Row kinds. Each carries a fixed int code that buildByValue maps back to the constant,
     * independent of declaration order.
     */
    public enum StatType {
        PHOTO(0),
        BASIC(1),
        BODY_FAT(2),
        HEART(3),
        GIRTH(4),
        HEADER(5),
        BLOOD_PRESSURE(6),
        NAME(7),
        HEART_RATE(8);

        public final int value;

        StatType(int value) {
            this.value = value;
        }

        /**
         * Linear scan over the constants. Any code with no match, such as 42, yields BASIC rather
         * than null or an exception.
         */
        public static StatType buildByValue(int value) {
            for (StatType type : StatType.values()) {
                if (type.value == value) {
                    return type;
                }
            }
            return BASIC;
        }
    }

    public final StatType type;
    public final String label;
    /**
     * Main number of the row. HEADER and padding rows hold -1, PHOTO holds 0, and NAME rows keep
     * the builder default of 0.
     */
    public final float value;
    /**
     * Set only on BLOOD_PRESSURE rows, where it holds the floored bpUnder reading. Every other row
     * leaves it at the builder default of 0.
     */
    public final float secondaryValue;

    /**
     * Built once at class load because it needs no Context. The time formatter in buildItems is
     * fetched on each call because it takes the Context.
     */
    private static final org.joda.time.format.DateTimeFormatter nameFormatter = DateFormatter.getMediumDateFormatter();

    /**
     * Copies the builder's fields, so later changes to the builder do not affect this item.
     */
    BodyStatItem(StatItemBuilder builder) {
        this.type = builder.type;
        this.label = builder.label;
        this.value = builder.value;
        this.secondaryValue = builder.secondaryValue;
    }

    /**
     * Rows are appended in a fixed order, so list order is display order. Gender comes from
     * profile when profile is non-null, otherwise from user; the birthday below uses the same
     * profile-first choice. user and measurement are dereferenced unconditionally, so both must be
     * non-null. measurement.method must also be non-null, because a switch on a null enum throws
     * NullPointerException.
     */
    public static List<BodyStatItem> buildItems(Context context, User user, Client profile, BodyMeasurement measurement) {
        List<BodyStatItem> items = new ArrayList<>();
        org.joda.time.format.DateTimeFormatter timeFormatter = DateFormatter.getTimeFormatter(context);
        User.Gender gender;
        if (profile != null) {
            gender = profile.gender;
        } else {
            gender = user.gender;
        }
        // add photo
        items.add(new StatItemBuilder().setType(BodyStatItem.StatType.PHOTO).setLabel(measurement.resolvePhotoPath(user.imagePath)).setValue(0).create());
        // add date
        items.add(new StatItemBuilder().setType(BodyStatItem.StatType.NAME).setLabel(nameFormatter.print(measurement.date) +
                ", " + timeFormatter.print(measurement.date)).create());
        // add basic
        items.add(new StatItemBuilder().setType(BodyStatItem.StatType.HEADER).setLabel(context.getString(R.string.body_stat_item_basic)).setValue(-1).create());

        // weight and healthy weight
        if (measurement.weight > 0) {
            items.add(new StatItemBuilder().setType(BodyStatItem.StatType.BASIC).setLabel(context.getString(R.string.body_stat_item_weight)).setValue(measurement.weight).create());
        }
        // idealWeight is floored, not rounded: 68.9 becomes 68. A result of zero or below hides
        // the row.
        float healthyWeight = healthyWeight(user, profile);
        if (healthyWeight > 0) {
            items.add(new StatItemBuilder().setType(BodyStatItem.StatType.BASIC).setLabel(context.getString(R.string.body_stat_item_healthy_weight)).setValue(healthyWeight).create());
        }

        // body mass index
        float bmi = measurement.manualBmi > 0 ? measurement.manualBmi : bmi(user, profile, measurement);
        // A positive manualBmi overrides the computed value. Otherwise bmi() rounds
        // BodyCalculator's result to a tenth, e.g. 22.46 gives 22.5.
        if (bmi > 0) {
            items.add(new StatItemBuilder().setType(BodyStatItem.StatType.BASIC).setLabel(context.getString(R.string.body_stat_item_body_mass_index)).setValue(bmi).create());
        }

        // basal metabolic rate
        float bodyFat = measurement.manualBmr > 0 ? measurement.manualBmr : basalMetabolicRate(user, profile, measurement);
        // Uses the same precedence as BMI: manualBmr if it is positive, otherwise
        // BodyCalculator.dailyCalories rounded to a tenth.
        if (bodyFat > 0) {
            items.add(new StatItemBuilder().setType(BodyStatItem.StatType.BASIC).setLabel(context.getString(R.string.body_stat_item_basal_metabolic_rate)).setValue(bodyFat).create());
        }

        // pad the block to an even count with an empty item
        if (countOfType(items, StatType.BASIC) % 2 == 1) {
            // Worked case: weight, healthy weight and BMI present but no BMR gives 3 BASIC rows.
            // One blank BASIC row with a null label and value -1 brings the count to 4. With 2 or
            // 4 rows, nothing is added.
            items.add(new StatItemBuilder().setType(BodyStatItem.StatType.BASIC).setLabel(null).setValue(-1).create());
        }

        // body fat
        if (measurement.manualBfp > 0 || measurement.waist > 0 || measurement.neck > 0 || measurement.hip > 0
                || measurement.skChest > 0 || measurement.skAbdominal > 0 || measurement.skThigh > 0 || measurement.skTriceps > 0
                || measurement.skIliacCrest > 0 || measurement.skAxila > 0 || measurement.skSubscapular > 0 || measurement.skBiceps > 0
                || measurement.skCalf > 0) {
            // The header depends on whether any raw input is positive, not on the method. It can
            // therefore appear even when the switch below adds no row for the chosen method.
            items.add(new StatItemBuilder().setType(BodyStatItem.StatType.HEADER).setLabel(context.getString(R.string.body_stat_item_body_fat)).setValue(-1).create());
        }
        // Each method contributes its own subset of rows, and a method not listed in these cases
        // adds none here. Fat mass and lean mass after the switch are still tried for every
        // method.
        switch (measurement.method) {
            case MANUAL:
                if (measurement.manualBfp > 0) {
                    items.add(new StatItemBuilder().setType(BodyStatItem.StatType.BODY_FAT).setLabel(context.getString(R.string.body_stat_item_body_fat)).setValue(measurement.manualBfp).create());
                }
                break;
            // NAVY rows are the computed percentage, then waist floored (81.7 gives 81), then neck
            // and hip as entered.
            case NAVY:
                float bodyFatNavy = bodyFat(user, profile, measurement);
                if (bodyFatNavy > 0) {
                    items.add(new StatItemBuilder().setType(BodyStatItem.StatType.BODY_FAT).setLabel(context.getString(R.string.body_stat_item_body_fat)).setValue(bodyFatNavy).create());
                }
                if (measurement.waist > 0) {
                    items.add(new StatItemBuilder().setType(BodyStatItem.StatType.BODY_FAT).setLabel(context.getString(R.string.body_stat_item_waist)).setValue(floorValue(measurement.waist)).create());
                }
                if (measurement.neck > 0) {
                    items.add(new StatItemBuilder().setType(BodyStatItem.StatType.BODY_FAT).setLabel(context.getString(R.string.body_stat_item_neck)).setValue(measurement.neck).create());
                }
                if (measurement.hip > 0) {
                    items.add(new StatItemBuilder().setType(BodyStatItem.StatType.BODY_FAT).setLabel(context.getString(R.string.body_stat_item_hip)).setValue(measurement.hip).create());
                }
                break;
            // The three skinfold variants share one branch and differ only in which site rows are
            // shown.
            case SKINFOLD_3:
            case SKINFOLD_7:
            case SKINFOLD_9:
                float bodyFatSkinfold = bodyFat(user, profile, measurement);
                if (bodyFatSkinfold > 0) {
                    items.add(new StatItemBuilder().setType(BodyStatItem.StatType.BODY_FAT).setLabel(context.getString(R.string.body_stat_item_body_fat)).setValue(bodyFatSkinfold).create());
                }
                // chest and abdomen
                if (measurement.method == BodyMeasurement.BodyFatMethod.SKINFOLD_7 || measurement.method == BodyMeasurement.BodyFatMethod.SKINFOLD_9 || gender == User.Gender.MALE) {
                    if (measurement.skChest > 0) {
                        items.add(new StatItemBuilder().setType(BodyStatItem.StatType.BODY_FAT).setLabel(context.getString(R.string.body_stat_item_chest)).setValue(measurement.skChest).create());
                    }
                    if (measurement.skAbdominal > 0) {
                        items.add(new StatItemBuilder().setType(BodyStatItem.StatType.BODY_FAT).setLabel(context.getString(R.string.body_stat_item_abdomen)).setValue(measurement.skAbdominal).create());
                    }
                }
                // triceps and suprailiac
                if (measurement.method == BodyMeasurement.BodyFatMethod.SKINFOLD_7 || measurement.method == BodyMeasurement.BodyFatMethod.SKINFOLD_9 || gender == User.Gender.FEMALE) {
                    if (measurement.skTriceps > 0) {
                        items.add(new StatItemBuilder().setType(BodyStatItem.StatType.BODY_FAT).setLabel(context.getString(R.string.body_stat_item_triceps)).setValue(measurement.skTriceps).create());
                    }
                    if (measurement.skIliacCrest > 0) {
                        items.add(new StatItemBuilder().setType(BodyStatItem.StatType.BODY_FAT).setLabel(context.getString(R.string.body_stat_item_suprailiac)).setValue(measurement.skIliacCrest).create());
                    }
                }
                // thigh
                if (measurement.skThigh > 0) {
                    // Thigh is shown for every skinfold variant and every gender, so it is the
                    // only site row when gender is neither MALE nor FEMALE under SKINFOLD_3.
                    items.add(new StatItemBuilder().setType(BodyStatItem.StatType.BODY_FAT).setLabel(context.getString(R.string.body_stat_item_thigh)).setValue(measurement.skThigh).create());
                }
                // Midaxillary and subscapular appear only for 7 and 9 sites; biceps and calf below
                // appear only for 9.
                if (measurement.method == BodyMeasurement.BodyFatMethod.SKINFOLD_7 || measurement.method == BodyMeasurement.BodyFatMethod.SKINFOLD_9) {
                    if (measurement.skAxila > 0) {
                        items.add(new StatItemBuilder().setType(BodyStatItem.StatType.BODY_FAT).setLabel(context.getString(R.string.body_stat_item_midaxillary)).setValue(measurement.skAxila).create());
                    }
                    if (measurement.skSubscapular > 0) {
                        items.add(new StatItemBuilder().setType(BodyStatItem.StatType.BODY_FAT).setLabel(context.getString(R.string.body_stat_item_subscapula)).setValue(measurement.skSubscapular).create());
                    }
                }
                if (measurement.method == BodyMeasurement.BodyFatMethod.SKINFOLD_9) {
                    if (measurement.skBiceps > 0) {
                        items.add(new StatItemBuilder().setType(BodyStatItem.StatType.BODY_FAT).setLabel(context.getString(R.string.body_stat_item_biceps)).setValue(measurement.skBiceps).create());
                    }
                    if (measurement.skCalf > 0) {
                        items.add(new StatItemBuilder().setType(BodyStatItem.StatType.BODY_FAT).setLabel(context.getString(R.string.body_stat_item_calf)).setValue(measurement.skCalf).create());
                    }
                }
                break;
        }
        // fat mass
        float fatMass = fatMass(user, profile, measurement);
        if (fatMass > 0) {
            items.add(new StatItemBuilder().setType(BodyStatItem.StatType.BODY_FAT).setLabel(context.getString(R.string.body_stat_item_fat_mass)).setValue(fatMass).create());
        }
        // lean mass
        float leanMass = leanMass(user, profile, measurement);
        if (leanMass > 0) {
            items.add(new StatItemBuilder().setType(BodyStatItem.StatType.BODY_FAT).setLabel(context.getString(R.string.body_stat_item_lean_mass)).setValue(leanMass).create());
        }
        // pad the block to an even count with an empty item
        if (countOfType(items, StatType.BODY_FAT) % 2 == 1) {
            items.add(new StatItemBuilder().setType(BodyStatItem.StatType.BODY_FAT).setLabel(null).setValue(-1).create());
        }

        // heart & blood pressure
        if ((measurement.bpOver > 0 && measurement.bpUnder > 0) || measurement.restingHr > 0) {
            items.add(new StatItemBuilder().setType(BodyStatItem.StatType.HEADER).setLabel(context.getString(R.string.body_stat_item_heart)).setValue(-1).create());
        }
        if (measurement.bpOver > 0 && measurement.bpUnder > 0) {
            // Both readings are floored: 120.6 over 79.9 gives value 120 and secondaryValue 79.
            items.add(new StatItemBuilder().setType(BodyStatItem.StatType.BLOOD_PRESSURE).setLabel(context.getString(R.string.body_stat_item_blood_pressure)).setValue(floorValue(measurement.bpOver)).setSecondaryValue(floorValue(measurement.bpUnder)).create());
        }
        if (measurement.restingHr > 0) {
            items.add(new StatItemBuilder().setType(BodyStatItem.StatType.HEART).setLabel(context.getString(R.string.body_stat_item_resting_heart_rate)).setValue(floorValue(measurement.restingHr)).create());
            // The target-rate row needs a birth date. It is added only inside the resting-rate
            // branch, so HEART_RATE never appears without HEART.
            if (BodyCalculator.resolveBirthDate(user, profile) != null) {
                // Picks the birthday from profile when profile is non-null, otherwise from user,
                // matching the gender choice at the top.
                org.joda.time.LocalDateTime date = profile != null ? profile.birthday : user.birthday;
                // Unlike the HEART row, the value here is the unfloored resting rate, and the
                // label carries the multi-line target text.
                items.add(new StatItemBuilder().setType(BodyStatItem.StatType.HEART_RATE).setLabel(heartRateText(context, date, measurement)).setValue(measurement.restingHr).create());
            }
        }

        // The sum is 1 only when a resting rate exists without a birth date, i.e. HEART without
        // HEART_RATE. In that case a blank HEART row completes the pair. With both rows or
        // neither, nothing is added.
        if (countOfType(items, StatType.HEART) + countOfType(items, StatType.HEART_RATE) == 1) {
            items.add(new StatItemBuilder().setType(BodyStatItem.StatType.HEART).setLabel(null).setValue(-1).create());
        }

        // girths
        if (measurement.upperArms > 0 || measurement.rightUpperArm > 0 || measurement.leftForearm > 0 || measurement.rightForearm > 0
                || measurement.thigh > 0 || measurement.rightThigh > 0 || measurement.calf > 0
                || measurement.rightCalf > 0 || measurement.abdomen > 0 || measurement.waist > 0 || measurement.neck > 0
                || measurement.hip > 0 || measurement.chest > 0) {
            // waist, neck and hip are part of this check. When NAVY is the method, they therefore
            // appear both here as girths and in the body-fat block.
            items.add(new StatItemBuilder().setType(BodyStatItem.StatType.HEADER).setLabel(context.getString(R.string.body_stat_item_girth)).setValue(-1).create());
        }
        // The left upper arm, left thigh and left calf rows read the fields upperArms, thigh and
        // calf.
        if (measurement.upperArms > 0) {
            items.add(new StatItemBuilder().setType(BodyStatItem.StatType.GIRTH).setLabel(context.getString(R.string.body_stat_item_left_upper_arm)).setValue(measurement.upperArms).create());
        }
        if (measurement.rightUpperArm > 0) {
            items.add(new StatItemBuilder().setType(BodyStatItem.StatType.GIRTH).setLabel(context.getString(R.string.body_stat_item_right_upper_arm)).setValue(measurement.rightUpperArm).create());
        }
        if (measurement.leftForearm > 0) {
            items.add(new StatItemBuilder().setType(BodyStatItem.StatType.GIRTH).setLabel(context.getString(R.string.body_stat_item_left_forearm)).setValue(measurement.leftForearm).create());
        }
        if (measurement.rightForearm > 0) {
            items.add(new StatItemBuilder().setType(BodyStatItem.StatType.GIRTH).setLabel(context.getString(R.string.body_stat_item_right_forearm)).setValue(measurement.rightForearm).create());
        }
        if (measurement.thigh > 0) {
            items.add(new StatItemBuilder().setType(BodyStatItem.StatType.GIRTH).setLabel(context.getString(R.string.body_stat_item_left_thigh)).setValue(measurement.thigh).create());
        }
        if (measurement.rightThigh > 0) {
            items.add(new StatItemBuilder().setType(BodyStatItem.StatType.GIRTH).setLabel(context.getString(R.string.body_stat_item_right_thigh)).setValue(measurement.rightThigh).create());
        }
        if (measurement.calf > 0) {
            items.add(new StatItemBuilder().setType(BodyStatItem.StatType.GIRTH).setLabel(context.getString(R.string.body_stat_item_left_calf)).setValue(measurement.calf).create());
        }
        if (measurement.rightCalf > 0) {
            items.add(new StatItemBuilder().setType(BodyStatItem.StatType.GIRTH).setLabel(context.getString(R.string.body_stat_item_right_calf)).setValue(measurement.rightCalf).create());
        }
        if (measurement.abdomen > 0) {
            items.add(new StatItemBuilder().setType(BodyStatItem.StatType.GIRTH).setLabel(context.getString(R.string.body_stat_item_abdomen)).setValue(measurement.abdomen).create());
        }
        if (measurement.waist > 0) {
            items.add(new StatItemBuilder().setType(BodyStatItem.StatType.GIRTH).setLabel(context.getString(R.string.body_stat_item_waist)).setValue(floorValue(measurement.waist)).create());
        }
        if (measurement.hip > 0) {
            items.add(new StatItemBuilder().setType(BodyStatItem.StatType.GIRTH).setLabel(context.getString(R.string.body_stat_item_hip)).setValue(measurement.hip).create());
        }
        if (measurement.neck > 0) {
            items.add(new StatItemBuilder().setType(BodyStatItem.StatType.GIRTH).setLabel(context.getString(R.string.body_stat_item_neck)).setValue(measurement.neck).create());
        }
        if (measurement.chest > 0) {
            items.add(new StatItemBuilder().setType(BodyStatItem.StatType.GIRTH).setLabel(context.getString(R.string.body_stat_item_chest)).setValue(measurement.chest).create());
        }

        // Same even-count padding as the BASIC and BODY_FAT blocks, e.g. 5 girth rows become 6.
        if (countOfType(items, StatType.GIRTH) % 2 == 1) {
            items.add(new StatItemBuilder().setType(BodyStatItem.StatType.GIRTH).setLabel(null).setValue(-1).create());
        }
        return items;
    }

    /**
     * Counts across the whole list, not just the current section. The result matches the section
     * count here because each of BASIC, BODY_FAT, HEART and GIRTH is added in one section only.
     */
    private static int countOfType(List<BodyStatItem> items, StatType type) {
        int count = 0;
        for (BodyStatItem item : items) {
            if (item.type == type) {
                count += 1;
            }
        }
        return count;
    }

    // Tools

    public static String formatValue(float value) {
        // "#.##" keeps at most two decimals and drops trailing zeros: 72.0 gives "72", 22.456
        // gives "22.46". A new DecimalFormat is made on each call, and it uses the default
        // locale's decimal separator.
        DecimalFormat format = new DecimalFormat("#.##");
        return format.format(value);
    }

    private static float roundToTenth(float val) {
        // Scales by ten in double, rounds with Math.round, then divides by 10.0 in double before
        // narrowing. For example, 17.84 becomes 178.4, rounds to 178, and ends as 17.8.
        return (float) (Math.round((double) val * 10.0) / 10.0);
    }

    private static float floorValue(float val) {
        // Floors toward negative infinity: 81.9 gives 81 and -0.5 gives -1.
        return (float) Math.floor(val);
    }

    private static float healthyWeight(User user, Client profile) {
        // Unlike the other derived values, this one is floored rather than rounded to a tenth.
        return floorValue(BodyCalculator.idealWeight(user, profile));
    }

    private static float bodyFat(User user, Client profile, BodyMeasurement measurement) {
        return roundToTenth(BodyCalculator.bodyFatPercent(user, profile, measurement));
    }

    private static float fatMass(User user, Client profile, BodyMeasurement measurement) {
        return roundToTenth(BodyCalculator.fatMass(user, profile, measurement));
    }

    private static float leanMass(User user, Client profile, BodyMeasurement measurement) {
        return roundToTenth(BodyCalculator.leanMass(user, profile, measurement));
    }

    /**
     * Produces one line per entry of heartRatePercents. A newline is appended only before each
     * non-first line, so the text has no leading or trailing break. Each line is the format
     * resource filled with the target rate for that percent.
     */
    private static String heartRateText(Context context, org.joda.time.LocalDateTime date, BodyMeasurement measurement) {
        StringBuilder text = new StringBuilder();
        for (int heartRatePercent : heartRatePercents) {
            if (!text.toString().isEmpty()) {
                text.append("\n");
            }
            text.append(context.getString(R.string.body_stat_heart_rate_format, BodyCalculator.targetHeartRate(
                    date, measurement,
                    heartRatePercent
            )));
        }
        return text.toString();
    }

    public static float bmi(User user, Client profile, BodyMeasurement measurement) {
        // Public so other code can get the same rounded value. buildItems calls it only when
        // manualBmi is not positive.
        return roundToTenth(BodyCalculator.bodyMassIndex(user, profile, measurement));
    }

    public static float basalMetabolicRate(User user, Client profile, BodyMeasurement measurement) {
        // buildItems calls this only when manualBmr is not positive. The result is dailyCalories
        // rounded to a tenth.
        return roundToTenth(BodyCalculator.dailyCalories(user, profile, measurement));
    }

    /**
     * Fluent builder. Unset fields keep Java defaults: null type and label, 0 for both values.
     * create can be called repeatedly, each call producing a new item from the current fields.
     */
    public static class StatItemBuilder {

        private StatType type;
        private String label;
        private float value;
        private float secondaryValue;

        /**
         * Package-private, so a builder can only be started from code in this package.
         */
        StatItemBuilder() {
        }

        public StatItemBuilder setType(StatType type) {
            this.type = type;
            return this;
        }

        public StatItemBuilder setLabel(String label) {
            this.label = label;
            return this;
        }

        public StatItemBuilder setValue(float value) {
            this.value = value;
            return this;
        }

        public StatItemBuilder setSecondaryValue(float secondaryValue) {
            this.secondaryValue = secondaryValue;
            return this;
        }

        public BodyStatItem create() {
            return new BodyStatItem(this);
        }

    }

}
