/*
 * Immutable pair of a token string and an integer access level, filled through its Builder and
 * mapped by Gson to the JSON keys auth_token and access_level.
 */
package com.mirotec.fitnessbuilder.model;

import com.google.gson.annotations.SerializedName;

public class AuthToken {

    @SerializedName("auth_token")
    public final String authToken;

    @SerializedName("access_level")
    public final int accessLevel;

    public AuthToken(Builder builder) {
        this.authToken = builder.authToken;
        this.accessLevel = builder.accessLevel;
    }

    /**
     * Fields that are not set keep their defaults, so build() with no setter calls gives a null
     * token and access level 0.
     */
    public static class Builder implements Buildable<AuthToken> {

        private int accessLevel;
        private String authToken;

        public Builder setAccessLevel(int accessLevel) {
            this.accessLevel = accessLevel;
            return this;
        }

        public Builder setAuthToken(String authToken) {
            this.authToken = authToken;
            return this;
        }

        @Override
        public AuthToken build() {
            return new AuthToken(this);
        }
    }
}
