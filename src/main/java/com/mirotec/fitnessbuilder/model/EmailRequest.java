/*
 * Immutable request body holding a single email address, filled through the nested builder and
 * named "email" for Gson.
 */
package com.mirotec.fitnessbuilder.model;

import com.google.gson.annotations.SerializedName;

@SuppressWarnings("UnusedDeclaration")
public class EmailRequest {

    public static class EmailRequestBuilder implements Buildable<EmailRequest> {

        private String email;

        public EmailRequestBuilder() {}

        @Override
        public EmailRequest build() {
            return create();
        }

        public EmailRequestBuilder setEmail(String email) {
            this.email = email;
            return this;
        }

        /**
         * build() and create() both return a new EmailRequest from the builder's current email, so
         * one builder can be reused.
         */
        public EmailRequest create() {
            return new EmailRequest(this);
        }

    }

    public EmailRequest(EmailRequestBuilder source) {
        email = source.email;
    }

    @SerializedName("email")
    public final String email;

}
