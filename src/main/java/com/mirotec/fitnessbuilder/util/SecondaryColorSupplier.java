package com.mirotec.fitnessbuilder.util;

import com.mirotec.fitnessbuilder.callback.Supplier;

/**
 * Supplies the branding's textHighlightColor as the secondary colour string. The routine must be
 * non-null.
 */
final class SecondaryColorSupplier implements Supplier {
    private final ColorTheme colorTheme;

    private SecondaryColorSupplier(ColorTheme colorTheme) {
        this.colorTheme = colorTheme;
    }

    public static Supplier create(ColorTheme colorTheme) {
        return new SecondaryColorSupplier(colorTheme);
    }

    @Override
    public Object get() {
        return colorTheme.appConfig.getBranding().textHighlightColor;
    }
}
