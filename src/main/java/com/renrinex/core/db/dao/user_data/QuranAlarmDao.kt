/*
 * Blocking Room access to reading alarms: list all, find by exact hour and minute, find by ID,
 * insert, and rewrite one alarm in place.
 */
package com.renrinex.core.db.dao.user_data

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import com.renrinex.core.bean.alarm.QuranAlarm

@Dao
interface QuranAlarmDao {

    @Query("Select * from QuranAlarm")
    fun getAllAlarms(): List<QuranAlarm>

    /**
     * Several alarms can share a time, so this returns a list.
     */
    @Query("Select * from QuranAlarm where hour = :hour and minute = :minute")
    fun getAlarmInExactTime(hour: Int, minute: Int): List<QuranAlarm>

    @Query("Select * from QuranAlarm where ID = :id")
    fun getAlarmByID(id: Int): QuranAlarm?

    @Insert
    fun insertAlarm(alarm: QuranAlarm): Long

    /**
     * Overwrites every listed column of the row with this ID. soraId goes to soraNo, repeat to
     * alarmRepeat, and alarmState to alarmActivationState.
     */
    @Query("UPDATE QuranAlarm SET name=:name, hour = :hour, minute = :minute, soraNo = :soraId,alarmRepeat = :repeat, alarmActivationState = :alarmState where ID = :id")
    fun updateAlarm(
            id: Int, name: String, hour: Int, minute: Int, soraId: Int,
            repeat: Int, alarmState: Int)


}
