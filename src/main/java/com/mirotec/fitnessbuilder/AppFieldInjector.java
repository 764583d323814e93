/*
 * Static setters that each assign one injected collaborator to a field of the given App;
 * setProductManager fills productRepository and setSession fills currentUser, while the other
 * three write fields named after their parameters.
 */
package com.mirotec.fitnessbuilder;

import com.mirotec.fitnessbuilder.product.ProductDefinition;
import com.mirotec.fitnessbuilder.util.ColorTheme;

import org.greenrobot.eventbus.EventBus;

/**
 * Members injection class for {@link App} class
 */
public final class AppFieldInjector {

    public static void setProductManager(App instance, ProductDefinition manager) {
        instance.productRepository = manager;
    }

    public static void setSession(App instance, UserProfile user) {
        instance.currentUser = user;
    }

    public static void setUserPreferences(App instance, UserPreferences preferences) {
        instance.preferences = preferences;
    }

    public static void setColorTheme(App instance, ColorTheme colorTheme) {
        instance.colorTheme = colorTheme;
    }

    public static void setEventBus(App instance, EventBus bus) {
        instance.eventBus = bus;
    }

}
