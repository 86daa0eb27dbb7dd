/*
 * Room database SoraTranslated.db holding Swarnames rows. It is built once inside the injected
 * singleton and exposed through two pass-through calls.
 */
package com.renrinex.core.db.manager.sora_names

import android.content.Context
import androidx.room.Dao
import androidx.room.Database
import androidx.room.Query
import androidx.room.Room
import androidx.room.RoomDatabase
import com.renrinex.core.bean.sora_names.Swarnames
import dagger.hilt.android.qualifiers.ApplicationContext
import io.reactivex.Observable
import javax.inject.Inject
import javax.inject.Singleton

@Dao
interface SwarnamesDao {
    /**
     * Emits every row sorted by soranum, and emits again whenever the table changes.
     */
    @Query("SELECT * FROM Swarnames ORDER BY soranum")
    fun getAllSuras(): Observable<List<Swarnames>>

    /**
     * Blocking lookup by soranum; allowMainThreadQueries permits calling it on the main thread.
     */
    @Query("SELECT * FROM Swarnames WHERE soranum = :id")
    fun getSwarByID(id: Int): Swarnames
}

@Database(entities = [Swarnames::class], version = 1, exportSchema = false)
abstract class SoraTranslatedDB : RoomDatabase() {
    abstract fun swarnamesDao(): SwarnamesDao
}

@Singleton
class SoranamesDataSource @Inject constructor(@ApplicationContext context: Context) {
    private val dao = Room.databaseBuilder(context, SoraTranslatedDB::class.java, "SoraTranslated.db")
        .allowMainThreadQueries().build().swarnamesDao()

    fun getAllSuras(): Observable<List<Swarnames>> = dao.getAllSuras()

    /**
     * Returns the row whose soranum equals id.
     */
    fun getSwarByID(id: Int): Swarnames = dao.getSwarByID(id)
}
