/*
 * Binds one QuranAlarm to a row of the alarm list and forwards the row's taps and switch toggles
 * to an AlarmCallback. The companion getView inflates the row layout, and AlarmActivity wraps that
 * view in this holder and calls bindData for each position.
 */
package com.valmebex.tadabor_v1.ui.setting.alarm

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.Switch
import android.widget.TextView
import com.renrinex.core.bean.alarm.QuranAlarm
import com.renrinex.core.callback.AlarmCallback
import com.valmebex.tadabor.R
import com.valmebex.tadabor_v1.ui.moshaf.customview.ui.BaseViewHolder

open class AlarmViewHolder(itemView: View) : BaseViewHolder<QuranAlarm>(itemView) {
    fun bindData(context: Context, alarm: QuranAlarm, alarmCallback: AlarmCallback) {
        this.itemView.findViewById<TextView>(R.id.alarmitemview_txt_title).text = alarm.name

        this.itemView.findViewById<TextView>(R.id.alarmitemview_txt_dailytime).text =
            alarm.minute.toString() + " : " + alarm.hour

        // repeatState is used as an index into the repeat_range string array, so it must lie
        // within that array or the lookup throws.
        this.itemView.findViewById<TextView>(R.id.alarmitemview_txt_dailyrepeat).text =
            context.resources.getStringArray(com.valmebex.tadabor_v1.R.array.repeat_range)[alarm.repeatState]

        // Only status 1 counts as on. Any other value shows the switch off. The previous
        // binding's listener is removed first, so setting the state does not change that alarm.
        this.itemView.findViewById<Switch>(R.id.alarmitemview_sw_dailyonoff).setOnCheckedChangeListener(null)
        this.itemView.findViewById<Switch>(R.id.alarmitemview_sw_dailyonoff).isChecked =
            (alarm.status == 1)


        // Checked sends status 1 and unchecked sends 0, always for the alarm bound in this call.
        this.itemView.findViewById<Switch>(R.id.alarmitemview_sw_dailyonoff)
            .setOnCheckedChangeListener { _, isChecked ->
                alarmCallback.onStateChange(
                    alarm,
                    if (isChecked) 1 else 0
                )
            }

        this.itemView.findViewById<LinearLayout>(R.id.alarmitemview_lnr_parent)
            .setOnClickListener { alarmCallback.onSelect(alarm) }


    }


    companion object {
        fun getView(context: Context, viewGroup: ViewGroup?): View {
            // attachToRoot is false because RecyclerView adds the row to its parent itself. The
            // parent is still passed so the row's layout params are resolved against it.
            return (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater)
                .inflate(com.valmebex.tadabor_v1.R.layout.alarm_view_item, viewGroup, false)
        }
    }
}
