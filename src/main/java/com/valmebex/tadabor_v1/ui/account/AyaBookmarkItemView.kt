/*
 * Binds one bookmarked Aya into a list row. The row shows a shared image and font, the aya text,
 * the surah name and a locale-dependent aya number. Tapping the row or its delete button reports
 * the aya to an ISelectionRemoveCallback. getView inflates the row layout that this holder is
 * built around.
 */
package com.valmebex.tadabor_v1.ui.account

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.renrinex.core.bean.quran.Aya
import com.renrinex.core.callback.ISelectionRemoveCallback
import com.renrinex.core.locale.LocaleHelper
import com.renrinex.core.utils.AppFont
import com.renrinex.core.utils.Constants
import com.valmebex.tadabor.R
import com.valmebex.tadabor_v1.ui.moshaf.customview.ui.BaseViewHolder

class AyaBookmarkItemView(itemView: View) : BaseViewHolder<Aya>(itemView) {

    /**
     * Each bind looks the views up again and sets new click listeners. A recycled row therefore
     * drops the previous aya's handlers and reports only the aya bound last.
     */
    fun bindData(aya: Aya, soraName: String, iSelection: ISelectionRemoveCallback, context: Context) {

        // Every row gets the same bitmap from Constants, whichever aya it holds.
        itemView.findViewById<ImageView>(R.id.ayabookmark_img_aya).setImageBitmap(Constants.ayaBitmap)

        itemView.findViewById<TextView>(R.id.ayabookmark_txt_aya).typeface = Constants.ayatFont
        itemView.findViewById<TextView>(R.id.ayabookmark_txt_aya).text = aya.ayaDiac
        itemView.findViewById<TextView>(R.id.ayabookmark_txt_soraname).typeface = AppFont.getSoraJuzaTypeFace(context)

        // Only an exact "ar" selects Arabic digits. Any other locale, such as "en", uses
        // aya.ayaNum.toString(), so aya 7 shows as "7".
        val local = LocaleHelper.getLocal(context)
        // Arabic locale shows the aya number in Arabic digits
        if(local.contentEquals("ar")) itemView.findViewById<TextView>(R.id.ayabookmark_txt_ayano).text = Constants.getArabicOf(aya.ayaNum) else itemView.findViewById<TextView>(R.id.ayabookmark_txt_ayano).text = aya.ayaNum.toString()

        itemView.findViewById<TextView>(R.id.ayabookmark_txt_soraname).text = soraName



        // A tap anywhere on the row passes this aya to onSelect. The delete button below calls
        // onRemove instead.
        itemView.findViewById<LinearLayout>(R.id.ayabookmark_lnr_parent).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                iSelection.onSelect(aya)
            }
        })
        itemView.findViewById<ImageButton>(R.id.ayabookmark_btn_delete).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                iSelection.onRemove(aya)
            }
        })

    }

    companion object {

        /**
         * With attachToRoot set to false, the parent only supplies layout parameters, and the
         * caller adds the view. viewGroup may be null.
         */
        fun getView(context: Context, viewGroup: ViewGroup?): View {
            return (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater)
                .inflate(com.valmebex.tadabor_v1.R.layout.aya_bookmark_itemview, viewGroup, false)
        }
    }
}
