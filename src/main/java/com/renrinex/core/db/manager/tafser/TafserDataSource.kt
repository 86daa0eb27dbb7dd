/*
 * Serves tafser queries by handing each call to the tafserDao() of a TafserDatabase chosen by a
 * stored setting. Every query method first reads the Constants.TafserDB setting, with
 * Constants.HedayatDB as its default, and passes it to TafserDatabase.getDatabase. Sura, aya, page
 * and page-in-sora lookups return Observables. ID lookup and word search return lists. resetDb and
 * refreshSource act on TafserDatabase itself rather than on the DAO.
 */
package com.renrinex.core.db.manager.tafser

import android.content.Context

import com.renrinex.core.bean.tafser.TafserAya
import com.renrinex.core.bean.tafser.TafserWithAya
import com.renrinex.core.db.manager.prefs.SharedPrefsData
import com.renrinex.core.utils.Constants
import com.preference.provider.PreferenceProvider

import io.reactivex.Observable

class TafserDataSource {

    fun getTafserOfSura(context: Context, suraID: Int): Observable<List<TafserAya>> {
        // The database name is read again on every call, so a changed setting reaches the next
        // query without rebuilding this class.
        return TafserDatabase.getDatabase(context, SharedPrefsData.getInstance(context).getSetting(Constants.TafserDB,Constants.HedayatDB)).tafserDao()
            .getTafserOfSura(suraID)
    }

    fun getTafserOfAya(context: Context, ayaID: Int): Observable<List<TafserWithAya>> {
        return TafserDatabase.getDatabase(context, SharedPrefsData.getInstance(context).getSetting(Constants.TafserDB,Constants.HedayatDB)).tafserDao()
            .getTafserOfAya(ayaID)
    }

    /**
     * This returns a plain list rather than an Observable, so the query runs on whichever thread
     * calls it.
     */
    fun getTafserByIDS(context: Context, ids: List<Int>): List<TafserWithAya> {
        return TafserDatabase.getDatabase(context, SharedPrefsData.getInstance(context).getSetting(Constants.TafserDB,Constants.HedayatDB)).tafserDao()
            .getTafserByIDS(ids)
    }

    fun getTafserOfPage(context: Context,page :Int): Observable<List<TafserWithAya>> {
        return TafserDatabase.getDatabase(context, SharedPrefsData.getInstance(context).getSetting(Constants.TafserDB,Constants.HedayatDB)).tafserDao()
            .getTafserOfPage(page)
    }

    fun getTafserOfPageInSora(context: Context,page :Int, sora:Int): Observable<List<TafserWithAya>> {
        return TafserDatabase.getDatabase(context, SharedPrefsData.getInstance(context).getSetting(Constants.TafserDB,Constants.HedayatDB)).tafserDao()
            .getTafserOfPageInSora(page, sora)
    }

    /**
     * Needs no context, because it goes straight to TafserDatabase.resetDB.
     */
    fun resetDb(){
        TafserDatabase.resetDB()
    }

    /**
     * The database is opened with PreferenceProvider.context, not the context argument; the
     * argument is only passed on to refreshSource with fileName.
     */
    fun refreshSource(context: Context,fileName :String){
        TafserDatabase.getDatabase(PreferenceProvider.context, SharedPrefsData.getInstance(
            PreferenceProvider.context
        ).getSetting(Constants.TafserDB,Constants.HedayatDB)).refreshSource(context,fileName)
    }

    /**
     * Like getTafserByIDS, this answers with a list directly, e.g. "nur" is sent as "%nur%".
     */
    fun searchWithWord(context: Context, wordFiltered: String): List<TafserWithAya> {
        return TafserDatabase.getDatabase(context, SharedPrefsData.getInstance(context).getSetting(Constants.TafserDB,Constants.HedayatDB)).tafserDao()
            .searchWithWord("%$wordFiltered%")// to search with words like this ... <%wordsFiltered%>
    }
}
