package com.mirotec.fitnessbuilder.db.core;

import java.util.List;

/**
 * Turns the values bound to a selection's "?" marks into the String[] that a ContentResolver
 * takes, in the same order. Numbers and enum values become their text; a null becomes the text
 * "null", which matches no stored id (SQLite refuses a null bind argument).
 */
public class SelectionArgs {

	public static String[] of(Object... args) {
		String[] result = new String[args.length];
		for (int i = 0; i < args.length; i++) {
			result[i] = String.valueOf(args[i]);
		}
		return result;
	}

	public static String[] of(List<?> args) {
		return of(args.toArray());
	}
}
