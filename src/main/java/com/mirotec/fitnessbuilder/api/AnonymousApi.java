package com.mirotec.fitnessbuilder.api;

import com.mirotec.fitnessbuilder.model.PasswordResetRequest;
import com.mirotec.fitnessbuilder.model.AuthCredentials;
import com.mirotec.fitnessbuilder.model.AuthToken;
import com.mirotec.fitnessbuilder.model.LoginRequest;
import com.mirotec.fitnessbuilder.model.SubscriptionStatus;
import com.mirotec.fitnessbuilder.model.User;
import com.mirotec.fitnessbuilder.model.Username;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Url;

/**
 * Retrofit's API service interface which accesses APIs which don't require auth.
 */
public interface AnonymousApi {

    /**
     * Paths start with a slash, so Retrofit resolves them against the host root and ignores any
     * path in the base URL.
     */
    @POST("/api/v3/user/sign_up")
    Call<User> signUp(@Body LoginRequest loginRequest);

    @POST("/api/v3/user/auth")
    Call<User> authenticate(@Body LoginRequest loginRequest);

    @POST("/api/v3/user/auth_sso")
    Call<User> authenticateSSO(@Body AuthCredentials credentials);

    /**
     * createNewUser is sent as an int query flag, and the Facebook token travels in the query
     * string rather than a body.
     */
    @POST("/api/v3/user/fb_sign_in")
    Call<User> loginWithFacebook(@Query("create_new_user") int createNewUser,
                                         @Query("fb_auth_token") String fbAuthToken);

    //  API to verify if an FB user exists on our server.
    @POST("/api/v3/user/fb_user_exist")
    Call<Boolean> checkFacebookUser(@Query("fb_auth_token") String fbAuthToken);

    /**
     * Same endpoint as Api.validateUser. Here the token is passed explicitly, because this
     * interface covers calls made without auth.
     */
    @POST("/api/v3/user/validate_user")
    Call<User> legacyLogin(@Query("auth_token") String authToken);

    @POST("/api/v3/user/reset_password")
    Call<Username> resetPassword(@Body PasswordResetRequest email);

    /**
     * The token is sent in the request body.
     */
    @POST("/api/v3/fitnessbuilder/store/start_trial")
    Call<SubscriptionStatus> startTrial(@Body AuthToken token);

    //This method is all together different. In order to use this, you need to provide the whole URL.
    @GET
    Call<ResponseBody> downloadFileWithUrl(@Url String fileUrl);

}
