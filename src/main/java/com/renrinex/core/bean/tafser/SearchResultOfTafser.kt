/*
 * Search row: the embedded TafserWithAya columns plus one extra column, which the query must name
 * bookname.
 */
package com.renrinex.core.bean.tafser

import androidx.room.ColumnInfo
import androidx.room.Embedded

data class SearchResultOfTafser(@field:Embedded
                                val tafserWithAya: TafserWithAya,
                                @field:ColumnInfo(name = "bookname")
                                val bookname: String)
