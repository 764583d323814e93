/*
 * Writes AuthCredentials out as a two-key JSON object; reading credentials back yields null.
 */
package com.mirotec.fitnessbuilder.adapter2;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.mirotec.fitnessbuilder.model.AuthCredentials;

import java.lang.reflect.Type;

public class ApiCredentialsAdapter extends JsonAdapter<AuthCredentials> {
    /**
     * Gson calls this when an AuthCredentials is serialized, because GsonFactory registers this
     * adapter for that type.
     */
    @Override
    public JsonElement serialize(final AuthCredentials apiCredentials, final Type type,
                                    final JsonSerializationContext context) {
        // apiKey goes out as "api_key" and token as "sso_token"; these are the only two keys
        // written.
        JsonObject json = new JsonObject();
        json.addProperty("api_key", apiCredentials.apiKey);
        json.addProperty("sso_token", apiCredentials.token);
        return json;
    }

    // Credentials are only written, never read back.
    @Override
    public AuthCredentials parse(final JsonObject json, final JsonDeserializationContext context) {
        return null;
    }
}
