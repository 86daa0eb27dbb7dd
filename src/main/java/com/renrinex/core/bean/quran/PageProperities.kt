/*
 * Room row mapping a pageNum key to its partNum.
 */
package com.renrinex.core.bean.quran

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "PageProperities")
class PageProperities {
    @PrimaryKey
    var pageNum: Int = 0
    var partNum: Int = 0
}
