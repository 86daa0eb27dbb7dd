/*
 * Loads the QuranQuarterJoin row for a page, with its aya and quarter resolved; returns null when
 * no row exists.
 */
package com.renrinex.core.db.dao.quran

import androidx.room.Dao
import androidx.room.Query
import com.renrinex.core.bean.quran.QuranWithQuarter

@Dao
interface QuranQuarterDao{

    @Query("Select * from QuranQuarterJoin where pageNo=:page")
    fun getPageProperty(page: Int): QuranWithQuarter?

}
