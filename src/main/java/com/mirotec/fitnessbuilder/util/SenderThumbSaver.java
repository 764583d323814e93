/*
 * An Action that stores a sender's new thumbnail URL under the sender's name key.
 * getSenderUserThumbUrl runs it only once the new image is prefetched or the URL is empty.
 */
package com.mirotec.fitnessbuilder.util;

import com.mirotec.fitnessbuilder.callback.Action;

final class SenderThumbSaver implements Action{
    private final ImageLoader owner;
    private final String name;
    private final String url;

    private SenderThumbSaver(ImageLoader owner, String name, String url) {
        this.owner = owner;
        this.name = name;
        this.url = url;
    }

    public static Action create(ImageLoader owner, String name, String url) {
        return new SenderThumbSaver(owner, name, url);
    }

    @Override
    public void execute() {
        owner.pictureStore.setUserPicUrlForKey(name, url);
    }
}
