/*
 * Room database for notes, alarms and favourite classifications, shared as one lazily created
 * instance.
 */
package com.renrinex.core.db.manager.user_data

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import com.renrinex.core.bean.alarm.QuranAlarm
import com.renrinex.core.bean.favourite.FavouriteClassification
import com.renrinex.core.bean.user_data.AyaNote
import com.renrinex.core.db.dao.user_data.AyaNoteDao
import com.renrinex.core.db.dao.user_data.FavouriteClassificationDao
import com.renrinex.core.db.dao.user_data.QuranAlarmDao

/**
 * Version 1 with no exported schema. If an entity changes without a higher version and a
 * migration, Room refuses to open an existing file.
 */
@Database(entities = [AyaNote::class, QuranAlarm::class, FavouriteClassification::class], version = 1, exportSchema = false)
abstract class UserDataDB : RoomDatabase() {
    abstract fun ayaNoteDao(): AyaNoteDao
    abstract fun quranAlarmDao(): QuranAlarmDao
    abstract fun favouriteClassificationDao(): FavouriteClassificationDao

    companion object {
        private var instance: UserDataDB? = null

        @JvmStatic
        @Synchronized
        fun getDatabase(context: Context, name: String): UserDataDB = instance
            ?: Room.databaseBuilder(context.applicationContext, UserDataDB::class.java, name)
                .allowMainThreadQueries().build().also { instance = it }
    }
}
