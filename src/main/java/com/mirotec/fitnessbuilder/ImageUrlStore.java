/*
 * Keeps image URLs in a private SharedPreferences file, keyed by formatting an id into a per-kind
 * pattern such as user_%s or client_%s, plus one fixed company-logo key. Setters write
 * asynchronously with apply, getters return null for absent keys, and clearAll empties the whole
 * file.
 */
package com.mirotec.fitnessbuilder;

import android.content.Context;
import android.content.SharedPreferences;

import com.mirotec.fitnessbuilder.model.User;
import com.mirotec.fitnessbuilder.model.Client;

public class ImageUrlStore {

    /**
     * These are public and non-final: changing a format changes which keys are read, and entries
     * written under the old key stay in the file until clearAll.
     */
    public static String sharedPreferencesName = "SHARED_PREFERENCE_URL_PIC";
    public static String userKeyFormat = "user_%s";
    public static String bannerUserKeyFormat = "banner_user_%s";
    public static String clientKeyFormat = "client_%s";
    public static String companyLogoKey = "company_logo";

    private final SharedPreferences prefs;

    public ImageUrlStore(Context context) {
        prefs = context.getSharedPreferences(sharedPreferencesName, Context.MODE_PRIVATE);
    }

    /**
     * commit writes synchronously, so the file is empty on disk when the call returns, unlike the
     * apply-based setters.
     */
    public void clearAll() {
        prefs.edit().clear().commit();
    }

    public void setUserPicUrl(User user, String url) {
        String key = String.format(userKeyFormat, user.userId);
        prefs.edit().putString(key, url).apply();
    }

    public String getUserPicUrl(User user) {
        String key = String.format(userKeyFormat, user.userId);
        return prefs.getString(key, null);
    }

    public void setBannerUserPicUrl(User user, String url) {
        String key = String.format(bannerUserKeyFormat, user.userId);
        prefs.edit().putString(key, url).apply();
    }

    public String getBannerUserPicUrl(User user) {
        String key = String.format(bannerUserKeyFormat, user.userId);
        return prefs.getString(key, null);
    }


    /**
     * Shares userKeyFormat with setUserPicUrl, so a key equal to a user's userId, such as 42
     * giving user_42, reads and writes the same entry.
     */
    public void setUserPicUrlForKey(String userKey, String url) {
        String key = String.format(userKeyFormat, userKey);
        prefs.edit().putString(key, url).apply();
    }

    public String getUserPicUrlForKey(String userKey) {
        String key = String.format(userKeyFormat, userKey);
        return prefs.getString(key, null);
    }


    public void setClientPicUrl(Client client, String url) {
        String key = String.format(clientKeyFormat, client.serverId);
        prefs.edit().putString(key, url).apply();
    }

    public String getClientPicUrl(Client client) {
        String key = String.format(clientKeyFormat, client.serverId);
        return prefs.getString(key, null);
    }


    public void setCompanyLogoUrl(String url) {
        prefs.edit().putString(companyLogoKey, url).apply();
    }

    public String getCompanyLogoUrl() {
        return prefs.getString(companyLogoKey, null);
    }

}
