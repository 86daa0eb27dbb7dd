/*
 * Text-only row holder for the doaa list. getView inflates doaa_itemview using the parent for
 * layout parameters without attaching it, and bindData puts the given string into the row's text
 * view.
 */
package com.valmebex.tadabor_v1.ui.setting.doaa

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.valmebex.tadabor_v1.R
import com.valmebex.tadabor_v1.ui.moshaf.customview.ui.BaseViewHolder
import kotlinx.android.synthetic.main.doaa_itemview.view.*

class DoaaItemView(view: View) : BaseViewHolder<String>(view) {
    fun bindData(text: String) {
        itemView.doaaitem_txt_text.text = text
    }

    companion object {
        fun getView(context: Context, viewGroup: ViewGroup?): View {
            return (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater).inflate(
                R.layout.doaa_itemview, viewGroup, false
            )
        }
    }
}
