/*
 * Stores the chosen language code through SharedPrefsData and applies it by changing the default
 * Locale and the given context's resource configuration.
 */
package com.renrinex.core.locale

import android.app.Activity
import android.content.Context
import java.util.Locale

import com.renrinex.core.db.manager.prefs.SharedPrefsData
import com.renrinex.core.utils.Constants

object LocaleHelper {

    /**
     * Falls back to Constants.arabicCode when no language has been saved.
     */
    fun getLanguage(context: Context): String =
        SharedPrefsData.getInstance(context).getSetting(Constants.languageCode, Constants.arabicCode)

    fun getLocal(context: Context): String = getLanguage(context)

    fun changeLocale(lang: String, context: Context) {
        SharedPrefsData.getInstance(context).changeSetting(Constants.languageCode, lang)
        applyLocale(context, lang)
    }

    /**
     * Returns the same context after updating its resources, not a wrapped one; a null context
     * yields null.
     */
    fun onAttach(context: Context?): Context? = context?.also { applyLocale(it, getLanguage(it)) }

    fun LoadLocal(activity: Activity) {
        applyLocale(activity, getLanguage(activity))
    }

    @Suppress("DEPRECATION")
    private fun applyLocale(context: Context, lang: String) {
        val locale = Locale(lang)
        Locale.setDefault(locale)
        val resources = context.resources
        val configuration = resources.configuration
        configuration.setLocale(locale)
        configuration.setLayoutDirection(locale)
        resources.updateConfiguration(configuration, resources.displayMetrics)
    }
}
