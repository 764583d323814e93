/*
 * Turns one account-status JSON object into a UserStatus, reading only the access level and the
 * nested subscription.
 */
package com.mirotec.fitnessbuilder.adapter2;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonObject;
import com.mirotec.fitnessbuilder.model.Subscription;
import com.mirotec.fitnessbuilder.model.User;
import com.mirotec.fitnessbuilder.model.UserStatus;

public class AccountAdapter extends JsonAdapter<UserStatus> {
    @Override
    public UserStatus parse(final JsonObject json, final JsonDeserializationContext context) {
        // "access_level" is mapped to User.AccessLevel by its numeric id. "subscription_info" is
        // requested as Subscription, which GsonFactory binds to SubscriptionAdapter.
        return new UserStatus.Builder()
                .setAccessLevel(User.AccessLevel.buildById(getInt(json, "access_level")))
                .setSubscriptionInfo(getObject(json, "subscription_info", Subscription.class, context))
                .build();
    }
}
