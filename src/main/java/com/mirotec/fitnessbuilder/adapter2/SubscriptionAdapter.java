/*
 * Reads a subscription JSON object into a Subscription: its period, three ISO dates, a trial flag,
 * a source number and a nested status.
 */
package com.mirotec.fitnessbuilder.adapter2;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonObject;
import com.mirotec.fitnessbuilder.model.Subscription;
import com.mirotec.fitnessbuilder.model.UserStatus;

public class SubscriptionAdapter extends JsonAdapter<Subscription> {
    @Override
    public Subscription parse(final JsonObject json, final JsonDeserializationContext context) {
        // "subscription_status" is requested as UserStatus, so AccountAdapter parses it, and that
        // object's own "subscription_info" comes back here. "subscription_period" is requested as
        // plain Object, so no model type shapes it.
        return new Subscription.Builder()
                .setSubscriptionPeriodObject(getObject(json, "subscription_period", Object.class, context))
                .setStartDate(getIsoDate(json, "start_date"))
                .setRenewalDate(getIsoDate(json, "renewal_date"))
                .setExpirationDate(getIsoDate(json, "expiration_date"))
                .setTrial(getBoolean(json, "is_trial"))
                .setSubscriptionSource(getInt(json, "subscription_source"))
                .setSubscriptionStatus(getObject(json, "subscription_status", UserStatus.class, context))
                .build();
    }
}
