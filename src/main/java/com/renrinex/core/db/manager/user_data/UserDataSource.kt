package com.renrinex.core.db.manager.user_data

import com.renrinex.core.bean.alarm.QuranAlarm
import com.renrinex.core.bean.favourite.FavouriteClassification
import com.renrinex.core.bean.user_data.AyaNote

import javax.inject.Inject
import javax.inject.Singleton

/**
 * One instance holds the UserDataDB; every method hands straight to a DAO and adds no threading of
 * its own.
 */
@Singleton
class UserDataSource @Inject constructor(val db: UserDataDB) {

    fun getAllNotes() = db.ayaNoteDao().getAllNotes()

    fun insertNote(ayaNote: AyaNote) {
        db.ayaNoteDao().inserNote(ayaNote)
    }

    fun updateNote(ayaNote: AyaNote) {
        // Only the note text is written, matched by ID; other fields of ayaNote are ignored.
        db.ayaNoteDao().updateNote(ayaNote.note, ayaNote.ID)
    }

    fun deleteNote(ayaNote: AyaNote) {
        db.ayaNoteDao().deleteNote(ayaNote)
    }

    fun getNote(ayaNo:Int, sora: Int) = db.ayaNoteDao().getNote(ayaNo,sora)

    /**************************************************************************************************
     * *******************************************Alarms******************************************
     **************************************************************************************************/
    fun getAllAlarms() = db.quranAlarmDao().getAllAlarms()

    /**
     * Overwrites the alarm with this id using the given values; nothing is read back first.
     */
    fun updateAlarm(
        id: Int, name: String, hour: Int, minute: Int, soraID: Int,
        repeat: Int, alarmState: Int
    ) {
        db.quranAlarmDao().updateAlarm(id, name, hour, minute, soraID, repeat, alarmState)
    }

    fun insertAlarm(alarm: QuranAlarm): Long {
        return db.quranAlarmDao().insertAlarm(alarm)
    }

    fun getAlarmByID(id: Int): QuranAlarm? = db.quranAlarmDao().getAlarmByID(id)

    /**************************************************************************************************
     * *******************************************Favourite******************************************
     **************************************************************************************************/

    fun addClassification(classification: FavouriteClassification) {
        db.favouriteClassificationDao().addFavouriteClassification(classification)
    }

    fun getClassifications() = db.favouriteClassificationDao().getAllClassifications()

    fun deleteAllClassifications(){
        db.favouriteClassificationDao().deleteAllClassifications()
    }

    fun updateFavouriteClassification(favouriteClassification: FavouriteClassification) {

        // Only the ayat list is written for this ID; the name is left as stored.
        db.favouriteClassificationDao().updateFavouriteClassification(
            favouriteClassification.ayat, favouriteClassification.ID)
    }

    fun updateClassification(favouriteClassification: FavouriteClassification) {

        // Only the name is written for this ID; the ayat list is left as stored.
        db.favouriteClassificationDao().updateFavouriteClassificationWithName(
            favouriteClassification.name, favouriteClassification.ID)
    }

    fun deleteClassification(classification: FavouriteClassification) {
        db.favouriteClassificationDao().deleteFavouriteClassification(classification)
    }

    /**
     * search in all favourites if this ayaID is existing or not
     * <p>
     * if exist so this aya is favourite and return true
     */
    fun isFavouriteAya(ayaId: Int): Boolean {
        // Favourite when any classification holds the ID as a whole entry.
        return getFavouritesContainAya(ayaId).size > 0
    }
    /**
     * search in all favourites for this ayaID
     * <p>
     * returns every favourite classification that contains this aya
     */
    fun getFavouritesContainAya(ayaId: Int): List<FavouriteClassification> {
        // The pattern puts the ID before a comma, e.g. ayaId 12 gives "%12,%", so an ID stored
        // without a trailing comma is not matched. It also matches "112,", so only classifications
        // holding 12 as a whole entry are kept.
        return db.favouriteClassificationDao().getClassificationContainAya("%$ayaId,%")
            .filter { it.ayat.split(",").contains("$ayaId") }
    }

    fun deleteAllNotes(){
        db.ayaNoteDao().deleteAllNotes()
    }

}
