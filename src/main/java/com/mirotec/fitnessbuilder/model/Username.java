/*
 * Wraps one string value built through its Builder; isEmpty reports true for both null and "".
 */
package com.mirotec.fitnessbuilder.model;

import android.text.TextUtils;

public class Username {

    public final String value;

    public Username(Builder builder) {
        this.value = builder.value;
    }

    public boolean isEmpty() {
        return TextUtils.isEmpty(this.value);
    }

    public static class Builder implements Buildable<Username> {

        /**
         * The field is public, so it can be set directly as well as through setValue.
         */
        public String value;

        public Builder setValue(String value) {
            this.value = value;
            return this;
        }

        @Override
        public Username build() {
            return new Username(this);
        }
    }
}
