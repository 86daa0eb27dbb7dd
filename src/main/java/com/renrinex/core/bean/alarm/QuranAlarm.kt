package com.renrinex.core.bean.alarm

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Room row in table QuranAlarm. The key ID stays 0 until insert assigns one. soraID, repeatState
 * and status are stored as soraNo, alarmRepeat and alarmActivationState, so raw SQL must use those
 * names.
 */
@Entity(tableName = "QuranAlarm")
class QuranAlarm {
    @PrimaryKey(autoGenerate = true)
    var ID: Int = 0
    var name: String = ""
    var hour: Int = 0
    var minute: Int = 0

    @ColumnInfo(name = "soraNo")
    var soraID: Int = 0

    @ColumnInfo(name = "alarmRepeat")
    var repeatState: Int = 0

    @ColumnInfo(name = "alarmActivationState")
    var status: Int = 0
}
