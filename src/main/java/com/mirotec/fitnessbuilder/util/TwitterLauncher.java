/*
 * Opens a Twitter profile page with an ACTION_VIEW intent. A default screen name is used unless a
 * non-free user has a non-empty branding Twitter username.
 */
package com.mirotec.fitnessbuilder.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.mirotec.fitnessbuilder.model.User;

public class TwitterLauncher {

    public static void openTwitterProfile(Context context, User user) {
        String screenName = "exampleprofile";
        if (!user.isFree() && user.branding != null && !TextUtils.isEmpty(user.branding.twitterNewsUsername)) {
            // Strips every # and @, so "@team" becomes "team".
            screenName = user.branding.twitterNewsUsername.replaceAll("[#@]", "");
        }
        String path = "https://twitter.com/" + screenName;

        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(path)));
    }
}
