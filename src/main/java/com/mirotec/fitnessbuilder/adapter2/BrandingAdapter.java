/*
 * Turns a branding JSON object into a Brand. parse delegates to readBranding, which copies
 * identity, logo file names, highlight and background colors, the sync flag, social and product
 * fields into Brand's builder using the inherited getters.
 */
package com.mirotec.fitnessbuilder.adapter2;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonObject;
import com.mirotec.fitnessbuilder.model.Brand;

public class BrandingAdapter extends JsonAdapter
{
    @Override
    public Object parse(JsonObject json, JsonDeserializationContext context)
    {
        return BrandingAdapter.this.readBranding(json, context);
    }

    public Brand readBranding(JsonObject json, JsonDeserializationContext context)
    {
        // Each key is looked up on its own with JsonAdapter's getters, so how an absent key is
        // read depends on those getters and not on this method.
        Brand.BrandBuilder builder = new Brand.BrandBuilder()
                .setId(getLong(json, "id"))
                .setRectLogoFileName(getString(json, "rect_logo_file_name"))
                .setSqLogoFileName(getString(json, "sq_logo_file_name"))
                .setMainHighlightColor(getString(json, "main_highlight_color"))
                .setTextHighlightColor(getString(json, "text_highlight_color"))
                .setButtonHighlightColor(getString(json, "button_highlight_color"))
                .setBgColor(getString(json, "bg_color"))
                .setSyncsFromAf(getBoolean(json, "syncs_from_af"))
                .setTwitterNewsUsername(getString(json, "twitter_news_username"))
                .setFacebookPageUrl(getString(json, "facebook_page_url"))
                .setProductName(getString(json, "product_name"))
                .setProductShortName(getString(json, "product_short_name"))
                .setHomePageUrl(getString(json, "home_page_url"));
        // create() finishes the builder, and nothing else is checked here.
        return builder.create();
    }
}
