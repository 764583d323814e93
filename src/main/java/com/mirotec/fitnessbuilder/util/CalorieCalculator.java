package com.mirotec.fitnessbuilder.util;

public class CalorieCalculator {
	/**
	 * One minute becomes 60 s and so always yields 0.
	 */
	public static int caloriesForMinutes(long minutes, float weightKg, double met) {
		return caloriesForSeconds(minutes * 60, weightKg, met);
	}

	// MET formula: kcal per minute = MET * 3.5 * kg / 200; anything shorter than two minutes counts as zero.
	public static int caloriesForSeconds(long seconds, float weightKg, double met) {
		if (seconds >= 120) {
			return (int) Math.round(met * 3.5d * ((double) weightKg) / 200.0d * ((double) (seconds / 60.0f)));
		}
		return 0;
	}
}
