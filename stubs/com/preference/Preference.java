// Stand-in for PowerPreference's Preference (com.preference, not served): objects stored as Gson JSON.
package com.preference;

import android.content.SharedPreferences;

import com.google.gson.Gson;

public class Preference {
    private static final Gson gson = new Gson();
    private final SharedPreferences prefs;

    Preference(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    public void putObject(String key, Object value) {
        prefs.edit().putString(key, gson.toJson(value)).apply();
    }

    public <T> T getObject(String key, Class<? extends T> classOfT, T defaultValue) {
        String json = prefs.getString(key, null);
        return json == null ? defaultValue : gson.fromJson(json, classOfT);
    }
}
