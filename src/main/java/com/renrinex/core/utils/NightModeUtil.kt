/*
 * Reads the NightState preference, where only 1 means night and the default 0 means day. It
 * applies the result app-wide as AppCompatDelegate's default night mode, so calling loadNightMode
 * from any activity affects all of them.
 */
package com.renrinex.core.utils

import android.app.Activity
import android.content.Context
import androidx.appcompat.app.AppCompatDelegate
import com.renrinex.core.db.manager.prefs.SharedPrefsData

object NightModeUtil {

    @JvmStatic
    fun isNightMode(context: Context): Boolean =
        SharedPrefsData.getInstance(context).getSetting(Constants.NightState, 0) == 1

    @JvmStatic
    fun loadNightMode(activity: Activity) {
        AppCompatDelegate.setDefaultNightMode(
            if (isNightMode(activity)) AppCompatDelegate.MODE_NIGHT_YES else AppCompatDelegate.MODE_NIGHT_NO
        )
    }
}
