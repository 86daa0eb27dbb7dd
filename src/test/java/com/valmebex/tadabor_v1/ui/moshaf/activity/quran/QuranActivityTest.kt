/*
 * Robolectric tests that launch the Quran reader through AppLauncher and check paging, the page
 * header, settings-driven styling, the sura, juz and quarter index, the go-to-page dialog, the
 * overlay with its bookmark, sharing and night mode. Every test gets its reader from reader(),
 * which waits until the visible page has its image and header. Each test then acts through swipes,
 * taps or clicks and asserts on the pager position, the saved currentPagePosition setting, the
 * four header texts or pixels drawn from the page view. Pages sit in reverse adapter order: page p
 * is at position getPagesCount() - p, so with n pages page 1 is at n - 1.
 */
package com.valmebex.tadabor_v1.ui.moshaf.activity.quran

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.drawable.ColorDrawable
import android.os.Looper
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatDelegate
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.renrinex.core.db.manager.prefs.SharedPrefsData
import com.renrinex.core.ui.transfer_to_page.TransferToPageDialog
import com.renrinex.core.utils.Constants
import com.valmebex.tadabor_v1.AppLauncher
import com.valmebex.tadabor_v1.R
import com.valmebex.tadabor_v1.ui.fahres_index.fragment.FahresFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class QuranActivityTest {
    private val app get() = RuntimeEnvironment.getApplication()
    private val prefs get() = SharedPrefsData.getInstance(app)

    /** As a new process: DatabaseCopier copies and AppCompat tracks activities once per JVM, not per test. */
    @Before
    fun freshProcessWithGuideSeen() {
        (AppCompatDelegate::class.java.getDeclaredField("sActivityDelegates").apply { isAccessible = true }.get(null) as MutableCollection<*>).clear()
        // The default night mode is process-wide static state, so it is forced to day mode before
        // each test; the background and pixel checks below expect day colours.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
        AppLauncher.freshProcess()
        // This is written before any activity is launched, so the reader finds Sura_KEY set to
        // true when it starts.
        app.getSharedPreferences(Constants.USER_SETTING, 0).edit().putBoolean("Sura_KEY", true).apply()
    }

    @Test
    fun readsPagesInReverseOrderAndRestoresThePosition() {
        val a = reader()
        val n = a.viewModel.getPagesCount()
        // A fresh start shows page 1, which sits at the last adapter position n - 1 because pages
        // run in reverse.
        assertEquals(n - 1, a.pageLayout.findFirstVisibleItemPosition())
        assertEquals(listOf("الفاتحة", "الجزء الأول", "١", "الحزب ١"), header(a))
        assertTrue(a.window.attributes.flags and WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON != 0)
        assertEquals(0xFFFFFFFF.toInt(), (parentLay(a).background as ColorDrawable).color)
        // With the default page spacing the item is wider than the screen; the next test sets
        // pagesSpace to 0 and gets exactly the screen width.
        assertTrue(holder(a).itemView.width > a.resources.displayMetrics.widthPixels)

        // Dragging from 20% to 80% of the width moves to position n - 2, which is page 2 in
        // reverse order, and that position is saved at once.
        AppLauncher.swipe(pager(a), 0.2f, 0.8f)
        assertEquals(n - 2, a.pageLayout.findFirstVisibleItemPosition())
        assertEquals(n - 2, prefs.getSetting(Constants.currentPagePosition, -1))
        assertEquals(listOf("البقرة", "الجزء الأول", "٢", "الحزب ١"), header(a))

        // A second launch reads the saved position back and opens on page 2 instead of page 1.
        val again = reader()
        assertEquals(n - 2, again.pageLayout.findFirstVisibleItemPosition())
        assertEquals("٢", header(again)[2])
    }

    @Test
    fun pageThemeBorderSpacingAndScreenOnFollowTheSettings() {
        // All four settings are written before launch, because the reader applies them when it
        // starts.
        prefs.changeSetting(Constants.pageThemeColor, "#FFF5DC")
        prefs.changeSetting(Constants.pagesSpace, 0f)
        prefs.changeSetting(Constants.drawBorder, 1)
        prefs.changeSetting(Constants.keepScreenOn, false)
        val a = reader()
        assertEquals(0xFFFFF5DC.toInt(), (parentLay(a).background as ColorDrawable).color)
        assertEquals(a.resources.displayMetrics.widthPixels, holder(a).itemView.width)
        // With drawBorder set to 1, getParentView() returns a view other than the item view
        // itself.
        assertNotEquals(holder(a).itemView, parentLay(a))
        assertTrue(a.window.attributes.flags and WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON == 0)
    }

    @Test
    fun longPressOnAyaHighlightsItsRectangles() {
        val a = reader()
        val img = holder(a).getQuranPageView()
        val scale = holder(a).pageScale
        // This is the midpoint of the box 391..762 by 580..660 in page-image units, 576.5 by 620,
        // multiplied by pageScale to get view pixels.
        val x = (391 + 762) / 2f * scale
        val y = (580 + 660) / 2f * scale
        // Colours are sampled before the press, both inside the box and at (100, 300) outside it,
        // to show that only the pressed area changes.
        val before = pixel(img, x, y)
        val outside = pixel(img, 100 * scale, 300 * scale)
        AppLauncher.longPress(img, x, y)
        AppLauncher.idleUntil { pixel(img, x, y) != before }
        assertNotEquals(before, pixel(img, x, y))
        assertEquals(outside, pixel(img, 100 * scale, 300 * scale))
    }

    @Test
    fun indexFromTheSuraLabelMovesToTheChosenSura() {
        val a = reader()
        val n = a.viewModel.getPagesCount()
        holder(a).getSoraView().performClick()
        // Clicking the sura label must open the index on tab 0; openedIndex also waits for the
        // fragment's view to exist.
        val list = openedIndex(a, 0)
        AppLauncher.idleUntil { list.adapter?.itemCount == 114 && list.findViewHolderForAdapterPosition(2) != null }
        assertEquals("آل عِمران", (list.findViewHolderForAdapterPosition(2)!!.itemView as TextView).text.toString().trim())
        list.findViewHolderForAdapterPosition(2)!!.itemView.performClick()
        // The chosen row leads to page 50, so the pager must reach position n - 50, the index
        // fragment must be gone and that position must be saved.
        waitForPage(a, 50)
        assertNull(a.supportFragmentManager.findFragmentByTag("FahresFragment"))
        assertEquals(n - 50, prefs.getSetting(Constants.currentPagePosition, -1))
        assertEquals(listOf("آل عمران", "الجزء الثالث", "٥٠", "٣/٤ الحزب ٥"), header(a))
    }

    @Test
    fun juzAndQuarterEntriesGiveTheirPages() {
        val a = reader()
        holder(a).getJuzaView().performClick()
        // The juz label opens tab 1 with 30 rows, and row 1 leads to page 22.
        var list = openedIndex(a, 1)
        AppLauncher.idleUntil { list.adapter?.itemCount == 30 && list.findViewHolderForAdapterPosition(1) != null }
        list.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        waitForPage(a, 22)
        assertEquals(listOf("البقرة", "الجزء الثاني", "٢٢", "الحزب ٣"), header(a))

        holder(a).getHazbView().performClick()
        list = openedIndex(a, 2)
        AppLauncher.idleUntil { list.adapter?.itemCount == 240 }
        // findViewHolderForAdapterPosition returns null for rows that are not laid out, so row 4
        // of the 240 is scrolled into view first; its inner main layout then leads to page 11.
        list.scrollToPosition(4)
        AppLauncher.idleUntil { list.findViewHolderForAdapterPosition(4) != null }
        list.findViewHolderForAdapterPosition(4)!!.itemView.findViewById<View>(R.id.fahares_by_quarters_row_all_main).performClick()
        waitForPage(a, 11)
        assertEquals(a.viewModel.getPagesCount() - 11, prefs.getSetting(Constants.currentPagePosition, -1))
    }

    @Test
    fun goToPageMovesTheReaderAndSavesIt() {
        val a = reader()
        goTo(a, 300)
        assertEquals(a.viewModel.getPagesCount() - 300, prefs.getSetting(Constants.currentPagePosition, -1))
        assertEquals(listOf("الكهف", "الجزء الخامس عشر", "٣٠٠", "٣/٤ الحزب ٣٠"), header(a))

        // Page getPagesCount() + 1 is out of range, so the dialog stays open and the saved
        // position stays at page 300.
        val past = enterPage(a, a.viewModel.getPagesCount() + 1)
        assertTrue(past.isShowing)
        assertEquals(a.viewModel.getPagesCount() - 300, prefs.getSetting(Constants.currentPagePosition, -1))
        past.dismiss()
        // After the dialog is dismissed, a tap still brings up the overlay, and the header still
        // reads page 300.
        AppLauncher.tap(holder(a).getQuranPageView())
        assertEquals(View.VISIBLE, a.findViewById<View>(R.id.quran_lnr_topservices).visibility)
        assertEquals("٣٠٠", header(a)[2])
    }

    @Test
    fun hizbFractionAndDigitsFollowTheQuarterAndLanguage() {
        val a = reader()
        // Pages 5, 6, 8 and 10 cover the four quarter states of hizb 1: no prefix, then 1/4, 1/2
        // and 3/4.
        mapOf(5 to "الحزب ١", 6 to "١/٤ الحزب ١", 8 to "١/٢ الحزب ١", 10 to "٣/٤ الحزب ١").forEach { (page, hizb) ->
            goTo(a, page)
            assertEquals(hizb, header(a)[3])
        }
        // Switching languageCode to en and relaunching gives Latin digits. The hizb label is
        // checked only by its fraction prefix and number suffix, so the word between them is not
        // fixed.
        prefs.changeSetting(Constants.languageCode, "en")
        val en = reader()
        goTo(en, 300)
        assertEquals(listOf("Juz' 15", "300"), header(en).subList(1, 3))
        assertTrue(header(en)[3], header(en)[3].startsWith("3/4 ") && header(en)[3].endsWith(" 30"))
    }

    @Test
    fun overlayTogglesAndBookmarksThePage() {
        val a = reader()
        val img = holder(a).getQuranPageView()
        val top = a.findViewById<View>(R.id.quran_lnr_topservices)
        val bookmark = a.findViewById<ImageView>(R.id.quran_btn_bookmark)
        // The first tap shows both service bars and the sura name, and the bookmark starts with
        // the off icon.
        AppLauncher.tap(img)
        assertEquals(View.VISIBLE, top.visibility)
        assertEquals(View.VISIBLE, a.findViewById<View>(R.id.quran_lnr_bottomservices).visibility)
        assertEquals("الفاتحة", a.findViewById<TextView>(R.id.quran_txt_soraname).text.toString())
        assertTrue(isIcon(bookmark, R.drawable.ic_bookmark_off))

        // Each click toggles a bookmark for the current page. getFaselPosition lists page 1 after
        // the first click and is empty after the second, and the icon follows.
        bookmark.performClick()
        assertEquals(listOf(1), a.viewModel.dataRepo.getFaselPosition())
        assertTrue(isIcon(bookmark, R.drawable.ic_bookmark))
        bookmark.performClick()
        assertEquals(emptyList<Int>(), a.viewModel.dataRepo.getFaselPosition())
        assertTrue(isIcon(bookmark, R.drawable.ic_bookmark_off))

        // A second tap hides the top bar and the dimmed overlay again.
        AppLauncher.tap(img)
        assertEquals(View.GONE, top.visibility)
        assertEquals(View.GONE, a.findViewById<View>(R.id.quran_img_dimmed).visibility)
    }

    @Test
    fun sharePageWritesTheImageAndOpensTheShareSheet() {
        val a = reader()
        val page = holder(a).itemView
        AppLauncher.tap(holder(a).getQuranPageView())
        // Sharing hides the overlay, writes share_img.jpg under the app's storage path and starts
        // a chooser wrapping an ACTION_SEND intent.
        a.findViewById<View>(R.id.quran_lnr_share).performClick()
        assertEquals(View.GONE, a.findViewById<View>(R.id.quran_lnr_topservices).visibility)
        assertTrue(File(Constants.getAppSdCardPath(a) + "hafs/pages/share_img.jpg").length() > 0)
        val chooser = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        val uri = send.getParcelableExtra<android.net.Uri>(Intent.EXTRA_STREAM)!!
        assertEquals("androidx.multidex.provider", uri.authority)
        // The image is read back through the content URI. Its size must equal the page item view,
        // and it must hold more than one distinct colour, so a blank image fails.
        val image = app.contentResolver.openInputStream(uri)!!.use { BitmapFactory.decodeStream(it) }
        assertEquals(listOf(page.width, page.height), listOf(image.width, image.height))
        val pixels = IntArray(image.width * image.height).also { image.getPixels(it, 0, image.width, 0, 0, image.width, image.height) }
        assertTrue(pixels.distinct().size > 1)
    }

    @Test
    fun nightModeSwitchRestartsTheReaderInTheOtherMode() {
        val a = reader()
        AppLauncher.tap(holder(a).getQuranPageView())
        assertTrue(isIcon(a.findViewById(R.id.quran_btn_nightmode), R.drawable.ic_nightmode_off))
        // Clicking the night toggle stores NightState 1 and finishes the activity; follow()
        // returns the reader started in its place.
        a.findViewById<View>(R.id.quran_btn_nightmode).performClick()
        assertEquals(1, prefs.getSetting(Constants.NightState, 0))
        assertTrue(a.isFinishing)
        val night = AppLauncher.follow() as QuranActivity
        waitForImage(night)
        // In night mode the page image carries a colour filter; switching back stores 0, and the
        // new reader has no filter.
        assertNotNull(holder(night).getQuranPageView().let { (it as ImageView).colorFilter })
        AppLauncher.tap(holder(night).getQuranPageView())
        assertTrue(isIcon(night.findViewById(R.id.quran_btn_nightmode), R.drawable.ic_nightmode))
        night.findViewById<View>(R.id.quran_btn_nightmode).performClick()
        assertEquals(0, prefs.getSetting(Constants.NightState, 1))
        assertTrue(night.isFinishing)
        val day = AppLauncher.follow() as QuranActivity
        waitForImage(day)
        assertNull(holder(day).getQuranPageView().let { (it as ImageView).colorFilter })
    }

    /**
     * Every test takes its reader from here, so nothing is read before the page image and the
     * header have loaded.
     */
    private fun reader(): QuranActivity = (AppLauncher.startApp() as QuranActivity).also { waitForImage(it) }

    private fun pager(a: QuranActivity) = a.findViewById<RecyclerView>(R.id.quran_pager)

    private fun holder(a: QuranActivity) = AppLauncher.pageHolder(a)!!

    private fun parentLay(a: QuranActivity) = holder(a).getParentView()

    /**
     * This polls until the visible holder's image has a drawable and its page-number text is
     * non-empty, since tests read both right after.
     */
    private fun waitForImage(a: QuranActivity) = AppLauncher.idleUntil {
        AppLauncher.pageHolder(a)?.let { (it.getQuranPageView() as ImageView).drawable != null && header(a)[2].isNotEmpty() } == true
    }

    /**
     * For page 50 with n pages, it waits for first visible position n - 50 and for a holder whose
     * pagePosition is 50, so both the scroll and the binding have finished.
     */
    private fun waitForPage(a: QuranActivity, page: Int) {
        AppLauncher.idleUntil {
            a.pageLayout.findFirstVisibleItemPosition() == a.viewModel.getPagesCount() - page &&
                AppLauncher.pageHolder(a)?.pagePosition == page
        }
        assertEquals(a.viewModel.getPagesCount() - page, a.pageLayout.findFirstVisibleItemPosition())
    }

    /**
     * The order is sura, juz, page number, hizb, and all four are trimmed, so index 2 is the page
     * number and index 3 the hizb label.
     */
    private fun header(a: QuranActivity): List<String> = listOf(
        R.id.quranpage_txt_sora, R.id.quranpage_txt_juza, R.id.quranpage_txt_pageno, R.id.quranpage_txt_hazbno
    ).map { holder(a).itemView.findViewById<TextView>(it).text.toString().trim() }

    /**
     * tab is the tab that the label click must have selected; the returned list is the items
     * RecyclerView of the fragment tagged FahresFragment.
     */
    private fun openedIndex(a: QuranActivity, tab: Int): RecyclerView {
        AppLauncher.idleUntil { a.supportFragmentManager.findFragmentByTag("FahresFragment")?.view != null }
        val view = (a.supportFragmentManager.findFragmentByTag("FahresFragment") as FahresFragment).requireView()
        assertEquals(tab, view.findViewById<TabLayout>(R.id.fahres_tb_tabs).selectedTabPosition)
        return view.findViewById(R.id.fahresview_rc_items)
    }

    /**
     * This returns the dialog without closing it, so callers can check isShowing: a closed dialog
     * means the page was accepted.
     */
    private fun enterPage(a: QuranActivity, page: Int): TransferToPageDialog {
        holder(a).getPageView().performClick()
        val dialog = ShadowDialog.getLatestDialog() as TransferToPageDialog
        assertTrue(dialog.isShowing)
        dialog.findViewById<EditText>(R.id.transfertopage_ed_page).setText(page.toString())
        dialog.findViewById<Button>(R.id.transfertopage_btn_go).performClick()
        return dialog
    }

    /**
     * The page must be accepted; then this waits for the pager and for the header text.
     */
    private fun goTo(a: QuranActivity, page: Int) {
        assertFalse(enterPage(a, page).isShowing)
        waitForPage(a, page)
        AppLauncher.idleUntil { header(a)[2].isNotEmpty() }
    }

    /**
     * Drawables from one resource share a ConstantState, so equal states mean the view shows that
     * resource's icon.
     */
    private fun isIcon(view: ImageView, id: Int) = view.drawable.constantState == view.context.getDrawable(id)!!.constantState

    private fun idleFor(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /**
     * This draws the whole view into a new ARGB bitmap and reads one pixel; x and y are in view
     * pixels and are truncated.
     */
    private fun pixel(view: View, x: Float, y: Float): Int {
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        return bitmap.getPixel(x.toInt(), y.toInt())
    }
}
