/*
 * Adds the logged-in user's auth token to each outgoing OkHttp request as an auth_token query
 * parameter and passes the rebuilt request on down the chain. With no logged-in user the parameter
 * is still added, with an empty value.
 */
package com.mirotec.fitnessbuilder.api;

import com.mirotec.fitnessbuilder.UserProfile;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class AuthTokenInterceptor implements Interceptor {

    private final UserProfile session;

    public AuthTokenInterceptor(UserProfile session) {
        this.session = session;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        final String authToken;
        if (session.getLoggedInUser() != null) {
            authToken = session.getLoggedInUser().authToken;
        } else {
            authToken = "";
        }
        Request original = chain.request();
        HttpUrl originalUrl = original.url();

        // addQueryParameter appends, so a URL already carrying auth_token gets a second one.
        HttpUrl url = originalUrl.newBuilder()
                .addQueryParameter("auth_token", authToken)
                .build();

        Request.Builder requestBuilder = original.newBuilder()
                .url(url);

        Request request = requestBuilder.build();
        return chain.proceed(request);
    }
}
