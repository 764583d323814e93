/*
 * Builds absolute image and site URLs by putting a host in front of formatted paths. Every builder
 * returns null when any of its string arguments is null or empty, so callers must handle a missing
 * URL.
 */
package com.mirotec.fitnessbuilder.util;

import android.text.TextUtils;

public class ImageUrls {
    /** The image site; the system property fitnessbuilder.images points it (and the static host) elsewhere. */
    static String site() {
        return System.getProperty("fitnessbuilder.images", "https://trainer-site.example");
    }

    public static String buildStaticUrl(String imageUrl) {
        if (TextUtils.isEmpty(imageUrl)) return null;
        // Reads the same property as site() but with its own default host, so photo.jpg becomes
        // that host followed by /640/photo.jpg.
        return System.getProperty("fitnessbuilder.images", "https://static.trainer-site.example") + String.format("/640/%1$s", imageUrl);
    }

    public static String buildGeneralUrl(String imagePath, String fileName) {
        if (TextUtils.isEmpty(imagePath) || TextUtils.isEmpty(fileName)) return null;
        // No separator is added between the host and imagePath, so any slash there must come from
        // imagePath.
        return site() + String.format("%1$s/general/640/%2$s", imagePath, fileName);
    }

    public static String buildSharedUrl(String imagePath, String fileName) {
        if (TextUtils.isEmpty(imagePath) || TextUtils.isEmpty(fileName)) return null;
        return site() + String.format("%1$s/shared/640/%2$s", imagePath, fileName);
    }

    public static String buildSizedUrl(String baseUrl, String photoName) {
        if (TextUtils.isEmpty(baseUrl) || TextUtils.isEmpty(photoName)) return null;
        return site() + String.format("%1$s/640/%2$s", baseUrl, photoName);
    }

    public static String buildPlImageUrl(long privateLabelId, String imageName) {
        if (TextUtils.isEmpty(imageName)) return null;
        // The numeric label id goes into the path, e.g. 7 and a.png give /pl_images/7/640/a.png
        // after the host.
        return site() + String.format("/pl_images/%1$s/640/%2$s", privateLabelId, imageName);
    }

    public static String buildSiteUrl(String part) {
        if (TextUtils.isEmpty(part)) return null;
        return site() + part;
    }

    public static String buildGeneralAssetUrl(String privateLabelDomainPart, String privateLabelId) {
        if (TextUtils.isEmpty(privateLabelDomainPart) || TextUtils.isEmpty(privateLabelId))
            return null;
        return site() + String.format("%1$s/general/640/%2$s", privateLabelDomainPart, privateLabelId);
    }
}
