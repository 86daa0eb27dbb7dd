/*
 * Room row in AYA_NOTES whose constructor arguments seed mutable properties. An ID of 0 lets
 * insert assign the key, and aya_No and sora_No are stored in the columns ayaId and sora.
 */
package com.renrinex.core.bean.user_data

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "AYA_NOTES")
class AyaNote(ID: Int = 0, aya_No: Int = 0, sora_No: Int = 0, note: String = "") {
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "id")
    var ID: Int = ID

    @ColumnInfo(name = "ayaId")
    var ayaID: Int = aya_No

    @ColumnInfo(name = "sora")
    var soraID: Int = sora_No

    var note: String = note
}
