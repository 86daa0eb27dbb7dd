/*
 * Exercises the options of the aya services sheet for aya 5 of al-Fatiha: share, bookmark,
 * library, hadayat and recitation. @Before resets the process and starts a new reader for each
 * test. The click helper opens a fresh sheet for every option, taps it and drains the main looper,
 * so started intents, fragment transactions and view-model values can then be read.
 */
package com.valmebex.tadabor_v1.ui.moshaf.fragments.aya_service

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.ImageView
import com.renrinex.core.db.manager.prefs.SharedPrefsData
import com.renrinex.core.utils.Constants
import com.renrinex.tafser.activity.LibraryActivity
import com.renrinex.tafser.fragments.tafser_page_fragment.TafserPageOrAyaFragment
import com.valmebex.tadabor_v1.AppLauncher
import com.valmebex.tadabor_v1.R
import com.valmebex.tadabor_v1.ui.moshaf.activity.quran.QuranActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubserver.FileServer
import java.io.File

@RunWith(RobolectricTestRunner::class)
class AyaServicesFragmentTest {
    private val app get() = RuntimeEnvironment.getApplication()
    private lateinit var reader: QuranActivity

    @Before
    fun startReader() {
        AppLauncher.freshProcess()
        reader = AppLauncher.startReader()
    }

    @Test
    fun shareSendsTheAyaTextWithItsSuraAndNumber() {
        click(R.id.ayaservice_lnr_share)
        assertNull(reader.supportFragmentManager.findFragmentByTag("PageServiceFragment"))
        // nextStartedActivity pops the latest intent started through the application. The chooser
        // carries the real send intent in EXTRA_INTENT.
        val chooser = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        // The expected text is the aya in parentheses, a newline, then the sura name and aya
        // number in square brackets.
        assertEquals("(إياك نعبد وإياك نستعين)\n[الفاتحة 5]", send.getStringExtra(Intent.EXTRA_TEXT))
    }

    @Test
    fun bookmarkTogglesOnlyThisAyaInTheListAndTheSheetStaysOpen() {
        val prefs = SharedPrefsData.getInstance(app)
        // The list is seeded with "15,", which contains the digit 5. Toggling must append "5," and
        // later remove only that entry, so ids are matched whole, not as substrings.
        prefs.changeSetting(Constants.ayaFaselPosition, "15,")
        val sheet = openSheet()
        val icon = sheet.requireView().findViewById<ImageView>(R.id.ayaservice_img_bookmark)
        assertTrue(isIcon(icon, R.drawable.ic_bookmark_off))
        sheet.requireView().findViewById<View>(R.id.ayaservice_lnr_bookmark).performClick()
        assertEquals("15,5,", prefs.getSetting(Constants.ayaFaselPosition, ""))
        assertTrue(isIcon(icon, R.drawable.ic_bookmark))
        assertTrue(sheet.dialog!!.isShowing)
        sheet.requireView().findViewById<View>(R.id.ayaservice_lnr_bookmark).performClick()
        assertEquals("15,", prefs.getSetting(Constants.ayaFaselPosition, ""))
        assertTrue(isIcon(icon, R.drawable.ic_bookmark_off))
    }

    @Test
    fun libraryHadayatAndRecitationOptionsOpenTheirParts() {
        // The file server holds port 8089, and it is stopped in finally so the port is released
        // even when an assertion fails.
        val server = FileServer.start(8089, File("stubs/stubserver/files"))
        try {
            click(R.id.ayaservice_lnr_library)
            val library = shadowOf(app).nextStartedActivity
            assertEquals(LibraryActivity::class.java.name, library.component!!.className)
            // 0 is the fallback, so a missing extra fails the check instead of passing.
            assertEquals(5, library.getIntExtra(Constants.ayaID, 0))

            click(R.id.ayaservice_lnr_hadayat)
            assertTrue(reader.supportFragmentManager.findFragmentByTag("TafserPageOrAyaFragment") is TafserPageOrAyaFragment)

            click(R.id.ayaservice_lnr_talawa)
            // Recitation is expected to set sura 1 and run from aya 5 through aya 7.
            assertEquals(listOf(1, 5, 7), reader.soundViewModel.run { listOf(soraIndex, startAya, endAya) })
        } finally {
            server.stop(0)
        }
    }

    /** Long-presses aya 5 of al-Fatiha on page 1 and returns the services sheet that opens. */
    private fun openSheet() = AppLauncher.ayaSheet(reader, 391, 820, 762, 900)

    private fun click(option: Int) {
        openSheet().requireView().findViewById<View>(option).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * getDrawable builds a new Drawable on each call, so identity can't be compared. Drawables
     * loaded from the same resource share their ConstantState, so that is compared instead.
     */
    private fun isIcon(view: ImageView, id: Int) = view.drawable.constantState == view.context.getDrawable(id)!!.constantState
}
