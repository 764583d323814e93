/*
 * Wraps an optional exception. getMessage returns its message, or an empty string when none was
 * given.
 */
package com.mirotec.fitnessbuilder.result;

public class ErrorResult {
	private final Exception error;

	public ErrorResult() {
		this(null);
	}

	public ErrorResult(Exception ex) {
		this.error = ex;
	}
	
	public String getMessage() {
		return (this.error != null) ? this.error.getMessage() : "";
	}
	
}
