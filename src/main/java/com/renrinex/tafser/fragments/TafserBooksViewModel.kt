/*
 * Holds the tafser book list for the books sheet as LiveData, which the fragment observes.
 */
package com.renrinex.tafser.fragments

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import com.renrinex.core.api.data.TafserBook
import com.renrinex.core.reporistory.DataReporisitory

@HiltViewModel
class TafserBooksViewModel @Inject constructor(val dataRepo: DataReporisitory): ViewModel() {

    var books = MutableLiveData<List<TafserBook>>()


    /**
     * method to get tafser books
     */
    fun getTafserBooks(){
        // Reads the repository synchronously and uses setValue, so this must run on the main
        // thread.
        books.value = dataRepo.getTafserbooks()
    }
}
