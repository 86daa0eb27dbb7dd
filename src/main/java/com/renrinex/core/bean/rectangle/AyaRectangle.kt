/*
 * Room row holding one box, from x, y to xMax, yMax, for a given page, sora and aya.
 */
package com.renrinex.core.bean.rectangle

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "AyaRectangle")
class AyaRectangle(
    @PrimaryKey val id: Int,
    val pageNo: Int,
    val soraNo: Int,
    val ayaNo: Int,
    val x: Int,
    val y: Int,
    val xMax: Int,
    val yMax: Int
)
