/*
 * Room queries on table Aya. Every multi-row result is sorted by numInQuran. The three Observable
 * queries emit again when the table changes, and the rest run synchronously on the caller's
 * thread. searchWithWord applies LIKE to search_text, so the caller adds any % wildcards, as in
 * %word%.
 */
package com.renrinex.core.db.dao.quran

import androidx.room.Dao
import androidx.room.Query
import com.renrinex.core.bean.quran.Aya
import com.renrinex.core.bean.quran.AyaRangePerPage
import io.reactivex.Observable

@Dao
interface AyaDao {

    @Query("SELECT * FROM Aya WHERE PageNum = :page ORDER BY numInQuran")
    fun getAyatOfPage(page: Int): Observable<List<Aya>>

    @Query("SELECT * FROM Aya WHERE soraNum = :sora ORDER BY numInQuran")
    fun getAyatOfSura(sora: Int): Observable<List<Aya>>

    @Query("SELECT * FROM Aya WHERE PartNum = :part ORDER BY numInQuran")
    fun getAyatOfPart(part: Int): Observable<List<Aya>>

    @Query("SELECT * FROM Aya WHERE numInQuran = :id")
    fun getAyaByID(id: Int): Aya?

    @Query("SELECT PageNum FROM Aya WHERE numInQuran = :id")
    fun getPageOfAya(id: Int): Int

    /**
     * Finds an aya by its number within a sora, such as aya 5 of sora 2, rather than by
     * numInQuran.
     */
    @Query("SELECT PageNum FROM Aya WHERE NumInSora = :aya AND soraNum = :sora")
    fun getPageOfAyaAndSora(aya: Int, sora: Int): Int

    /**
     * Aggregates over one page: if its ayat have numInQuran 8 to 12, fromAya is 8 and toAya is 12.
     */
    @Query("SELECT min(numInQuran) AS fromAya, max(numInQuran) AS toAya FROM Aya WHERE PageNum = :page")
    fun getRangeOfAyatInPage(page: Int): AyaRangePerPage

    @Query("SELECT * FROM Aya WHERE PageNum = :page ORDER BY numInQuran LIMIT 1")
    fun getFirstAyaInPage(page: Int): Aya?

    @Query("SELECT * FROM Aya WHERE search_text LIKE :word ORDER BY numInQuran")
    fun searchWithWord(word: String): MutableList<Aya>

    @Query("SELECT * FROM Aya WHERE NumInSora = :ayaNum AND soraNum = :sora")
    fun getAyaBySoraAndID(ayaNum: Int, sora: Int): Aya?

    @Query("SELECT * FROM Aya WHERE numInQuran IN (:ids) ORDER BY numInQuran")
    fun getAyatByIds(ids: List<String>): List<Aya>
}
