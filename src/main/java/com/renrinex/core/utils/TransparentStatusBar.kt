/*
 * Makes the status bar transparent with content drawn beneath it. statusBarColor only applies when
 * the window draws system bar backgrounds and is not translucent, and the layout flags extend
 * content under the bar while keeping insets stable.
 */
package com.renrinex.core.utils

import android.app.Activity
import android.graphics.Color
import android.view.View
import android.view.WindowManager

object TransparentStatusBar {

    @Suppress("DEPRECATION")
    fun setTransparentStatusBar(activity: Activity) {
        activity.window.apply {
            clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            decorView.systemUiVisibility =
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            statusBarColor = Color.TRANSPARENT
        }
    }
}
