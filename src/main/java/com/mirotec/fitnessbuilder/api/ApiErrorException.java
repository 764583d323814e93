/*
 * Unchecked error whose message falls back to "General API error." when no message or null is
 * given.
 */
package com.mirotec.fitnessbuilder.api;

public class ApiErrorException extends RuntimeException {
    public ApiErrorException() {
        this("General API error.");
    }

    public ApiErrorException(String message) {
        super(message == null ? "General API error." : message);
    }
}
