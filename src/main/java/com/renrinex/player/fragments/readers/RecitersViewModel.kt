package com.renrinex.player.fragments.readers

import android.graphics.Color

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.renrinex.core.api.data.Reciters
import com.renrinex.core.reporistory.DataReporisitory
import com.renrinex.player.activity.ListeningState

class RecitersViewModel(val dataRepo: DataReporisitory) : ViewModel() {
    var reciters = MutableLiveData<MutableList<Reciters>>()
    fun getReciters(state: ListeningState) {
        // While playing, every reciter is listed. Otherwise only those with supportTahfez == 1 are
        // listed. A null list from the repository stays null.
        if (state == ListeningState.Playing) {
            reciters.value = dataRepo.getReciters()
        } else
            reciters.value = dataRepo.getReciters()?.let { it.filter { x -> x.supportTahfez==1 }.toMutableList() }
    }
    /**
     * With no active tahfez reader, no reciter is active. Otherwise a match is by id.
     */
    fun isActiveReciter(reciters: Reciters): Boolean {
        val activeReaderTahfez = dataRepo.getActiveReaderTahfez()
        return if( activeReaderTahfez!=null)
            activeReaderTahfez.id == reciters.id
        else
            false
    }
    fun getTitleColor(): Int {
        // Color.parseColor throws IllegalArgumentException if the stored string is not a parsable
        // color.
        return Color.parseColor(dataRepo.getPrimaryColor())
    }
}
