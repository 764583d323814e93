/*
 * Immutable email and password pair built through its Builder, with Gson mapping both fields to
 * the JSON keys email and password.
 */
package com.mirotec.fitnessbuilder.model;

import com.google.gson.annotations.SerializedName;

public class LoginRequest {

    @SuppressWarnings("unused")
    @SerializedName("email")
    public final String email;
    @SuppressWarnings("unused")
    @SerializedName("password")
    public final String password;

    public LoginRequest(Builder builder) {
        this.email = builder.email;
        this.password = builder.password;
    }

    /**
     * Setters chain, and any field that is not set stays null in the built request.
     */
    public static class Builder implements Buildable<LoginRequest> {

        private String email;
        private String password;

        public Builder setEmail(String email) {
            this.email = email;
            return this;
        }

        public Builder setPassword(String password) {
            this.password = password;
            return this;
        }

        @Override
        public LoginRequest build() {
            return new LoginRequest(this);
        }
    }
}
