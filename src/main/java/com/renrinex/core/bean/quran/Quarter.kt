/*
 * Room row in table Quarter, keyed by the ID column; only the properties above the @Ignore ones
 * are stored.
 */
package com.renrinex.core.bean.quran

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey

@Entity(tableName = "Quarter")
class Quarter {
    @PrimaryKey
    @ColumnInfo(name = "ID")
    var id: Int = 0

    @ColumnInfo(name = "Part")
    var part: Int = 0

    @ColumnInfo(name = "Hezb")
    var hezb: Int = 0

    @ColumnInfo(name = "Quarter")
    var quarter: Int = 0

    @ColumnInfo(name = "AyaId")
    var ayaId: Int = 0

    var juz_NO: Int = 0
    var THMN_NO: Int = 0
    var RUB_Number: Int = 0
    var number_of_aya: Int = 0

    @Ignore
    var ayah: Aya? = null

    @Ignore
    var endPageNo: Int = 0

    @Ignore
    var ayahNo: Int = 0

    @Ignore
    var page: Int = 0

    @Ignore
    var sora: Int = 0
}
