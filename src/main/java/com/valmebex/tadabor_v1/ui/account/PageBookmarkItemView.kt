/*
 * Binds one bookmark row: bindData fills the row's labels from a Sora and a separately supplied
 * name, and sends delete and row taps to an ISelectionOption. The companion getView inflates the
 * row layout that this holder wraps. Sora.type decides whether the row shows a page bookmark or an
 * ayah bookmark.
 */
package com.valmebex.tadabor_v1.ui.account

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView

import com.renrinex.core.bean.quran.Sora
import com.renrinex.core.callback.ISelectionOption
import com.renrinex.core.utils.AppFont
import com.renrinex.core.utils.Constants
import com.valmebex.tadabor.R
import com.valmebex.tadabor_v1.ui.moshaf.customview.ui.BaseViewHolder

class PageBookmarkItemView(itemView: View) : BaseViewHolder<Sora>(itemView) {

    fun bindData(sora: Sora, soraName: String, context: Context, iSelection: ISelectionOption) {

        // The type label is shown only when ayatCount is zero; any other count hides it, though
        // its text is still set below.
        if (sora.ayatCount == 0){
            itemView.findViewById<TextView>(R.id.pagebookmark_txt_type).visibility = View.VISIBLE
        }else{
            itemView.findViewById<TextView>(R.id.pagebookmark_txt_type).visibility = View.GONE
        }

        // type is both the choice and the value: zero means a page bookmark showing pageNum, while
        // any other value is itself shown as the ayah number, so type 7 gives " - " plus the aya
        // string plus " (" plus getArabicOf(7) plus ")".
        if(sora.type == 0){
            itemView.findViewById<TextView>(R.id.pagebookmark_txt_type).text = context.getString(com.valmebex.tadabor_v1.R.string.page_fasel)
            itemView.findViewById<TextView>(R.id.pagebookmark_txt_page).text = " - " + context.getString(com.valmebex.tadabor_v1.R.string.page) + " (" +  Constants.getArabicOf(sora.pageNum) + ")"
        } else {
            itemView.findViewById<TextView>(R.id.pagebookmark_txt_type).text = context.getString(com.valmebex.tadabor_v1.R.string.ayah_fasel)
            itemView.findViewById<TextView>(R.id.pagebookmark_txt_page).text = " - " + context.getString(com.valmebex.tadabor_v1.R.string.aya) + " (" +  Constants.getArabicOf(sora.type) + ")"
        }



        itemView.findViewById<TextView>(R.id.pagebookmark_txt_soraname).typeface =
            AppFont.getSoraJuzaTypeFace(context)
        itemView.findViewById<TextView>(R.id.pagebookmark_txt_soraname).text = soraName
        // Both listeners pass back the same Sora, so the callback tells delete from select only by
        // which method is called.
        itemView.findViewById<ImageButton>(R.id.pagebookmark_btn_delete).setOnClickListener { iSelection.onRemove(sora) }
        itemView.findViewById<LinearLayout>(R.id.pagebookmark_lnr_parent).setOnClickListener {
            iSelection.onSelect(
                sora
            )
        }
    }

    companion object {
        fun getView(context: Context, viewGroup: ViewGroup?): View {
            val layoutInflater =
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            // Passing false leaves adding the view to the caller, while viewGroup's layout params
            // are still used when it is not null.
            val view = layoutInflater.inflate(com.valmebex.tadabor_v1.R.layout.page_bookmark_itemview, viewGroup, false)
            return view
        }
    }
}
