/*
 * One row of a classification picker for a given aya. The row shows the classification's name and
 * a checkbox ticked when the aya's id is among the classification's ayat. Toggling the checkbox
 * asks DataReporisitory at once to add or remove the aya. The holder keeps no state between binds:
 * each bindData replaces the checkbox listener with one that captures the new aya and
 * classification.
 */
package com.valmebex.tadabor_v1.ui.moshaf.fragments.favouritewithclassify

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.TextView

import com.renrinex.core.bean.favourite.FavouriteClassification
import com.renrinex.core.bean.quran.Aya
import com.renrinex.core.reporistory.DataReporisitory
import com.valmebex.tadabor.R
import com.valmebex.tadabor_v1.ui.moshaf.customview.ui.BaseViewHolder

class ClassificationViewHolder(itemView: View, val context: Context) :
    BaseViewHolder<FavouriteClassification>(itemView) {

    fun bindData(
        favouriteClassification: FavouriteClassification,
        aya: Aya,
        dataReporisitory: DataReporisitory
    ) {
        itemView.findViewById<TextView>(R.id.classificationvh_txt_name).text =
            favouriteClassification.name

        // ayat holds comma-terminated ids, e.g. "12,45,", so aya 45 is matched as a whole entry.
        itemView.findViewById<CheckBox>(R.id.classificationvh_ch_selection).setOnCheckedChangeListener(null)
        // The listener was cleared just above, so setting isChecked for a recycled row cannot fire
        // the previous binding's listener and change some other classification.
        itemView.findViewById<CheckBox>(R.id.classificationvh_ch_selection).isChecked =
            favouriteClassification.ayat.split(",").contains(aya.id.toString())


        itemView.findViewById<CheckBox>(R.id.classificationvh_ch_selection)
            .setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
                override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
                    // Fires on every later toggle, so each tap updates the repository immediately,
                    // with no separate save step.
                    if (isChecked)
                        dataReporisitory.addAyaToClassification(aya, favouriteClassification)
                    else
                        dataReporisitory.removeAyaFromClassification(aya, favouriteClassification)
                }
            })
    }

    companion object {
        /**
         * Inflates classification_view_holder without attaching it, for the caller to pass into
         * the constructor.
         */
        fun getView(context: Context, viewGroup: ViewGroup?) = (context.getSystemService(
            Context.LAYOUT_INFLATER_SERVICE
        ) as LayoutInflater).inflate(com.valmebex.tadabor_v1.R.layout.classification_view_holder, viewGroup, false)
    }
}
