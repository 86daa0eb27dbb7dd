/*
 * Backs the library (tafsir) screen. Everything goes through DataReporisitory and its
 * TafserDataSource, whose currently open database is switched with refreshSource. Tafsir rows are
 * paired with their Aya, either through Observables or by posting into tafserOfAya. Book changes
 * either switch to a database file that already exists or download it first, and the outcome is
 * signalled through willDownloadBook and sourceChange. The preference Constants.tafserDB holds the
 * selected database file name, with Constants.hedayatDB as the fallback.
 */
package com.renrinex.tafser.activity

import android.content.Context
import android.util.Log
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import com.renrinex.core.api.data.TafserBook
import com.renrinex.core.api.data.Theme
import com.renrinex.core.bean.download.DownloadableFile
import com.renrinex.core.bean.quran.Aya
import com.renrinex.core.bean.quran.Juza
import com.renrinex.core.bean.quran.Sora
import com.renrinex.core.bean.tafser.AyaAndTafser
import com.renrinex.core.callback.IProgress
import com.renrinex.core.db.manager.prefs.SharedPrefsData
import com.renrinex.core.db.manager.tafser.TafserDataSource
import com.renrinex.core.download.DownloadUsecase
import com.renrinex.core.locale.LocaleHelper
import com.renrinex.core.reporistory.DataReporisitory
import com.renrinex.core.utils.Constants
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

@HiltViewModel
class LibraryViewModel @Inject constructor(var dataRepo: DataReporisitory) : ViewModel() {
    /**
     * Resolved from the repository on first use and then kept for the lifetime of this ViewModel.
     */
    val tafserDataSource: TafserDataSource by lazy {
        dataRepo.tafserDataSource
    }
    /**
     * sourceChange and willDownloadBook are var because the reset methods replace them; observers
     * attached to a replaced instance get no further values, so callers must observe again after a
     * reset.
     */
    var sourceChange = MutableLiveData<Boolean>()
    var willDownloadBook = MutableLiveData<Boolean>()
    var tafserOfAya = MutableLiveData<List<AyaAndTafser>>()


    /**
     * Read from the repository on every access; the value is not cached.
     */
    val moshafPageCount: Int get() {

        return dataRepo.getPagesCount()

    }





    fun changeSourceToHadayat(context: Context) {
        tafserDataSource.refreshSource(context, Constants.hedayatDB)

    }

    /**
     * Reports whether the selected book's database file (the default name when none is stored)
     * exists in the app's database directory.
     */
    fun isLibraryReady(context: Context): Boolean {
        val currentSource = SharedPrefsData.getInstance(context)
                .getSetting(Constants.tafserDB, Constants.hedayatDB)

        return context.getDatabasePath(currentSource).exists()
    }


    fun getTafserOfPage(context: Context, page: Int): Observable<List<AyaAndTafser>> {


        // Wraps the data source's query so that each subscriber receives one list of AyaAndTafser
        // and then completion; a failure is passed on with tryOnError.
        return Observable.create { emitter ->
            tafserDataSource.getTafserOfPage(context, page)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        val ayaAndTafsers = mutableListOf<AyaAndTafser>()
                        for (value in it) {
                            // Each row is paired with the Aya looked up by its ayaID, so the
                            // output keeps the query's order and size.
                            val aya = dataRepo.getAyaByID(value.ayaID)
                            ayaAndTafsers.add(AyaAndTafser(value, aya))
                        }
                        emitter.onNext(ayaAndTafsers)
                        emitter.onComplete()
                    }, { emitter.tryOnError(it) })
        }
    }

    fun getTafserOfPageInSora(context: Context, page: Int, sora: Int): Observable<List<AyaAndTafser>> {
        return Observable.create { emitter ->
            tafserDataSource.getTafserOfPageInSora(context, page, sora)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        val ayaAndTafsers = mutableListOf<AyaAndTafser>()
                        for (value in it) {
                            val aya = dataRepo.getAyaByID(value.ayaID)
                            ayaAndTafsers.add(AyaAndTafser(value, aya))
                        }
                        emitter.onNext(ayaAndTafsers)
                        emitter.onComplete()


                    }, { emitter.tryOnError(it) })
        }


    }




    /**
     * Unlike the page queries, this method always switches the source to Constants.hedayatDB
     * first. It delivers the result through tafserOfAya instead of a return value.
     */
    fun getTafserOfAya(context: Context, ayaNum: Int) {

        tafserDataSource.refreshSource(context, Constants.hedayatDB)
        tafserDataSource.getTafserOfAya(context, ayaNum)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ data ->
                    val ayaAndTafsers = mutableListOf<AyaAndTafser>()
                    for (value in data) {
                        val aya = dataRepo.getAyaByID(value.ayaID)
                        ayaAndTafsers.add(AyaAndTafser(value, aya))
                    }
                    // postValue is used, so delivery is asynchronous; errors are only logged, and
                    // tafserOfAya keeps its previous value.
                    tafserOfAya.postValue(ayaAndTafsers)
                }, { Log.d("Error:", it.toString()) })

    }


    /**
     * Maps the library language name to a type code: "English" gives 2, "Français" or either
     * Spanish name gives 3, and any other string gives 1.
     */
    val bookType: Int get() {
        return when (getLibraryBooks()) {
            "English" -> 2
            "Français" -> 3
            "Espanol Europeo" -> 3
            "Espanol latino" -> 3

            else -> 1

        }
    }

    fun getLibraryBooks(): String {
        return dataRepo.getLibraryBooks()

    }

    val theme: Theme get() {
        return dataRepo.getTheme()

    }

    fun resetObserveOfSource() {
        sourceChange = MutableLiveData<Boolean>()
    }


    /**
     * A book whose database file already exists is switched to at once and sourceChange is set to
     * true; otherwise the book is downloaded first.
     */
    fun onBookChange(context: Context, tafserBook: TafserBook) {

        val dbFile = context.getDatabasePath(tafserBook.fileName)
        if (dbFile.exists()) {
            willDownloadBook.value = false
            tafserDataSource.refreshSource(context, tafserBook.fileName)
            sourceChange.value = true

        } else {
            downloadTafserBook(context, tafserBook)

        }

    }

    private fun downloadTafserBook(context: Context, tafserBook: TafserBook) {
        // Set before the download starts so the UI can show download state; it goes back to false
        // only in onError.
        willDownloadBook.value = true

        val downloadUsecase = DownloadUsecase()
        // The target path is the app's database path for the book's file name, so once the
        // download finishes, the existence checks in onBookChange and isLibraryReady find it.
        downloadUsecase.downloadFile(DownloadableFile(tafserBook.fileName, 147, tafserBook.url, context.getDatabasePath(tafserBook.fileName).absolutePath, tafserBook.name)
                , object : IProgress {
            override fun onProgress(progress: Int) {
                // Only a progress report equal to 1000 triggers the switch; any other value is
                // ignored.
                if (progress == 1000) {
                    // The file name and book name are saved before refreshing, so later reads of
                    // Constants.tafserDB point at the new book.
                    SharedPrefsData.getInstance(context).changeSetting(Constants.tafserDB, tafserBook.fileName)
                    SharedPrefsData.getInstance(context).changeSetting(Constants.tafserBookName, tafserBook.name)
                    tafserDataSource.refreshSource(context, tafserBook.fileName)
                    // Uses setValue, so this callback must run on the main thread.
                    sourceChange.value = true

                }

            }

            override fun onError(e: String?) {
                willDownloadBook.value = false

                Log.d("Error : ", e ?: "Error occured")

            }

        })

    }


    fun prepareLibrary(context: Context) {

        // Precondition: the stored database name must match a configured book's fileName, or
        // indexing [0] throws. The matched book is then downloaded again into its database path.
        val tafserBooks = dataRepo.userConfigration.userConfigration.books.filter {
            it.fileName.contentEquals(SharedPrefsData.getInstance(context).getSetting(Constants.tafserDB, Constants.hedayatDB))
        }
        downloadTafserBook(context, tafserBooks[0])

    }

    /**
     * Picks the configured book whose fileName equals the stored database name (the default when
     * unset), then returns its name when the locale is "ar" and name_en otherwise. It throws if no
     * book matches.
     */
    fun getTafserBookName(context: Context): String {
        val code = LocaleHelper.getLocal(context)
        return if (code.contentEquals("ar")) {
            val tafserBook = dataRepo.userConfigration.userConfigration.books.filter {
                it.fileName.contentEquals(SharedPrefsData.getInstance(context).getSetting(Constants.tafserDB, Constants.hedayatDB))

            }[0]
            tafserBook.name
        } else {
            val tafserBook = dataRepo.userConfigration.userConfigration.books.filter {
                it.fileName.contentEquals(SharedPrefsData.getInstance(context).getSetting(Constants.tafserDB, Constants.hedayatDB))

            }[0]
            tafserBook.name_en

        }

    }

    /**
     * Replaces both LiveData objects, so a screen that observes again does not receive the last
     * stored value.
     */
    fun resetObservers() {
        willDownloadBook = MutableLiveData<Boolean>()
        sourceChange = MutableLiveData<Boolean>()


    }


    fun getSoraOfPage(page: Int, context: Context): String {
        val sora = dataRepo.getSoraByPage(page)
        // getSoraByPage must return a sora for the page; a null result throws at !!.
        return dataRepo.getSoraOfAya(sora!!.id, context)

    }

    fun getJuzaOfPage(page: Int, context: Context): String {
        // A page without a juz throws at !!. For locale "ar" the stored juzaName is returned;
        // otherwise juza number 3, for example, becomes "Juz' 3".
        val juza: Juza = dataRepo.getJuzaOfPage(page)!!
        val code = LocaleHelper.getLocal(context)
        return if (code.contentEquals("ar")) {

            juza.juzaName
        } else {
            "Juz' " + juza.juzaNum


        }
    }


    fun getSoraById(sora: Int): Sora {
        return dataRepo.getSoraById(sora)

    }

    fun getAya(ayaNum: Int, soraNum: Int): Aya {
        // Throws when the repository has no aya for the given ayaNum and soraNum pair.
        return dataRepo.getAyaBySora(ayaNum, soraNum)!!

    }



    fun isHadaya(aya: Int): Boolean {


        return dataRepo.isHadaya(aya)

    }

    fun shareAyaWithHadayat(context: Context, aya: Aya) {

        dataRepo.shareHadayaOfAya(context, aya)

    }

    fun removeHadaya(aya: Int):Unit{
        dataRepo.removeHadaya(aya)
    }
    fun changeHadayaPosition(aya:Int):Unit{
        dataRepo.changeHadayaPosition(aya)
    }
    fun refreshDataSource(context:Context)
    {
        dataRepo.refreshTafserSource(context)
    }

}
