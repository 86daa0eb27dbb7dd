/*
 * Room database over six tables, shared as one lazily built instance and read through one accessor
 * per DAO.
 */
package com.renrinex.core.db.manager.quran

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import com.renrinex.core.bean.quran.Aya
import com.renrinex.core.bean.quran.Juza
import com.renrinex.core.bean.quran.PageProperities
import com.renrinex.core.bean.quran.Quarter
import com.renrinex.core.bean.quran.QuranQuarterJoin
import com.renrinex.core.bean.quran.Sora
import com.renrinex.core.db.dao.quran.AyaDao
import com.renrinex.core.db.dao.quran.JuzaDao
import com.renrinex.core.db.dao.quran.PageProperitiesDao
import com.renrinex.core.db.dao.quran.QuarterDao
import com.renrinex.core.db.dao.quran.QuranQuarterDao
import com.renrinex.core.db.dao.quran.QuranQuarterDao_Impl
import com.renrinex.core.db.dao.quran.SoraDao

@Database(
    entities = [Aya::class, Sora::class, Juza::class, Quarter::class, PageProperities::class, QuranQuarterJoin::class],
    version = 1, exportSchema = false
)
abstract class QuranDatabase : RoomDatabase() {
    abstract fun soraDao(): SoraDao
    abstract fun ayaDao(): AyaDao
    abstract fun juzaDao(): JuzaDao
    abstract fun pageProperitiesDao(): PageProperitiesDao
    abstract fun quarterDao(): QuarterDao

    /**
     * Unlike the other accessors, this one constructs a new QuranQuarterDao_Impl bound to this
     * database on every call, instead of leaving it to Room.
     */
    fun quranQuarterDao(): QuranQuarterDao = QuranQuarterDao_Impl(this)

    companion object {
        private var instance: QuranDatabase? = null

        @JvmStatic
        @Synchronized
        fun getDatabase(context: Context, name: String): QuranDatabase = instance
            ?: Room.databaseBuilder(context.applicationContext, QuranDatabase::class.java, name)
                .allowMainThreadQueries().build().also { instance = it }
    }
}
