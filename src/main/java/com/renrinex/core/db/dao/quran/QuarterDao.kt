/*
 * Room queries over the quarter table: ordered lists, lookups by ID, juz_NO and THMN_NO, and
 * lookups that reach a quarter through the QuranQuarterJoin table from an aya or a page. The
 * Observable methods re-emit when the tables they read change, while the plain methods block the
 * caller. The last two queries return the numInQuran of an earlier aya in the same sura.
 */
package com.renrinex.core.db.dao.quran

import androidx.room.Dao
import androidx.room.Query
import com.renrinex.core.bean.quran.Aya
import com.renrinex.core.bean.quran.Quarter

import io.reactivex.Observable

@Dao
public interface QuarterDao{

    /**
     * Returns Quarter rows, the same first 240 by ID as GetAllQuarters, but wrapped in an
     * Observable.
     */
    @Query("SELECT * FROM quarter ORDER BY ID limit 240")
    fun getAllAjza(): Observable<List<Quarter>>

    @Query("SELECT * FROM quarter ORDER BY ID limit 240")
    fun GetAllQuarters(): List<Quarter>

    @Query("SELECT * FROM quarter WHERE ID =:quarterNo")
    fun getQuarterById(quarterNo: Int): Quarter?

    @Query("select * from Quarter where juz_NO = :part")
    fun getQuartersByPartNo(part: Int): Observable<List<Quarter>>

    @Query("select * from Quarter where ID = :quarter")
    fun getQuartersByQuarterNo(quarter: Int): Observable<List<Quarter>>

    /**
     * The inner select is a scalar subquery: if several join rows share this ayaId, SQLite uses
     * only the first one it returns.
     */
    @Query("select * from Quarter where ID = (Select quarterNo from QuranQuarterJoin where ayaId = :ayaId )")
    fun getQuarterByAyaId(ayaId: Int): Observable<List<Quarter>>

    @Query("select * from Quarter where THMN_NO = :hezp")
    fun getQuartersByHezpNo(hezp: Int): Observable<List<Quarter>>

    /**
     * Same scalar-subquery rule as getQuarterByAyaId, so only one join row for the page decides
     * the quarter.
     */
    @Query("select * from Quarter where ID = (SELECT quarterNo FROM QuranQuarterJoin where pageNo=:page)")
    fun getQuarterOfPage(page: Int): Quarter?

    @Query("SELECT * from Aya where numInQuran = (select number_of_aya from Quarter where RUB_Number=:quarter and THMN_NO= :sora) and numInQuran!= :quranId ")
    fun getQuarterInfo(quarter: Int, sora: Int, quranId: Int): Aya?



    @Query("select numInQuran from Aya where NumInSora = ((select NumInSora from Aya where numInQuran = :ayaNo and soraNum = :sora)-1) and soraNum = :sora")
    fun getQuarterInfoMin1(ayaNo: Int, sora: Int): Int

    /**
     * Steps back two ayat by NumInSora within the same sura. For example, an aya at NumInSora 5
     * yields the numInQuran of the aya at NumInSora 3.
     */
    @Query("select numInQuran from Aya where NumInSora = ((select NumInSora from Aya where numInQuran = :ayaNo and soraNum = :sora)-2) and soraNum = :sora")
    fun getQuarterInfoMin2(ayaNo: Int, sora: Int): Int


}
