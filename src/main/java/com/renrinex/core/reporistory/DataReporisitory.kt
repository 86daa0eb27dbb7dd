/*
 * Acts as the single injected entry point through which screens reach Quran text and page layout
 * data, per-user records, preferences and the parsed mushaf configuration. Most methods hand the
 * call straight to one data source, or read and write a setting through SharedPrefsData or
 * PowerPreference. The configuration JSON is parsed lazily, once, and the folder, font, theme,
 * book and reciter getters all read that cached object. Several user lists are stored as
 * comma-terminated strings such as "12,45,". The change methods append to these strings, and the
 * remove methods rebuild them.
 */
package com.renrinex.core.reporistory

import android.content.Context
import android.content.res.Configuration
import android.net.Uri

import com.renrinex.core.R
import com.renrinex.core.api.ServerReprository
import com.renrinex.core.api.data.Reciters
import com.renrinex.core.api.data.TafserBook
import com.renrinex.core.api.data.Theme
import com.renrinex.core.api.data.UserConfigration
import com.renrinex.core.api.data.UserConfigrationResponse
import com.renrinex.core.bean.alarm.QuranAlarm
import com.renrinex.core.bean.aya_position.AyaPositions
import com.renrinex.core.bean.favourite.FavouriteClassification
import com.renrinex.core.bean.quran.Aya
import com.renrinex.core.bean.quran.AyaRangePerPage
import com.renrinex.core.bean.quran.Juza
import com.renrinex.core.bean.quran.PageProperities
import com.renrinex.core.bean.quran.Quarter
import com.renrinex.core.bean.quran.QuranWithQuarter
import com.renrinex.core.bean.quran.Sora
import com.renrinex.core.bean.rectangle.AyaRectangle
import com.renrinex.core.bean.sora_names.Swarnames
import com.renrinex.core.bean.tafser.TafserWithAya
import com.renrinex.core.bean.user_data.AyaNote
import com.renrinex.core.db.manager.ayaposition.AyaPositionDataSource
import com.renrinex.core.db.manager.khatma.KhatmaDataSource
import com.renrinex.core.db.manager.prefs.SharedPrefsData
import com.renrinex.core.db.manager.quran.QuranDataSource
import com.renrinex.core.db.manager.rectangle.RectangleDataSource
import com.renrinex.core.db.manager.sora_names.SoranamesDataSource
import com.renrinex.core.db.manager.tafser.TafserDataSource
import com.renrinex.core.db.manager.user_data.UserDataSource
import com.renrinex.core.locale.LocaleHelper
import com.renrinex.core.utils.Constants
import com.renrinex.core.utils.Constants.Companion.NightState
import com.renrinex.core.utils.Constants.Companion.alarmsRegistered
import com.renrinex.core.utils.Constants.Companion.ayaDrawable
import com.renrinex.core.utils.Constants.Companion.ayaFaselPosition
import com.renrinex.core.utils.Constants.Companion.bookmarkPosition
import com.renrinex.core.utils.Constants.Companion.builtInAlarmInserted
import com.renrinex.core.utils.Constants.Companion.currentPagePosition
import com.renrinex.core.utils.Constants.Companion.currentPlayingSora
import com.renrinex.core.utils.Constants.Companion.drawBorder
import com.renrinex.core.utils.Constants.Companion.faselPosition
import com.renrinex.core.utils.Constants.Companion.folderName
import com.renrinex.core.utils.Constants.Companion.hadayatPosition
import com.renrinex.core.utils.Constants.Companion.hedayatDB
import com.renrinex.core.utils.Constants.Companion.keepScreenOn
import com.renrinex.core.utils.Constants.Companion.moshafConfigrationStr
import com.renrinex.core.utils.Constants.Companion.pageTheme
import com.renrinex.core.utils.Constants.Companion.pageThemeColor
import com.renrinex.core.utils.Constants.Companion.pagesSpace
import com.renrinex.core.utils.Constants.Companion.repeatAyaCount
import com.renrinex.core.utils.Constants.Companion.repeatRangeCount
import com.renrinex.core.utils.Constants.Companion.scaleLandscape
import com.renrinex.core.utils.Constants.Companion.scalePortrait
import com.renrinex.core.utils.Constants.Companion.searchHistory
import com.renrinex.core.utils.Constants.Companion.selectedReciter
import com.renrinex.core.utils.Constants.Companion.selectedReciterTahfez
import com.renrinex.core.utils.Constants.Companion.suraDrawable
import com.renrinex.core.utils.Constants.Companion.tafserBookName
import com.renrinex.core.utils.Constants.Companion.tafserDB
import com.renrinex.core.utils.Constants.Companion.userConfiguration
import com.renrinex.core.utils.InternertChecker
import com.renrinex.core.utils.Utility
import com.torrador.quran.v2.model.Room.Entity.UserData.Khatma.Khatma
import com.google.gson.Gson
import com.preference.PowerPreference

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import javax.inject.Inject
import javax.inject.Singleton

/**
 * Scoped as a singleton by the injector, so every caller given this instance shares the same
 * parsed configuration and the same TafserDataSource.
 */
@Singleton
class DataReporisitory
@Inject
constructor(
    val ayatPositionSource: AyaPositionDataSource,
    val rectangleDataSource: RectangleDataSource,
    val quranDataSource: QuranDataSource,
    val sharedPrefsData: SharedPrefsData,
    val serverReprository: ServerReprository,
    val userDataSource: UserDataSource,
    val khatmaDataSource: KhatmaDataSource,
    val swarDataSource: SoranamesDataSource
) {
    // Parsed on first access and then reused, so later reads never parse moshafConfigrationStr
    // again. The first getter that touches it pays the parse cost on the calling thread.
    val userConfigration: UserConfigrationResponse by lazy { loadUserConfiguration() }
    // One instance serves every tafser and hadayat method below. Each of those methods calls
    // refreshSource to select its database file before querying, because the selection is shared
    // state.
    val tafserDataSource: TafserDataSource by lazy { TafserDataSource() }

    // Builds a new Gson on each call and maps moshafConfigrationStr onto UserConfigrationResponse.
    // Malformed JSON makes fromJson throw.
    fun loadUserConfiguration(): UserConfigrationResponse {
        return Gson().fromJson(moshafConfigrationStr, UserConfigrationResponse::class.java)
    }

    fun getAyatPositionsInPage(page: Int): List<AyaPositions> {
        return ayatPositionSource.getAyatPositionsInPage(page)
    }

    fun getSuraPositionsInPage(page: Int): List<AyaPositions> {
        return ayatPositionSource.getSuraPositionsInPage(page)
    }

    fun getAllSorasTranslated(): Observable<List<Swarnames>> {
        return swarDataSource.getAllSuras()
    }

    // Portrait and landscape keep separate scales. Any orientation other than
    // ORIENTATION_PORTRAIT, including undefined, reads the landscape key. When nothing is saved
    // the result is -1, the same value resetScale writes.
    fun getPageScale(orientation: Int): Float {
        return sharedPrefsData.getSetting(
            if (orientation == Configuration.ORIENTATION_PORTRAIT) scalePortrait else scaleLandscape,
            -1F
        )
    }

    // Writes to the key that getPageScale reads for the same orientation value.
    fun saveScale(orientation: Int, scale: Float) {
        sharedPrefsData.changeSetting(
            if (orientation == Configuration.ORIENTATION_PORTRAIT) scalePortrait else scaleLandscape,
            scale
        )
    }

    fun getFolderName(): String {
        return userConfigration.userConfigration.rawayah.folderName
    }

    // Read from the rawayah in the parsed configuration. getCurrentPagePosition's default and the
    // last quarter's end page are both derived from it.
    fun getPagesCount(): Int {
        return userConfigration.userConfigration.rawayah.pagesCount
    }

    // Returns Constants.space until a value has been saved.
    fun getPagesSpace(): Float {
        return sharedPrefsData.getSetting(pagesSpace, Constants.space)
    }

    // Asynchronous overload: the rectangles arrive through an Observable instead of being returned
    // directly.
    fun getRectanglesOfAya(ayaID: Int, suraID: Int): Observable<List<AyaRectangle>> {
        return rectangleDataSource.getRectanglesOfAya(ayaID, suraID)
    }

    // Blocking overload that also passes pageNo to the data source. The list is produced on the
    // calling thread before the method returns.
    fun getRectanglesOfAya(ayaID: Int, suraID: Int, pageNo: Int): List<AyaRectangle> {
        return rectangleDataSource.getRectanglesOfAya(ayaID, suraID, pageNo)
    }

    fun savePagePosition(position: Int) {
        return sharedPrefsData.changeSetting(currentPagePosition, position)
    }

    // With no saved position, defaults to the last index, getPagesCount() - 1; for example 603
    // when the count is 604. Computing that default reads userConfigration, which can trigger the
    // lazy parse.
    fun getCurrentPagePosition(): Int {
        return sharedPrefsData.getSetting(currentPagePosition, getPagesCount() - 1)
    }

    fun willDrawBorderInPage(): Boolean {
        return userConfigration.userConfigration.rawayah.drawBorder
    }

    fun willWritePageNumber(): Boolean {
        return userConfigration.userConfigration.rawayah.drawPageNo
    }

    fun getAllAjza(): Observable<List<Juza>> {
        return quranDataSource.getAllAjza()
    }

    fun getAllSuras(): Observable<List<Sora>> {
        return quranDataSource.allSuras
    }

    // Wraps a fresh parse in fromCallable. The work runs on whatever scheduler the subscriber
    // chooses, and a parse failure arrives as onError instead of being thrown here.
    fun getUserConfiguration(versionCode: Int): Observable<UserConfigrationResponse> {
        return Observable.fromCallable {
            return@fromCallable loadUserConfiguration()
        }

    }

    // Saves the rawayah folder name where getPagesPath reads it, and saves the whole object under
    // userConfiguration in PowerPreference.
    fun saveUserConfiguration(configration: UserConfigration) {

        sharedPrefsData.changeSetting(folderName, configration.rawayah.folderName)
        PowerPreference.getDefaultFile().putObject(userConfiguration, configration)
        // Only the last path segment of each image URL is kept. For example, a URL ending in
        // /themes/aya.png stores "aya.png". A URL with no path segments would index -1 and throw.
        if (configration.theme.ayaImage != null)
            sharedPrefsData.changeSetting(
                ayaDrawable, Uri.parse(configration.theme.ayaImage).pathSegments[Uri.parse(
                configration.theme.ayaImage
            ).pathSegments.size - 1]
            )
        if (configration.theme.suraHeaderImage != null)
            sharedPrefsData.changeSetting(
                suraDrawable, Uri.parse(configration.theme.suraHeaderImage).pathSegments[Uri.parse(
                configration.theme.suraHeaderImage
            ).pathSegments.size - 1]
            )
    }


    fun getPageOfAya(ayaId: Int): Int {
        return quranDataSource.getPageOfAya(ayaId)
    }

    fun getPageInfo(position: Int): PageProperities? {
        return quranDataSource.getPageInfo(position)
    }

    // Queries the quarter DAO on the data source's database directly instead of going through a
    // QuranDataSource method.
    fun getQuarterOfPage(page: Int): Quarter? {
        return quranDataSource.db.quarterDao().getQuarterOfPage(page)
    }

    fun getPageProperities(page: Int): QuranWithQuarter? {
        return quranDataSource.getPageProperities(page)
    }

    // Returns the book name that changeDefaultBook saved. The Arabic literal is what comes back
    // before any book has been chosen.
    fun getLibraryBooks(): String {
        return sharedPrefsData.getSetting(tafserBookName, "تفسير المختصر")
    }

    fun getTafserbooks(): List<TafserBook> {
        return userConfigration.userConfigration.books
    }

    fun getPageOfAyaAndSora(aya: Int, sora: Int): Int {
        return quranDataSource.getPageOfAyaAndSora(aya, sora)
    }

    // Attaches each quarter's starting aya, then gives each quarter an end page from the next
    // quarter's start. It relies on getAllQuarters returning quarters in mushaf order, and it runs
    // one or two blocking aya queries per quarter.
    fun GetAllQuarters(): List<Quarter> {
        val quarters = quranDataSource.getAllQuarters()
        val mainQuarters = ArrayList<Quarter>()
        for (index in 0..quarters.size - 1) {
            val quarter = quarters.get(index)
            // Every quarter must point at an existing aya, because a null from getAyaByID throws
            // here.
            quarter.ayah = getAyaByID(quarter.ayaId)!!
            if (mainQuarters.size > 0) {
                val prevQuarter = mainQuarters.get(mainQuarters.size - 1)
                run {
                    // The previous quarter ends on the page of the aya just before this quarter's
                    // first aya. For example, a quarter starting at aya 149 closes the prior one
                    // on the page of aya 148; this assumes aya ids are consecutive.
                    prevQuarter.endPageNo = getAyaByID(quarter.ayaId - 1)!!.pageNum
                    mainQuarters.set(mainQuarters.size - 1, prevQuarter)
                }

            }
            mainQuarters.add(quarter)
        }
        // The final quarter has no successor to bound it, so it ends on the rawayah's last page.
        if (mainQuarters.size > 0) {
            val quarter = mainQuarters.get(mainQuarters.size - 1)
            quarter.endPageNo = getPagesCount()
            mainQuarters.set(mainQuarters.size - 1, quarter)
        }
        return mainQuarters
    }

    fun getAyaByID(ayaID: Int): Aya? {
        return quranDataSource.getAyaByID(ayaID)
    }

    fun getRangeOfAyatInPage(page: Int): AyaRangePerPage? {
        return quranDataSource.getRangeOfAyatInPage(page)
    }

    fun getFirstAyaInPage(page: Int): Aya? {
        return quranDataSource.getFirstAyaInPage(page)
    }

    fun getPrimaryColor(): String {
        return userConfigration.userConfigration.theme.primaryColor
    }

    // Parses the stored string into ints and skips the empty piece after the trailing comma. For
    // example, "3,17," gives [3, 17], and an unset key gives an empty list. A non-numeric piece
    // throws NumberFormatException.
    fun getFaselPosition(): List<Int>? {
        val data = sharedPrefsData.getSetting(faselPosition, "").split(",")
        val arr = ArrayList<Int>()
        data.forEach {
            if (!it.isEmpty()) {
                arr.add(it.toInt())
            }
        }
        return arr
    }

    // Because the list holds Int, remove(page) removes the first element equal to page, not an
    // index. The remaining entries are rewritten in order, each with a trailing comma, so removing
    // the only entry stores "".
    fun removeFaselPosition(page: Int) {
        var faselPositions = getFaselPosition()
        if (faselPositions != null) {
            val pageIds = faselPositions.toMutableList()
            pageIds.remove(page)
            var value = ""
            pageIds.forEach {
                value += "$it,"
            }
            sharedPrefsData.changeSetting(faselPosition, value)
        }

    }

    // Appends "page," to the raw stored string only when that page is absent. Order of insertion
    // is kept and duplicates are avoided; for example, "3," becomes "3,17,".
    fun changeFaselPosition(page: Int) {
        var faselPositions = getFaselPosition()

        if (faselPositions == null) {
            sharedPrefsData.changeSetting(faselPosition, "$page,")
        } else
            if (!faselPositions.contains(page)) {
                var prev = sharedPrefsData.getSetting(faselPosition, "")
                sharedPrefsData.changeSetting(faselPosition, "$prev$page,")
            }
    }


    // Same comma-terminated format and parsing as getFaselPosition, under its own key, filled with
    // the ids passed to changeAyaFaselPosition.
    fun getAyaFaselPosition(): List<Int>? {
        val data = sharedPrefsData.getSetting(ayaFaselPosition, "").split(",")
        val arr = ArrayList<Int>()
        data.forEach {
            if (!it.isEmpty()) {
                arr.add(it.toInt())
            }
        }
        return arr
    }

    // Removes the first entry equal to ayaID and rewrites the rest, each with a trailing comma.
    // Stores "" when nothing remains.
    fun removeAyaFaselPosition(ayaID: Int) {
        var faselPositions = getAyaFaselPosition()
        if (faselPositions != null) {
            val ayaIds = faselPositions.toMutableList()
            ayaIds.remove(ayaID)
            var value = ""
            ayaIds.forEach {
                value += "$it,"
            }
            sharedPrefsData.changeSetting(ayaFaselPosition, value)
        }

    }

    // Appends "ayaID," to the stored string only when the id is not already present.
    fun changeAyaFaselPosition(ayaID: Int) {
        var faselPositions = getAyaFaselPosition()

        if (faselPositions == null) {
            sharedPrefsData.changeSetting(ayaFaselPosition, "$ayaID,")
        } else
            if (!faselPositions.contains(ayaID)) {
                var prev = sharedPrefsData.getSetting(ayaFaselPosition, "")
                sharedPrefsData.changeSetting(ayaFaselPosition, "$prev$ayaID,")
            }
    }


    // Returns the raw split without dropping empty pieces. For example, "5,9," yields ["5", "9",
    // ""], and an unset key yields [""]. Callers compare these entries as strings.
    fun getBookmarkPositions(): List<String> {
        val data = sharedPrefsData.getSetting(bookmarkPosition, "").split(",")
        return data
    }

    // Matches whole entries only, so 5 is not found in "15,".
    fun isBookmark(ayaNo: Int): Boolean {
        val data = getBookmarkPositions()
        return data.indexOf(ayaNo.toString()) != -1
    }

    // Appends "ayaID," only when no entry equals the id's string form, so the stored order stays
    // the order of insertion.
    fun changeBookmarkPosition(ayaID: Int) {
        var bookmarkPositions = getBookmarkPositions()

        if (bookmarkPositions == null) {
            sharedPrefsData.changeSetting(bookmarkPosition, "$ayaID,")
        } else
            if (bookmarkPositions.indexOf(ayaID.toString()) == -1) {
                var prev = sharedPrefsData.getSetting(bookmarkPosition, "")
                sharedPrefsData.changeSetting(bookmarkPosition, "$prev$ayaID,")
            }
    }

    // Rebuilds the string from every remaining non-empty entry, each followed by a comma.
    fun removeBookmark(ayaID: Int) {
        // Empty pieces are dropped before rebuilding, so the stored string never gains a leading
        // or doubled comma.
        var bookmarkPositions = getBookmarkPositions().filter { it.isNotEmpty() }
        val ayaIds = bookmarkPositions.toMutableList()
        if (ayaIds.contains(ayaID.toString())) {
            ayaIds.remove(ayaID.toString())
        }
        var value = ""
        for (i in 0..ayaIds.size - 1) {
            value += "${ayaIds.get(i)},"
        }
        sharedPrefsData.changeSetting(bookmarkPosition, value)
    }

    // Returns true until the user turns the setting off.
    fun willKeepScreenOn(): Boolean {
        return sharedPrefsData.getSetting(keepScreenOn, true)
    }

    // Stored as 1 or 0, and isNightMode treats only 1 as night mode.
    fun changeNightMode(state: Boolean) {
        sharedPrefsData.changeSetting(NightState, if (state) 1 else 0)
    }

    fun isNightMode(): Boolean {
        return sharedPrefsData.getSetting(NightState, 0) == 1
    }

    // Wraps the word in % on both sides, the SQL LIKE wildcard, so the data source receives a
    // substring pattern. A % or _ typed by the user keeps its wildcard meaning.
    fun searchAyatWithWord(word: String): List<Aya> {
        return quranDataSource.searchInAyatWith("%$word%")
    }

    fun searchSoraWithWord(word: String): List<Sora> {
        return quranDataSource.searchInSoraWith("%$word%")
    }

    fun getJozaById(id: Int): Juza? {
        return quranDataSource.getJuzaById(id)
    }

    fun getSoraById(id: Int): Sora {
        return quranDataSource.getSoraById(id)
    }

    fun getAyaFont(): String? {
        return userConfigration.userConfigration.rawayah.ayaFont
    }

    fun getSoraJuzaFont(): String? {
        return userConfigration.userConfigration.rawayah.suraJuzaFont
    }

    fun getAyaNightMode(): String? {
        return userConfigration.userConfigration.theme.ayaImageNight
    }

    // Builds a relative path from the folder name that saveUserConfiguration stored. Before any
    // save it is "hafs/pages/".
    fun getPagesPath(): String {
        return "${sharedPrefsData.getSetting(folderName, "hafs")}/pages/"
    }

    // Reads the stored reciter once to test it for null and again to return it. With nothing
    // stored, falls back to the first configured reciter, and that get(0) throws if the list is
    // empty.
    fun getActiveReader(): Reciters? {
        if (PowerPreference.getDefaultFile()
                .getObject(selectedReciter, Reciters::class.java, null) != null
        ) {
            return PowerPreference.getDefaultFile()
                .getObject(selectedReciter, Reciters::class.java, Any()) as Reciters
        }
        return userConfigration.userConfigration.reciters.get(0)


    }
    // Same lookup under the separate selectedReciterTahfez key, which saveSelectedReciterForTahfez
    // writes, so this flow can keep a different reciter from getActiveReader.
    fun getActiveReaderTahfez(): Reciters? {
        if (PowerPreference.getDefaultFile()
                .getObject(selectedReciterTahfez, Reciters::class.java, null) != null
        ) {
            return PowerPreference.getDefaultFile()
                .getObject(selectedReciterTahfez, Reciters::class.java, Any()) as Reciters
        }
        return userConfigration.userConfigration.reciters.get(0)


    }

    fun getSoraByPage(page: Int): Sora? {
        return quranDataSource.getSoraByPage(page)
    }

    fun getJuzaOfPage(page: Int): Juza? {
        return quranDataSource.getJuzaOfPage(page)
    }

    fun getReciters(): List<Reciters>? {
        return userConfigration.userConfigration.reciters
    }

    // Written under the key that getActiveReader reads.
    fun saveSelectedReciter(reciters: Reciters) {
        PowerPreference.getDefaultFile().putObject(selectedReciter, reciters)
    }

    fun getAyaBySora(ayaNo: Int, suraNo: Int): Aya? {
        return quranDataSource.getAyaBySoraAndID(ayaNo, suraNo)
    }

    fun getSecondaryColor(): String {
        return userConfigration.userConfigration.theme.secondryColor
    }

    // Both repeat counts default to 1 until saved.
    fun getRepeatOfAya(): Int {
        return sharedPrefsData.getSetting(repeatAyaCount, 1)
    }

    fun getRepeatOfRange(): Int {
        return sharedPrefsData.getSetting(repeatRangeCount, 1)
    }

    fun saveRepeatOfAya(count: Int) {
        sharedPrefsData.changeSetting(repeatAyaCount, count)
    }

    fun saveRepeatOfRange(count: Int) {
        sharedPrefsData.changeSetting(repeatRangeCount, count)
    }

    // Returns null, not an empty list, when nothing is stored. Otherwise the split keeps the
    // trailing empty piece; for example, "quran,sabr," gives ["quran", "sabr", ""].
    fun getSearchHistory(): List<String>? {
        if (sharedPrefsData.getSetting(searchHistory, "") != "")
            return sharedPrefsData.getSetting(searchHistory, "").split(",")

        return null
    }

    // Appends "word," only when an identical entry is absent. A word that itself contains a comma
    // comes back as separate entries on the next read.
    fun saveWordToSearchHistory(word: String) {
        val searchHistory = getSearchHistory()
        if (searchHistory == null) {
            sharedPrefsData.changeSetting(Constants.searchHistory, "$word,")
        } else
            if (!searchHistory.contains(word)) {
                var prev = sharedPrefsData.getSetting(Constants.searchHistory, "")
                sharedPrefsData.changeSetting(Constants.searchHistory, "$prev$word,")
            }

    }

    // Drops empty pieces, removes the first exact match and rewrites the remainder with trailing
    // commas. If no history is stored, getSearchHistory returns null and the !! below throws.
    fun removeSearchWord(historyWord: String) {
        val history = getSearchHistory()?.filter { it.isNotEmpty() }?.toMutableList()
        if (history != null && history.contains(historyWord)) {
            history.remove(historyWord)
        }
        var value = ""
        for (i in 0..history!!.size - 1) {
            value += "${history.get(i)},"
        }
        sharedPrefsData.changeSetting(searchHistory, value)
    }

    // Creates a new checker for each call, using the given context.
    fun isInternetConnected(context: Context): Boolean {
        return InternertChecker(context).CheckInternetToContinueDownload()
    }

    fun getAyaByIDs(ayat: List<String>): List<Aya> {
        return quranDataSource.getAyatByIds(ayat)
    }

    // Stored as an Int. Only 1 counts as enabled, and changeBorderState saves whatever value it is
    // given.
    fun isBorderEnabled(): Boolean {
        return sharedPrefsData.getSetting(drawBorder, 0) == 1
    }

    fun changeBorderState(state: Int) {
        sharedPrefsData.changeSetting(drawBorder, state)
    }

    fun getPageBorder(): String? {
        return userConfigration.userConfigration.theme.borderUrl
    }

    fun getAllNotes(): List<AyaNote> {
        return userDataSource.getAllNotes()
    }

    fun deleteAllNotes() {
        return userDataSource.deleteAllNotes()
    }

    fun insertNote(ayaNote: AyaNote) {
        return userDataSource.insertNote(ayaNote)
    }

    fun removeAyaNote(ayaNote: AyaNote) {
        return userDataSource.deleteNote(ayaNote)
    }

    fun updateNote(ayaNote: AyaNote) {
        return userDataSource.updateNote(ayaNote)
    }

    fun getAyaNote(ayaNo: Int, sura: Int): AyaNote? {
        return userDataSource.getNote(ayaNo, sura)
    }

    fun getAllAlarms(): List<QuranAlarm> {
        return userDataSource.getAllAlarms()
    }

    fun updateAlarm(
        id: Int,
        name: String,
        hour: Int,
        minute: Int,
        soraId: Int,
        repeatState: Int,
        state: Int
    ) {
        return userDataSource.updateAlarm(id, name, hour, minute, soraId, repeatState, state)
    }

    fun addNewAlarm(alarm: QuranAlarm): Long {
        return userDataSource.insertAlarm(alarm)
    }

    // Seeds the two default alarms only while builtInAlarmInserted is false. The flag is set only
    // after both inserts have run.
    fun insertBuiltInAlarmsIfNeeded() {
        if (!alarmsBuiltInInserted()) {
            var quranAlarm = QuranAlarm()
            // First default: 10:00 for sura 1, repeatState 0, status 1.
            quranAlarm.hour = 10
            quranAlarm.minute = 0
            quranAlarm.name = "الورد اليومى"
            quranAlarm.repeatState = 0
            quranAlarm.soraID = 1
            quranAlarm.status = 1
            userDataSource.insertAlarm(quranAlarm)

            var quranAlarm2 = QuranAlarm()
            // Second default: 13:00 for sura 18, repeatState 7, status 1.
            quranAlarm2.hour = 13
            quranAlarm2.minute = 0
            quranAlarm2.name = "سورة الكهف"
            quranAlarm2.repeatState = 7
            quranAlarm2.soraID = 18
            quranAlarm2.status = 1
            userDataSource.insertAlarm(quranAlarm2)
            sharedPrefsData.changeSetting(builtInAlarmInserted, true)
        }
    }

    private fun alarmsBuiltInInserted(): Boolean {
        return sharedPrefsData.getSetting(builtInAlarmInserted, false)
    }

    fun getAlarmByID(alarmID: Int): QuranAlarm? {
        return userDataSource.getAlarmByID(alarmID)
    }

    // Only a stored flag; this class does not register or cancel any alarm itself.
    fun isAlarmsRegistered(): Boolean {
        return sharedPrefsData.getSetting(alarmsRegistered, false)
    }

    fun changeAlarmRegisterationState(state: Boolean) {
        sharedPrefsData.changeSetting(alarmsRegistered, state)
    }
    fun saveSelectedReciterForTahfez(reciters: Reciters) {
        PowerPreference.getDefaultFile().putObject(selectedReciterTahfez, reciters)
    }
    // The playing sora, play state, fromAya and toAya are plain Int settings, each defaulting to 1
    // when unset.
    fun savePlayingSora(playingSora:Int){
        sharedPrefsData.changeSetting(currentPlayingSora, playingSora)

    }
    fun getPlayingSora():Int{
        return sharedPrefsData.getSetting(currentPlayingSora, 1)
    }

    fun savePlayState(listenningState: Int) {
        sharedPrefsData.changeSetting(Constants.listenningState, listenningState)
    }

    fun getPlayState():Int{
        return sharedPrefsData.getSetting(Constants.listenningState, 1)
    }
    // Saved under two separate keys, read back by getFromAya and getToAya.
    fun saveFromAndToAya(fromAya:Int,toAya:Int){
        sharedPrefsData.changeSetting(Constants.fromAya, fromAya)
        sharedPrefsData.changeSetting(Constants.toAya, toAya)

    }

    fun getFromAya():Int{
        return  sharedPrefsData.getSetting(Constants.fromAya, 1)
    }
    fun getToAya():Int{
        return  sharedPrefsData.getSetting(Constants.toAya, 1)
    }

    // Writes -1, the value getPageScale returns when no scale is saved, for both orientations.
    fun resetScale() {
        sharedPrefsData.changeSetting(scalePortrait,-1f)
        sharedPrefsData.changeSetting(scaleLandscape,-1f)
    }

    fun getKhatmat(): List<Khatma> {
        return khatmaDataSource.getAllKhatmat()
    }

    fun getKhatmaWithID(khatmaId: Int): Khatma? {
        return khatmaDataSource.getKhatmaByID(khatmaId)
    }

    fun addKhatma(khatma: Khatma) {
        return khatmaDataSource.addKhatma(khatma)
    }

    // Loads the quarter row, finds its aya through one of two DAO queries and overwrites the row's
    // aya number, page and sora with that aya's values.
    fun getQuarterInfo(quarterNumber: Int, indicator: Int): Quarter? {
        var quarterNo = quarterNumber
        // Numbers above 240 are clamped, so 250 is handled as 240. Lower values, including zero or
        // negatives, go to the DAO unchanged.
        if (quarterNo > 240) {
            quarterNo = 240
        }
        // Returns null when the DAO has no row for this number.
        var quarter = quranDataSource.db.quarterDao().getQuarterById(quarterNo) ?: return null
        var foundAya: Aya? = null
        // An indicator above 1 takes its aya id from getQuarterInfoMin1, and any other value,
        // including 0 or negatives, uses getQuarterInfoMin2. Both ids then go to the same
        // getQuarterInfo query.
        if (indicator > 1) {
            val quranId =
                quranDataSource.db.quarterDao().getQuarterInfoMin1(quarter.quarter, quarter.hezb)
            foundAya =
                quranDataSource.db.quarterDao()
                    .getQuarterInfo(quarter.quarter, quarter.hezb, quranId)
        } else {
            val quranId =
                quranDataSource.db.quarterDao().getQuarterInfoMin2(quarter.quarter, quarter.hezb)
            foundAya = quranDataSource.db.quarterDao()
                .getQuarterInfo(quarter.quarter, quarter.hezb, quranId)
        }
        // If no aya is found, the row keeps its stored ayahNo, page and sora.
        if (foundAya != null) {
            quarter.ayahNo = foundAya.ayaNum
            quarter.page = foundAya.pageNum
            quarter.sora = foundAya.soraNum
        }
        // The last quarter is pinned to the final aya of the Mushaf
        if (quarterNo == 240) {
            quarter.ayaId = 6236
            quarter.quarter = 240
            quarter.hezb = 0
            quarter.part = 0
            quarter.id = 240
            quarter.ayahNo = 6
            // Uses the configured page count instead of a fixed number, so the page follows the
            // active rawayah.
            quarter.page = getPagesCount()
            quarter.sora = 114
        }
        return quarter
    }

    fun updateKhatma(khatma: Khatma) {
        return khatmaDataSource.updateKhatma(khatma)
    }

    fun getKhatmaCount(): Int {
        return khatmaDataSource.getKhatmaCount()
    }

    fun removeKhatma(khatma: Khatma) {
        return khatmaDataSource.deleteKhatma(khatma)
    }

    fun deleteAllKhatmat() {
        return khatmaDataSource.deleteAllKhatmat()
    }

    fun getQuarterById(quarterNo: Int): Quarter? {
        return quranDataSource.getQuarterById(quarterNo)
    }

    fun getSwarByID(swaID: Int): Swarnames {
        return swarDataSource.getSwarByID(swaID)
    }

    // Passes id to getSoraById. The database name is returned for Arabic and for any locale not
    // listed. Each of the other languages runs a second query for the Swarnames row.
    fun getSoraOfAya(id: Int, context: Context): String {
        val sora = getSoraById(id)
        return when (LocaleHelper.getLocal(context)) {
            Constants.arabicCode -> sora.name
            Constants.englishCode -> getSwarByID(sora.id).en
            Constants.frenchCode -> getSwarByID(sora.id).fr
            Constants.spanshCode -> getSwarByID(sora.id).espeur
            Constants.latinCode -> getSwarByID(sora.id).esplat
            else -> sora.name
        }

    }

    fun setTheme(theme: Int, themeColor: String) {
        sharedPrefsData.changeSetting(pageTheme, theme)
        sharedPrefsData.changeSetting(pageThemeColor, themeColor)
    }

    // Returns theme 1 and color "#FFFFFF" until setTheme has stored values.
    fun getPageTheme(): Pair<Int, String> {
        return Pair(
            sharedPrefsData.getSetting(pageTheme, 1),
            sharedPrefsData.getSetting(pageThemeColor, "#FFFFFF")
        )

    }

    // Unlike getBookmarkPositions, drops empty pieces, so an unset key gives an empty list.
    fun getHadayatPositions(): List<String> {
        val data = sharedPrefsData.getSetting(hadayatPosition, "").split(",")
        return data.filter { it.isNotEmpty() }
    }

    // Int form of the same list; a non-numeric piece throws NumberFormatException.
    fun getHadayatPos(): List<Int> {
        val data = sharedPrefsData.getSetting(hadayatPosition, "").split(",")
        return data.filter { it.isNotEmpty() }.map { it.toInt() }
    }

    // Returns the raw comma-terminated string, or "" when unset.
    fun getHadayatIDS(): String? {

        return sharedPrefsData.getSetting(hadayatPosition, "")
    }

    // Matches whole entries only, so 7 is not found in "17,".
    fun isHadaya(ayaNo: Int): Boolean {
        val data = getHadayatPositions()
        return data.indexOf(ayaNo.toString()) != -1
    }

    // Appends "ayaID," to the stored string only when no entry equals the id.
    fun changeHadayaPosition(ayaID: Int) {
        var hadayatPositions = getHadayatPositions()

        if (hadayatPositions == null) {
            sharedPrefsData.changeSetting(hadayatPosition, "$ayaID,")
        } else
            if (!hadayatPositions.contains(ayaID.toString())) {
                var prev = sharedPrefsData.getSetting(hadayatPosition, "")
                sharedPrefsData.changeSetting(hadayatPosition, "$prev$ayaID,")
            }
    }

    // Removes the first exact match and rewrites the remaining entries, each with a trailing
    // comma. Stores "" when none remain.
    fun removeHadaya(ayaID: Int) {
        var hadayatPositions = getHadayatPositions()
        val ayaIds = hadayatPositions.toMutableList()
        if (ayaIds.contains(ayaID.toString())) {
            ayaIds.remove(ayaID.toString())
        }
        var value = ""
        for (i in 0..ayaIds.size - 1) {
            value += "${ayaIds.get(i)},"
        }
        sharedPrefsData.changeSetting(hadayatPosition, value)
    }

    fun addFavouriteClassification(classification: FavouriteClassification) {
        return userDataSource.addClassification(classification)
    }

    fun getFavouritesClassification(): List<FavouriteClassification> {
        return userDataSource.getClassifications()
    }

    fun deleteAllClassifications() {
        return userDataSource.deleteAllClassifications()
    }

    fun updateClassification(favouriteClassification: FavouriteClassification) {
        return userDataSource.updateFavouriteClassification(favouriteClassification)
    }

    fun isFavouriteAya(ayaID: Int): Boolean {
        // The DAO result is checked again by exact id token. A row whose ayat is "15,150," counts
        // for 15 but not for 1 or 5.
        return userDataSource.getFavouritesContainAya(ayaID).any { it.ayat.split(",").contains(ayaID.toString()) }
    }

    // classification.ayat must be non-null or the split throws. The id is appended as "id," only if
    // missing, and the change is always written through updateClassification.
    fun addAyaToClassification(aya: Aya, classification: FavouriteClassification) {
        val allAyat = classification.ayat.split(",").toMutableList()

        if (allAyat == null) {
            classification.ayat = "${aya.id},"
        } else if (!allAyat.contains(aya.id.toString())) {
            classification.ayat = "${classification.ayat}${aya.id},"
        }
        updateClassification(classification)
    }

    fun removeClassification(classification: FavouriteClassification) {
        return userDataSource.deleteClassification(classification)
    }

    // Rebuilds ayat from every remaining non-empty piece, each followed by a comma, then persists it.
    fun removeAyaFromClassification(aya: Aya, classification: FavouriteClassification) {
        val allAyat = classification.ayat.split(",").filter { it.isNotEmpty() }.toMutableList()
        if (allAyat.contains(aya.id.toString())) {
            allAyat.remove(aya.id.toString())
        }
        var value = ""
        for (i in 0..allAyat.size - 1) {
            value += "${allAyat.get(i)},"
        }
        classification.ayat = value
        updateClassification(classification)
    }

    // Picks the first configured book whose name equals bookname; [0] throws if none matches.
    // Switches the shared tafser source to that book's file, then saves the file and the name,
    // which refreshTafserSource and getLibraryBooks read back.
    fun changeDefaultBook(context: Context, bookname: String) {
        val newBook = getTafserbooks().filter { t -> t.name == bookname }[0]
        tafserDataSource.refreshSource(context, newBook.fileName)
        SharedPrefsData.getInstance(context).changeSetting(tafserDB, newBook.fileName)
        SharedPrefsData.getInstance(context).changeSetting(tafserBookName, newBook.name)

    }

    // Switches the shared tafser source to the hadayat database before querying. Any later tafser
    // read must reselect its own file, as refreshTafserSource does.
    fun getHadayatByIds(context: Context, ids: List<Int>): List<TafserWithAya> {
        tafserDataSource.refreshSource(context, Constants.hedayatDB)
        return tafserDataSource.getTafserByIDS(context, ids)
    }

    fun shareHadayaOfAya(
        context: Context,
        aya: Aya,
    ) {
        // Also switches the shared source to the hadayat database. The query runs on the io
        // scheduler, and the share sheet opens on the main thread. The Disposable returned by
        // subscribe is not kept.
        tafserDataSource.refreshSource(context, Constants.hedayatDB)
        tafserDataSource.getTafserOfAya(context, aya.id)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { list ->
                var content = "(${aya.ayaNoDiac})\n"
                // The shared text starts with the aya in parentheses, then a blank line, then each
                // item's text on its own line.
                list.forEach {
                    content += "\n${it.itemText}"
                }
                Utility.shareData(
                    context,
                    content,
                    context.resources.getString(R.string.app_share_name)
                )

            }
    }

    fun getTheme(): Theme {
        return userConfigration.userConfigration.theme
    }

    fun editFavouriteClassification(classification: FavouriteClassification) {
        return userDataSource.updateClassification(classification)
    }

    // Loads the aya again for each matching classification. Each call rewrites and saves that
    // classification, and the !! throws if ayaId has no aya.
    fun removeAyaFromClassifications(ayaId: Int) {
        val favourites = userDataSource.getFavouritesContainAya(ayaId)
        favourites.forEach {
            removeAyaFromClassification(getAyaByID(ayaId)!!, it)
        }
    }

    // Reopens the tafser source from the saved tafserDB file. When no book has been chosen, it
    // uses the hadayat database.
    fun refreshTafserSource(context: Context) {
        tafserDataSource.refreshSource(
            context,
            SharedPrefsData.getInstance(context).getSetting(tafserDB, hedayatDB)
        )
    }

    // Stores "", so getSearchHistory returns null again.
    fun removeAllSearchHistory() {
        sharedPrefsData.changeSetting(searchHistory, "")
    }

    // Clears both fasel lists, so both getters return empty lists afterwards.
    fun deleteAllFaselData() {
        sharedPrefsData.changeSetting(faselPosition, "")
        sharedPrefsData.changeSetting(ayaFaselPosition, "")
    }

    // Stores "", so getHadayatPositions and getHadayatPos return empty lists and isHadaya is false
    // for every id.
    fun deleteAllHadayat() {
        sharedPrefsData.changeSetting(hadayatPosition, "")
    }


}
