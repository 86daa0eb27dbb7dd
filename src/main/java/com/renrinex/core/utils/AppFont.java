/*
 * Loads typefaces from app assets and caches each by asset path, so every font file is read once
 * and later calls return the same Typeface.
 */
package com.renrinex.core.utils;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;
import java.util.Map;

public class AppFont {

    private static final Map<String, Typeface> cache = new HashMap<>();

    /**
     * Synchronized so that concurrent first requests for one path create it only once. Using the
     * application context keeps no Activity referenced from the static cache.
     */
    private static synchronized Typeface load(Context context, String asset) {
        Typeface typeface = cache.get(asset);
        if (typeface == null) {
            typeface = Typeface.createFromAsset(context.getApplicationContext().getAssets(), asset);
            cache.put(asset, typeface);
        }
        return typeface;
    }

    public static Typeface getSoraJuzaTypeFace(Context context) {
        return load(context, "fonts/sora_juza.ttf");
    }

    /**
     * Alias of getSoraJuzaTypeFace that returns the same cached instance.
     */
    public static Typeface getSoraJuzaFont(Context context) {
        return getSoraJuzaTypeFace(context);
    }

    public static Typeface getAyatFont(Context context) {
        return load(context, "fonts/ayat.ttf");
    }

    public static Typeface getEnglishFont(Context context) {
        return load(context, "fonts/english.ttf");
    }

    public static Typeface getOtherLanguageFont(Context context) {
        return load(context, "fonts/other_language.ttf");
    }
}
