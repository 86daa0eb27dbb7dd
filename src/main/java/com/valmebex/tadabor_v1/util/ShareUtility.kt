package com.valmebex.tadabor_v1.util

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Rect
import com.renrinex.core.bean.quran.Aya
import com.renrinex.core.utils.ShareImageCallBack

class ShareUtility {

    fun setSharePageImage(context: Context, pageNo: Int, rects: ArrayList<Rect>, callback: ShareImageCallBack, aya: Aya?) {
        val id = context.resources.getIdentifier("page$pageNo", "drawable", context.packageName)
        val page = BitmapFactory.decodeResource(context.resources, id) ?: return
        val bounds = Rect(rects[0])
        rects.forEach { bounds.union(it) }
        val image = Bitmap.createBitmap(bounds.width(), bounds.height(), Bitmap.Config.ARGB_8888)
        val canvas = Canvas(image)
        for (rect in rects) {
            val target = Rect(rect)
            target.offset(-bounds.left, -bounds.top)
            canvas.drawBitmap(page, rect, target, null)
        }
        callback.onImageReady(image, aya)
    }
}
