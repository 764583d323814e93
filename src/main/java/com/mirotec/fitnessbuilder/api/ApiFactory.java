package com.mirotec.fitnessbuilder.api;

import com.google.gson.Gson;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiFactory {

    /**
     * Static, so an Api can be built without the module. One new Retrofit instance is built per
     * call. The system property fitnessbuilder.backend points the app at another backend host.
     */
    public static Api buildApi(OkHttpClient client, Gson gson) {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(System.getProperty("fitnessbuilder.backend", "https://backend.example"))
                .client(client)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build();
        return retrofit.create(Api.class);
    }
}
