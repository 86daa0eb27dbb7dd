/*
 * Row holder for the repeat list. getView inflates repeat_item_view without attaching it to the
 * parent, and bindData sets the title and makes the whole row report its position to the given
 * ISelection.
 */
package com.valmebex.tadabor_v1.ui.setting.alarm.fragments

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.renrinex.core.callback.ISelection
import com.valmebex.tadabor_v1.R
import com.valmebex.tadabor_v1.ui.moshaf.customview.ui.BaseViewHolder
import kotlinx.android.synthetic.main.repeat_item_view.view.*

class RepeatItemView(view: View) : BaseViewHolder<String>(view) {
    fun bindData(title: String, position: Int, iSelection: ISelection) {
        itemView.repeatitemview_txt_title.text = title
        itemView.repeatitemview_lnr_parent.setOnClickListener {
            // The callback receives the row index, not the title, so the receiver maps that index
            // back to an option itself.
            iSelection.onSelect(position)
        }
    }

    companion object {
        fun getView(context: Context, viewGroup: ViewGroup?): View {
            return (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater).inflate(
                R.layout.repeat_item_view, viewGroup, false
            )
        }
    }
}
