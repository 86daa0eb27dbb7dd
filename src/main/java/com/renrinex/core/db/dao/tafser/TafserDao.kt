/*
 * Room queries for tafsir rows: by aya ID, by sura (from tafsirsura), by page and sura, by
 * free-text search, and as a batch by ids. The Observable methods re-emit when the tables change,
 * while the list methods block the caller.
 */
package com.renrinex.core.db.dao.tafser

import androidx.room.Dao
import androidx.room.Query
import com.renrinex.core.bean.tafser.TafserAya
import com.renrinex.core.bean.tafser.TafserWithAya

import io.reactivex.Observable

@Dao

interface TafserDao{

    @Query ("SELECT * FROM tafsiraya WHERE ID=:ayaId")
    fun getTafserOfAya(ayaId: Int): Observable<List<TafserWithAya>>

    @Query ("SELECT * FROM tafsirsura WHERE  SuraNum=:suraNum")
    fun getTafserOfSura(suraNum: Int): Observable<List<TafserAya>>


    @Query("SELECT * FROM tafsiraya WHERE ID like :page*1000+'%'")//first number in ayaId indicate to the page of aya
    fun getTafserOfPage(page: Int): Observable<List<TafserWithAya>>

    @Query("SELECT * FROM tafsiraya WHERE ID like :page*1000+'%' and AyaSora =:sora")//first number in ayaId indicate to the page of aya
    fun getTafserOfPageInSora(page: Int, sora: Int): Observable<List<TafserWithAya>>

    /**
     * Substring match on the Tafsir text. A null word would be replaced by a single space, and
     * LIKE ignores case only for ASCII letters.
     */
    @Query("SELECT * FROM tafsiraya WHERE Tafsir like '%'||(case when :wordFiltered is null then ' ' else :wordFiltered end)||'%'")
    fun searchWithWord(wordFiltered: String): MutableList<TafserWithAya>

    /**
     * Room binds one parameter per id. An empty list gives IN (), which matches no rows.
     */
    @Query("select * From tafsiraya where ID in(:ids)")
    fun getTafserByIDS(ids: List<Int>): List<TafserWithAya>

}
