/*
 * Supplies the icon font and the names of its glyphs. getTypeface loads fonts/icomoon.ttf from
 * assets on first use and keeps it in a static field for the life of the process, so only the
 * first call's Context is used. getGlyphs builds its name-to-character map on the first call and
 * then returns that same mutable map every time, so a change made by one caller is seen by all.
 */
package com.mirotec.fitnessbuilder.util;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;
import java.util.Map;

public class IconFont {
    /**
     * Null until the first getTypeface call.
     */
    private static Typeface typeface;
    private static Map<String, String> glyphMap;

    public static Typeface getTypeface(Context context) {
        if (typeface == null) {
            typeface = Typeface.createFromAsset(context.getAssets(), "fonts/icomoon.ttf");
        }
        return typeface;
    }

    private static void initGlyphs() {
        // Fills 39 entries, each mapping an icon name to a single character that is looked up by
        // name through getGlyphs.
        glyphMap = new HashMap<>();
        glyphMap.put("gender_male", "\uE900");
        glyphMap.put("gender_female", "\uE901");
        glyphMap.put("next", "\uE902");
        glyphMap.put("home", "\uE903");
        glyphMap.put("workouts", "\uE904");
        glyphMap.put("schedule", "\uE905");
        glyphMap.put("plans", "\uE906");
        glyphMap.put("builder", "\uE907");
        glyphMap.put("logs", "\uE908");
        glyphMap.put("stats", "\uE909");
        glyphMap.put("exercises", "\uE90A");
        glyphMap.put("sync", "\uE90B");
        glyphMap.put("twitter", "\uE90C");
        glyphMap.put("facebook", "\uE90D");
        glyphMap.put("ask", "\uE90E");
        glyphMap.put("logout", "\uE90F");
        glyphMap.put("clients", "\uE910");
        glyphMap.put("user", "\uE911");
        glyphMap.put("accept", "\uE912");
        glyphMap.put("star", "\uE913");
        glyphMap.put("heart", "\uE914");
        glyphMap.put("received", "\uE915");
        glyphMap.put("stopwatch_cropped", "\uE916");
        glyphMap.put("barbell", "\uE917");
        glyphMap.put("grid", "\uE918");
        glyphMap.put("info", "\uE919");
        glyphMap.put("plus", "\uE91A");
        glyphMap.put("video_camera", "\uE91B");
        glyphMap.put("body_part", "\uE91C");
        glyphMap.put("category", "\uE91D");
        glyphMap.put("zoom", "\uE91E");
        glyphMap.put("search", "\uE91F");
        glyphMap.put("back", "\uE920");
        glyphMap.put("attention", "\uE921");
        glyphMap.put("play", "\uE922");
        glyphMap.put("pause", "\uE923");
        glyphMap.put("target", "\uE924");
        glyphMap.put("calories_cropped", "\uE925");
        glyphMap.put("plan_builder", "\uE926");
    }

    public static Map<String, String> getGlyphs() {
        // Only the first call builds the map; later calls return the stored instance.
        if(glyphMap == null) {
            initGlyphs();
        }
        return glyphMap;
    }
}
