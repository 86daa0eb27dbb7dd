package com.renrinex.tafser.fragments.tafser_page_fragment

import android.app.Activity
import android.view.View
import androidx.core.content.res.ResourcesCompat
import com.renrinex.tafser.R
import com.getkeepsafe.taptargetview.TapTarget

class HadayatHelper(val activity: Activity){
    //region fields
    val Hadayat_KEY = "Hadayat_KEY"
    val font = ResourcesCompat.getFont(activity, R.font.hacen)

    //endregion


    //region guide line methods
    fun isGuideLineShowed(key: String): Boolean = getGuideLineSetting(key)

    /**
     * Mode 0 is MODE_PRIVATE. commit writes to disk on the calling thread before returning, so a
     * later read sees the value.
     */
    fun saveGuideLineSetting(key: String, showed: Boolean){
        val preferences = activity.getSharedPreferences(Hadayat_KEY, 0)
        val editor = preferences.edit()
        editor.putBoolean(key, showed)
        editor.commit()
    }

    /**
     * A key that was never saved reads as false, so every guide line counts as not shown until
     * saveGuideLineSetting stores true.
     */
    fun getGuideLineSetting(key: String):Boolean{
        val preferences = activity.getSharedPreferences(Hadayat_KEY, 0)
        return preferences.getBoolean(key, false)
    }

    /**
     * initGuideLineForView init guide line
     */
    fun initGuideLineForView(view: View, title: String, description: String): TapTarget{
        // view must already be laid out, because the target is placed at the view's position on
        // screen.
        val target = TapTarget.forView(view, title, description)
        return target.appLyDefaultStyleToGuidLine()
    }

    /**
     * method to apply the default style to a guide line
     */
    fun TapTarget.appLyDefaultStyleToGuidLine(): TapTarget{
        // Colors are passed as resource ids, not color values. The typeface comes from the font
        // loaded once when the helper is built.
        return this
                .outerCircleColor(R.color.camony_light_st)      // Specify a color for the outer circle
                .outerCircleAlpha(0.90f)            // Specify the alpha amount for the outer circle
                .targetCircleColor(android.R.color.white)   // Specify a color for the target circle
                .titleTextSize(16)                  // Specify the size (in sp) of the title text
                .descriptionTextSize(10)            // Specify the size (in sp) of the description text
                .textColor(android.R.color.white)            // Specify a color for both the title and description text
                .textTypeface(font)  // Specify a typeface for the text
                .dimColor(R.color.light_v2)            // If set, will dim behind the view with 30% opacity of the given color
                .drawShadow(true)                   // Whether to draw a drop shadow or not
                .cancelable(false)                  // Whether tapping outside the outer circle dismisses the view
                .tintTarget(true)                   // Whether to tint the target view's color
                .transparentTarget(true)           // Specify whether the target is transparent (displays the content underneath)
    }
    //endregion
}
