/*
 * Holds one sora row in the search results. bindData shows the sora name in the sora/juz typeface,
 * shows an optional result-count header and reports a tap on the row to the
 * ISelectionRemoveCallback with the Sora object. The caller picks which row carries the header
 * through willShowHeader and passes the count as a string. getView inflates the row layout.
 */
package com.valmebex.tadabor_v1.ui.moshaf.customview.ui

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import com.renrinex.core.bean.quran.Sora
import com.renrinex.core.callback.ISelectionRemoveCallback
import com.renrinex.core.utils.AppFont
import com.renrinex.core.utils.Constants
import com.valmebex.tadabor.R

class SoraSearchResultItem(itemView: View, val context: Context) :
    BaseViewHolder<Sora>(itemView) {
    fun bindData(
        sora: Sora,
        soraName: String,
        iSelection: ISelectionRemoveCallback,
        willShowHeader: Boolean,
        size: String
    ) {
        // The header appears only when the caller asks for it. The else branch sets it back to
        // GONE because recycled rows keep their previous state.
        if (willShowHeader) {
            itemView.findViewById<TextView>(R.id.sorasearchresult_txt_noofsoras).apply {
                visibility = View.VISIBLE
            }
            itemView.findViewById<TextView>(R.id.sorasearchresult_txt_noofsoras).apply {
                // size is parsed with toInt, so it must hold a plain integer string or a
                // NumberFormatException is thrown. The parsed number goes through
                // Constants.getArabicOf and is appended after the label and a spaced colon.
                text = context.getString(com.valmebex.tadabor_v1.R.string.no_of_suras) + "  :  " +
                    Constants.getArabicOf(size.toInt())
            }
        } else {
            itemView.findViewById<TextView>(R.id.sorasearchresult_txt_noofsoras).apply {
                visibility = View.GONE
            }
        }

        // soraName is passed separately from sora, so the shown text comes from the caller, not
        // from the Sora object. The typeface is fetched from AppFont on every bind.
        itemView.findViewById<TextView>(R.id.sorasearchresult_txt_soraname).apply {
            typeface = AppFont.getSoraJuzaTypeFace(context)
            text = soraName
        }
        itemView.findViewById<LinearLayout>(R.id.sorasearchresult_lnr_parent).apply {
            setOnClickListener {
                iSelection.onSelect(sora)
            }
        }
    }

    companion object {
        /**
         * The row is returned unattached, and the parent supplies only its layout params.
         */
        fun getView(context: Context, viewGroup: ViewGroup?): View {
            val layoutInflater =
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            return layoutInflater.inflate(
                com.valmebex.tadabor_v1.R.layout.sora_search_result,
                viewGroup,
                false
            )
        }
    }
}
