/*
 * Tests the library screen and its sheets, starting from the reader. Books are reached either
 * through the overlay buttons with openFromOverlay or through the aya sheet with ayaSheet.
 * shownPage then waits until the pager's page, held at adapter position 604 − page, shows an
 * expected text, and rowWith and spans look inside its rows for tags turned into coloured spans.
 * Book choice, hadayat favourites and seen guides are checked through SharedPrefsData and by
 * reopening the screen. The download tests depend on whether the stub FileServer is running, and
 * withUncaught collects crashes so that a damaged book can be checked to fail without one.
 */
package com.renrinex.tafser.activity

import android.content.Intent
import android.database.sqlite.SQLiteDatabase
import android.graphics.Color
import android.os.Looper
import android.text.Spanned
import android.text.style.BackgroundColorSpan
import android.text.style.ForegroundColorSpan
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.renrinex.core.bean.quran.Aya
import com.renrinex.core.db.manager.prefs.SharedPrefsData
import com.renrinex.core.ui.WaitingDialog
import com.renrinex.core.utils.Constants
import com.renrinex.tafser.R
import com.valmebex.tadabor_v1.AppLauncher
import com.valmebex.tadabor_v1.ui.moshaf.activity.quran.QuranActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import stubserver.FileServer
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class LibraryActivityTest {
    private val app get() = RuntimeEnvironment.getApplication()
    private val prefs get() = SharedPrefsData.getInstance(app)
    private lateinit var reader: QuranActivity

    /** As a fresh process (the sandbox keeps statics between tests), with the reader's guide seen. */
    @Before
    fun freshProcess() {
        AppLauncher.freshProcess()
        val app = RuntimeEnvironment.getApplication()
        // Set before the reader starts, so that its own guide does not cover the overlay taps.
        app.getSharedPreferences(Constants.USER_SETTING, 0).edit().putBoolean("Sura_KEY", true).apply()
    }

    private fun startReader() {
        reader = AppLauncher.startApp() as QuranActivity
    }

    private fun openFromOverlay(button: Int): LibraryActivity {
        // Calls the reader's gesture callback directly to show the overlay, instead of sending a
        // touch.
        reader.gestureCallBack.onSingleTab()
        reader.findViewById<View>(button).performClick()
        return AppLauncher.follow() as LibraryActivity
    }

    private fun ayaSheet(sora: Int, aya: Int): View {
        // Only sura, aya and page 1 are set on the Aya, which is all that the sheet and the later
        // library page use.
        reader.gestureCallBack.onAyaSelected(Aya().apply { soraNum = sora; ayaNum = aya; pageNum = 1 })
        shadowOf(Looper.getMainLooper()).idle()
        return (reader.supportFragmentManager.findFragmentByTag("PageServiceFragment") as DialogFragment).requireView()
    }

    private fun shownPage(library: LibraryActivity, page: Int, has: String): View {
        val pager = library.findViewById<RecyclerView>(R.id.library_rc_recycler)
        // Pages are held in reverse, so page 1 sits at position 604 − 1 = 603. The wait ends once
        // that page's text contains the expected words.
        AppLauncher.idleUntil { pager.findViewHolderForAdapterPosition(604 - page)?.itemView?.let { texts(it).any { t -> t.contains(has) } } == true }
        return pager.findViewHolderForAdapterPosition(604 - page)!!.itemView
    }

    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /**
     * Takes the last view whose parent is a RecyclerView and whose given TextView contains the
     * text, so that a row is returned rather than the whole page.
     */
    private fun rowWith(page: View, id: Int, has: String): View = AppLauncher.allViews(page).last { v ->
        v.parent is RecyclerView && v.findViewById<TextView>(id)?.text?.contains(has) == true
    }

    /**
     * Pairs each span's trimmed covered text with the span, so tests can check both which words
     * are marked and how.
     */
    private fun spans(text: CharSequence, type: Class<*>) = (text as Spanned).getSpans(0, text.length, type)
        .map { text.subSequence(text.getSpanStart(it), text.getSpanEnd(it)).toString().trim() to it }

    private fun choose(library: LibraryActivity, bookName: String) {
        library.findViewById<Button>(R.id.library_btn_name).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val sheet = (library.supportFragmentManager.findFragmentByTag("TafserBooksFragment") as DialogFragment).requireView()
        // Clicks the book's row by its shown name in the books sheet.
        AppLauncher.allViews(sheet).first { it is TextView && it.text == bookName }.performClick()
    }

    private fun popupOption(more: View, option: Int) {
        more.performClick()
        // The options sit in a PopupWindow, so they are found through the application's latest
        // popup.
        shadowOf(app).latestPopupWindow.contentView.findViewById<View>(option).performClick()
    }

    private fun sharedText(): String =
        (shadowOf(app).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT))!!.getStringExtra(Intent.EXTRA_TEXT)!!

    @Test
    fun ayaSheetOpensTheChosenBookAtThatAyaWithColouredTagsFootnotesAndShare() {
        startReader()
        // The book is chosen before the sheet opens, so the library opens on it at the selected
        // aya.
        prefs.changeSetting(Constants.tafserDB, Constants.tafserMoyser)
        ayaSheet(1, 3).findViewById<View>(R.id.ayaservice_lnr_library).performClick()
        val library = AppLauncher.follow() as LibraryActivity
        val page = shownPage(library, 1, "الرحمن الذي وسعت")
        assertEquals("١ ", page.findViewById<TextView>(R.id.libraryitemview_txt_page).text.toString())
        assertEquals("الفَاتِحة", page.findViewById<TextView>(R.id.tafserpage_txt_sura).text.toString())

        val aya3 = rowWith(page, R.id.libraryitemview_txt_text, "الرحمن الذي وسعت")
        val text = aya3.findViewById<TextView>(R.id.libraryitemview_txt_text).text
        // The tags are removed from the shown text, and the coloured words keep their colour as
        // spans.
        assertFalse(text.contains("<Aya>"))
        assertEquals(listOf("الرحمن", "الرحيم"), spans(text, ForegroundColorSpan::class.java)
            .filter { (it.second as ForegroundColorSpan).foregroundColor == Color.parseColor(Constants.redColor) }.map { it.first })
        // Aya 3 has no footnote, so the footnote view is gone. Aya 1's footnote is shown below in
        // a right-to-left WebView with its font.
        assertEquals(View.GONE, aya3.findViewById<View>(R.id.libraryitemview_lnr_footnote).visibility)
        popupOption(aya3.findViewById(R.id.libraryitemview_btn_more), R.id.hadayaoptions_lnr_share)
        // Sharing a row shares its shown text exactly.
        assertEquals(text.toString(), sharedText())
        page.findViewById<RecyclerView>(R.id.tafserpage_rc_items).scrollToPosition(0)
        shadowOf(Looper.getMainLooper()).idle()
        val aya1 = rowWith(page, R.id.libraryitemview_txt_text, "أبتدئ قراءة")
        assertEquals(View.VISIBLE, aya1.findViewById<View>(R.id.libraryitemview_lnr_footnote).visibility)
        val footnote = shadowOf(aya1.findViewById<WebView>(R.id.libraryitemview_txt_footnote)).lastLoadDataWithBaseURL.data
        assertTrue(footnote.contains("عدُّ البسملة") && footnote.contains("regular.ttf") && footnote.contains("dir='rtl'"))
    }

    @Test
    fun chosenBundledBookSwitchesThePagesColoursItsCardsAndIsKept() {
        startReader()
        var library = openFromOverlay(R.id.quran_lnr_library)
        shownPage(library, 1, "استحباب البدء")
        choose(library, "غريب القرآن")
        // Choosing a bundled book stores its database file name straight away, with no download.
        assertEquals("Ghareeb.db", prefs.getSetting(Constants.tafserDB, ""))
        val page = shownPage(library, 1, "يوم الجزاء والحساب")
        val card = rowWith(page, R.id.libraryitemview_txt_text, "يوم الجزاء والحساب").findViewById<TextView>(R.id.libraryitemview_txt_text).text
        assertFalse(card.contains("<Card>") || card.contains("<Desc>"))
        // The card's word is marked with a background span and its meaning with a foreground span,
        // and the card tags are removed.
        assertEquals(listOf("يَوۡمِ ٱلد\u0651\u0650ينِ:"), spans(card, BackgroundColorSpan::class.java).map { it.first })
        assertTrue(spans(card, ForegroundColorSpan::class.java).any { it.first == "يوم الجزاء والحساب، وهو يوم القيامة" })

        library.findViewById<View>(R.id.library_btn_back).performClick()
        library = openFromOverlay(R.id.quran_lnr_library)
        // The chosen book is kept after the library is reopened.
        assertEquals("غريب القرآن", library.findViewById<Button>(R.id.library_btn_name).text.toString())
        shownPage(library, 1, "يوم الجزاء والحساب")
    }

    @Test
    fun missingBookIsDownloadedFromTheServerThenShown() {
        // The stub server serves the stubs folder on port 8089 and is stopped in finally even when
        // an assertion fails.
        val server = FileServer.start(8089, File("stubs/stubserver/files"))
        try {
            startReader()
            val library = openFromOverlay(R.id.quran_lnr_library)
            choose(library, "English")
            val waiting = ShadowDialog.getLatestDialog()
            // A WaitingDialog stays up while the book downloads, and the test waits for it to
            // close.
            assertTrue(waiting is WaitingDialog && waiting.isShowing)
            AppLauncher.idleUntil { !waiting.isShowing }
            assertTrue(app.getDatabasePath("English.db").exists())
            val page = shownPage(library, 1, "Every recitation opens")
            // The setting switches to the book only after the download, as does the button label.
            assertEquals("English.db", prefs.getSetting(Constants.tafserDB, ""))
            assertEquals("English", library.findViewById<Button>(R.id.library_btn_name).text.toString())
            val row = rowWith(page, R.id.libraryitemview_txt_text, "Every recitation opens")
            // The downloaded book's footnotes name their own font.
            assertTrue(shadowOf(row.findViewById<WebView>(R.id.libraryitemview_txt_footnote)).lastLoadDataWithBaseURL.data.contains("TRLSB0.ttf"))
        } finally {
            server.stop(0)
        }
    }

    @Test
    fun failedDownloadReportsItsErrorAndKeepsThePreviousBook() {
        startReader()
        var library = openFromOverlay(R.id.quran_lnr_library)
        shownPage(library, 1, "استحباب البدء")
        // No server is running, so this download fails.
        choose(library, "English")
        val waiting = ShadowDialog.getLatestDialog()
        AppLauncher.idleUntil { !waiting.isShowing }
        assertFalse(waiting.isShowing)
        assertTrue(ShadowLog.getLogsForTag("Error : ").isNotEmpty())
        assertFalse(app.getDatabasePath("English.db").exists())
        // The setting is left as it was: unset or still at the default book.
        assertEquals(Constants.hedayatDB, prefs.getSetting(Constants.tafserDB, Constants.hedayatDB))
        assertEquals("تفسير المختصر", library.findViewById<Button>(R.id.library_btn_name).text.toString())

        library.findViewById<View>(R.id.library_btn_back).performClick()
        library = openFromOverlay(R.id.quran_lnr_library)
        // The previous book still opens normally after the failure.
        shownPage(library, 1, "استحباب البدء")
    }

    @Test
    fun damagedBookShowsNoPagesInsteadOfCrashing() = AppLauncher.withUncaught { errors ->
        startReader()
        // the chosen book's file is damaged: its BookItems table lacks the item columns
        app.getDatabasePath(Constants.tafserMoyser).delete()
        // Replaces the book's file with a BookItems table that has only ItemID, so that reading
        // its items fails on the schema.
        SQLiteDatabase.openOrCreateDatabase(app.getDatabasePath(Constants.tafserMoyser), null).use { it.execSQL("create table BookItems(ItemID INTEGER)") }
        prefs.changeSetting(Constants.tafserDB, Constants.tafserMoyser)
        val library = openFromOverlay(R.id.quran_lnr_library)
        AppLauncher.idleUntil { ShadowLog.getLogsForTag("Error:").isNotEmpty() || errors.isNotEmpty() }
        assertEquals(emptyList<Throwable>(), errors)
        // The failure is logged and caught, and the screen stays open with no pages.
        assertTrue(ShadowLog.getLogsForTag("Error:").any { it.msg.contains("invalid schema") })
        assertFalse(library.isFinishing)
    }

    @Test
    fun hadayatAreGroupedByAyaSavedUnsavedAndShared() {
        startReader()
        val library = openFromOverlay(R.id.quran_lnr_hadayat)
        val page = shownPage(library, 1, "استحباب البدء")
        val collections = page.findViewById<RecyclerView>(R.id.tafserpage_rc_items)
        // Hadayat are grouped by aya, so page 1 holds more than one collection.
        assertTrue(collections.childCount > 1)
        val aya1 = rowWith(page, R.id.hadayaitem_txt_text, "استحباب البدء")
        val aya2 = rowWith(page, R.id.hadayaitem_txt_text, "وجوب حمد الله")
        val text = aya1.findViewById<TextView>(R.id.hadayaitem_txt_text).text
        assertEquals(listOf("بِسۡمِ ٱللَّهِ"), spans(text, ForegroundColorSpan::class.java).map { it.first })

        popupOption(aya1.findViewById(R.id.hadayaitem_btn_more), R.id.hadayaoptions_lnr_favourite)
        popupOption(aya2.findViewById(R.id.hadayaitem_btn_more), R.id.hadayaoptions_lnr_favourite)
        // Saved ayas are stored as a comma-terminated list in the order they were saved. Saving
        // aya 1 again removes it: "1,2," becomes "2,".
        assertEquals("1,2,", prefs.getSetting(Constants.hadayatPosition, ""))
        popupOption(aya1.findViewById(R.id.hadayaitem_btn_more), R.id.hadayaoptions_lnr_favourite)
        assertEquals("2,", prefs.getSetting(Constants.hadayatPosition, ""))

        popupOption(aya1.findViewById(R.id.hadayaitem_btn_more), R.id.hadayaoptions_lnr_share)
        // A shared hadaya is prefixed with the aya text in parentheses and with the sura name and
        // aya number in brackets.
        assertEquals("(بسم الله الرحمن الرحيم)\n[الفاتحة 1]\n\n$text", sharedText())
    }

    @Test
    fun libraryAndHadayatSheetGuidesShowOnce() {
        startReader()
        var library = openFromOverlay(R.id.quran_lnr_library)
        val swipe = library.findViewById<View>(R.id.library_img_swipe)
        assertEquals(View.VISIBLE, swipe.visibility)
        // The swipe hint is shown only until its guide has been tapped.
        tapGuide(swipe)
        assertEquals(View.GONE, swipe.visibility)
        library.findViewById<View>(R.id.library_btn_back).performClick()
        library = openFromOverlay(R.id.quran_lnr_library)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals(View.GONE, library.findViewById<View>(R.id.library_img_swipe).visibility)
        // The second time, neither the hint nor the guide view appears.
        assertNull(guideView())
        library.finish()

        repeat(2) { time ->
            ayaSheet(1, 1).findViewById<View>(R.id.ayaservice_lnr_hadayat).performClick()
            shadowOf(Looper.getMainLooper()).idle()
            val sheet = (reader.supportFragmentManager.findFragmentByTag("TafserPageOrAyaFragment") as DialogFragment)
            val sheetSwipe = sheet.requireView().findViewById<View>(R.id.tafserpageoraya_img_swipe)
            if (time == 0) tapGuide(sheetSwipe) else {
                // Waits in both real time and looper time before checking that the sheet's guide
                // does not appear again.
                Thread.sleep(700)
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
                assertNull(guideView())
            }
            assertEquals(View.GONE, sheetSwipe.visibility)
            // Each sheet is dismissed so that the next pass opens a new one.
            sheet.dismiss()
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    private fun guideView() = AppLauncher.guideView(reader)

    private fun tapGuide(target: View) {
        // The guide appears only after a delay, and it is given two more seconds of looper time to
        // finish showing.
        AppLauncher.idleUntil { guideView() != null }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        val guide = guideView()!!
        val t = IntArray(2).also { target.getLocationOnScreen(it) }
        val g = IntArray(2).also { guide.getLocationOnScreen(it) }
        // The touch is placed at the target's centre in the guide's own coordinates, worked out
        // from both views' positions on screen.
        guide.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, t[0] - g[0] + target.width / 2f, t[1] - g[1] + target.height / 2f, 0))
        guide.performClick()
        // Lets the guide's dismissal run before the caller checks the hint's visibility.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
    }
}
