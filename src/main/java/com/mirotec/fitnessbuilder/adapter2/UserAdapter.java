/*
 * Reads a user record from an API response and writes the profile part back. parseUser first
 * checks for an error object and turns it into an ApiErrorException. Otherwise it maps each
 * response key into a User.UserBuilder through the base-class getters and the enums'
 * buildByValue/buildById factories. serialize writes only profile fields, leaving out the user id,
 * token, username, email and image path, and it sends dates as epoch seconds.
 */
package com.mirotec.fitnessbuilder.adapter2;

import android.text.TextUtils;

import com.mirotec.fitnessbuilder.api.ApiErrorException;
import com.mirotec.fitnessbuilder.model.Brand;
import com.mirotec.fitnessbuilder.model.User;

import java.lang.reflect.Type;

public class UserAdapter extends JsonAdapter<User> {

    @Override
    public User parse(com.google.gson.JsonObject root, com.google.gson.JsonDeserializationContext context) {

        return parseUser(root, context);
    }

    public User parseUser(com.google.gson.JsonObject response, com.google.gson.JsonDeserializationContext context) {
        // response must be non-null here, unlike in the base getters. When error is present, no
        // user is built, and its message, if there is one, becomes the exception text. An error
        // value that is not an object makes getAsJsonObject throw first.
        if (response.has("error")) {
            com.google.gson.JsonObject error = response.getAsJsonObject("error");
            if (error.has("message")) {
                throw new ApiErrorException(getString(error, "message"));
            }
            throw new ApiErrorException();
        }

        // birthday is read as epoch seconds through getDate, while current_plan_start_date is read
        // as an ISO string through getIsoDate. hasCompanyLogo is true when company_logo is a
        // non-empty string.
        return new User.UserBuilder()
                .setUserId(getString(response, "user_id"))
                .setAuthToken(getString(response, "authentication_token"))
                .setUserName(getString(response, "username"))
                .setEmail(getString(response, "email"))
                .setFirstName(getString(response, "first_name"))
                .setLastName(getString(response, "last_name"))
                .setImagePath(getString(response, "user_image_path"))
                .setHeight(getFloat(response, "height"))
                .setWeight(getFloat(response, "weight"))
                .setGender(User.Gender.buildByValue(getString(response, "gender")))
                .setUnits(User.UnitSystem.buildByValue(getString(response, "units")))
                .setBirthday(getDate(response, "birthday"))
                .setFitnessLevel(User.FitnessLevel.buildByValue(getString(response, "fitness_level")))
                .setActivityLevel(User.ActivityLevel.buildByValue(getString(response, "activity_level")))
                .setAccessLevel(User.AccessLevel.buildById(getInt(response, "access_level")))
                .setBranding(getObject(response, "private_label", Brand.class, context))
                .setCurrentPlanId(getString(response, "current_plan_id"))
                .setCurrentPlanStartDate(getIsoDate(response, "current_plan_start_date"))
                .setCompanyFullName(getString(response, "company_full_name"))
                .setCompanyDisplayName(getString(response, "company_display_name"))
                .setHasCompanyLogo(!TextUtils.isEmpty(getString(response, "company_logo")))
                .setCanSuperShare(getBoolean(response, "can_super_share"))
                .create();
    }

    @Override
    public com.google.gson.JsonElement serialize(User src, Type type,
                                                 com.google.gson.JsonSerializationContext context) {
        com.google.gson.JsonObject root = new com.google.gson.JsonObject();

        // addProperty stores a null value as JSON null, so absent enums and dates are sent as
        // explicit nulls, not as missing keys.
        root.addProperty("fitness_level", src.fitnessLevel != null ? src.fitnessLevel.value : null);
        root.addProperty("activity_level", src.activityLevel != null ? src.activityLevel.value : null);
        root.addProperty("first_name", src.firstName);
        root.addProperty("last_name", src.lastName);
        // An empty plan id is sent as null, the same as having no plan.
        String planId = !TextUtils.isEmpty(src.currentPlanId) ? src.currentPlanId : null;
        root.addProperty("current_plan_id", planId);
        // Sent as epoch seconds, although parseUser reads this key as an ISO string.
        root.addProperty("current_plan_start_date", src.currentPlanStartDate != null ? toEpochSeconds(src.currentPlanStartDate) : null);
        root.addProperty("gender", src.gender != null ? src.gender.value : null);
        root.addProperty("birthday", src.birthday != null ? toEpochSeconds(src.birthday) : null);
        root.addProperty("units", src.units != null ? src.units.serializeValue : null);
        root.addProperty("weight", src.weight);
        root.addProperty("height", src.height);
        root.addProperty("company_full_name", src.companyFullName);
        root.addProperty("company_display_name", src.companyDisplayName);
        // Only a missing logo is reported, as false. When a logo exists, the key is left out.
        if (!src.hasCompanyLogo) {
            root.addProperty("has_company_logo", false);
        }

        return root;
    }
}
