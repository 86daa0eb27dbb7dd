/*
 * Blocks and restores all touch input on an activity's window through FLAG_NOT_TOUCHABLE; each
 * lock needs a matching unlock or the screen stays unresponsive.
 */
package com.renrinex.player.activity

import android.app.Activity
import android.view.WindowManager

object ViewExtensions {
    fun lockScreenView(activity: Activity) {
        activity.window.addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
    }

    fun unlockScreenView(activity: Activity) {
        activity.window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
    }
}
