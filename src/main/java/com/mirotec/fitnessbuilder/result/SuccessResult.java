package com.mirotec.fitnessbuilder.result;

/**
 * Holds no state, so an instance carries meaning only through its type.
 */
public class SuccessResult {
	public SuccessResult() {
	}
}
