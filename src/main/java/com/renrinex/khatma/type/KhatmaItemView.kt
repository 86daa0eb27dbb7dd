/*
 * Binds one Khatma into a list row. It builds a duration title from total_no_of_days and a daily
 * amount from quarter_step, then forwards taps on the row to the given ISelection. getView
 * inflates the row layout that the holder expects.
 */
package com.renrinex.khatma.type

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import com.renrinex.core.callback.ISelection
import com.renrinex.core.utils.Constants
import com.renrinex.khatma.R
import com.torrador.quran.v2.model.Room.Entity.UserData.Khatma.Khatma

class KhatmaItemView(itemView: View) : BaseViewHolder<Khatma>(itemView) {

    override fun bindData(
        khatma: Khatma,
        context: Context,
        iSelection: ISelection
    ) {
        // The title is the khatma word, the day count from Constants.getArabicOf, and a day word.
        // For example, 3 days uses R.string.day and 7 days uses R.string.elday, because the switch
        // is at fewer than 5.
        itemView.findViewById<TextView>(R.id.khatmalstitem_txt_khatmaduration).text =
            StringBuilder().append(context.getString(R.string.khatma)).append(" ")
                .append(Constants.getArabicOf(khatma.total_no_of_days)).append(" ")
                .append(
                    context.getString(
                        if (khatma.total_no_of_days < 5)
                            R.string.day
                        else
                            R.string.elday
                    )
                ).toString()
        // The daily ward text is worked out from quarter_step by Constants.getAmountOf.
        itemView.findViewById<TextView>(R.id.khatmalstitem_txt_khatmaamount).text =
            context.getString(R.string.daily_ward) + " " + Constants.getAmountOf(
                khatma.quarter_step,
                context
            )

        // The listener is set again on each bind, so a recycled row reports the khatma it now
        // shows.
        itemView.findViewById<LinearLayout>(R.id.khatmalstitem_lnr_parent).setOnClickListener {
            iSelection.onSelect(khatma)
        }
    }

    companion object {
        fun getView(context: Context, viewGroup: ViewGroup?): View {
            // attachToRoot is false, so the parent only supplies layout params and the
            // RecyclerView attaches the row itself.
            return (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater).inflate(
                R.layout.khatma_lst_item,
                viewGroup,
                false
            )
        }
    }
}
