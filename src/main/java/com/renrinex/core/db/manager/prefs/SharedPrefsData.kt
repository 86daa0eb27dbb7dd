/*
 * Wraps the private preferences file named by Constants.USER_SETTING. It offers typed getters and
 * setters for strings, ints, floats and booleans behind one process-wide instance.
 */
package com.renrinex.core.db.manager.prefs

import android.content.Context
import android.content.SharedPreferences

import com.renrinex.core.utils.Constants

class SharedPrefsData private constructor(private val context: Context) {
    private val prefs: SharedPreferences =
        context.getSharedPreferences(Constants.USER_SETTING, Context.MODE_PRIVATE)

    /**
     * getString may yield null, so the default is returned in that case too.
     */
    fun getSetting(key: String, default: String): String = prefs.getString(key, default) ?: default
    fun getSetting(key: String, default: Int): Int = prefs.getInt(key, default)
    fun getSetting(key: String, default: Float): Float = prefs.getFloat(key, default)
    fun getSetting(key: String, default: Boolean): Boolean = prefs.getBoolean(key, default)

    /**
     * apply updates the in-memory values at once and writes them to disk in the background.
     */
    fun changeSetting(key: String, value: String) = prefs.edit().putString(key, value).apply()
    fun changeSetting(key: String, value: Int) = prefs.edit().putInt(key, value).apply()
    fun changeSetting(key: String, value: Float) = prefs.edit().putFloat(key, value).apply()
    fun changeSetting(key: String, value: Boolean) = prefs.edit().putBoolean(key, value).apply()

    companion object {
        private var instance: SharedPrefsData? = null

        @JvmStatic
        fun getInstance(context: Context): SharedPrefsData = synchronized(this) {
            // The cached instance is reused only when it holds the same application context. Since
            // it always stores applicationContext, every call within one app shares it.
            instance?.takeIf { it.context === context.applicationContext }
                ?: SharedPrefsData(context.applicationContext).also { instance = it }
        }
    }
}
