/*
 * Horizontal ProgressBar whose float setters truncate toward zero, so 3.9 becomes 3 and -0.5
 * becomes 0.
 */
package com.renrinex.player.views

import android.content.Context
import android.util.AttributeSet
import android.widget.ProgressBar

class SeekProgressView(context: Context, attrs: AttributeSet?) :
    ProgressBar(context, attrs, android.R.attr.progressBarStyleHorizontal) {
    fun setProgress(progress: Float) {
        setProgress(progress.toInt())
    }

    fun setProgressMax(max: Float) {
        setMax(max.toInt())
    }
}
