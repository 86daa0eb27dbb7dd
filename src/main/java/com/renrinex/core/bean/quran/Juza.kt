/*
 * Room row in table Juza, keyed by juzaNum, with a name and an ayaNo.
 */
package com.renrinex.core.bean.quran

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "Juza")
class Juza {
    @PrimaryKey
    var juzaNum: Int = 0
    var juzaName: String = ""
    var ayaNo: Int = 0
}
