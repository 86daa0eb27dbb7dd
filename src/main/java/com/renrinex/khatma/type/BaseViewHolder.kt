/*
 * Generic view holder whose bindData does nothing by default, so subclasses override only what
 * they bind.
 */
package com.renrinex.khatma.type

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.renrinex.core.callback.ISelection

open class BaseViewHolder<T>(itemView: View) : RecyclerView.ViewHolder(itemView) {
    open fun bindData(t: T, context: Context, iSelection: ISelection) {}
}
