/*
 * Room database rectangles2.db with one AyaRectangle table. It is opened when the injected
 * singleton is built and queried per aya or per page.
 */
package com.renrinex.core.db.manager.rectangle

import android.content.Context
import androidx.room.Dao
import androidx.room.Database
import androidx.room.Query
import androidx.room.Room
import androidx.room.RoomDatabase
import com.renrinex.core.bean.rectangle.AyaRectangle
import dagger.hilt.android.qualifiers.ApplicationContext
import io.reactivex.Observable
import javax.inject.Inject
import javax.inject.Singleton

@Dao
interface AyaRectangleDao {
    /**
     * The Observable form spans every page and emits again whenever the table changes. The
     * three-argument overload limits results to one page and returns at once.
     */
    @Query("SELECT * FROM AyaRectangle WHERE ayaNo = :aya AND soraNo = :sora ORDER BY id")
    fun getRectanglesOfAya(aya: Int, sora: Int): Observable<List<AyaRectangle>>

    @Query("SELECT * FROM AyaRectangle WHERE ayaNo = :aya AND soraNo = :sora AND pageNo = :page ORDER BY id")
    fun getRectanglesOfAya(aya: Int, sora: Int, page: Int): List<AyaRectangle>

    @Query("SELECT * FROM AyaRectangle WHERE pageNo = :page ORDER BY id")
    fun getRectanglesOfPage(page: Int): List<AyaRectangle>
}

@Database(entities = [AyaRectangle::class], version = 1, exportSchema = false)
abstract class RectanglesDB : RoomDatabase() {
    abstract fun ayaRectangleDao(): AyaRectangleDao
}

@Singleton
class RectangleDataSource @Inject constructor(@ApplicationContext context: Context) {
    /**
     * allowMainThreadQueries lets the synchronous list queries run on the main thread. The builder
     * receives the injected application context.
     */
    private val dao = Room.databaseBuilder(context, RectanglesDB::class.java, "rectangles2.db")
        .allowMainThreadQueries().build().ayaRectangleDao()

    /**
     * Rows come back in id order, and there may be several for one aya.
     */
    fun getRectanglesOfAya(ayaNum: Int, sora: Int): Observable<List<AyaRectangle>> = dao.getRectanglesOfAya(ayaNum, sora)

    fun getRectanglesOfAya(ayaNum: Int, sora: Int, page: Int): List<AyaRectangle> = dao.getRectanglesOfAya(ayaNum, sora, page)

    fun getRectanglesOfPage(page: Int): List<AyaRectangle> = dao.getRectanglesOfPage(page)
}
