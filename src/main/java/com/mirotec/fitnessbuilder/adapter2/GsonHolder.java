/*
 * Supplies a newly built Gson, from GsonFactory.createGson, on every getGson call.
 */
package com.mirotec.fitnessbuilder.adapter2;

import com.google.gson.Gson;

public class GsonHolder extends GsonFactory {

    Gson getGson() {
        return GsonFactory.createGson();
    }
}
