/*
 * Singleton facade over the injected QuranDatabase that routes each request to the sora, aya, juz,
 * quarter, page-property or join DAO. Methods that return Observable defer the query to
 * subscription time, while the rest run it at once on the calling thread. A few methods combine
 * two DAO calls to derive a page's sora or juz from its first aya.
 */
package com.renrinex.core.db.manager.quran

import com.renrinex.core.bean.quran.Aya
import com.renrinex.core.bean.quran.AyaRangePerPage
import com.renrinex.core.bean.quran.Juza
import com.renrinex.core.bean.quran.PageProperities
import com.renrinex.core.bean.quran.Quarter
import com.renrinex.core.bean.quran.QuranWithQuarter
import com.renrinex.core.bean.quran.Sora

import io.reactivex.Observable

import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class QuranDataSource @Inject constructor( val db: QuranDatabase){
    /**
     * The getter makes a new Observable from the DAO on every access instead of caching one.
     */
    val allSuras: Observable<List<Sora>>
        get() = db.soraDao().getAllSoras()


    fun getAllAyatInPage(page: Int): Observable<List<Aya>> {
        return db.ayaDao().getAyatOfPage(page)
    }

    fun getAllAyatInSora(sora: Int): Observable<List<Aya>> {
        return db.ayaDao().getAyatOfSura(sora)
    }


    fun getAllSoraById(soraID: Int): Observable<Sora> {
        return db.soraDao().getSoraByID(soraID)
    }

    fun getAllAyatInPart(partNo: Int): Observable<List<Aya>> {
        return db.ayaDao().getAyatOfPart(partNo)
    }

    fun getAllAjza (): Observable<List<Juza>> {
        return db.juzaDao().getAllAjza()
    }

    fun getAyaByID(id: Int): Aya? {
        return db.ayaDao().getAyaByID(id)
    }

    fun getPageOfAya(ayaId: Int): Int {
        return db.ayaDao().getPageOfAya(ayaId)
    }

    /**
     * Reads the page-properties table, while getPageProperities reads the QuranQuarterJoin row
     * with its aya and quarter relations.
     */
    fun getPageInfo(position: Int): PageProperities? {
        return db.pageProperitiesDao().getPageProperities(position)
    }

    fun getPageProperities(position: Int): QuranWithQuarter?{
        return db.quranQuarterDao().getPageProperty(position)
    }

    fun getPageOfAyaAndSora(aya: Int, sora: Int):Int{
        return db.ayaDao().getPageOfAyaAndSora(aya, sora)
    }
    fun getRangeOfAyatInPage(page: Int):AyaRangePerPage{
        return db.ayaDao().getRangeOfAyatInPage(page)
    }

    fun getFirstAyaInPage(page: Int): Aya? {
        return db.ayaDao().getFirstAyaInPage(page)
    }

    fun searchInSoraWith(word: String): MutableList<Sora> {
        return db.soraDao().searchWithWord(word)
    }


    fun searchInAyatWith(word: String): MutableList<Aya> {
        return db.ayaDao().searchWithWord(word)
    }

    fun getJuzaById(id: Int): Juza {
        return db.juzaDao().getJuzaById(id)
    }

    /**
     * The !! throws NullPointerException when no sora has this id.
     */
    fun getSoraById(id: Int): Sora {
        return db.soraDao().getSoraById(id)!!
    }

    /**
     * Takes the soraNum of the page's first aya. For example, if that aya has soraNum 2, sora 2 is
     * returned. When the page has no aya, it falls back to sora 1.
     */
    fun getSoraByPage(page: Int): Sora {
        return db.soraDao().getSoraById(db.ayaDao().getFirstAyaInPage(page)?.soraNum ?: 1)
    }

    /**
     * Same lookup as getSoraByPage, but it uses the first aya's partNum and falls back to juz 1.
     */
    fun getJuzaOfPage(page: Int): Juza {
        return db.juzaDao().getJuzaById(db.ayaDao().getFirstAyaInPage(page)?.partNum ?: 1)
    }

    fun getAyaBySoraAndID(ayaId: Int, soraId: Int): Aya? {
        return db.ayaDao().getAyaBySoraAndID(ayaId, soraId)
    }

    /**
     * Ids arrive as strings and are passed unchanged to the DAO, which binds one parameter per
     * element.
     */
    fun getAyatByIds(ayat: List<String>): List<Aya> {
        return db.ayaDao().getAyatByIds(ayat)
    }

    fun getQuarterById(quarterId: Int): Quarter? {
        return db.quarterDao().getQuarterById(quarterId)
    }

    fun getAllQuarters(): List<Quarter> {
        return db.quarterDao().GetAllQuarters()
    }

}
