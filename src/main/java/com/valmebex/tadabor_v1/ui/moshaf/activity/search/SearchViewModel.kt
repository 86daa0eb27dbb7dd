/*
 * Backs a search screen: one LiveData list shows either filtered search history or the results of
 * the latest search, and a picked result is turned into an aya or a launch of QuranActivity.
 * searchWithWord saves the word and then, in viewModelScope, filters it. A number from one up to
 * the page count yields a single SearchResultWithNumber. Any other text yields sora matches, then
 * aya matches, then tafser matches, and index fields record where each group starts. History calls
 * and search calls write the same LiveData, so whichever ran last decides what it holds.
 */
package com.valmebex.tadabor_v1.ui.moshaf.activity.search

import android.content.Context
import android.content.Intent

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.renrinex.core.api.data.TafserBook
import com.renrinex.core.bean.compositebeans.SearchResultWithNumber
import com.renrinex.core.bean.quran.Aya
import com.renrinex.core.bean.quran.Juza
import com.renrinex.core.bean.quran.Sora
import com.renrinex.core.bean.tafser.SearchResultOfTafser
import com.renrinex.core.bean.tafser.TafserWithAya
import com.renrinex.core.reporistory.DataReporisitory
import com.renrinex.core.utils.Constants
import com.renrinex.core.utils.TextUtils
import com.valmebex.tadabor_v1.ui.moshaf.activity.quran.QuranActivity
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

import kotlinx.coroutines.launch

@HiltViewModel
class SearchViewModel @Inject constructor(val dataRepo: DataReporisitory) : ViewModel() {

    /**
     * resetResults swaps in a new instance, so observers of the old one receive nothing more until
     * they observe the new one.
     */
    var quranSearchResults = MutableLiveData<List<Any>>()

    private var soraStartIndex = 0
    private var ayaStartIndex = 0
    private var ayatSize = 0
    private var soraSize = 0
    private var tafserStartIndex = 0

    fun retrieveHistory() {
        // Keeps only entries longer than one character after trimming, so " a " is dropped and
        // "ab" kept; a null history leaves the value null.
        quranSearchResults.value =
            dataRepo.getSearchHistory()?.filter { s -> s.trim().length > 1 }
    }

    fun removeSearchWord(historyWord: String) {
        dataRepo.removeSearchWord(historyWord)
        retrieveHistory()
    }

    fun searchWithWord(context: Context, word: String) {
        // Saved before filtering, so even a query that filters to empty or a number still enters
        // the history.
        saveWordToHistory(word)
        viewModelScope.launch {
            val list = mutableListOf<Any>()
            val wordFiltered = TextUtils.getWordFiltered(word)

            // An empty filtered word publishes nothing, and the list keeps its previous content.
            if (wordFiltered.isEmpty())

            else if (TextUtils.isNumber(wordFiltered)) {
                // Numbers outside one to the page count publish nothing.
                if (wordFiltered.toInt() > 0 && wordFiltered.toInt() <= dataRepo.getPagesCount()) {
                    val number = wordFiltered.toInt()
                    // The same number is read as a page, a sora and a juz where each range allows:
                    // 20 gives sora 20 and juz 20, 50 gives sora 50 and no juz, and 200 gives
                    // neither.
                    val sora =
                        if (wordFiltered.toInt() > 0 && wordFiltered.toInt() <= 114) dataRepo.getSoraById(
                            wordFiltered.toInt()
                        ) else null
                    val juza =
                        if (wordFiltered.toInt() > 0 && wordFiltered.toInt() <= 30) dataRepo.getJozaById(
                            wordFiltered.toInt()
                        ) else null
                    list.add(SearchResultWithNumber(number, sora, juza))
                    quranSearchResults.value = list
                }
            } else {
                val word = TextUtils.filterSearchTxt(wordFiltered)
                /**search in sora**/
                val soraSearchResults = dataRepo.searchSoraWithWord(word)
                // For 2 sora and 5 aya matches the starts are sora 0, aya 2 and tafser 7. With no
                // sora match the sora start is -1, and with no aya match the aya start is 0.
                soraStartIndex = if (soraSearchResults.isNotEmpty()) 0 else -1
                soraSize = soraSearchResults.size
                list.addAll(soraSearchResults)
                val ayaSearchResults = dataRepo.searchAyatWithWord(word)
                ayaStartIndex = if (ayaSearchResults.isNotEmpty()) soraSearchResults.size else 0
                ayatSize = ayaSearchResults.size
                list.addAll(ayaSearchResults)
                // Set to the sum even when no tafser result follows.
                tafserStartIndex = soraSearchResults.size + ayaSearchResults.size
                list.addAll(getSearchResultsOfTafser(context, word))

                quranSearchResults.postValue(list)
            }
        }
    }

    private fun getSearchResultsOfTafser(
        context: Context,
        wordFiltered: String
    ): List<SearchResultOfTafser> {
        val books = dataRepo.getTafserbooks()
        val searchResults = mutableListOf<SearchResultOfTafser>()

        // Only indexes 0 to 2 are read, so the book list needs at least three entries. A book is
        // searched only if its database file exists, and results keep book order.
        if (context.getDatabasePath(books[0].fileName).exists()) {
            searchResults.addAll(
                searchInBookWithWord(
                    context,
                    wordFiltered,
                    books[0]
                )
            )
        }
        if (context.getDatabasePath(books[1].fileName).exists()) {
            searchResults.addAll(
                searchInBookWithWord(
                    context,
                    wordFiltered,
                    books[1]
                )
            )
        }
        if (context.getDatabasePath(books[2].fileName).exists()) {
            searchResults.addAll(
                searchInBookWithWord(
                    context,
                    wordFiltered,
                    books[2]
                )
            )
        }
        return searchResults
    }

    private fun searchInBookWithWord(
        context: Context,
        wordFiltered: String,
        book: TafserBook
    ): List<SearchResultOfTafser> {
        // The data source is shared, so it must be pointed at this book's file before
        // searchWithWord; afterwards it stays on the last book searched.
        dataRepo.tafserDataSource.refreshSource(context, book.fileName)
        val ayat: List<TafserWithAya> =
            dataRepo.tafserDataSource.searchWithWord(context, wordFiltered)

        val list: MutableList<SearchResultOfTafser> = mutableListOf()
        for (aya in ayat) {
            // Each match carries its book's name so results from different books stay
            // distinguishable.
            list.add(
                SearchResultOfTafser(
                    aya,
                    book.name
                )
            )
        }
        return list
    }

    fun saveWordToHistory(word: String) {
        dataRepo.saveWordToSearchHistory(word)
    }

    /**
     * An entry tied to no aya (a sura's introduction) gives the first aya of its page.
     */
    fun getAyaByID(id: Int, page: Int): Aya = dataRepo.getAyaByID(id) ?: dataRepo.getFirstAyaInPage(page)!!

    /**
     * A Sora maps to its aya 1, a Juza to the aya whose id is its ayaNo, and an Int to the first
     * aya of that page number. Anything else gives null, and a missing aya for Juza or Int throws
     * through the !! operator.
     */
    fun getAya(ayaOrSoraOrJuza: Any, context: Context, word: String): Aya? {
        dataRepo.saveWordToSearchHistory(word)
        return when (ayaOrSoraOrJuza) {
            is Aya -> {
                ayaOrSoraOrJuza
            }
            is Sora -> {
                dataRepo.getAyaBySora(1, ayaOrSoraOrJuza.id)
            }
            is Juza -> {
                dataRepo.getAyaByID(ayaOrSoraOrJuza.ayaNo)!!
            }
            is Int -> {
                dataRepo.getFirstAyaInPage(ayaOrSoraOrJuza)!!
            }
            else -> null
        }
    }

    fun openQuranWithPage(ayaOrSoraOrJuza: Any, context: Context, word: String) {
        dataRepo.saveWordToSearchHistory(word)
        val intent = Intent(context, QuranActivity::class.java)
        intent.putExtra(Constants.OpenForView, 1)
        // Same mapping as getAya. When it gives null, the page extra is null too.
        val aya: Aya? = when (ayaOrSoraOrJuza) {
            is Aya -> {
                ayaOrSoraOrJuza
            }
            is Sora -> {
                dataRepo.getAyaBySora(1, ayaOrSoraOrJuza.id)
            }
            is Juza -> {
                dataRepo.getAyaByID(ayaOrSoraOrJuza.ayaNo)!!
            }
            is Int -> {
                dataRepo.getFirstAyaInPage(ayaOrSoraOrJuza)!!
            }
            else -> null
        }
        intent.putExtra(Constants.PAGE_NUMBER_EXTRA, aya?.pageNum)
        intent.putExtra(Constants.aya, aya)
        // The opened activity stays out of the back stack and the recents list.
        intent.flags = Intent.FLAG_ACTIVITY_NO_HISTORY or Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS
        context.startActivity(intent)
    }

    /**
     * True only when stored positions exist and include the page.
     */
    fun isFasel(page: Int): Boolean = dataRepo.getFaselPosition()?.contains(page) == true


    fun changeFaselPosition(page: Int) {
        // Toggles the position: a page already marked is cleared by storing -1, and any other page
        // becomes the marked one.
        if (isFasel(page)) dataRepo.changeFaselPosition(-1) else dataRepo.changeFaselPosition(page)
    }

    fun resetResults() {
        quranSearchResults = MutableLiveData()
    }

    /**
     * These getters report the latest text search; a numeric or empty search leaves older values.
     */
    fun getStartSoraPosition() = soraStartIndex
    fun getStartAyaPosition(): Int = ayaStartIndex

    fun getTafserStartPosition(): Int = tafserStartIndex

    fun getAyatSize(): Int = ayatSize

    fun getSoraSize(): Int = soraSize

    fun getSoraOfPage(page: Int): Sora {
        // Throws when the repository has no sora for the page.
        return dataRepo.getSoraByPage(page)!!
    }

    fun changeBook(context: Context, bookname: String) {
        dataRepo.changeDefaultBook(context, bookname)
    }

    fun deleteAllSearch() {
        dataRepo.removeAllSearchHistory()
        // Re-read so the shown list reflects the emptied history.
        retrieveHistory()
    }
}
