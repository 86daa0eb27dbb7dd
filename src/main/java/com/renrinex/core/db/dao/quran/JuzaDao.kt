/*
 * Room queries on table Juza: all rows in juzaNum order as an Observable, or one row looked up
 * synchronously by juzaNum.
 */
package com.renrinex.core.db.dao.quran

import androidx.room.Dao
import androidx.room.Query
import com.renrinex.core.bean.quran.Juza
import io.reactivex.Observable

@Dao
interface JuzaDao {

    @Query("SELECT * FROM Juza ORDER BY juzaNum")
    fun getAllAjza(): Observable<List<Juza>>

    @Query("SELECT * FROM Juza WHERE juzaNum = :id")
    fun getJuzaById(id: Int): Juza
}
