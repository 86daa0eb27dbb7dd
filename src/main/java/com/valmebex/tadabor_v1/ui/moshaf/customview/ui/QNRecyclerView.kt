package com.valmebex.tadabor_v1.ui.moshaf.customview.ui

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.RecyclerView

class QNRecyclerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : RecyclerView(context, attrs) {

    interface OnPageChangedListener {
        fun OnPageChanged(oldPosition: Int, newPosition: Int)
    }

    private val listeners = ArrayList<OnPageChangedListener>()
    private var pageAtDragStart = NO_POSITION

    fun addOnPageChangedListener(listener: OnPageChangedListener) {
        listeners.add(listener)
    }

    private fun centredPosition(): Int {
        val centre = width / 2
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (child.left <= centre && child.right > centre) return getChildAdapterPosition(child)
        }
        return NO_POSITION
    }

    override fun onScrollStateChanged(state: Int) {
        super.onScrollStateChanged(state)
        if (state == SCROLL_STATE_DRAGGING && pageAtDragStart == NO_POSITION) {
            pageAtDragStart = centredPosition()
        } else if (state == SCROLL_STATE_IDLE) {
            val old = pageAtDragStart
            val position = centredPosition()
            pageAtDragStart = NO_POSITION
            if (position != NO_POSITION && position != old) listeners.forEach { it.OnPageChanged(old, position) }
        }
    }
}
