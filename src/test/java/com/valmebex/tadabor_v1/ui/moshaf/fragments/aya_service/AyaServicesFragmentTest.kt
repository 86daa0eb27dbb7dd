package com.valmebex.tadabor_v1.ui.moshaf.fragments.aya_service

import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.renrinex.core.db.manager.prefs.SharedPrefsData
import com.renrinex.core.utils.Constants
import com.renrinex.tafser.activity.LibraryActivity
import com.renrinex.tafser.fragments.tafser_page_fragment.TafserPageOrAyaFragment
import com.valmebex.tadabor_v1.AppLauncher
import com.valmebex.tadabor_v1.R
import com.valmebex.tadabor_v1.ui.moshaf.activity.quran.QuranActivity
import com.valmebex.tadabor_v1.ui.moshaf.customview.ui.QuranViewHolder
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
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class AyaServicesFragmentTest {
    private val app get() = RuntimeEnvironment.getApplication()
    private lateinit var reader: QuranActivity

    @Before
    fun startReader() {
        // DatabaseCopier copies once per process; Robolectric keeps the process but not the files
        val db = app.getDatabasePath("rectangles2.db")
        if (!db.exists()) {
            db.parentFile!!.mkdirs()
            app.assets.open(db.name).use { i -> db.outputStream().use { i.copyTo(it) } }
        }
        app.getSharedPreferences(Constants.USER_SETTING, 0).edit().putBoolean("Sura_KEY", true).apply()
        reader = AppLauncher.startApp() as QuranActivity
        AppLauncher.idleUntil { (holder()?.getQuranPageView() as? ImageView)?.drawable != null }
    }

    @Test
    fun shareSendsTheAyaTextWithItsSuraAndNumber() {
        click(R.id.ayaservice_lnr_share)
        assertNull(reader.supportFragmentManager.findFragmentByTag("PageServiceFragment"))
        val chooser = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("(إياك نعبد وإياك نستعين)\n[الفاتحة 5]", send.getStringExtra(Intent.EXTRA_TEXT))
    }

    @Test
    fun bookmarkTogglesOnlyThisAyaInTheListAndTheSheetStaysOpen() {
        val prefs = SharedPrefsData.getInstance(app)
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
        val server = FileServer.start(8089, File("stubs/stubserver/files"))
        try {
            click(R.id.ayaservice_lnr_library)
            val library = shadowOf(app).nextStartedActivity
            assertEquals(LibraryActivity::class.java.name, library.component!!.className)
            assertEquals(5, library.getIntExtra(Constants.ayaID, 0))

            click(R.id.ayaservice_lnr_hadayat)
            assertTrue(reader.supportFragmentManager.findFragmentByTag("TafserPageOrAyaFragment") is TafserPageOrAyaFragment)

            click(R.id.ayaservice_lnr_talawa)
            assertEquals(listOf(1, 5, 7), reader.soundViewModel.run { listOf(soraIndex, startAya, endAya) })
        } finally {
            server.stop(0)
        }
    }

    private fun holder() = reader.findViewById<RecyclerView>(R.id.quran_pager)
        .findViewHolderForAdapterPosition(reader.pageLayout.findFirstVisibleItemPosition()) as? QuranViewHolder

    /** Long-presses aya 5 of al-Fatiha on page 1 and returns the services sheet that opens. */
    private fun openSheet(): DialogFragment {
        val img = holder()!!.getQuranPageView()
        val s = holder()!!.pageScale
        val x = (391 + 762) / 2f * s
        val y = (820 + 900) / 2f * s
        val t = SystemClock.uptimeMillis()
        img.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700))
        img.dispatchTouchEvent(MotionEvent.obtain(t, t + 700, MotionEvent.ACTION_UP, x, y, 0))
        AppLauncher.idleUntil { reader.supportFragmentManager.findFragmentByTag("PageServiceFragment")?.view != null }
        return reader.supportFragmentManager.findFragmentByTag("PageServiceFragment") as DialogFragment
    }

    private fun click(option: Int) {
        openSheet().requireView().findViewById<View>(option).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun isIcon(view: ImageView, id: Int) = view.drawable.constantState == view.context.getDrawable(id)!!.constantState
}
