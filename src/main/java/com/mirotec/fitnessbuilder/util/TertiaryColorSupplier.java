package com.mirotec.fitnessbuilder.util;

import com.mirotec.fitnessbuilder.callback.Supplier;

/**
 * Supplies the branding's buttonHighlightColor as the tertiary colour string. The routine must be non-null.
 */
final class TertiaryColorSupplier implements Supplier {
    private final ColorTheme colorTheme;

    private TertiaryColorSupplier(ColorTheme colorTheme) {
        this.colorTheme = colorTheme;
    }

    public static Supplier create(ColorTheme colorTheme) {
        return new TertiaryColorSupplier(colorTheme);
    }

    @Override
    public Object get() {
        return colorTheme.appConfig.getBranding().buttonHighlightColor;
    }
}
