/*
 * Immutable request body carrying an old and a new password. The nested builder's chained setters
 * collect both values, and create() or build() copies them into final fields named old_password
 * and new_password for Gson.
 */
package com.mirotec.fitnessbuilder.model;

import com.google.gson.annotations.SerializedName;

@SuppressWarnings({"FieldCanBeLocal", "UnusedDeclaration"})
public class PasswordChangeRequest {

    public static class PasswordChangeRequestBuilder implements Buildable<PasswordChangeRequest> {

        private String oldPassword;
        private String newPassword;

        public PasswordChangeRequestBuilder() {}

        @Override
        public PasswordChangeRequest build() {
            return create();
        }

        public PasswordChangeRequestBuilder setNewPassword(String newPassword) {
            this.newPassword = newPassword;
            return this;
        }

        public PasswordChangeRequestBuilder setOldPassword(String oldPassword) {
            this.oldPassword = oldPassword;
            return this;
        }

        public PasswordChangeRequest create() {
            return new PasswordChangeRequest(this);
        }

    }

    // Fields never set on the builder arrive as null; nothing here checks that either password is
    // present or that the two differ.
    public PasswordChangeRequest(PasswordChangeRequestBuilder source) {
        newPassword = source.newPassword;
        oldPassword = source.oldPassword;
    }

    @SerializedName("new_password")
    public final String newPassword;

    @SerializedName("old_password")
    public final String oldPassword;

}
