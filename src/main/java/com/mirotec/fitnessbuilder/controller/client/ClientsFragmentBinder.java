/*
 * Static setters that assign dependencies directly to a ClientsFragment's fields:
 * ProductDefinition to productAccess, ContentTask to taskQueue and UserPreferences to preferences;
 * each call overwrites any earlier value.
 */
package com.mirotec.fitnessbuilder.controller.client;

import com.mirotec.fitnessbuilder.UserPreferences;
import com.mirotec.fitnessbuilder.product.ProductDefinition;
import com.mirotec.fitnessbuilder.task.ContentTask;

public final class ClientsFragmentBinder {

    public static void setCatalog(ClientsFragment obj, ProductDefinition value) {
        obj.productAccess = value;
    }

    public static void setPresenter(ClientsFragment obj, ContentTask value) {
        obj.taskQueue = value;
    }

    public static void setSettings(ClientsFragment obj, UserPreferences value) {
        obj.preferences = value;
    }

}
