/*
 * Backs the account screen with four LiveData lists (favourite classifications, hadayat, bookmarks
 * and notes), each filled from the repository and published with postValue. Every delete method
 * writes to the repository first and then reloads its own list, so observers always get the
 * updated data. Bookmarks are shown as Sora objects whose type field encodes the kind: 0 is a page
 * bookmark, and any other value is an aya number. deleteBookmark and openQuranWithPage both decode
 * that encoding. openQuranWithPage is the single route into QuranActivity: it turns whichever
 * object it is given into an Aya first.
 */
package com.valmebex.tadabor_v1.ui.account

import android.content.Context
import android.content.Intent
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.renrinex.core.bean.favourite.FavouriteClassification
import com.renrinex.core.bean.quran.Aya
import com.renrinex.core.bean.quran.Juza
import com.renrinex.core.bean.quran.Sora
import com.renrinex.core.bean.tafser.TafserWithAya
import com.renrinex.core.bean.user_data.AyaNote
import com.renrinex.core.reporistory.DataReporisitory
import com.renrinex.core.utils.Constants
import com.valmebex.tadabor_v1.ui.moshaf.activity.quran.QuranActivity
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import java.io.Serializable
import kotlinx.coroutines.launch

@HiltViewModel
class MyAccountViewModel @Inject constructor(val dataRepo: DataReporisitory) : ViewModel() {

    var favouriteClassifications = MutableLiveData<List<FavouriteClassification>>()
    var hadayat = MutableLiveData<List<TafserWithAya>>()
    var soraFasel = MutableLiveData<List<Sora>>()
    var notes = MutableLiveData<List<AyaNote>>()


    fun getFavouritesClassifications() {

        val favouritesClassification = dataRepo.getFavouritesClassification()

        // A null or empty result both post an empty list, so observers never receive null.
        if ((favouritesClassification?.size ?: 0) > 0) {
            favouriteClassifications.postValue(favouritesClassification!!)
        } else {
            favouriteClassifications.postValue(ArrayList())
        }
    }

    fun getAyaByID(ayaID: Int) : Aya? {
        return dataRepo.getAyaByID(ayaID)
    }

    fun getAyatNotes() {
        // Only the notes load runs in a coroutine; the other loaders run on the caller's thread.
        viewModelScope.launch {
            notes.postValue(dataRepo.getAllNotes())
        }
    }

    fun getPageBookmarks() {

        val fasels = ArrayList<Sora>()

        // Page bookmarks are marked with type 0; the first entry of each group gets ayatCount 0
        val faselPosition = dataRepo.getFaselPosition() ?: emptyList()
        if (faselPosition.size > 0) {
            for (i in faselPosition.indices) {

                val page = faselPosition[i]
                // The !! throws if the repository finds no sora for a stored page.
                val sora = dataRepo.getSoraByPage(page)!!
                sora.pageNum = page
                sora.type = 0
                sora.ayatCount = if (i == 0) 0 else 1
                fasels.add(sora)
            }
        }


        // Aya bookmarks keep the aya number in type
        val ayaFaselPosition = dataRepo.getAyaFaselPosition() ?: emptyList()
        if (ayaFaselPosition.size > 0) {
            for (i in ayaFaselPosition.indices) {
                val ayaid = ayaFaselPosition[i]
                val aya = dataRepo.getAyaByID(ayaid)
                // If the aya is not found, the entry falls back to sora 1 with aya number 1.
                val sora = dataRepo.getSoraById(aya?.soraNum ?: 1)
                sora.type = dataRepo.getAyaByID(ayaid)?.ayaNum ?: 1
                // The index restarts at 0 in this loop, so the first aya bookmark also gets 0 even
                // when page entries precede it: pages [5, 20] then one aya give 0, 1, 0.
                sora.ayatCount = if (i == 0) 0 else 1
                fasels.add(sora)
            }
        }

        // Page entries always come before aya entries in the posted list.
        soraFasel.postValue(fasels)
    }

    fun getSoraOfAya(soraNum: Int, context: Context): String {
        return dataRepo.getSoraOfAya(soraNum, context)
    }

    fun navigateToAya(aya: Aya, context: Context) {
        openQuranWithPage(aya, context)
    }

    /**
     * Accepts Aya, Sora, Juza, AyaNote or Int (a page number). Any other type leaves aya null, so
     * both extras are null.
     */
    fun openQuranWithPage(ob: Any, context: Context) {
        val intent = Intent(context, QuranActivity::class.java)
        intent.putExtra(Constants.OpenForView, 1)

        val aya: Aya?
        if (ob is Aya)
            aya = ob
        else if (ob is Sora) {
            // A type of 0 marks a page bookmark, so the first aya on the page is used. Otherwise
            // type holds the aya number within sora id.
            if (ob.type == 0)
                aya = dataRepo.getFirstAyaInPage(ob.pageNum)
            else
                aya = dataRepo.getAyaBySora(ob.type, ob.id)
        } else if (ob is Juza)
            // A missing aya throws here, before any activity is started.
            aya = dataRepo.getAyaByID(ob.ayaNo) ?: throw NullPointerException()
        else if (ob is AyaNote)
            aya = dataRepo.getAyaBySora(ob.ayaID, ob.soraID)
        else if (ob is Int)
            aya = dataRepo.getFirstAyaInPage(ob) ?: throw NullPointerException()
        else
            aya = null

        intent.putExtra(Constants.PAGE_NUMBER_EXTRA, aya?.pageNum)
        // The cast selects the Serializable overload of putExtra.
        intent.putExtra(Constants.aya, aya as Serializable?)

        // The Quran screen is kept out of the back stack and out of the recent-apps list.
        intent.flags = Intent.FLAG_ACTIVITY_NO_HISTORY or Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS
        context.startActivity(intent)
    }

    fun navigateToSora(sora: Sora, context: Context) {
        openQuranWithPage(sora, context)
    }

    fun navigateToPage(page: Int, context: Context) {
        openQuranWithPage(page, context)
    }

    fun removeAyaNote(ayaNote: AyaNote) {
        dataRepo.removeAyaNote(ayaNote)
        // Reloads the notes so observers drop the removed entry.
        getAyatNotes()
    }

    fun navigateToAyaNote(ayaNote: AyaNote, context: Context) {
        openQuranWithPage(ayaNote, context)
    }

    fun getHadayat(context: Context) {

        val hadayatPos = dataRepo.getHadayatPos()

        // With no stored ids, the hadayat query is skipped and an empty list is posted.
        if (!hadayatPos.isEmpty())
            hadayat.postValue(dataRepo.getHadayatByIds(context,hadayatPos))
        else
            hadayat.postValue(ArrayList())
    }

    fun removeHadaya(context: Context, aya: Aya) {
        dataRepo.removeHadaya(aya.id)
        getHadayat(context)
    }

    fun deleteBookmark(sora: Sora) {
        // Uses the same type encoding as getPageBookmarks. For an aya bookmark, the aya id is
        // looked up from the aya number and sora id.
        if (sora.type == 0)
            dataRepo.removeFaselPosition(sora.pageNum)
        else {
            val aya = getAya(sora.type,sora.id)
            dataRepo.removeAyaFaselPosition(aya?.id ?: 0)
        }
        getPageBookmarks()
    }

    fun getAya(ayaID: Int, soraID: Int) : Aya? {
        return dataRepo.getAyaBySora(ayaID,soraID)
    }

    fun deleteAllFavouriteClassification() {
        dataRepo.deleteAllClassifications()
        getFavouritesClassifications()
    }

    fun deleteAllAyatNotes() {
        dataRepo.deleteAllNotes()
        getAyatNotes()
    }

    fun deleteAllFaselData() {
        dataRepo.deleteAllFaselData()
        getPageBookmarks()
    }

    fun deleteAllHadayat(context: Context) {
        dataRepo.deleteAllHadayat()
        getHadayat(context)
    }

}
