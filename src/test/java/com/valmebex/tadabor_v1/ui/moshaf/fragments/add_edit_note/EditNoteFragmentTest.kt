/*
 * Tests the note editor for aya 5 of al-Fatiha under Robolectric. One test launches the reader,
 * seeds the note store, opens the editor from the aya services sheet and saves through the real
 * buttons. Every step runs through openNote and save, and reader must be set before openNote is
 * called.
 */
package com.valmebex.tadabor_v1.ui.moshaf.fragments.add_edit_note

import android.graphics.drawable.BitmapDrawable
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.renrinex.core.bean.user_data.AyaNote
import com.renrinex.core.utils.Constants
import com.valmebex.tadabor_v1.AppLauncher
import com.valmebex.tadabor_v1.R
import com.valmebex.tadabor_v1.ui.moshaf.activity.quran.QuranActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class EditNoteFragmentTest {
    private val app get() = RuntimeEnvironment.getApplication()
    private lateinit var reader: QuranActivity

    @Test
    fun emptyNoteIsRefusedThenTheAyaNoteIsInsertedAndLaterUpdated() {
        reader = AppLauncher.startReader()
        val repo = reader.viewModel.dataRepo
        repo.deleteAllNotes()
        // A note for aya 5 of sura 2 shares the aya number with the target but not the sura, so
        // the map check further down shows that saving never touches it.
        repo.insertNote(AyaNote(aya_No = 5, sora_No = 2, note = "al-Baqara 5"))

        var sheet = openNote()
        val image = sheet.requireView().findViewById<ImageView>(R.id.editnote_img_aya).drawable as BitmapDrawable
        assertNotNull(Constants.ayaBitmap)
        assertEquals(Constants.ayaBitmap, image.bitmap)
        assertEquals("5", sheet.requireView().findViewById<TextView>(R.id.editnote_txt_ayano).text.toString())
        assertEquals("الفَاتِحة", sheet.requireView().findViewById<TextView>(R.id.editnote_txt_servicetitle).text.toString())
        // save returns what the editor held before, so the empty string here means no note existed
        // yet for aya 5 of sura 1.
        assertEquals("", save(sheet, ""))
        assertEquals(app.getString(R.string.enter_note_correctly), ShadowToast.getTextOfLatestToast())
        assertTrue(sheet.dialog!!.isShowing)
        // getAyaNote takes the aya first and the sura second, matching the (ayaID to soraID) pairs
        // built below.
        assertNull(repo.getAyaNote(5, 1))

        save(sheet, "first")
        assertNull(reader.supportFragmentManager.findFragmentByTag("EditNoteFragment"))
        val id = repo.getAyaNote(5, 1)!!.ID

        sheet = openNote()
        // Reopening pre-fills the stored "first". Saving "second" must update that row: the ID
        // stays the same and the store still holds exactly two notes.
        assertEquals("first", save(sheet, "second"))
        assertEquals(mapOf((5 to 1) to "second", (5 to 2) to "al-Baqara 5"), repo.getAllNotes().associate { (it.ayaID to it.soraID) to it.note })
        assertEquals(id, repo.getAyaNote(5, 1)!!.ID)
    }

    /** Puts [text] in the editor, taps save; returns the text the editor held before. */
    private fun save(sheet: EditNoteFragment, text: String): String {
        val edit = sheet.requireView().findViewById<EditText>(R.id.editnote_ed_text)
        val before = edit.text.toString()
        edit.setText(text)
        sheet.requireView().findViewById<View>(R.id.editnote_btn_save).performClick()
        // The save click posts its toast, dismissal and repository work to the main looper, so the
        // looper is drained before returning.
        shadowOf(Looper.getMainLooper()).idle()
        return before
    }

    /** Long-presses aya 5 of al-Fatiha on page 1, then takes the note option of the services sheet. */
    private fun openNote(): EditNoteFragment {
        AppLauncher.ayaSheet(reader, 391, 820, 762, 900).requireView().findViewById<View>(R.id.ayaservice_lnr_note).performClick()
        // The fragment can be found by its tag before its view exists, so the test waits for the
        // view and not only for the fragment.
        AppLauncher.idleUntil { reader.supportFragmentManager.findFragmentByTag("EditNoteFragment")?.view != null }
        return reader.supportFragmentManager.findFragmentByTag("EditNoteFragment") as EditNoteFragment
    }
}
