/*
 * Blocking Room access to per-aya notes: insert, delete by entity, look up by aya and sora, list,
 * clear, and edit the note text by id.
 */
package com.renrinex.core.db.dao.user_data

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import com.renrinex.core.bean.user_data.AyaNote

@Dao
public interface AyaNoteDao {


    @Insert
    fun inserNote(note: AyaNote)

    @Delete
    fun deleteNote(note: AyaNote)

    /**
     * Returns null when no note matches the pair. If several match, Room returns the first row.
     */
    @Query("Select * from AYA_NOTES where ayaId = :ayaNo and sora=:sora")
    fun getNote(ayaNo: Int, sora: Int): AyaNote?

    @Query("Select * from AYA_NOTES")
    fun getAllNotes(): List<AyaNote>

    @Query("DELETE FROM AYA_NOTES")
    fun deleteAllNotes()

    /**
     * Changes only the note text; an id with no row updates nothing.
     */
    @Query("UPDATE AYA_NOTES SET note= :note WHERE id =:id")
    fun updateNote(note: String, id: Int)

}
