package com.renrinex.core.reporistory

import android.database.sqlite.SQLiteDatabase
import com.renrinex.core.bean.favourite.FavouriteClassification
import com.renrinex.core.db.manager.prefs.SharedPrefsData
import com.renrinex.core.db.manager.tafser.TafserDatabase
import com.renrinex.core.utils.Constants
import com.valmebex.tadabor_v1.AppLauncher
import com.valmebex.tadabor_v1.ui.moshaf.activity.quran.QuranActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The core rules of the app's DataReporisitory singleton, taken from the started reader. */
@RunWith(RobolectricTestRunner::class)
class DataReporisitoryTest {
    private val app get() = RuntimeEnvironment.getApplication()
    private lateinit var repo: DataReporisitory

    @Before
    fun startApp() {
        AppLauncher.freshProcess()
        repo = (AppLauncher.startApp() as QuranActivity).viewModel.dataRepo
    }

    @Test
    fun commaListsKeepWholeUniqueEntries() {
        listOf(11, 1, 11).forEach { repo.changeFaselPosition(it) }
        repo.removeFaselPosition(5)
        assertEquals(listOf(11, 1), repo.getFaselPosition())
        repo.removeFaselPosition(11)
        assertEquals(listOf(1), repo.getFaselPosition())

        listOf(11, 1, 1).forEach { repo.changeAyaFaselPosition(it) }
        repo.removeAyaFaselPosition(1)
        assertEquals(listOf(11), repo.getAyaFaselPosition())

        repo.changeBookmarkPosition(11)
        assertFalse(repo.isBookmark(1))
        listOf(1, 1).forEach { repo.changeBookmarkPosition(it) }
        repo.removeBookmark(11)
        assertEquals(listOf(true, false), listOf(repo.isBookmark(1), repo.isBookmark(11)))
        assertEquals(listOf("1", ""), repo.getBookmarkPositions())

        listOf(11, 1, 11).forEach { repo.changeHadayaPosition(it) }
        assertEquals(listOf(true, false), listOf(repo.isHadaya(1), repo.isHadaya(111)))
        repo.removeHadaya(11)
        assertEquals(listOf(1), repo.getHadayatPos())
        assertEquals("1,", repo.getHadayatIDS())

        assertNull(repo.getSearchHistory())
        listOf("رحمة", "رحم", "رحمة").forEach { repo.saveWordToSearchHistory(it) }
        assertEquals(listOf("رحمة", "رحم"), repo.getSearchHistory()!!.filter { it.isNotEmpty() })
        repo.removeSearchWord("رحمة")
        assertEquals(listOf("رحم", ""), repo.getSearchHistory())
        repo.removeSearchWord("رحم")
        assertNull(repo.getSearchHistory())
        repo.saveWordToSearchHistory("رحم")
        repo.removeAllSearchHistory()
        assertNull(repo.getSearchHistory())

        repo.deleteAllClassifications()
        repo.addFavouriteClassification(FavouriteClassification(0, "c", ""))
        val c = repo.getFavouritesClassification()[0]
        repo.addAyaToClassification(repo.getAyaByID(11)!!, c)
        assertEquals(listOf(false, true), listOf(repo.isFavouriteAya(1), repo.isFavouriteAya(11)))
        listOf(1, 1).forEach { repo.addAyaToClassification(repo.getAyaByID(it)!!, c) }
        repo.removeAyaFromClassifications(11)
        assertEquals("1,", repo.getFavouritesClassification()[0].ayat)
        assertEquals(listOf(true, false), listOf(repo.isFavouriteAya(1), repo.isFavouriteAya(11)))
        repo.addAyaToClassification(repo.getAyaByID(711)!!, repo.getFavouritesClassification()[0])
        assertEquals(listOf(true, false), listOf(repo.isFavouriteAya(711), repo.isFavouriteAya(11)))
    }

    @Test
    fun quarterLookupGivesEachQuarterItsFirstAya() {
        val index = repo.GetAllQuarters()
        assertEquals(240, index.size)
        for (n in 1..239) for (indicator in listOf(0, 2)) {
            val q = repo.getQuarterInfo(n, indicator)!!
            val first = index[n - 1].ayah!!
            assertEquals("quarter $n, indicator $indicator",
                listOf(first.ayaNum, first.soraNum, first.pageNum, (n - 1) % 4 + 1, (n - 1) / 4 + 1),
                listOf(q.ayahNo, q.sora, q.page, q.quarter, q.hezb))
        }
        assertEquals(listOf(26, 2, 5), repo.getQuarterInfo(2, 0)!!.let { listOf(it.ayahNo, it.sora, it.page) })
        for (n in listOf(240, 300)) {
            val q = repo.getQuarterInfo(n, 2)!!
            assertEquals(listOf(6236, 6, 114, 604), listOf(q.ayaId, q.ayahNo, q.sora, q.page))
        }
        assertNull(repo.getQuarterInfo(0, 0))
    }

    @Test
    fun tafserSwitchKeepsTheChosenBook() {
        val prefs = SharedPrefsData.getInstance(app)
        fun source() = TafserDatabase.getDatabase(app, Constants.hedayatDB).openHelper.databaseName
        fun saved() = listOf(prefs.getSetting(Constants.tafserDB, ""), repo.getLibraryBooks())
        fun fileText(file: String) = SQLiteDatabase.openDatabase(app.getDatabasePath(file).path, null, SQLiteDatabase.OPEN_READONLY)
            .use { db -> db.rawQuery("select ItemText from BookItems where ItemID=2", null).use { it.moveToFirst(); it.getString(0) } }
        val books = repo.getTafserbooks().take(3)
        for (book in books) {
            repo.changeDefaultBook(app, book.name)
            assertEquals(book.fileName, source())
            assertEquals(listOf(book.fileName, book.name), saved())
            assertEquals(listOf(fileText(book.fileName)), repo.tafserDataSource.getTafserByIDS(app, listOf(2)).map { it.itemText })
        }
        assertEquals(3, books.map { fileText(it.fileName) }.distinct().size)

        repo.changeDefaultBook(app, books[1].name)
        assertEquals(listOf(fileText(Constants.hedayatDB)), repo.getHadayatByIds(app, listOf(2)).map { it.itemText })
        assertEquals(Constants.hedayatDB, source())
        repo.refreshTafserSource(app)
        assertEquals(books[1].fileName, source())

        assertThrows(IndexOutOfBoundsException::class.java) { repo.changeDefaultBook(app, "no such book") }
        assertEquals(books[1].fileName, source())
        assertEquals(listOf(books[1].fileName, books[1].name), saved())
    }
}
