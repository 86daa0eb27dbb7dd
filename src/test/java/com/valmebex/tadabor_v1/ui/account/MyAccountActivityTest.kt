/*
 * Exercises the account screen reached from the reader. Its tabs list page and aya bookmarks,
 * favourite classifications, notes and saved hadayat. Rows can be deleted, edited through dialogs,
 * or tapped to close the account and start the reader at a page and aya. Each test resets database
 * statics, starts the reader, and clears classifications and notes through the reader's
 * repository. Data is seeded through that same repository. The account opens by tapping the page
 * and then the files button, and rows(), children() and texts() wait for the list before reading
 * it.
 */
package com.valmebex.tadabor_v1.ui.account

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.renrinex.core.bean.favourite.FavouriteClassification
import com.renrinex.core.bean.quran.Aya
import com.renrinex.core.bean.user_data.AyaNote
import com.renrinex.core.db.manager.prefs.SharedPrefsData
import com.renrinex.core.utils.Constants
import com.valmebex.tadabor_v1.AppLauncher
import com.valmebex.tadabor_v1.R
import com.valmebex.tadabor_v1.ui.moshaf.activity.quran.QuranActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class MyAccountActivityTest {
    private val app get() = RuntimeEnvironment.getApplication()
    private val prefs get() = SharedPrefsData.getInstance(app)
    private lateinit var reader: QuranActivity
    /**
     * A getter, so it reads the repository of whatever reader is current. reader must be set
     * before its first use.
     */
    private val repo get() = reader.viewModel.dataRepo

    @Before
    fun startReader() {
        AppLauncher.freshProcess()
        reader = AppLauncher.startReader()
        repo.deleteAllClassifications()
        repo.deleteAllNotes()
    }

    @Test
    fun bookmarksTabListsPagesThenAyatDeletesAndOpensTheReaderThere() {
        // Bookmarks are stored by page number and by aya id. With seven ayat in the first sora, id
        // 5 is its aya 5 and id 9 is aya 2 of the second sora, which the rows show as ٥ and ٢.
        repo.changeFaselPosition(2)
        repo.changeFaselPosition(3)
        repo.changeAyaFaselPosition(5)
        repo.changeAyaFaselPosition(9)
        var account = openAccount()
        val page = app.getString(R.string.page_fasel)
        val aya = app.getString(R.string.ayah_fasel)
        fun shown(n: Int) = rows(account, n).map { texts(it, R.id.pagebookmark_txt_type, R.id.pagebookmark_txt_soraname, R.id.pagebookmark_txt_page) }
        // Pages are listed before ayat. Only the first row of each group shows its type label, and
        // a hidden label reads as an empty string.
        assertEquals(listOf("$page|البَقَرَة| - Page (٢)", "|البَقَرَة| - Page (٣)", "$aya|الفَاتِحة| - Aya (٥)", "|البَقَرَة| - Aya (٢)"), shown(4))
        // Deleting the second page row, page 3, leaves only page 2 stored.
        rows(account, 4)[1].findViewById<View>(R.id.pagebookmark_btn_delete).performClick()
        assertEquals(listOf(2), repo.getFaselPosition())
        rows(account, 3)[0].findViewById<View>(R.id.pagebookmark_lnr_parent).performClick()
        // Tapping the page-2 bookmark opens the reader at page 2 with aya id 8, the first aya of
        // the second sora. The first visible position is the page count minus 2, so page 2 sits
        // that far from the adapter's end.
        val opened = readerOpened(account, 2, 8)
        assertEquals(opened.viewModel.getPagesCount() - 2, opened.pageLayout.findFirstVisibleItemPosition())

        account = openAccount()
        // Deleting the second of three rows removes aya bookmark 5. The remaining aya row then
        // becomes the first of its group and shows the label.
        rows(account, 3)[1].findViewById<View>(R.id.pagebookmark_btn_delete).performClick()
        assertEquals(listOf(9), repo.getAyaFaselPosition())
        assertEquals(listOf("$page|البَقَرَة| - Page (٢)", "$aya|البَقَرَة| - Aya (٢)"), shown(2))
        rows(account, 2)[1].findViewById<View>(R.id.pagebookmark_lnr_parent).performClick()
        readerOpened(account, 2, 9)
    }

    @Test
    fun classificationExpandsToItsAyatAndIsRenamedOrDeletedOnLongPress() {
        // The ayat field is a comma-terminated list of aya ids, so "5,9," holds ids 5 and 9.
        repo.addFavouriteClassification(FavouriteClassification(0, "Mercy", "5,9,"))
        var account = openAccount()
        var group = tab(account, R.id.myaccount_btn_ayabookmark, 1)[0]
        val name = group.findViewById<TextView>(R.id.classificationgroup_txt_name)
        assertEquals("Mercy", name.text.toString())
        // Tapping the name expands the group's nested list.
        name.performClick()
        val ayat = group.findViewById<RecyclerView>(R.id.classificationgroup_rc_ayat)
        assertEquals(View.VISIBLE, ayat.visibility)
        fun ayaRows(n: Int) = children(ayat, n).map { texts(it, R.id.ayabookmark_txt_ayano, R.id.ayabookmark_txt_soraname, R.id.ayabookmark_txt_aya) }
        assertEquals(listOf("٥|الفَاتِحة|${repo.getAyaByID(5)!!.ayaDiac}", "٢|البَقَرَة|${repo.getAyaByID(9)!!.ayaDiac}"), ayaRows(2))
        ayat.getChildAt(0).findViewById<View>(R.id.ayabookmark_btn_delete).performClick()
        assertEquals(1, ayaRows(1).size)
        // Deleting aya 5 rewrites the stored list to "9,".
        assertEquals("9,", repo.getFavouritesClassification()[0].ayat)
        ayat.getChildAt(0).findViewById<View>(R.id.ayabookmark_lnr_parent).performClick()
        readerOpened(account, 2, 9)

        account = openAccount()
        group = tab(account, R.id.myaccount_btn_ayabookmark, 1)[0]
        // performLongClick returns true only when a listener consumed the press. The press opens a
        // dialog with edit and delete buttons.
        assertTrue(group.findViewById<View>(R.id.classificationgroup_txt_name).performLongClick())
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.deleteclassification_btn_edit).performClick()
        // Edit opens the add-classification dialog filled with the current name.
        val edit = shownDialog(account, "ADDClassification")
        assertEquals("Mercy", edit.requireView().findViewById<EditText>(R.id.addclassification_ed_name).text.toString())
        edit.requireView().findViewById<EditText>(R.id.addclassification_ed_name).setText("Hope")
        edit.requireView().findViewById<View>(R.id.addclassification_btn_save).performClick()
        // The row is not read at once; the test waits until it shows the new name.
        AppLauncher.idleUntil { texts(rows(account, 1)[0], R.id.classificationgroup_txt_name) == "Hope" }
        assertEquals(listOf("Hope 9,"), repo.getFavouritesClassification().map { "${it.name} ${it.ayat}" })

        rows(account, 1)[0].findViewById<View>(R.id.classificationgroup_txt_name).performLongClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.deleteclassification_btn_delete).performClick()
        // rows(account, 0) waits for the list to empty and asserts that it did.
        rows(account, 0)
        assertEquals(0, repo.getFavouritesClassification().size)
        // Deleting the last group keeps the account open, whereas tapping an aya closes it.
        assertFalse(account.isFinishing)
    }

    @Test
    fun scrolledOpenClassificationRowShowsItsOwnAyat() {
        // Only c0 holds aya id 5, and every other group holds id 9. So an open row's aya number
        // shows whose ayat it lists: ٥ under c0, ٢ under any other.
        repeat(20) { repo.addFavouriteClassification(FavouriteClassification(0, "c$it", if (it == 0) "5," else "9,")) }
        val account = openAccount()
        account.findViewById<View>(R.id.myaccount_btn_ayabookmark).performClick()
        val list = account.findViewById<RecyclerView>(R.id.myaccount_rc_list)
        AppLauncher.idleUntil { list.childCount > 1 }
        // Only the first group is expanded by a tap.
        list.getChildAt(0).findViewById<View>(R.id.classificationgroup_txt_name).performClick()
        AppLauncher.idleUntil { !list.isLayoutRequested }
        // scrolled a little at a time, so holders that left the top are bound again at the bottom
        val open = mutableSetOf<String>()
        // Thirty steps of 30 px, 900 px in all. After each step the list settles before the open
        // rows are read.
        repeat(30) {
            list.scrollBy(0, 30)
            AppLauncher.idleUntil { !list.isLayoutRequested }
            (0 until list.childCount).map { list.getChildAt(it) }
                .filter { it.findViewById<View>(R.id.classificationgroup_rc_ayat).visibility == View.VISIBLE }
                .forEach { row ->
                    val ayat = row.findViewById<RecyclerView>(R.id.classificationgroup_rc_ayat)
                    // Each open row must show exactly one aya.
                    AppLauncher.idleUntil { ayat.childCount == 1 }
                    open += texts(row, R.id.classificationgroup_txt_name) + " " + texts(ayat.getChildAt(0), R.id.ayabookmark_txt_ayano)
                }
        }
        // Some open row other than c0 must be seen. Every entry must be either c0 with ٥ or a row
        // ending with ٢.
        assertTrue(open.any { !it.startsWith("c0 ") })
        assertEquals(emptyList<String>(), open.filter { it != "c0 ٥" && !it.endsWith(" ٢") })
    }

    @Test
    fun notesTabEditsDeletesAndOpensTheReaderAtTheNote() {
        // Notes store sora and in-sora aya numbers. Sora 1 aya 5 and sora 2 aya 2 show as ٥ and ٢.
        repo.insertNote(AyaNote(aya_No = 5, sora_No = 1, note = "first"))
        repo.insertNote(AyaNote(aya_No = 2, sora_No = 2, note = "second"))
        val account = openAccount()
        fun notes(n: Int) = tab(account, R.id.myaccount_btn_notes, n).map { texts(it, R.id.ayanoteview_txt_ayano, R.id.ayanoteview_txt_soradetails, R.id.ayanoteview_txt_note) }
        assertEquals(listOf("٥|الفَاتِحة|first", "٢|البَقَرَة|second"), notes(2))

        rows(account, 2)[0].findViewById<View>(R.id.ayanoteview_btn_more).performClick()
        // The more button opens a popup window, and Robolectric's latestPopupWindow gives its
        // content so edit can be clicked.
        shadowOf(app).latestPopupWindow.contentView.findViewById<View>(R.id.noteoptions_lnr_edit).performClick()
        val edit = shownDialog(account, "EditNoteFragment")
        assertEquals("first", edit.requireView().findViewById<EditText>(R.id.editnote_ed_text).text.toString())
        edit.requireView().findViewById<EditText>(R.id.editnote_ed_text).setText("edited")
        edit.requireView().findViewById<View>(R.id.editnote_btn_save).performClick()
        AppLauncher.idleUntil { texts(rows(account, 2)[0], R.id.ayanoteview_txt_note) == "edited" }

        // A long press on the second note opens the same delete dialog as for classifications.
        assertTrue(rows(account, 2)[1].findViewById<View>(R.id.ayanoteview_lnr_parent).performLongClick())
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.deleteclassification_btn_delete).performClick()
        rows(account, 1)
        // Only the edited first note is left, read back as aya 5 of sora 1.
        assertEquals(listOf("5 1 edited"), repo.getAllNotes().map { "${it.ayaID} ${it.soraID} ${it.note}" })
        assertFalse(account.isFinishing)
        rows(account, 1)[0].findViewById<View>(R.id.ayanoteview_lnr_parent).performClick()
        // Sora 1 aya 5 opens the reader on page 1 at aya id 5.
        readerOpened(account, 1, 5)
    }

    @Test
    fun hadayatTabListsTheSavedHadayatAndRemovesOne() {
        // Stored hadaya positions form a comma-terminated list, so removing 1 from "1,3," leaves
        // "3,".
        repo.changeHadayaPosition(1)
        repo.changeHadayaPosition(3)
        val account = openAccount()
        val list = tab(account, R.id.myaccount_btn_hadayat, 2)
        // Row texts can arrive after the rows do, so the test waits for the second.
        AppLauncher.idleUntil { texts(list[1], R.id.hadayaitem_txt_text).isNotEmpty() }
        assertTrue(texts(list[0], R.id.hadayaitem_txt_text).contains("استحباب البدء"))
        assertTrue(texts(list[1], R.id.hadayaitem_txt_text).startsWith("سعة رحمة الله"))
        assertEquals(View.VISIBLE, list[0].findViewById<View>(R.id.hadayaitem_btn_delete).visibility)
        list[0].findViewById<View>(R.id.hadayaitem_btn_delete).performClick()
        assertEquals("3,", prefs.getSetting(Constants.hadayatPosition, ""))
        rows(account, 1)
    }

    @Test
    fun deleteAllEmptiesOnlyTheShownTab() {
        repo.changeFaselPosition(2)
        repo.changeAyaFaselPosition(5)
        repo.addFavouriteClassification(FavouriteClassification(0, "Mercy", "5,"))
        repo.insertNote(AyaNote(aya_No = 5, sora_No = 1, note = "first"))
        repo.changeHadayaPosition(1)
        val account = openAccount()
        val deleteAll = account.findViewById<View>(R.id.myaccount_btn_deleteall)
        // The counts, in tab order, are: bookmarks (pages plus ayat), classifications, notes and
        // hadayat.
        fun stored() = listOf(repo.getFaselPosition()!!.size + repo.getAyaFaselPosition()!!.size,
            repo.getFavouritesClassification().size, repo.getAllNotes().size, repo.getHadayatPos().size)
        // The account opens on the bookmarks tab, which holds two rows.
        rows(account, 2)
        // Tab 0 means staying on the opening bookmarks tab. Each step empties only the shown tab's
        // store, and the later stores keep their one item. After the list empties, the delete-all
        // button is GONE.
        listOf(0 to listOf(0, 1, 1, 1), R.id.myaccount_btn_ayabookmark to listOf(0, 0, 1, 1),
            R.id.myaccount_btn_notes to listOf(0, 0, 0, 1), R.id.myaccount_btn_hadayat to listOf(0, 0, 0, 0)).forEach { (tab, left) ->
            if (tab != 0) tab(account, tab, 1)
            assertEquals(View.VISIBLE, deleteAll.visibility)
            deleteAll.performClick()
            rows(account, 0)
            assertEquals(left, stored())
            assertEquals(View.GONE, deleteAll.visibility)
        }
    }

    /** Taps the page to show the overlay, then its files button. */
    private fun openAccount(): MyAccountActivity {
        AppLauncher.tap(AppLauncher.pageHolder(reader)!!.getQuranPageView())
        reader.findViewById<View>(R.id.quran_btn_files).performClick()
        return AppLauncher.follow() as MyAccountActivity
    }

    /**
     * Switches to the tab and waits for exactly n rows.
     */
    private fun tab(account: MyAccountActivity, tab: Int, n: Int): List<View> {
        account.findViewById<View>(tab).performClick()
        return rows(account, n)
    }

    private fun rows(account: MyAccountActivity, n: Int) = children(account.findViewById(R.id.myaccount_rc_list), n)

    private fun children(list: RecyclerView, n: Int): List<View> {
        // Waits for n children with no pending layout, then asserts the count, so a timeout shows
        // up as a count mismatch.
        AppLauncher.idleUntil { list.childCount == n && !list.isLayoutRequested }
        assertEquals(n, list.childCount)
        return (0 until n).map { list.getChildAt(it) }
    }

    /**
     * Joins the given views' texts with "|". A view that is not VISIBLE gives an empty string but
     * keeps its slot.
     */
    private fun texts(row: View, vararg ids: Int) = ids.joinToString("|") { id ->
        row.findViewById<TextView>(id).let { if (it.visibility == View.VISIBLE) it.text.toString() else "" }
    }

    private fun shownDialog(activity: AppCompatActivity, tag: String): DialogFragment {
        // Waits until the dialog fragment with the tag has a view before returning it.
        AppLauncher.idleUntil { activity.supportFragmentManager.findFragmentByTag(tag)?.view != null }
        return activity.supportFragmentManager.findFragmentByTag(tag) as DialogFragment
    }

    /** The account closed and started the reader at [page] highlighting aya [ayaId]; returns that reader. */
    private fun readerOpened(account: MyAccountActivity, page: Int, ayaId: Int): QuranActivity {
        // The account must be finishing. Its last started intent must target QuranActivity with
        // OpenForView 1, the page, and the aya's id. That intent is then built into a reader for
        // the caller.
        assertTrue(account.isFinishing)
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(QuranActivity::class.java.name, intent.component!!.className)
        assertEquals(listOf(1, page, ayaId), listOf(intent.getIntExtra(Constants.OpenForView, 0),
            intent.getIntExtra(Constants.PAGE_NUMBER_EXTRA, 0), (intent.getSerializableExtra(Constants.aya) as Aya).id))
        return AppLauncher.start(intent) as QuranActivity
    }
}
