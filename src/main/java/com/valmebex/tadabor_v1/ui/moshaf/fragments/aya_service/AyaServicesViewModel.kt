/*
 * Passes aya service queries and changes to DataReporisitory for the services dialog, with one
 * repository call behind each method. The fasel methods take an aya id, while the bookmark check
 * and bookmark change take a number named ayaNo. The only logic of its own is in
 * getAyaFaselPosition, which maps a missing list to an empty one.
 */
package com.valmebex.tadabor_v1.ui.moshaf.fragments.aya_service

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.renrinex.core.bean.tafser.TafserWithAya
import com.renrinex.core.db.manager.tafser.TafserDataSource
import com.renrinex.core.reporistory.DataReporisitory
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

@HiltViewModel
class AyaServicesViewModel @Inject constructor(val dataRepo: DataReporisitory) : ViewModel() {
    /**
     * Built on first access and then kept for the life of this view model instance.
     */
    val tafserDataSource by lazy {
        TafserDataSource()
    }
    var tafserOfAya = MutableLiveData<TafserWithAya>()

    fun isBookMark(ayaNo: Int): Boolean {
        return dataRepo.isBookmark(ayaNo)
    }

    fun getAyaFaselPosition(): List<Int> {
        // A null result from the repository becomes an empty list, so callers can test membership
        // without a null check.
        return dataRepo.getAyaFaselPosition() ?: emptyList()
    }

    fun changeAyaFaselPosition(ayaId: Int) {
        dataRepo.changeAyaFaselPosition(ayaId)
    }

    fun removeAyaFaselPosition(ayaId: Int) {
        dataRepo.removeAyaFaselPosition(ayaId)
    }

    fun changeBookmarkPosition(ayaNo: Int) {
        dataRepo.changeBookmarkPosition(ayaNo)
    }

    fun removeBookmarkPosition(id: Int) {
        dataRepo.removeBookmark(id)
    }

    fun isFavouriteAya(id: Int): Boolean {
        return dataRepo.isFavouriteAya(id)

    }

    fun removeFavouriteOfAya(id: Int) {
        // Removes the aya from the favourite state through the repository's classification
        // removal, keyed by the given id.
        dataRepo.removeAyaFromClassifications(id)

    }
}
