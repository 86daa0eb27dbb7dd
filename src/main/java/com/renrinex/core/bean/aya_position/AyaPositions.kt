/*
 * Room row in table AyaPositions, keyed by id, giving an x, y point for a page, sora and aya
 * number.
 */
package com.renrinex.core.bean.aya_position

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "AyaPositions")
class AyaPositions(
    @PrimaryKey val id: Int,
    val pageNo: Int,
    val soraNo: Int,
    val ayaNo: Int,
    val x: Int,
    val y: Int
)
