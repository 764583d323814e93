package com.mirotec.fitnessbuilder.accounts;

/**
 * A sign-in form that shows Login's errors itself. Top-level rather than nested in Login: the
 * forms implement it and Login implements their listeners, and a class may not name, in its
 * header, a class whose header names it back.
 */
public interface OnErrorListener{
	public void setError(String error);
}
