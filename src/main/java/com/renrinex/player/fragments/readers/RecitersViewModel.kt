/*
 * Loads the reciter list for the picker and marks the active reciter. getReciters stores the
 * listening state, and isActiveReciter later uses it to choose which active-reader record to
 * compare against. The reciters LiveData is set synchronously, and the primary colour is read from
 * the repository.
 */
package com.renrinex.player.fragments.readers

import android.graphics.Color

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.renrinex.core.api.data.Reciters
import com.renrinex.core.reporistory.DataReporisitory
import com.renrinex.player.activity.ListeningState
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

@HiltViewModel
class RecitersViewModel @Inject constructor(val dataRepo: DataReporisitory) : ViewModel() {
    var reciters = MutableLiveData<MutableList<Reciters>>()
    /**
     * This is Tahfez until getReciters is called, so earlier isActiveReciter calls compare against
     * the Tahfez reader.
     */
    private var state = ListeningState.Tahfez
    fun getReciters(state: ListeningState) {
        this.state = state
        // Playing gets every reciter. Any other state keeps only reciters with supportTahfez == 1.
        // If the repository returns null, the LiveData value is null.
        if (state == ListeningState.Playing) {
            // Setting .value requires the main thread.
            reciters.value = dataRepo.getReciters()?.toMutableList()
        } else
            reciters.value = dataRepo.getReciters()?.let { it.filter { reciter -> reciter.supportTahfez==1 }.toMutableList() }
    }
    /**
     * With no active reader for the listed state, no reciter is active. Otherwise a match is by id.
     */
    fun isActiveReciter(reciters: Reciters): Boolean {
        val activeReader = if (state == ListeningState.Playing) dataRepo.getActiveReader() else dataRepo.getActiveReaderTahfez()
        return if( activeReader!=null)
            activeReader.id == reciters.id
        else
            false
    }
    fun getTitleColor(): Int {
        // Color.parseColor throws IllegalArgumentException if the stored colour string cannot be
        // parsed.
        return Color.parseColor(dataRepo.getPrimaryColor())
    }
}
