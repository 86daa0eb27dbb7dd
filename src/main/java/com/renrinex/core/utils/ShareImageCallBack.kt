/*
 * Receives a rendered share bitmap together with its aya, which may be null.
 */
package com.renrinex.core.utils

import android.graphics.Bitmap
import com.renrinex.core.bean.quran.Aya

interface ShareImageCallBack {
    fun onImageReady(bitmap: Bitmap, aya: Aya?)
}
