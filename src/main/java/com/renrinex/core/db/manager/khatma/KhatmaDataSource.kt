/*
 * Singleton that routes khatma reads and writes to the DAO of the injected KhatmaDB. Every method
 * runs its query on the calling thread.
 */
package com.renrinex.core.db.manager.khatma

import com.torrador.quran.v2.model.Room.Entity.UserData.Khatma.Khatma

import javax.inject.Inject
import javax.inject.Singleton

@Singleton
public class KhatmaDataSource @Inject constructor( val db: KhatmaDB){

    fun getAllKhatmat(): List<Khatma> {
        return db.khatmaDao().getAllKhatmat()
    }

    fun addKhatma(khatma: Khatma) {
        db.khatmaDao().addNewKhatma(khatma)
    }
    fun deleteKhatma(khatma: Khatma) {
        db.khatmaDao().deleteKhatma(khatma)
    }

    fun getKhatmaByID(id: Int):Khatma {
        return db.khatmaDao().getKhatmaByID(id)
    }

    /**
     * Saves only alarm, hour, minute and quarters_done for the row matching khatma.ID; other
     * fields of the passed object are not written.
     */
    fun updateKhatma(khatma: Khatma){
        db.khatmaDao().updateKhatma(
        khatma.ID ,khatma.alarm, khatma.hour,khatma.minute,khatma.quarters_done)
    }

    public fun getKhatmaCount(): Int {
        return db.khatmaDao().getKhatmaCount()
    }

    public fun deleteAllKhatmat() {
        db.khatmaDao().deleteAll()
    }

}
