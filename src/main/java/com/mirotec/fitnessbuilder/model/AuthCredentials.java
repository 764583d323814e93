/*
 * Holds the token and apiKey strings Gson reads from matching JSON keys.
 */
package com.mirotec.fitnessbuilder.model;

import com.google.gson.annotations.SerializedName;

public class AuthCredentials {
    @SerializedName("token")
    public String token;
    @SerializedName("apiKey")
    public String apiKey;

}
