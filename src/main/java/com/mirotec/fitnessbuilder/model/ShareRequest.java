/*
 * Request body for sharing a workout log: a server id and a recipient list, whose JSON keys come
 * from the SerializedName annotations. It is created only through ShareRequestBuilder, whose
 * fields are public, so callers can set them directly or through the setters.
 */
package com.mirotec.fitnessbuilder.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ShareRequest {

    @SerializedName("workout_log_server_id") public final String workoutLogServerId;
    @SerializedName("recipients") public final ArrayList<String> recipients;

    public ShareRequest(ShareRequestBuilder builder) {
        workoutLogServerId = builder.workoutLogServerId;
        // The list is kept by reference, so later changes to the builder's list show up here.
        recipients = builder.recipients;
    }

    public static class ShareRequestBuilder implements Buildable<ShareRequest> {

        public String workoutLogServerId;
        public ArrayList<String> recipients;

        public ShareRequestBuilder setWorkoutLogServerId(String workoutLogServerId) {
            this.workoutLogServerId = workoutLogServerId;
            return this;
        }

        public ShareRequestBuilder setRecipients(ArrayList<String> recipients) {
            this.recipients = recipients;
            return this;
        }

        @Override
        public ShareRequest build() {
            return new ShareRequest(this);
        }
    }
}
