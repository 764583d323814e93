/*
 * An Action that stores a sender's new picture URL under the sender's name key.
 * getSenderUserPicUrl runs it only once the new image is prefetched or the URL is empty.
 */
package com.mirotec.fitnessbuilder.util;

import com.mirotec.fitnessbuilder.callback.Action;

final class SenderPicSaver implements Action{
    private final ImageLoader owner;
    private final String name;
    private final String url;

    private SenderPicSaver(ImageLoader owner, String name, String url) {
        this.owner = owner;
        this.name = name;
        this.url = url;
    }

    public static Action create(ImageLoader owner, String name, String url) {
        return new SenderPicSaver(owner, name, url);
    }

    @Override
    public void execute() {
        owner.pictureStore.setUserPicUrlForKey(name, url);
    }
}
