/*
 * LinearLayoutManager that makes every child wider than the screen and refuses vertical scrolling.
 * All three generateLayoutParams paths pass through spanLayoutSize, which sets the width from the
 * screen width and the mutable space fraction. Reverse layout and RTL are reported as off, and the
 * direction as left-to-right, whatever the constructor receives.
 */
package com.renrinex.core.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup

import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

class HadayatLayoutManager(context: Context?, orientation: Int, reverseLayout: Boolean, var space: Float) : LinearLayoutManager(context,orientation,reverseLayout) {

    init {
        isSmoothScrollbarEnabled = true
    }

    private var canWork = true

    private var context: Context? = context

    override fun getExtraLayoutSpace(state: RecyclerView.State?): Int {
        return super.getExtraLayoutSpace(state)
    }

    /**
     * Vertical scrolling is always refused.
     */
    override fun canScrollVertically(): Boolean {
        return false
    }

    override fun postOnAnimation(action: Runnable?) {
        super.postOnAnimation(action)
    }

    // widens each item to the screen width plus the extra "space" fraction of it
    private fun spanLayoutSize(layoutParams: RecyclerView.LayoutParams): RecyclerView.LayoutParams {
        // A null context given to the constructor makes this throw as soon as any layout params
        // are built.
        val dm = context!!.resources.displayMetrics
        // For example, widthPixels 1080 and space 0.2 give 1080 * 0.2 + 1080 = 1296 px, while
        // space 0 gives exactly the screen width.
        layoutParams.width = (dm.widthPixels * space + dm.widthPixels).toInt()
        return layoutParams
    }

    override fun generateLayoutParams(lp: ViewGroup.LayoutParams?): RecyclerView.LayoutParams {
        return spanLayoutSize(super.generateLayoutParams(lp))
    }

    override fun generateLayoutParams(
        c: Context?,
        attrs: AttributeSet?
    ): RecyclerView.LayoutParams {
        return spanLayoutSize(super.generateLayoutParams(c, attrs))
    }

    override fun generateDefaultLayoutParams(): RecyclerView.LayoutParams {
        return spanLayoutSize(super.generateDefaultLayoutParams())
    }

    override fun canScrollHorizontally(): Boolean {
        return super.canScrollHorizontally()
    }

    /**
     * Only stores the value, so it shapes params generated afterwards, not ones children already
     * hold.
     */
    fun changeViewSpace(sp: Float) {
            space = sp

    }

    fun setCanWork(enabled: Boolean) {
        canWork = enabled
    }

    /**
     * Reports false even when the constructor was given reverseLayout true.
     */
    override fun getReverseLayout(): Boolean {
        return false
    }


    override fun getLayoutDirection(): Int {
        return ViewCompat.LAYOUT_DIRECTION_LTR

    }

    override fun isLayoutRTL(): Boolean {
        return false
    }

}
