/*
 * Room database file Ayatpositions1.db with one AyaPositions table. It is opened once inside the
 * injected singleton and read through two synchronous queries that split each page's rows by
 * ayaNo.
 */
package com.renrinex.core.db.manager.ayaposition

import android.content.Context
import androidx.room.Dao
import androidx.room.Database
import androidx.room.Query
import androidx.room.Room
import androidx.room.RoomDatabase
import com.renrinex.core.bean.aya_position.AyaPositions
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton

@Dao
interface AyaPositionsDao {
    /**
     * Returns rows with ayaNo above 0, in id order. Rows with ayaNo 0 go to
     * getSuraPositionsInPage, and negative ones to neither query.
     */
    @Query("SELECT * FROM AyaPositions WHERE pageNo = :page AND ayaNo > 0 ORDER BY id")
    fun getAyatPositionsInPage(page: Int): List<AyaPositions>

    @Query("SELECT * FROM AyaPositions WHERE pageNo = :page AND ayaNo = 0 ORDER BY id")
    fun getSuraPositionsInPage(page: Int): List<AyaPositions>
}

@Database(entities = [AyaPositions::class], version = 1, exportSchema = false)
abstract class AyaPositionsDB : RoomDatabase() {
    abstract fun ayaPositionsDao(): AyaPositionsDao
}

@Singleton
class AyaPositionDataSource @Inject constructor(@ApplicationContext context: Context) {
    /**
     * The database is built when this source is constructed. allowMainThreadQueries lets these
     * blocking reads run on the main thread without Room rejecting them.
     */
    private val dao = Room.databaseBuilder(context, AyaPositionsDB::class.java, "Ayatpositions1.db")
        .allowMainThreadQueries().build().ayaPositionsDao()

    fun getAyatPositionsInPage(page: Int): List<AyaPositions> = dao.getAyatPositionsInPage(page)

    fun getSuraPositionsInPage(page: Int): List<AyaPositions> = dao.getSuraPositionsInPage(page)
}
