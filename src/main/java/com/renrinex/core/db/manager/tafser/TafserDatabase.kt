/*
 * Keeps one Room database per file name in a shared map, plus a current one. getDatabase returns
 * current, refreshSource switches it to another file, and resetDB closes everything so the next
 * call reopens.
 */
package com.renrinex.core.db.manager.tafser

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import com.renrinex.core.bean.tafser.ItemsAyat
import com.renrinex.core.bean.tafser.TafserAya
import com.renrinex.core.db.dao.tafser.TafserDao
import com.renrinex.core.db.dao.tafser.TafserDao_Impl

@Database(entities = [TafserAya::class, ItemsAyat::class], version = 1, exportSchema = false)
abstract class TafserDatabase : RoomDatabase() {

    /**
     * Each call builds a new TafserDao_Impl on this instance, not on current.
     */
    fun tafserDao(): TafserDao = TafserDao_Impl(this)

    /**
     * Changes the shared current database even though it is called on an instance. Passing a
     * fileName that is already open reuses the cached database.
     */
    fun refreshSource(context: Context, fileName: String) {
        synchronized(TafserDatabase) { current = open(context, fileName) }
    }

    companion object {
        private val opened = HashMap<String, TafserDatabase>()
        private var current: TafserDatabase? = null

        private fun open(context: Context, fileName: String): TafserDatabase = opened.getOrPut(fileName) {
            Room.databaseBuilder(context.applicationContext, TafserDatabase::class.java, fileName)
                .allowMainThreadQueries().build()
        }

        @JvmStatic
        @Synchronized
        fun getDatabase(context: Context, dbFileName: String): TafserDatabase =
            current ?: open(context, dbFileName).also { current = it }

        @JvmStatic
        @Synchronized
        fun resetDB() {
            opened.values.forEach { it.close() }
            opened.clear()
            current = null
        }
    }
}
