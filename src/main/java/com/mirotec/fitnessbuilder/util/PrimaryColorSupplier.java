package com.mirotec.fitnessbuilder.util;

import com.mirotec.fitnessbuilder.callback.Supplier;

/**
 * Supplies the branding's mainHighlightColor as the primary colour string. The routine must be
 * non-null.
 */
final class PrimaryColorSupplier implements Supplier {
    private final ColorTheme colorTheme;

    private PrimaryColorSupplier(ColorTheme colorTheme) {
        this.colorTheme = colorTheme;
    }

    public static Supplier create(ColorTheme colorTheme) {
        return new PrimaryColorSupplier(colorTheme);
    }

    @Override
    public Object get() {
        return colorTheme.appConfig.getBranding().mainHighlightColor;
    }
}
