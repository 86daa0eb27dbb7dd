/*
 * Room row linking an ayaId key to a quarter number and a page number.
 */
package com.renrinex.core.bean.quran

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "QuranQuarterJoin")
class QuranQuarterJoin(@PrimaryKey val ayaId: Int, val quarterNo: Int, val pageNo: Int)
