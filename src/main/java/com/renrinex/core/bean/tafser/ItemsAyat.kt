/*
 * Room link row whose key is the pair ItemID, AyaID, so each pair can be stored only once.
 */
package com.renrinex.core.bean.tafser

import androidx.room.Entity

@Entity(tableName = "ItemsAyat", primaryKeys = ["ItemID", "AyaID"])
class ItemsAyat(val ItemID: Int, val AyaID: Int)
