/*
 * Row holder for the doaa list: getView inflates doaa_itemview through the system LayoutInflater,
 * and bindData writes one string into the row's text view.
 */
package com.valmebex.tadabor_v1.ui.moshaf.fragments.doaa

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.valmebex.tadabor.R
import com.valmebex.tadabor_v1.ui.moshaf.customview.ui.BaseViewHolder

class DoaaItemView(itemView: View) : BaseViewHolder<String>(itemView) {

    fun bindData(text: String) {
        itemView.findViewById<TextView>(R.id.doaaitem_txt_text).text = text
    }

    companion object {
        /**
         * Passing false leaves attaching the row to the RecyclerView.
         */
        fun getView(context: Context, viewGroup: ViewGroup?) = (context.getSystemService(
            Context.LAYOUT_INFLATER_SERVICE
        ) as LayoutInflater).inflate(com.valmebex.tadabor_v1.R.layout.doaa_itemview, viewGroup, false)
    }

}
