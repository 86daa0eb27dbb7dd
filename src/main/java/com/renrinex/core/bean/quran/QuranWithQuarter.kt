/*
 * Holds one page's aya and quarter, which Room loads through @Relation from the ayaId and
 * quarterNo columns of the parent row.
 */
package com.renrinex.core.bean.quran

import androidx.room.Relation

data class QuranWithQuarter(
        @Relation(parentColumn = "ayaId", entityColumn = "numInQuran", entity = Aya::class)
        val aya: Aya?,
        @Relation(parentColumn = "quarterNo", entityColumn = "ID", entity = Quarter::class)
        val quarter: Quarter?
)
