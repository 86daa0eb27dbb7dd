/*
 * Turns touches on a rendered mushaf page into callbacks. A confirmed single tap is reported as
 * is, while a double tap or long press is mapped to the aya whose rectangle contains the touch.
 * Callers set the callback, the current page position and the page's display scale beforehand,
 * because findRectangle reads those fields on every gesture. Without a callback, each gesture is
 * consumed silently.
 */
package com.renrinex.core.utils

import android.view.GestureDetector
import android.view.MotionEvent
import com.renrinex.core.bean.quran.Aya
import com.renrinex.core.bean.rectangle.AyaRectangle
import com.renrinex.core.callback.IGestureCallback
import com.renrinex.core.db.manager.rectangle.RectangleDataSource

class QuranPageGestureListener(private val rectangleDataSource: RectangleDataSource) :
    GestureDetector.SimpleOnGestureListener() {

    private var gestureCallback: IGestureCallback? = null
    private var pagePosition = 0
    private var pageScale = 1f

    fun setGestureCallback(callback: IGestureCallback) {
        gestureCallback = callback
    }

    fun setPagePosition(position: Int) {
        pagePosition = position
    }

    fun setPageScale(scale: Float) {
        pageScale = scale
    }

    /**
     * Returning true from onDown keeps the rest of the gesture coming, which double-tap and
     * long-press detection depend on.
     */
    override fun onDown(e: MotionEvent): Boolean = true

    override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
        gestureCallback?.onSingleTab()
        return true
    }

    override fun onDoubleTap(e: MotionEvent): Boolean {
        findRectangle(e)?.let { gestureCallback?.onDoubleTab(it.ayaNo, it.soraNo) }
        return true
    }

    override fun onLongPress(e: MotionEvent) {
        findRectangle(e)?.let {
            gestureCallback?.onAyaSelected(Aya().apply {
                ayaNum = it.ayaNo
                soraNum = it.soraNo
                pageNum = it.pageNo
            })
        }
    }

    private fun findRectangle(e: MotionEvent): AyaRectangle? {
        if (pageScale <= 0) return null
        // Touch coordinates are divided by the scale to reach unscaled page space, so at scale 2 a
        // tap at (300, 400) is tested as (150, 200). Bounds are inclusive, the first matching
        // rectangle wins where rectangles overlap, and a zero or negative scale matches nothing.
        val x = e.x / pageScale
        val y = e.y / pageScale
        return rectangleDataSource.getRectanglesOfPage(pagePosition)
            .firstOrNull { x >= it.x && x <= it.xMax && y >= it.y && y <= it.yMax }
    }
}
