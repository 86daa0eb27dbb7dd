/*
 * Room row stored in table BookItems rather than a table named after the class, keyed by ItemID.
 * Each property maps to the capitalised column named in its annotation, and raw SQL must use that
 * column name.
 */
package com.renrinex.core.bean.tafser

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "BookItems")
class TafserAya(
    @PrimaryKey @ColumnInfo(name = "ItemID") val itemID: Int,
    @ColumnInfo(name = "ItemText") val itemText: String,
    @ColumnInfo(name = "ItemType") val itemType: Int,
    @ColumnInfo(name = "Footnotes") val footnotes: String,
    @ColumnInfo(name = "PageNum") val pageNum: Int,
    @ColumnInfo(name = "SuraNum") val suraNum: Int,
    @ColumnInfo(name = "Sort") val sort: Int
)
