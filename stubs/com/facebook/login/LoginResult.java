// Stand-in for the Facebook SDK's login.LoginResult: Facebook sign-in gets a plain stand-in. The
// app only passes it along; it holds the access token of a sign-in.
package com.facebook.login;

import com.facebook.AccessToken;

public final class LoginResult {

    private final AccessToken accessToken;

    public LoginResult(AccessToken accessToken) {
        this.accessToken = accessToken;
    }

    public AccessToken getAccessToken() {
        return accessToken;
    }
}
