/*
 * Room row in table Sora, keyed by id. type is @Ignore, so it is never stored and reads back as 0.
 */
package com.renrinex.core.bean.quran

import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey

@Entity(tableName = "Sora")
class Sora {
    @PrimaryKey
    var id: Int = 0
    var name: String = ""
    var pageNum: Int = 0
    var ayatCount: Int = 0
    var searchText: String = ""

    @Ignore
    var type: Int = 0
}
