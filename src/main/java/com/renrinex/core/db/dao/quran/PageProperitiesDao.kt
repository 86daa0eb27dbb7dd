/*
 * Looks up the PageProperities row for a page number, returning null when no row matches.
 */
package com.renrinex.core.db.dao.quran

import androidx.room.Dao
import androidx.room.Query
import com.renrinex.core.bean.quran.PageProperities

@Dao
interface PageProperitiesDao {

    @Query("SELECT * FROM PageProperities WHERE pageNum = :page")
    fun getPageProperities(page: Int): PageProperities?
}
