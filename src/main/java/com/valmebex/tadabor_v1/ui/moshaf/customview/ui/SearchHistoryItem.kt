/*
 * Holds one row of the search-history list. bindData fills the row with a previously searched word
 * and sends taps on the row, its delete button and the delete-all button to a shared
 * ISelectionRemoveCallback. getView inflates the row layout that the holder is then built around.
 */
package com.valmebex.tadabor_v1.ui.moshaf.customview.ui

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView

import com.renrinex.core.callback.ISelectionRemoveCallback
import com.valmebex.tadabor.R

class SearchHistoryItem(itemView: View, context: Context) :
    BaseViewHolder<String>(itemView) {
    fun bindData(
        word: String,
        position: Int,
        iSelection: ISelectionRemoveCallback
    ) {
        // Only the first row shows the "recently" header strip, so the list gets one heading at
        // its top. Every other row sets it to GONE so it takes no space. Both branches are needed
        // because recycled rows keep their last visibility.
        if (position == 0) {
            itemView.findViewById<LinearLayout>(R.id.searchhistoryitem_lnr_recently).visibility =
                View.VISIBLE
        } else {
            itemView.findViewById<LinearLayout>(R.id.searchhistoryitem_lnr_recently).visibility =
                View.GONE
        }

        itemView.findViewById<TextView>(R.id.searchhistoryitem_txt_word).text = word
        // Listeners are set again on each bind so that a recycled row reports its current word,
        // not the word it held before.
        itemView.findViewById<LinearLayout>(R.id.searchhistoryitem_lnr_parent).apply {
            setOnClickListener {
                iSelection.onSelect(word)
            }
        }
        itemView.findViewById<ImageButton>(R.id.searchhistoryitem_btn_delete).apply {
            setOnClickListener {
                iSelection.onRemove(word)
            }
        }
        itemView.findViewById<ImageButton>(R.id.searchhistoryitem_btn_deleteall).apply {
            setOnClickListener {
                // the delete-all button reports the fixed code 1200 instead of a word
                iSelection.onRemove(1200)
            }
        }
    }

    companion object {
        /**
         * Inflating with attachToRoot false returns the row unattached so the list can attach it
         * itself, while the parent still supplies layout params.
         */
        fun getView(context: Context, viewGroup: ViewGroup?): View {
            val layoutInflater =
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            return layoutInflater.inflate(
                com.valmebex.tadabor_v1.R.layout.search_history_item,
                viewGroup,
                false
            )
        }
    }
}
