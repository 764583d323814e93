/*
 * Supplies the picture URL stored for one user, read when get is called. getUserPicUrl passes it
 * to loadImage so the URL being replaced can be evicted after the swap.
 */
package com.mirotec.fitnessbuilder.util;

import com.mirotec.fitnessbuilder.model.User;
import com.mirotec.fitnessbuilder.callback.Supplier;

final class UserPicSupplier implements Supplier{
    private final ImageLoader owner;
    private final User user;

    private UserPicSupplier(ImageLoader owner, User user) {
        this.owner = owner;
        this.user = user;
    }

    public static Supplier create(ImageLoader owner, User user) {
        return new UserPicSupplier(owner, user);
    }

    @Override
    public Object get() {
        return owner.pictureStore.getUserPicUrl(user);
    }
}
