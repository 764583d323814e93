/*
 * Converts between centimetres, feet and inches, and between kilograms and pounds. Whole-foot
 * counts are truncated after a small epsilon is added, so a value just under a foot boundary still
 * counts as the full foot.
 */
package com.mirotec.fitnessbuilder.util;

public class UnitConverter {
    private static final float CM_PER_INCH = 2.54f;
    private static final float CM_PER_FOOT = 30.48f;
    private static final float LB_PER_KG = 2.20462f;
    private static float INCHES_PER_FOOT = 12;

    // Added before truncating to avoid float rounding errors
    private static float EPSILON = 0.001f;

    private static float MAX_INCH_REMAINDER = 11.999f;

    public static int cmToFeet(float cm) {
        // For example, 182.88 cm gives 6 ft, while 182.87 cm gives 5.9997, which truncates to 5.
        return (int)((cm + EPSILON) / CM_PER_FOOT);
    }

    public static float cmToRemainderInches(float cm) {
        // Whole feet are taken here without the epsilon, so a remainder above 11.999 in means
        // cmToFeet has rounded up. It is reported as 0 to pair with that foot, e.g. 182.8799 cm
        // gives 6 ft 0 in rather than 5 ft 11.9999 in.
        float inches = (cm - (CM_PER_FOOT * (int) (cm / CM_PER_FOOT))) / CM_PER_INCH;
        return inches > MAX_INCH_REMAINDER ? 0 : inches;
    }

    public static float cmToInches(float cm) {
        return cm / CM_PER_INCH;
    }

    public static float feetInchesToCm(float foot, float inches) {
        return (foot * CM_PER_FOOT) + (inches * CM_PER_INCH);
    }

    public static int inchesToFeet(float inches) {
        return (int)((inches + EPSILON) / INCHES_PER_FOOT);
    }

    public static float inchesToCm(float inches) {
        return inches * CM_PER_INCH;
    }

    public static float inchesRemainder(float inches) {
        // For example, 70 in gives 5 ft with a remainder of 10. When the epsilon pushes 11.9995 in
        // up to 1 ft, the negative remainder is clamped to 0.
        float remainder = inches - (inchesToFeet(inches) * INCHES_PER_FOOT);
        return remainder > 0 ? remainder : 0;
    }

    public static float kgToLb(float kg) {
        return kg * LB_PER_KG;
    }

    public static float lbToKg(float lb) {
        // Truncates to four decimals rather than rounding, e.g. 100 lb is 45.35929 kg and becomes
        // 45.3592.
        return (int)((lb / LB_PER_KG) * 10000) / 10000f;
    }
}
