/*
 * Builds a SubscriptionStatus from account JSON: four nested status objects, a trial status
 * number, a credit card value and a Braintree registration flag.
 */
package com.mirotec.fitnessbuilder.adapter2;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonObject;
import com.mirotec.fitnessbuilder.model.SubscriptionStatus;
import com.mirotec.fitnessbuilder.model.UserStatus;

public class AccountStatusAdapter extends JsonAdapter<SubscriptionStatus> {
    @Override
    public SubscriptionStatus parse(final JsonObject json, final JsonDeserializationContext context) {
        // Each of the four status keys is requested as UserStatus, so AccountAdapter parses each
        // one through the GsonFactory entry; "previous_expired_status" feeds the previous status.
        // "credit_card" is requested as plain Object, so no model type shapes it.
        return new SubscriptionStatus.Builder()
                .setCurrentStatus(getObject(json, "current_status", UserStatus.class, context))
                .setPreviousStatus(getObject(json, "previous_expired_status", UserStatus.class, context))
                .setFcCurrentStatus(getObject(json, "fc_current_status", UserStatus.class, context))
                .setFcPreviousStatus(getObject(json, "fc_previous_status", UserStatus.class, context))
                .setTrialStatus(getInt(json, "trial_status"))
                .setCreditCardObject(getObject(json, "credit_card", Object.class, context))
                .setRegisteredWithBraintree(getBoolean(json, "registered_with_braintree"))
                .build();
    }
}
