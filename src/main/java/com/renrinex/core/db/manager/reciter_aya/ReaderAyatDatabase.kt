/*
 * Per-reciter Room databases, each holding rows keyed by sora and aya number with fromTime and
 * toTime floats. Opened databases are cached in a map by reciter id.
 */
package com.renrinex.core.db.manager.reciter_aya

import android.content.Context
import androidx.room.Dao
import androidx.room.Database
import androidx.room.Entity
import androidx.room.Query
import androidx.room.Room
import androidx.room.RoomDatabase

@Entity(tableName = "ReaderAyat", primaryKeys = ["soraNum", "zAYANUM"])
class ReaderAya(val soraNum: Int, val zAYANUM: Int, val fromTime: Float, val toTime: Float)

@Dao
interface ReaderAyatDao {
    /**
     * BETWEEN is inclusive, so fromAya 1 and toAya 7 return ayat 1 through 7 of that sora, in
     * order.
     */
    @Query("SELECT * FROM ReaderAyat WHERE soraNum = :sora AND zAYANUM BETWEEN :fromAya AND :toAya ORDER BY zAYANUM")
    fun getSoraAyatInRange(sora: Int, fromAya: Int, toAya: Int): List<ReaderAya>
}

@Database(entities = [ReaderAya::class], version = 1, exportSchema = false)
abstract class ReaderAyatDatabase : RoomDatabase() {
    abstract fun readerAyatDao(): ReaderAyatDao

    companion object {
        private val instances = HashMap<Int, ReaderAyatDatabase>()

        @JvmStatic
        @Synchronized
        fun getInstance(context: Context, reciterId: Int): ReaderAyatDatabase = instances.getOrPut(reciterId) {
            Room.databaseBuilder(context.applicationContext, ReaderAyatDatabase::class.java, "ReaderAyat$reciterId.db")
                .createFromAsset("ReaderAyat$reciterId.db").allowMainThreadQueries().build()
        }
    }
}
