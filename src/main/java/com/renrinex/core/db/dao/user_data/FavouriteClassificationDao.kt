/*
 * Blocking Room access to favourite groups. It can add, remove, clear, rename, and replace a
 * group's ayat text, and list groups by ascending ID or by whether their ayat text contains a
 * given value.
 */
package com.renrinex.core.db.dao.user_data

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import com.renrinex.core.bean.favourite.FavouriteClassification

@Dao
public interface FavouriteClassificationDao {


    /**
     * With autoGenerate, an entity whose ID is 0 gets a fresh ID from SQLite.
     */
    @Insert
    fun addFavouriteClassification(favouriteClassification: FavouriteClassification)
    
    /**
     * Room matches the row to delete by primary key ID only; the other fields are ignored.
     */
    @Delete
    fun deleteFavouriteClassification(favouriteClassification: FavouriteClassification)

    @Query("DELETE FROM FavouriteClassification")
    fun deleteAllClassifications()

    @Query("Select * from FavouriteClassification where ID = :id")
    fun getFavouriteClassificationByID(id: Int): FavouriteClassification?

    @Query("UPDATE FavouriteClassification SET ayat = :ayat WHERE ID = :id")
    fun updateFavouriteClassification(ayat: String, id:Int)

    @Query("UPDATE FavouriteClassification SET name = :nm WHERE ID = :id")
    fun updateFavouriteClassificationWithName(nm: String, id:Int)

    @Query("SELECT * from FavouriteClassification order by ID ASC")
    fun getAllClassifications(): List<FavouriteClassification>

    /**
     * Plain substring match, so a value of "12" also matches ayat text such as "112,5". A null
     * value is swapped for a single space.
     */
    @Query("SELECT * from FavouriteClassification where ayat like '%'||(case when :ayaId is null then ' ' else :ayaId end)||'%'")
    fun getClassificationContainAya(ayaId: String): List<FavouriteClassification>
}
