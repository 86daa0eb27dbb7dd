/*
 * Holds the alarm being edited and carries each save to the repository and then to the alarm
 * scheduler.
 */
package com.valmebex.tadabor_v1.ui.setting.alarm.edit

import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.renrinex.core.bean.alarm.QuranAlarm
import com.renrinex.core.reporistory.DataReporisitory
import com.valmebex.tadabor_v1.alarm.AlarmHandler
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.launch

@HiltViewModel
class EditAlarmViewModel @Inject constructor(
    val dataRepo: DataReporisitory
): ViewModel() {
    var currentAlarm = MutableLiveData<QuranAlarm>()

    /**
     * Fetches in viewModelScope and sets the result with postValue, so observers of currentAlarm
     * receive it on the main thread.
     */
    fun loadAlarm(id: Int) {
        viewModelScope.launch{
            currentAlarm.postValue( dataRepo.getAlarmByID(id))
        }
    }

    fun updateAlarm(context: Context, alarm: QuranAlarm?, id: Int) {
        // A positive id updates the stored row using the alarm's own ID and status as loaded; zero
        // or below inserts it instead.
        if (id > 0)
            dataRepo.updateAlarm(
                alarm!!.ID,
                alarm.name,
                alarm.hour,
                alarm.minute,
                alarm.soraID,
                alarm.repeatState,
                alarm.status
            )
        else {
            // New alarms start enabled, so they are always scheduled below, under their new ID.
            alarm?.status = 1
            alarm!!.ID = dataRepo.addNewAlarm(alarm).toInt()
        }

        // Status 1 schedules the alarm, and any other status cancels it, so saving a disabled
        // alarm clears its schedule.
        if (alarm?.status == 1)
            AlarmHandler().scheduleAlarm(context, alarm!!)
        else
            AlarmHandler().cancelAlarm(context, alarm)


    }
}
