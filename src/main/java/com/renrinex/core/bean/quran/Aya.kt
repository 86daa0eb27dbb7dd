/*
 * Room row in table Aya, keyed by numInQuran. Most property names differ from their column names,
 * so raw SQL such as the AyaDao queries must use the column names, for example PageNum for pageNum
 * and NumInSora for ayaNum.
 */
package com.renrinex.core.bean.quran

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import java.io.Serializable

@Entity(tableName = "Aya")
class Aya : Serializable {
    @PrimaryKey
    @ColumnInfo(name = "numInQuran")
    var id: Int = 0

    @ColumnInfo(name = "soraNum")
    var soraNum: Int = 0

    @ColumnInfo(name = "NumInSora")
    var ayaNum: Int = 0

    @ColumnInfo(name = "PageNum")
    var pageNum: Int = 0

    @ColumnInfo(name = "SoraName")
    var soraName: String = ""

    @ColumnInfo(name = "AyaDiac")
    var ayaDiac: String = ""

    @ColumnInfo(name = "AyaNoDiac")
    var ayaNoDiac: String = ""

    @ColumnInfo(name = "PartNum")
    var partNum: Int = 0

    @ColumnInfo(name = "sign_type")
    var signType: Int = 0

    /**
     * The three sign columns are nullable and stay null when a row holds no value for them.
     */
    @ColumnInfo(name = "sign_text")
    var signText: String? = null

    @ColumnInfo(name = "sign_aya_line")
    var signAyaLine: Int? = null

    @ColumnInfo(name = "sign_page_line")
    var signPageLine: Int? = null

    @ColumnInfo(name = "search_text")
    var search_text: String = ""
}
