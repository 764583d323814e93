// Stand-in for the Facebook SDK's AccessToken: Facebook sign-in gets a plain stand-in, with only
// the members the app calls. It only holds the token string.
package com.facebook;

public final class AccessToken {

    private final String token;

    public AccessToken(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
