package com.mirotec.fitnessbuilder.api;

import com.google.gson.Gson;
import com.mirotec.fitnessbuilder.App;
import com.mirotec.fitnessbuilder.UserProfile;
import com.mirotec.fitnessbuilder.afasdk.SupportClient;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the HTTP clients, interceptors and Retrofit interfaces used by the factories in this
 * package.
 */
public class ApiModule extends ApiFactory {

    /**
     * Used for both connect and read timeouts on the clients that set them.
     */
    private static final int TIMEOUT = 30; // seconds

    /**
     * Its base URL has a path ending in a slash. Retrofit requires that slash, and relative
     * endpoint paths resolve beneath it. The system property fitnessbuilder.support points it at
     * another host (the backend replacement in stubs/server answers under /api/v3/).
     */
    SupportClient createSupportClient(OkHttpClient client, Gson gson) {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(System.getProperty("fitnessbuilder.support", "https://support.example/api/v3/"))
                .client(client)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build();
        return retrofit.create(SupportClient.class);
    }

    /**
     * Built with OkHttp defaults, so its timeouts are the library's, not TIMEOUT.
     */
    OkHttpClient createPlainClient(LoggingInterceptor interceptor) {
        return new OkHttpClient.Builder().build();
    }

    /**
     * Same host as buildApi. Both interfaces use absolute paths, so the base URL carries no path.
     */
    AnonymousApi createAnonymousApi(OkHttpClient client, Gson gson) {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(System.getProperty("fitnessbuilder.backend", "https://backend.example"))
                .client(client)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build();
        return retrofit.create(AnonymousApi.class);
    }

    /**
     * Delegates to the static builder, so Api is set up the same way with or without this module.
     */
    Api createApi(OkHttpClient client, Gson gson) {
        return buildApi(client, gson);
    }

    // The logging interceptors are accepted but not installed.
    OkHttpClient createLoggingClient(LoggingInterceptor loggingInterceptor,
                                               FileLogInterceptor fileLogInterceptor){
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(TIMEOUT, TimeUnit.SECONDS);
        builder.readTimeout(TIMEOUT, TimeUnit.SECONDS);
        return builder.build();
    }

    // Only the token interceptor is installed; the logging interceptors are unused.
    OkHttpClient createAuthClient(AuthTokenInterceptor tokenInterceptor,
                                            LoggingInterceptor loggingInterceptor,
                                            FileLogInterceptor fileLogInterceptor) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // Added as an application interceptor, so it runs once per call, ahead of OkHttp's own
        // retries and redirects.
        builder.addInterceptor(tokenInterceptor);
        builder.connectTimeout(TIMEOUT, TimeUnit.SECONDS);
        builder.readTimeout(TIMEOUT, TimeUnit.SECONDS);
        return builder.build();
    }

    LoggingInterceptor createLoggingInterceptor() {
        return new LoggingInterceptor();
    }

    FileLogInterceptor createFileLogInterceptor(App app) { return new FileLogInterceptor(app); }

    /**
     * Each call makes a new interceptor bound to the given profile.
     */
    AuthTokenInterceptor createTokenInterceptor(UserProfile userProfile) {
        return new AuthTokenInterceptor(userProfile);
    }
}
