/*
 * Keeps the favourite classifications in LiveData for the selection sheet and reads and writes
 * them through the injected repository. A load runs in viewModelScope and posts the result. Adding
 * and editing both go through addNewClassification.
 */
package com.valmebex.tadabor_v1.ui.moshaf.fragments.favouritewithclassify

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.renrinex.core.bean.favourite.FavouriteClassification
import com.renrinex.core.reporistory.DataReporisitory

import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.launch

@HiltViewModel
class FavouriteClassifySelectionViewModel @Inject constructor(val dataReporisitory: DataReporisitory) :
    ViewModel() {

    var classifications = MutableLiveData<List<FavouriteClassification>>()
    /**
     * A non-null classification is renamed and edited in place; null instead creates a new one
     * with id 0 and an empty third field.
     */
    fun addNewClassification(name: String, classification: FavouriteClassification?) {
        classification?.let {
            classification.name = name
            dataReporisitory.editFavouriteClassification(classification)
        } ?: run {
            dataReporisitory.addFavouriteClassification(
                FavouriteClassification(
                    0,
                    name,
                    ""
                )
            )
        }

    }

    fun loadClassifications() {
        viewModelScope.launch {
            // postValue is used because it can be called off the main thread; the launch is
            // cancelled when the view model is cleared.
            classifications.postValue(dataReporisitory.getFavouritesClassification())
        }
    }
}
