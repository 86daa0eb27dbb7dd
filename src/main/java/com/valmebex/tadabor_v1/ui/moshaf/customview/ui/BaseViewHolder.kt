package com.valmebex.tadabor_v1.ui.moshaf.customview.ui

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.renrinex.core.callback.ISelectionOption
import com.renrinex.core.reporistory.DataReporisitory

open class BaseViewHolder<T>(itemView: View) : RecyclerView.ViewHolder(itemView) {
    open fun bindData(context: Context, item: T, dataReporisitory: DataReporisitory, iSelection: ISelectionOption) {}
}
