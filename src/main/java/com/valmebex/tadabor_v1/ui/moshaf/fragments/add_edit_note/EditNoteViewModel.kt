/*
 * Reads, saves and names the data behind the note sheet through DataReporisitory. saveNote works
 * as an upsert keyed by aya number and sora number. If nothing is stored it inserts a new AyaNote
 * with no ID. If a note exists it updates one that carries the old ID, so the same record is
 * replaced. getSoraOfAya picks the Arabic or English sora name by locale.
 */
package com.valmebex.tadabor_v1.ui.moshaf.fragments.add_edit_note

import android.content.Context
import androidx.lifecycle.ViewModel
import com.renrinex.core.bean.quran.Aya
import com.renrinex.core.bean.user_data.AyaNote
import com.renrinex.core.locale.LocaleHelper
import com.renrinex.core.reporistory.DataReporisitory
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

@HiltViewModel
class EditNoteViewModel @Inject constructor(val dataReporisitory: DataReporisitory) : ViewModel() {
    fun getNoteOfAya(aya: Aya): AyaNote? {
        return dataReporisitory.getAyaNote(aya.ayaNum, aya.soraNum)
    }

    fun saveNote(note: String, aya: Aya) {
        // The lookup uses the same ayaNum and soraNum pair as getNoteOfAya, so each pair is meant
        // to map to at most one stored note.
        var ayaNote = getNoteOfAya(aya)
        if (ayaNote == null) {
            var newNote = AyaNote(aya_No = aya.ayaNum, sora_No = aya.soraNum,
                note = note)
            dataReporisitory.insertNote(newNote)
        } else {
            // Reusing ayaNote.ID is what makes updateNote replace the existing record instead of
            // adding a second note for the same aya.
            var updatedNote = AyaNote(ID = ayaNote.ID, aya_No = aya.ayaNum,
                sora_No = aya.soraNum,
                note = note)
            dataReporisitory.updateNote(updatedNote)
        }
    }


    fun getSoraOfAya(soraNum: Int, context: Context): String {
        val sora = dataReporisitory.getSoraById(soraNum)
        var language = LocaleHelper.getLocal(context)
        if (language.contentEquals("ar")) {
            return sora.name
        } else {
            // Non-Arabic locales need a second lookup. It is keyed by the sora's id and returns
            // that record's en field.
            val swar = dataReporisitory.getSwarByID(sora.id)
            return swar.en
        }
    }
}
