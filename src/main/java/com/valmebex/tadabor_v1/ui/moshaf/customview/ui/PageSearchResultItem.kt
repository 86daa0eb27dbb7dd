package com.valmebex.tadabor_v1.ui.moshaf.customview.ui

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.renrinex.core.bean.compositebeans.SearchResultWithNumber
import com.renrinex.core.callback.ISelectionRemoveCallback
import com.renrinex.core.utils.Constants
import com.valmebex.tadabor.R

class PageSearchResultItem(itemView: View, val context: Context) :
    BaseViewHolder<SearchResultWithNumber>(itemView) {
    fun bindData(result: SearchResultWithNumber, soraName: String, iSelection: ISelectionRemoveCallback) {
        val number = Constants.getArabicOf(result.number)
        itemView.findViewById<TextView>(R.id.pagesearchresult_txt_page).apply {
            text = context.getString(com.valmebex.tadabor_v1.R.string.search_page) + " " + number
            setOnClickListener { iSelection.onSelect(result.number) }
        }
        itemView.findViewById<TextView>(R.id.pagesearchresult_txt_sora).apply {
            visibility = if (result.sora != null) View.VISIBLE else View.GONE
            text = context.getString(com.valmebex.tadabor_v1.R.string.search_sora) + " " + number + " : " + soraName
            setOnClickListener { iSelection.onSelect(result.sora!!) }
        }
        itemView.findViewById<TextView>(R.id.pagesearchresult_txt_juza).apply {
            visibility = if (result.juza != null) View.VISIBLE else View.GONE
            text = context.getString(com.valmebex.tadabor_v1.R.string.search_juza) + " " + number
            setOnClickListener { iSelection.onSelect(result.juza!!) }
        }
    }

    companion object {
        fun getView(context: Context, viewGroup: ViewGroup?): View =
            LayoutInflater.from(context).inflate(com.valmebex.tadabor_v1.R.layout.page_search_result, viewGroup, false)
    }
}
