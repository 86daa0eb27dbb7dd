/*
 * Converts pixels to dp by dividing by densityDpi / 160, so 300 px on a 480 dpi screen gives 100
 * dp.
 */
package com.renrinex.core.utils

import android.content.Context
import android.util.DisplayMetrics

object DensityConverter {
    fun convertPixelsToDp(px: Float, context: Context): Float =
        px / (context.resources.displayMetrics.densityDpi.toFloat() / DisplayMetrics.DENSITY_DEFAULT)
}
