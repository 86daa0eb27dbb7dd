package com.valmebex.tadabor_v1.ui.moshaf.customview.ui

import android.content.Context
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.renrinex.core.bean.quran.Aya
import com.renrinex.core.callback.ISelectionRemoveCallback
import com.renrinex.core.utils.Constants
import com.renrinex.core.utils.TextUtils
import com.valmebex.tadabor.R

class AyaSearchResultItem(itemView: View, val context: Context) : BaseViewHolder<Aya>(itemView) {
    fun bindData(
        aya: Aya,
        soraName: String,
        iSelection: ISelectionRemoveCallback,
        willShowHeader: Boolean,
        size: String,
        word: String
    ) {
        itemView.findViewById<TextView>(R.id.ayaresultsearch_txt_noofayat).apply {
            visibility = if (willShowHeader) View.VISIBLE else View.GONE
            text = context.getString(com.valmebex.tadabor_v1.R.string.no_of_ayat) + "  :  " +
                Constants.getArabicOf(size.toInt())
        }
        itemView.findViewById<RelativeLayout>(R.id.ayaresultsearch_rl_aya).visibility = View.VISIBLE
        itemView.findViewById<TextView>(R.id.ayaresultsearch_txt_ayano).text = Constants.getArabicOf(aya.ayaNum)
        val key = TextUtils.filterSearchTxt(TextUtils.getWordFiltered(word))
        val spanText = SpannableString(aya.ayaNoDiac)
        var i = aya.ayaNoDiac.indexOf(key)
        while (key.isNotEmpty() && i >= 0) {
            spanText.setSpan(
                ForegroundColorSpan(context.resources.getColor(com.valmebex.tadabor_v1.R.color.tab_seletion)),
                i, i + key.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            i = aya.ayaNoDiac.indexOf(key, i + key.length)
        }
        itemView.findViewById<TextView>(R.id.ayaresultsearch_txt_aya).text = spanText
        itemView.findViewById<TextView>(R.id.ayaresultsearch_txt_soraname).text = soraName
        itemView.findViewById<LinearLayout>(R.id.ayaresultsearch_lnr_parent).setOnClickListener {
            iSelection.onSelect(aya)
        }
    }

    companion object {
        fun getView(context: Context, viewGroup: ViewGroup?): View =
            LayoutInflater.from(context).inflate(com.valmebex.tadabor_v1.R.layout.aya_search_result, viewGroup, false)
    }
}
