// Stand-in for the old Facebook Android SDK (com.facebook.android), which no registry serves
// alongside the newer SDK: only the members the app calls. There is no Facebook here: authorize
// answers the listener with an error, dialog does nothing, and the session is only the token and
// expiry the app sets (no token, not logged in).
package com.facebook.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class Facebook {

    public interface DialogListener {
        void onComplete(Bundle values);

        void onFacebookError(FacebookError e);

        void onError(DialogError e);

        void onCancel();
    }

    private final String appId;
    private String accessToken;
    private long accessExpires;

    public Facebook(String appId) {
        this.appId = appId;
    }

    /** No sign-in service: the session stays as it is, and the screen that asked is told so. */
    public void authorize(Activity activity, String[] permissions, DialogListener listener) {
        listener.onError(new DialogError("Facebook sign-in is not available"));
    }

    public void authorizeCallback(int requestCode, int resultCode, Intent data) {
        // no sign-in service started an activity, so there is no result to take
    }

    public void dialog(Context context, String action, Bundle parameters, DialogListener listener) {
        // no dialog can be shown: nothing is posted
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String token) {
        accessToken = token;
    }

    public void setAccessExpires(long time) {
        accessExpires = time;
    }

    /** A session needs a token; an expiry of 0 never expires. */
    public boolean isSessionValid() {
        return accessToken != null
                && (accessExpires == 0 || System.currentTimeMillis() < accessExpires);
    }

    /**
     * A Graph API call of the old SDK: nobody is signed in, so it answers with Graph's error
     * JSON.
     */
    public String request(String graphPath, android.os.Bundle parameters, String httpMethod)
            throws java.io.IOException {
        return "{\"error\":{\"message\":\"Not signed in to Facebook\",\"type\":\"OAuthException\"}}";
    }

    public long getAccessExpires() {
        return accessExpires;
    }
}
