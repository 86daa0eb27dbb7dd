/*
 * Room entity for a named favourites group, where the ayat column holds text that
 * FavouriteClassificationDao searches by substring. The no-argument constructor is marked @Ignore,
 * so Room builds rows through the three-argument constructor.
 */
package com.renrinex.core.bean.favourite

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey

@Entity(tableName = "FavouriteClassification")
public class FavouriteClassification @Ignore constructor() {
    @PrimaryKey(autoGenerate = true)
    var ID: Int = 0

    @ColumnInfo(name = "name")
    var name: String = ""

    @ColumnInfo(name = "ayat")
    var ayat: String = ""

    constructor(ID: Int, name: String, ayat: String) : this() {
        this.ID = ID
        this.name = name
        this.ayat = ayat
    }
}
