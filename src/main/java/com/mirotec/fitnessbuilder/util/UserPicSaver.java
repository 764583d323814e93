/*
 * An Action that stores the logged-in user's new picture URL in the owner's picture store.
 * getUserPicUrl runs it only after the new image is prefetched or the URL is empty.
 */
package com.mirotec.fitnessbuilder.util;

import com.mirotec.fitnessbuilder.model.User;
import com.mirotec.fitnessbuilder.callback.Action;

final class UserPicSaver implements Action{
    private final ImageLoader owner;
    private final User user;
    private final String url;

    private UserPicSaver(ImageLoader owner, User user, String url) {
        this.owner = owner;
        this.user = user;
        this.url = url;
    }

    public static Action create(ImageLoader owner, User user, String url) {
        return new UserPicSaver(owner, user, url);
    }

    @Override
    public void execute() {
        owner.pictureStore.setUserPicUrl(user, url);
    }
}
