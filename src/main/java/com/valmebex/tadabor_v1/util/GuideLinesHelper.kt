package com.valmebex.tadabor_v1.util

import android.app.Activity
import android.content.Context
import android.view.View
import com.getkeepsafe.taptargetview.TapTarget
import com.renrinex.core.utils.Constants

class GuideLinesHelper(val activity: Activity) {

    val SURA_KEY = "Sura_KEY"

    fun isGuideLineShowed(key: String): Boolean =
        activity.getSharedPreferences(Constants.USER_SETTING, Context.MODE_PRIVATE).getBoolean(key, false)

    fun saveGuideLineSetting(key: String, showed: Boolean) {
        activity.getSharedPreferences(Constants.USER_SETTING, Context.MODE_PRIVATE).edit().putBoolean(key, showed).apply()
    }

    fun initGuideLineForView(view: View, title: String, description: String): TapTarget =
        TapTarget.forView(view, title, description)
            .outerCircleColor(android.R.color.holo_blue_dark)
            .outerCircleAlpha(0.9f)
            .targetCircleColor(android.R.color.white)
            .titleTextSize(16)
            .descriptionTextSize(10)
            .textColor(android.R.color.white)
            .dimColor(android.R.color.black)
            .drawShadow(true)
            .cancelable(false)
            .tintTarget(true)
            .transparentTarget(true)
}
