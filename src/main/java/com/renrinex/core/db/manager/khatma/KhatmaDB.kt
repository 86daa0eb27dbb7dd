/*
 * Room database holding table Khatma, shared as one lazily created instance.
 */
package com.renrinex.core.db.manager.khatma

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import com.renrinex.core.db.dao.khatma.KhatmaDao
import com.torrador.quran.v2.model.Room.Entity.UserData.Khatma.Khatma

@Database(entities = [Khatma::class], version = 1, exportSchema = false)
abstract class KhatmaDB : RoomDatabase() {
    abstract fun khatmaDao(): KhatmaDao

    companion object {
        private var instance: KhatmaDB? = null

        @JvmStatic
        @Synchronized
        fun getDatabase(context: Context, name: String): KhatmaDB = instance
            ?: Room.databaseBuilder(context.applicationContext, KhatmaDB::class.java, name)
                .allowMainThreadQueries().build().also { instance = it }
    }
}
