/*
 * Builds styled TapTargetView guide targets for the library screen and records, per key, whether a
 * guide has been shown. Flags are stored in the Constants.USER_SETTING private preferences, and
 * each read or write opens that file again. Callers check isGuideLineShowed before showing a guide
 * and call saveGuideLineSetting afterwards, so it is shown only once.
 */
package com.renrinex.tafser.activity

import android.app.Activity
import android.content.Context
import android.graphics.Typeface
import android.view.View
import androidx.core.content.res.ResourcesCompat
import com.renrinex.core.utils.Constants
import com.renrinex.tafser.R
import com.getkeepsafe.taptargetview.TapTarget

class LibraryGuideHelper(val activity: Activity) {

    /**
     * Preference key intended for the two guide-flag methods below.
     */
    val Library_KEY = "Library_KEY"


    /**
     * Loaded once per helper; the style below applies it to every target's text.
     */
    val font: Typeface? = ResourcesCompat.getFont(activity, R.font.hacen)

    fun isGuideLineShowed(key: String): Boolean {
        return getGuideLineSetting(key)
    }

    /**
     * commit() writes synchronously, so the flag is on disk before the method returns; its boolean
     * result is ignored.
     */
    fun saveGuideLineSetting(key: String, showed: Boolean) {
        val sharedPref = activity.getSharedPreferences(Constants.USER_SETTING, Context.MODE_PRIVATE)
        val editor = sharedPref.edit()
        editor.putBoolean(key, showed)
        editor.commit()
    }

    fun getGuideLineSetting(key: String): Boolean {
        val sharedPref = activity.getSharedPreferences(Constants.USER_SETTING, Context.MODE_PRIVATE)
        // A key that was never saved reads as false, so every guide counts as not yet shown on
        // first launch.
        return sharedPref.getBoolean(key, false)
    }


    fun initGuideLineForView(view: View, title: String, description: String): TapTarget {
        val tapTarget = TapTarget.forView(view, title, description)
        return tapTarget.appLyDefaultStyleToGuidLine()


    }

    /**
     * This extension is declared inside the class so it can reach the helper's font; it can only
     * be called where a LibraryGuideHelper is the receiver. cancelable(false) means the user
     * cannot dismiss the target by tapping outside it.
     */
    fun TapTarget.appLyDefaultStyleToGuidLine(): TapTarget {
        return outerCircleColor(R.color.camony_light_st)
                .outerCircleAlpha(0.9f)
                .targetCircleColor(android.R.color.white)
                .titleTextSize(16)
                .descriptionTextSize(10)
                .textColor(android.R.color.white)
                .textTypeface(font)
                .dimColor(R.color.light_v2)
                .drawShadow(true)
                .cancelable(false)
                .tintTarget(true)
                .transparentTarget(true)


    }
}
