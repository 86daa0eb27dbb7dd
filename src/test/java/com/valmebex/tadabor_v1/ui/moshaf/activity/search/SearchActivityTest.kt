/*
 * Robolectric tests of SearchActivity, reached from the reader's overlay search button. search()
 * types a query, fires the search editor action and waits until the activity holds a new adaptor.
 * rows() then builds and binds a view for every adaptor position, so assertions can read rows that
 * are off screen. Results mix Sora, Aya, SearchResultOfTafser and number rows, and a blank query
 * shows the comma-separated history kept in the searchHistory setting. Opening a result is checked
 * through the next started activity's component and extras.
 */
package com.valmebex.tadabor_v1.ui.moshaf.activity.search

import android.graphics.Color
import android.os.Looper
import android.os.SystemClock
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.renrinex.core.bean.compositebeans.SearchResultWithNumber
import com.renrinex.core.bean.quran.Aya
import com.renrinex.core.bean.quran.Sora
import com.renrinex.core.bean.rectangle.AyaRectangle
import com.renrinex.core.bean.tafser.SearchResultOfTafser
import com.renrinex.core.db.manager.prefs.SharedPrefsData
import com.renrinex.core.db.manager.tafser.TafserDatabase
import com.renrinex.core.utils.Constants
import com.renrinex.tafser.activity.LibraryActivity
import com.valmebex.tadabor_v1.AppLauncher
import com.valmebex.tadabor_v1.R
import com.valmebex.tadabor_v1.ui.moshaf.activity.quran.QuranActivity
import com.valmebex.tadabor_v1.ui.moshaf.customview.ui.QuranPageImageView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class SearchActivityTest {

    /** DatabaseCopier and TafserDatabase keep their state per JVM; each test is a new process with a fresh data dir. */
    @Before
    fun freshProcess() {
        AppLauncher.freshProcess()
    }

    @Test
    fun wordShowsSurasAyatAndTafserWithCounts() {
        val s = openSearch()
        search(s, "الرحمن")
        val data = s.adaptor.data
        // This word gives one sura, seven ayat and three tafser cards, eleven rows in all; later
        // tests reuse that count of 11.
        assertEquals(listOf(55), data.filterIsInstance<Sora>().map { it.id })
        assertEquals(listOf(1, 3, 2308, 2346, 2519, 2595, 4902), data.filterIsInstance<Aya>().map { it.id })
        assertEquals(listOf("التفسير الميسر", "التفسير الميسر", "غريب القرآن"),
            data.filterIsInstance<SearchResultOfTafser>().map { it.bookname })
        val rows = rows(s)
        // Counts appear in Arabic-Indic digits, and only on the first row of a group: row 1 opens
        // the seven ayat and shows 7, while row 2 hides the count.
        assertTrue(rows[0].text(R.id.sorasearchresult_txt_noofsoras).endsWith("١"))
        assertEquals((data[0] as Sora).name, rows[0].text(R.id.sorasearchresult_txt_soraname))
        assertEquals(View.VISIBLE, rows[1].findViewById<View>(R.id.ayaresultsearch_txt_noofayat).visibility)
        assertTrue(rows[1].text(R.id.ayaresultsearch_txt_noofayat).endsWith("٧"))
        assertEquals(View.GONE, rows[2].findViewById<View>(R.id.ayaresultsearch_txt_noofayat).visibility)
        val aya = rows[1].findViewById<TextView>(R.id.ayaresultsearch_txt_aya).text as Spanned
        // There must be exactly one coloured span, and it must cover the searched word.
        val span = aya.getSpans(0, aya.length, ForegroundColorSpan::class.java).single()
        assertEquals("الرحمن", aya.substring(aya.getSpanStart(span), aya.getSpanEnd(span)))
        // Row 8 is the first tafser card (row 0 is the sura, rows 1 to 7 the ayat); it shows 3 and
        // hides the aya box. Row 10 is the third card, from the second book.
        assertTrue(rows[8].text(R.id.ayaresultsearch_txt_noofayat).endsWith("٣"))
        assertEquals(View.GONE, rows[8].findViewById<View>(R.id.ayaresultsearch_rl_aya).visibility)
        assertEquals("غريب القرآن", rows[10].text(R.id.ayaresultsearch_txt_soraname))

        // a word found twice in a marked-up card is highlighted twice, once each
        search(s, "الحق")
        // rows() builds every position, so an index into adaptor.data selects the matching row
        // view.
        val ghareeb = rows(s)[s.adaptor.data.indexOfFirst { it is SearchResultOfTafser && it.bookname == "غريب القرآن" }]
        val card = ghareeb.findViewById<TextView>(R.id.ayaresultsearch_txt_aya).text as Spanned
        // Only spans in #B59637 are counted; any other coloured spans in the card are ignored.
        assertEquals(listOf("الحق", "الحق"), card.getSpans(0, card.length, ForegroundColorSpan::class.java)
            .filter { it.foregroundColor == Color.parseColor("#B59637") }.map { card.substring(card.getSpanStart(it), card.getSpanEnd(it)) })
    }

    @Test
    fun numberOffersPageSuraAndJuzWhereTheyExist() {
        val s = openSearch()
        // A number gives a single page row; for 20 the row also names the sura and shows the juz
        // link.
        search(s, "٢٠")
        val row = rows(s).single()
        assertTrue(row.text(R.id.pagesearchresult_txt_page).endsWith("٢٠"))
        assertTrue(row.text(R.id.pagesearchresult_txt_sora).endsWith("طه"))
        assertEquals(View.VISIBLE, row.findViewById<View>(R.id.pagesearchresult_txt_juza).visibility)

        // For 115 the sura and juz links are hidden, leaving only the page.
        search(s, "115")
        val page = rows(s).single()
        assertEquals(View.GONE, page.findViewById<View>(R.id.pagesearchresult_txt_sora).visibility)
        assertEquals(View.GONE, page.findViewById<View>(R.id.pagesearchresult_txt_juza).visibility)

        // wait is false here because the assertion only needs no number row for 605; idle() drains
        // the looper without requiring a new adaptor.
        search(s, "605", wait = false)
        assertTrue(s.adaptor.data.none { it is SearchResultWithNumber && it.number == 605 })
    }

    @Test
    fun historyListsSearchesAndSearchesAgainAndDeletes() {
        val s = openSearch()
        search(s, "الرحمن")
        search(s, "٢٠")
        // Clearing shows the history in the order searched, with the recently header only on row
        // 0.
        s.findViewById<View>(R.id.searchview_btn_clear).performClick()
        idle()
        assertEquals(listOf("الرحمن", "٢٠"), s.adaptor.data.toList())
        var rows = rows(s)
        assertEquals(View.VISIBLE, rows[0].findViewById<View>(R.id.searchhistoryitem_lnr_recently).visibility)
        assertEquals(View.GONE, rows[1].findViewById<View>(R.id.searchhistoryitem_lnr_recently).visibility)

        val before = s.adaptor
        // Clicking a history item puts its text back in the field and runs the search again,
        // giving the same 11 rows.
        rows[0].findViewById<View>(R.id.searchhistoryitem_lnr_parent).performClick()
        waitForNewResults(s, before)
        assertEquals("الرحمن", s.findViewById<EditText>(R.id.searchview_ed_text).text.toString())
        assertEquals(11, s.adaptor.itemCount)

        s.findViewById<View>(R.id.searchview_btn_clear).performClick()
        idle()
        rows = rows(s)
        // Deleting row 1 removes it from the list and from the stored setting; delete-all empties
        // both, leaving "".
        rows[1].findViewById<View>(R.id.searchhistoryitem_btn_delete).performClick()
        idle()
        assertEquals(listOf("الرحمن"), s.adaptor.data.toList())
        assertEquals(listOf("الرحمن"), history().split(",").filter { it.isNotEmpty() })
        rows(s)[0].findViewById<View>(R.id.searchhistoryitem_btn_deleteall).performClick()
        idle()
        assertEquals(0, s.adaptor.itemCount)
        assertEquals("", history())
    }

    @Test
    fun resultOpensReaderAtItsPageOrLibraryOnItsBook() {
        val s = openSearch()
        search(s, "بالغيب")
        val rows = rows(s)
        // Row 0 is an aya result. The reader starts with page 2, saves and shows position 602, and
        // highlights only aya 3 once its page holder is bound.
        rows[0].findViewById<View>(R.id.ayaresultsearch_lnr_parent).performClick()
        val reader = AppLauncher.follow() as QuranActivity
        assertEquals(2, reader.intent.getIntExtra(Constants.PAGE_NUMBER_EXTRA, 0))
        AppLauncher.idleUntil { highlighted(reader).isNotEmpty() }
        assertEquals(602, SharedPrefsData.getInstance(reader).getSetting(Constants.currentPagePosition, 0))
        assertEquals(602, firstVisible(reader))
        assertEquals(listOf(3), highlighted(reader))

        // Row 4 is a tafser card. It opens the library with page 2, aya 3 and sora 2, and stores
        // the book's database name in tafserDB.
        rows[4].findViewById<View>(R.id.ayaresultsearch_lnr_parent).performClick()
        val library = AppLauncher.follow() as LibraryActivity
        val extras = library.intent.extras!!
        assertEquals(listOf(2, 3, 2), listOf(extras.getInt(Constants.PAGE_NUMBER_EXTRA), extras.getInt(Constants.ayaID), extras.getInt(Constants.soraID)))
        assertEquals("Moyser.db", SharedPrefsData.getInstance(s).getSetting(Constants.tafserDB, ""))
        assertEquals("التفسير الميسر", library.findViewById<TextView>(R.id.library_btn_name).text.toString())
    }

    @Test
    fun numberRowsOpenTheirPlacesAndIntroTafserOpensItsPage() {
        val s = openSearch()
        // For 2, the sura link opens page 2 at aya id 8, the juz link page 22 at aya id 149, and
        // the page link page 2 at aya id 8.
        search(s, "٢")
        val row = rows(s).single()
        row.findViewById<View>(R.id.pagesearchresult_txt_sora).performClick()
        assertPageOpened(2, 8)
        row.findViewById<View>(R.id.pagesearchresult_txt_juza).performClick()
        assertPageOpened(22, 149)
        row.findViewById<View>(R.id.pagesearchresult_txt_page).performClick()
        assertPageOpened(2, 8)

        search(s, "البقرة")
        assertEquals(listOf(2), s.adaptor.data.filterIsInstance<Sora>().map { it.id })
        // The sura's introduction card has ayaID 0, yet it opens with aya 1 in the extras.
        val intro = s.adaptor.data.filterIsInstance<SearchResultOfTafser>().single()
        assertEquals(0, intro.tafserWithAya.ayaID)
        rows(s)[1].findViewById<View>(R.id.ayaresultsearch_lnr_parent).performClick()
        val extras = AppLauncher.nextStartedActivity()!!.extras!!
        assertEquals(listOf(2, 1, 2), listOf(extras.getInt(Constants.PAGE_NUMBER_EXTRA), extras.getInt(Constants.ayaID), extras.getInt(Constants.soraID)))
    }

    @Test
    fun queryIsFilteredBeforeSearchingAndBlankShowsHistory() {
        val s = openSearch()
        // Spaces are trimmed and diacritics ignored, so the marked form gives the same 11 rows as
        // the plain word.
        search(s, "  الرَّحْمَٰنِ  ")
        assertEquals(11, s.adaptor.itemCount)
        // Mixing a digit with a letter gives no rows.
        search(s, "2ب")
        assertEquals(0, s.adaptor.itemCount)
        search(s, "ب")
        // A blank query shows history: both earlier queries, trimmed but with their marks kept,
        // while the single-letter query is not listed.
        search(s, "   ")
        assertEquals(listOf("الرَّحْمَٰنِ", "2ب"), s.adaptor.data.toList())
    }

    /**
     * The tap is driven by hand: a down/up pair, then the looper runs past the double-tap timeout
     * so the gesture detector reports a confirmed single tap and shows the overlay.
     */
    private fun openSearch(): SearchActivity {
        val reader = AppLauncher.startApp()
        val pager = reader.findViewById<RecyclerView>(R.id.quran_pager)
        val img = pager.getChildAt(0).findViewById<View>(R.id.quranpage_img_view)
        val t = SystemClock.uptimeMillis()
        img.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100f, 100f, 0))
        img.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 100f, 100f, 0))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getDoubleTapTimeout() + 100L))
        assertEquals(View.VISIBLE, reader.findViewById<View>(R.id.quran_lnr_topservices).visibility)
        reader.findViewById<View>(R.id.quran_btn_search).performClick()
        return AppLauncher.follow() as SearchActivity
    }

    private fun search(s: SearchActivity, text: String, wait: Boolean = true) {
        val before = s.adaptor
        s.findViewById<EditText>(R.id.searchview_ed_text).apply { setText(text) }.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        if (wait) waitForNewResults(s, before) else idle()
    }

    /**
     * search() and the history click treat a new adaptor instance as the sign that a search has
     * finished.
     */
    private fun waitForNewResults(s: SearchActivity, before: Any) = AppLauncher.idleUntil { s.adaptor !== before }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Each row is created and bound directly through the adapter, independent of what the
     * RecyclerView has laid out.
     */
    private fun rows(s: SearchActivity): List<View> {
        val a = s.adaptor
        val rc = s.findViewById<RecyclerView>(R.id.searchview_rc_results)
        return (0 until a.itemCount).map { i -> a.createViewHolder(rc, a.getItemViewType(i)).also { a.bindViewHolder(it, i) }.itemView }
    }

    /**
     * This reads the next started activity, which must be QuranActivity with the expected page
     * extra and the serialized Aya's id.
     */
    private fun assertPageOpened(page: Int, ayaId: Int) {
        val i = AppLauncher.nextStartedActivity()!!
        assertEquals(QuranActivity::class.java.name, i.component!!.className)
        assertEquals(page, i.getIntExtra(Constants.PAGE_NUMBER_EXTRA, 0))
        assertEquals(ayaId, (i.getSerializableExtra(Constants.aya) as Aya).id)
    }

    private fun history() = SharedPrefsData.getInstance(RuntimeEnvironment.getApplication()).getSetting(Constants.searchHistory, "")

    private fun firstVisible(reader: QuranActivity) =
        (reader.findViewById<RecyclerView>(R.id.quran_pager).layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()

    @Suppress("UNCHECKED_CAST")
    private fun highlighted(reader: QuranActivity): List<Int> {
        // The holder is null until the pager binds the first visible position, and the empty list
        // that follows lets idleUntil keep polling.
        val holder = reader.findViewById<RecyclerView>(R.id.quran_pager).findViewHolderForAdapterPosition(firstVisible(reader)) ?: return emptyList()
        val img = holder.itemView.findViewById<QuranPageImageView>(R.id.quranpage_img_view)
        // This reads the view's private rectangles list by reflection and counts each aya number
        // once.
        val field = QuranPageImageView::class.java.getDeclaredField("rectangles").apply { isAccessible = true }
        return (field.get(img) as List<AyaRectangle>).map { it.ayaNo }.distinct()
    }

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()
}
