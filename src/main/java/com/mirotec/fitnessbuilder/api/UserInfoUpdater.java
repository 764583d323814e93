/*
 * Consumer passed to UserProfile.updateLoggedInUser by changeEmail: accept casts its target to
 * User.UserBuilder and copies the captured User's email into it, changing nothing else.
 */
package com.mirotec.fitnessbuilder.api;

import com.mirotec.fitnessbuilder.model.User;
import com.mirotec.fitnessbuilder.callback.Consumer;

final class UserInfoUpdater implements Consumer {

    private final User userInfo;

    private UserInfoUpdater(User userInfo) {
        this.userInfo = userInfo;
    }

    public static Consumer create(User userInfo) {
        return new UserInfoUpdater(userInfo);
    }

    @Override
    public void accept(Object target) {
        ((User.UserBuilder) target).setEmail(userInfo.email);
    }
}
