/*
 * Copies the logo path held by a ProSettingsFragment onto a user builder; onSaveClick passes it to
 * session.updateLoggedInUser only after the logo was picked or removed.
 */
package com.mirotec.fitnessbuilder.controller.user;

import android.text.TextUtils;

import com.mirotec.fitnessbuilder.model.User;
import com.mirotec.fitnessbuilder.callback.Consumer;

final class LogoPathWriter implements Consumer {

    private final ProSettingsFragment fragment;

    private LogoPathWriter(ProSettingsFragment fragment) {
        this.fragment = fragment;
    }

    public static Consumer create(ProSettingsFragment fragment) {
        return new LogoPathWriter(fragment);
    }

    /**
     * The path is read when accept runs, not when the writer is created. A null or empty path
     * clears the has-logo flag. The argument must be a User.UserBuilder or the cast throws.
     */
    @Override
    public void accept(Object builder) {
        ((User.UserBuilder) builder).setLocalCompanyLogo(fragment.localLogoPath)
                .setHasCompanyLogo(!TextUtils.isEmpty(fragment.localLogoPath));
    }
}
