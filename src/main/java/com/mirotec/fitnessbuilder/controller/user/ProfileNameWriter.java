package com.mirotec.fitnessbuilder.controller.user;

import com.mirotec.fitnessbuilder.model.User;
import com.mirotec.fitnessbuilder.callback.Consumer;

/**
 * Writes the trimmed names into a User.UserBuilder. The fields are read when accept runs, not when
 * the writer is created.
 */
final class ProfileNameWriter implements Consumer {

    private final ProSettingsFragment fragment;

    private ProfileNameWriter(ProSettingsFragment fragment) {
        this.fragment = fragment;
    }

    public static Consumer create(ProSettingsFragment fragment) {
        return new ProfileNameWriter(fragment);
    }

    @Override
    public void accept(Object builder) {
        ((User.UserBuilder) builder).setCompanyFullName(fragment.etFullName.getText().toString().trim())
                .setCompanyDisplayName(fragment.etDisplayName.getText().toString().trim());
    }
}
