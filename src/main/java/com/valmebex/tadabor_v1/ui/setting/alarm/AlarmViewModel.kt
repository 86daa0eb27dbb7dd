/*
 * Holds the alarm list as LiveData and applies on/off changes. fetchAlarms loads every alarm from
 * the repository in viewModelScope and posts the result, so observers receive it on the main
 * thread.
 */
package com.valmebex.tadabor_v1.ui.setting.alarm

import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.renrinex.core.bean.alarm.QuranAlarm
import com.renrinex.core.reporistory.DataReporisitory
import com.valmebex.tadabor_v1.alarm.AlarmHandler
import dagger.hilt.android.lifecycle.HiltViewModel
import kotlinx.coroutines.launch
import javax.inject.Inject

@HiltViewModel
class AlarmViewModel @Inject constructor(
    val dataRepo: DataReporisitory
) : ViewModel() {
    var alarms = MutableLiveData<List<QuranAlarm>>()

    fun fetchAlarms() {
        viewModelScope.launch {
            alarms.postValue(dataRepo.getAllAlarms())
        }
    }

    fun updateAlarm(context: Context, quranAlarm: QuranAlarm, state: Int) {
        // The status is also set on the object the row shows, so a rebound row keeps the new
        // state. The record is then saved, and the alarm is scheduled for 1 or cancelled for any
        // other value.
        quranAlarm.status = state
        dataRepo.updateAlarm(
            quranAlarm.ID, quranAlarm.name, quranAlarm.hour, quranAlarm.minute,
            quranAlarm.soraID,
            quranAlarm.repeatState, state
        )
        if (state == 1)
            AlarmHandler().scheduleAlarm(context, quranAlarm)
        else
            AlarmHandler().cancelAlarm(context, quranAlarm)
    }
}
