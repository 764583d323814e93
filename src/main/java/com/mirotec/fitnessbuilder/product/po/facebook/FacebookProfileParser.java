package com.mirotec.fitnessbuilder.product.po.facebook;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mirotec.fitnessbuilder.adapter2.JsonAdapter;
import com.mirotec.fitnessbuilder.product.po.profile.UserProfile;

/**
 * Reads the answer to the Graph "me" request for the fields "first_name, last_name,
 * picture.type(large)". The picture comes nested as {"picture": {"data": {"url": ...}}}; a missing
 * level leaves pictureUrl null.
 */
public class FacebookProfileParser extends JsonAdapter<UserProfile> {
	@Override
	public UserProfile parse(JsonObject json, JsonDeserializationContext context) {
		JsonObject pictureData = getJsonObject(getJsonObject(json, "picture"), "data");
		return new UserProfile(getString(json, "first_name"), getString(json, "last_name"), getString(pictureData, "url"));
	}

	private static JsonObject getJsonObject(JsonObject obj, String name) {
		JsonElement value = obj == null ? null : obj.get(name);
		return value != null && value.isJsonObject() ? value.getAsJsonObject() : null;
	}
}
