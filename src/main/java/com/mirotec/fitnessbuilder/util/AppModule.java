/*
 * Builds a PackageHelper around the given App; AppProviderFactory calls this.
 */
package com.mirotec.fitnessbuilder.util;

import com.mirotec.fitnessbuilder.App;

public class AppModule {

    PackageHelper provideCache(App app) {
        return new PackageHelper(app);
    }
}
