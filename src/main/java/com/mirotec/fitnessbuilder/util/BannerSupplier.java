/*
 * Supplies the banner URL stored for one user in the owner ImageLoader's picture store, read when
 * get is called. getBannerUrl passes it to loadImage so the URL being replaced can be evicted.
 */
package com.mirotec.fitnessbuilder.util;

import com.mirotec.fitnessbuilder.model.User;
import com.mirotec.fitnessbuilder.callback.Supplier;

final class BannerSupplier implements Supplier {
    private final ImageLoader owner;
    private final User user;

    private BannerSupplier(ImageLoader owner, User user) {
        this.owner = owner;
        this.user = user;
    }

    public static Supplier create(ImageLoader owner, User user) {
        return new BannerSupplier(owner, user);
    }

    @Override
    public Object get() {
        return owner.pictureStore.getBannerUserPicUrl(user);
    }
}
