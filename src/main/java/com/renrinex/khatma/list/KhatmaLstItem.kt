/*
 * Binds one khatma to a row of the list: reading position, alarm time, alarm switch, progress bar
 * and the ward-done button. bindData fills the simple views first. calculateAndDrawData then looks
 * up the current ward's start and end quarters through DataReporisitory. Finally, bindData wires
 * the row's clicks to the IKhatmaCallback. Positions are counted in quarters and checked against
 * 240, with quarter_step quarters per ward. Because bindData runs on each bind of a recycled
 * holder, every listener and enabled state is set again, so nothing carries over from the previous
 * khatma.
 */
package com.renrinex.khatma.list

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.Switch
import android.widget.TextView
import com.renrinex.core.callback.IKhatmaCallback
import com.renrinex.core.reporistory.DataReporisitory
import com.renrinex.core.utils.AppFont
import com.renrinex.core.utils.Constants.Companion.getArabicOf
import com.renrinex.khatma.R
import com.renrinex.khatma.type.BaseViewHolder
import com.torrador.quran.v2.model.Room.Entity.UserData.Khatma.Khatma

class KhatmaLstItem(itemView: View) : BaseViewHolder<Khatma>(itemView) {

    fun bindData(khatma: Khatma, context: Context, dataReporisitory: DataReporisitory, iSelection: IKhatmaCallback){
        itemView.findViewById<TextView>(R.id.khatmauseritem_txt_sorastart).apply {
            typeface = AppFont.getSoraJuzaTypeFace(context)
        }
        itemView.findViewById<TextView>(R.id.khatmauseritem_txt_soraend).apply {
            typeface = AppFont.getSoraJuzaTypeFace(context)
        }
        itemView.findViewById<TextView>(R.id.khatmauseritem_txt_time).apply {
            // Minute is shown before hour, and both are converted with getArabicOf.
            text = "${khatma.minute.getArabicOf()} : ${khatma.hour.getArabicOf()}"
        }
        // The alarm is stored as an int: 1 on, 0 off. The previous binding's listener is removed
        // first, so setting the state does not write into the khatma this row showed before.
        itemView.findViewById<Switch>(R.id.khatmauseritem_sw_alarm).setOnCheckedChangeListener(null)
        itemView.findViewById<Switch>(R.id.khatmauseritem_sw_alarm).isChecked = (khatma.alarm == 1)
        itemView.findViewById<Switch>(R.id.khatmauseritem_sw_alarm).setOnCheckedChangeListener { _, isChecked ->
            khatma.alarm = if (isChecked) 1 else 0
            dataReporisitory.updateKhatma(khatma)
        }
        calculateAndDrawData(khatma, dataReporisitory, context)

        // Integer division compares whole wards. With quarter_step 4 and total_quarter_steps 240,
        // quarters_done 240 gives 60 > 60, so the khatma is still active, while 244 gives 61 > 60,
        // so it is complete. A quarter_step of 0 throws ArithmeticException here.
        if (khatma.quarters_done/khatma.quarter_step > khatma.total_quarter_steps/khatma.quarter_step){
            itemView.findViewById<Button>(R.id.khatmauseritem_btn_warddone).setBackgroundResource(R.drawable.rounded_gray_btn)
            itemView.findViewById<Button>(R.id.khatmauseritem_btn_warddone).isEnabled = false
            // A complete khatma gets a disabled button and is reported for removal while it is
            // being bound.
            iSelection.removeOnComplete(khatma)
        }else{
            itemView.findViewById<Button>(R.id.khatmauseritem_btn_warddone).setBackgroundResource(R.drawable.rounded_with_border_only)
            itemView.findViewById<Button>(R.id.khatmauseritem_btn_warddone).isEnabled = true
        }
        // Listeners are reassigned on each bind, so clicks always report the khatma this row
        // currently shows.
        itemView.findViewById<LinearLayout>(R.id.khatmauseritem_lnr_parent).setOnClickListener { iSelection.onSelect(khatma) }
        itemView.findViewById<Button>(R.id.khatmauseritem_btn_warddone).setOnClickListener { iSelection.onWardDone(khatma) }
        itemView.findViewById<LinearLayout>(R.id.khatmauseritem_lnr_alarm).setOnClickListener { iSelection.onEditRequire(khatma) }
    }

    private fun calculateAndDrawData(currentKhatma: Khatma?, dataReporisitory: DataReporisitory, context: Context) {
        if (currentKhatma != null) {

            // This is the start of the current ward. For example, start_quarter 1 with
            // quarters_done 240 gives 241, which is past 240 and is stepped back to 237 with
            // quarter_step 4.
            val startQuarterNumber = currentKhatma.start_quarter+currentKhatma.quarters_done
            // past the last quarter, step back by one ward
            var quarter = dataReporisitory.getQuarterInfo(if (startQuarterNumber > 240) startQuarterNumber - currentKhatma.quarter_step else startQuarterNumber,0)
            quarter.also {
                // getQuarterInfo must return a quarter here, since a null result throws at the !!.
                // A sora of 0 or less leaves the start texts unchanged.
                if (it?.sora!! > 0) {
                    itemView.findViewById<TextView>(R.id.khatmauseritem_txt_sorastart).apply {
                        text = dataReporisitory.getSoraOfAya(it.sora, context)
                    }
                    itemView.findViewById<TextView>(R.id.khatmauseritem_txt_ayastart).apply {
                        text = "${context.getString(R.string.aya)} ${it.ayahNo.getArabicOf()}"
                    }
                }
            }

            // This is the end of the current ward, capped at 240. For example, start_quarter 1,
            // quarter_step 4 and quarters_done 8 give 13, while quarters_done 236 gives 241, which
            // is clamped to 240.
            var endQuarterNumber = currentKhatma.start_quarter+currentKhatma.quarter_step+currentKhatma.quarters_done
            quarter = dataReporisitory.getQuarterInfo(if (endQuarterNumber<240) endQuarterNumber else 240,2)
            quarter.also {
                if (it?.sora!! > 0) {
                    itemView.findViewById<TextView>(R.id.khatmauseritem_txt_soraend).apply {
                        text = dataReporisitory.getSoraOfAya(it.sora, context)
                    }
                    itemView.findViewById<TextView>(R.id.khatmauseritem_txt_ayaend).apply {
                        text = "${context.getString(R.string.aya)} ${it.ayahNo.getArabicOf()}"
                    }
                }
            }

            // Progress counts the current ward as already read. For example, quarter_step 4 with
            // quarters_done 8 shows 12 out of total_quarter_steps.
            itemView.findViewById<ProgressBar>(R.id.khatmauseritem_pr_progress).apply {
                max = currentKhatma.total_quarter_steps
                progress = currentKhatma.quarter_step + currentKhatma.quarters_done
            }
        }
    }

    companion object{
        fun getView(context: Context, viewGroup: ViewGroup?): View {
            val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            // attachToRoot is false, so the RecyclerView adds the row to the parent itself, while
            // the parent still supplies the layout params.
            return inflater.inflate(R.layout.khatma_user_item, viewGroup, false)

        }
    }
}
