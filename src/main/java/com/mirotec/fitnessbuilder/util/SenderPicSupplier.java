/*
 * Reads the picture URL stored under a sender's name key when get is called. getSenderUserThumbUrl
 * uses it to capture the URL being replaced so it can be evicted.
 */
package com.mirotec.fitnessbuilder.util;

import com.mirotec.fitnessbuilder.callback.Supplier;

final class SenderPicSupplier implements Supplier{
    private final ImageLoader owner;
    private final String name;

    private SenderPicSupplier(ImageLoader owner, String name) {
        this.owner = owner;
        this.name = name;
    }

    public static Supplier create(ImageLoader owner, String name) {
        return new SenderPicSupplier(owner, name);
    }

    @Override
    public Object get() {
        return owner.pictureStore.getUserPicUrlForKey(name);
    }
}
