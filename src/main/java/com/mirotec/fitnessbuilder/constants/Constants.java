package com.mirotec.fitnessbuilder.constants;

/**
 * Constants of the older code.
 */
public class Constants {

	private Constants() {
	}

	/**
	 * The kinds of content an access level is kept for; the lower-case name is the type column of
	 * the access_content table ("screen", "workout", "program", "product").
	 */
	public enum ACCESS_TYPE {
		SCREEN, WORKOUT, PROGRAM, PRODUCT
	}
}
