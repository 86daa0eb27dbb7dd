/*
 * Room queries on table Khatma: listing by ID, insert, delete, single lookup, count, clearing all
 * rows, and an update of four columns for the row with a given ID.
 */
package com.renrinex.core.db.dao.khatma

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import com.torrador.quran.v2.model.Room.Entity.UserData.Khatma.Khatma

@Dao
interface KhatmaDao {

    @Query("SELECT * FROM Khatma ORDER BY ID")
    fun getAllKhatmat(): List<Khatma>

    @Insert
    fun addNewKhatma(khatma: Khatma)

    @Delete
    fun deleteKhatma(khatma: Khatma)

    @Query("SELECT * FROM Khatma WHERE ID = :id")
    fun getKhatmaByID(id: Int): Khatma

    @Query("UPDATE Khatma SET alarm = :alarm, hour = :hour, minute = :minute, quarters_done = :quarters_done WHERE ID = :ID")
    fun updateKhatma(ID: Int, alarm: Int, hour: Int, minute: Int, quarters_done: Int)

    @Query("SELECT count(*) FROM Khatma")
    fun getKhatmaCount(): Int

    @Query("DELETE FROM Khatma")
    fun deleteAll()

    /**
     * Matches only rows with alarm 1 whose hour and minute both equal the arguments. For example,
     * hour 6 and minute 30 skip a row at 6:31 or one with alarm 0.
     */
    @Query("SELECT * FROM Khatma WHERE hour = :hour AND minute = :minute AND alarm = 1")
    fun getKhatmasInExactTime(hour: Int, minute: Int): List<Khatma>
}
