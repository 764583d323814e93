/*
 * Builds image URLs for the logged-in user, for clients and for other users on the ImageUrls host.
 * When the entitlement applies to the session's user, the methods use server image endpoints keyed
 * by id and branding id; otherwise they build static paths under the user's imagePath. Most URLs
 * carry lastRefreshMillis as unixtime, so a refreshTimestamp call changes the URL strings.
 */
package com.mirotec.fitnessbuilder.util;

import android.text.TextUtils;

import com.mirotec.fitnessbuilder.UserProfile;
import com.mirotec.fitnessbuilder.model.User;
import com.mirotec.fitnessbuilder.model.Client;
import com.mirotec.fitnessbuilder.product.ProductDefinition;

public class ProfileImageUrls {
    public final UserProfile session;
    public final ProductDefinition entitlements;
    /**
     * Set at construction and changed only by refreshTimestamp.
     */
    private long lastRefreshMillis;

    private long getLastRefreshMillis() {
        return lastRefreshMillis;
    }

    public void refreshTimestamp() {
        long now = System.currentTimeMillis();
        // Updates only when more than a minute separates the two times, in either direction: with
        // t stored, a call at t+30 s keeps t and a call at t+61 s stores t+61 s.
        if (Math.abs(now - lastRefreshMillis) > 60000) {
            lastRefreshMillis = now;
        }
    }

    public ProfileImageUrls(ProductDefinition entitlements, UserProfile session) {
        this.session = session;
        this.entitlements = entitlements;
        lastRefreshMillis = System.currentTimeMillis();
    }

    /**
     * When the entitlement applies, getLoggedInUser() must be non-null, because userId is read before
     * any null check.
     */
    public String getProfileImageUrl(int size) {
        // Entitled example: user 12, branding 3 and size 200 give
        // /image/user_profile/12/?private_label_id=3&size=200&unixtime=... after the host.
        if (entitlements.isAvailableFor(session.getLoggedInUser())) {
            return ImageUrls.site() + String.format("/image/user_profile/%1$s/?private_label_id=%2$s&size=%3$s&unixtime=%4$s", session.getLoggedInUser().userId, session.getBranding().id, size, getLastRefreshMillis());
        } else if (session.getLoggedInUser() == null || TextUtils.isEmpty(session.getLoggedInUser().imagePath)) {
            return null;
        } else {
            // This form puts the size in the path, e.g. imagePath /u/5 and size 200 give
            // /u/5/profile/200/pic.jpg?unixtime=... after the host.
            return ImageUrls.site() + String.format("%1$s/profile/%2$s/pic.jpg?unixtime=%3$s", session.getLoggedInUser().imagePath, size, getLastRefreshMillis());
        }
    }

    public String getBannerUrl(int size) {
        if (entitlements.isAvailableFor(session.getLoggedInUser())) {
            // Entitled users never get a banner URL.
            return null;
        } else if (session.getLoggedInUser() == null || TextUtils.isEmpty(session.getLoggedInUser().imagePath)) {
            return null;
        } else {
            return ImageUrls.site() + String.format("%1$s/banner/%2$s/banner.jpg?unixtime=%3$s", session.getLoggedInUser().imagePath, size, getLastRefreshMillis());
        }
    }

    /**
     * updated_at carries client.endDate, so the URL changes whenever that value does. Needs a
     * non-null client and getLoggedInUser() on both branches.
     */
    public String getClientImageUrl(Client client, int size) {
        if (entitlements.isAvailableFor(session.getLoggedInUser())) {
            return ImageUrls.site() + String.format("/image/client_profile/%1$s/?private_label_id=%2$s&size=%3$s&updated_at=%4$s&unixtime=%5$s", client.serverId, session.getBranding().id, size, String.valueOf(client.endDate), getLastRefreshMillis());
        } else if (TextUtils.isEmpty(session.getLoggedInUser().imagePath) || TextUtils.isEmpty(client.photoUri)) {
            return null;
        } else {
            return ImageUrls.site() + String.format("%1$s/client/%2$d/%3$s?updated_at=%4$s&unixtime=%5$s", session.getLoggedInUser().imagePath, size, client.photoUri, String.valueOf(client.endDate), getLastRefreshMillis());
        }
    }

    /**
     * The entitlement is checked against the session user, while the URL is built from the userId
     * and imagePath passed in.
     */
    public String getThumbnailUrl(String userId, String imagePath, int size) {
        if (entitlements.isAvailableFor(session.getLoggedInUser())) {
            return ImageUrls.site() + String.format("/image/user_profile/%1$s/?private_label_id=%2$s&size=%3$s&unixtime=%4$s", userId, session.getBranding().id, size, getLastRefreshMillis());
        } else if (TextUtils.isEmpty(imagePath)) {
            return null;
        } else {
            // Unlike the entitled branch, this one ignores size, always uses 80 and adds no
            // unixtime.
            return ImageUrls.site() + String.format("%1$s/profile/80/pic.jpg", imagePath);
        }
    }

    /**
     * Builds exactly the same URLs as getThumbnailUrl for the same arguments.
     */
    public String getSmallProfileImageUrl(String userId, String imagePath, int size) {
        if (entitlements.isAvailableFor(session.getLoggedInUser())) {
            return ImageUrls.site() + String.format("/image/user_profile/%1$s/?private_label_id=%2$s&size=%3$s&unixtime=%4$s", userId, session.getBranding().id, size, getLastRefreshMillis());
        } else if (TextUtils.isEmpty(imagePath)) {
            return null;
        } else {
            return ImageUrls.site() + String.format("%1$s/profile/80/pic.jpg", imagePath);
        }
    }

    public String getLogoUrl(int size) {
        // Skips the entitlement check, so entitled users also get the imagePath-based logo URL
        // when imagePath is set.
        User user = session.getLoggedInUser();
        if (user == null || TextUtils.isEmpty(user.imagePath)) {
            return null;
        }
        return ImageUrls.site() + String.format("%1$s/logo/%2$s/logo.png?unixtime=%3$s", user.imagePath, size, getLastRefreshMillis());
    }
}
