// Stand-in for PowerPreference (com.preference, not served): the default preference file, backed by SharedPreferences.
package com.preference;

import android.content.Context;

import com.preference.provider.PreferenceProvider;

public class PowerPreference {

    public static void init(Context ctx) {
        PreferenceProvider.context = ctx.getApplicationContext();
    }

    public static Preference getDefaultFile() {
        Context ctx = PreferenceProvider.context;
        return new Preference(ctx.getSharedPreferences(ctx.getPackageName() + "_power_preference", Context.MODE_PRIVATE));
    }
}
