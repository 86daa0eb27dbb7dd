/*
 * Room queries on table Sora. getSoraByID returns an Observable, while getSoraById, which differs
 * only in case, returns the row synchronously. searchWithWord applies LIKE to searchText, with any
 * wildcards supplied by the caller.
 */
package com.renrinex.core.db.dao.quran

import androidx.room.Dao
import androidx.room.Query
import com.renrinex.core.bean.quran.Sora
import io.reactivex.Observable

@Dao
interface SoraDao {

    @Query("SELECT * FROM Sora ORDER BY id")
    fun getAllSoras(): Observable<List<Sora>>

    @Query("SELECT * FROM Sora WHERE id = :id")
    fun getSoraByID(id: Int): Observable<Sora>

    @Query("SELECT * FROM Sora WHERE id = :id")
    fun getSoraById(id: Int): Sora

    @Query("SELECT * FROM Sora WHERE searchText LIKE :word ORDER BY id")
    fun searchWithWord(word: String): MutableList<Sora>
}
