/*
 * Robolectric tests of recitation in the reader. A stub media entry is registered for an audio
 * URL, and playback is started from the overlay or from an aya sheet. The tests then step the main
 * looper in fixed time slices and sample the colour at each aya's centre to see which aya is
 * highlighted. The timing checks depend on the durations register() derives from the stub files.
 */
package com.valmebex.tadabor_v1.ui.moshaf.activity.quran

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.orfium.rx.musicplayer.RxMusicPlayer
import com.renrinex.core.utils.Constants
import com.valmebex.tadabor_v1.AppLauncher
import com.valmebex.tadabor_v1.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.util.DataSource
import java.io.File
import java.io.IOException
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class QuranRecitationTest {
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun freshProcess() {
        AppLauncher.freshProcess()
    }

    @After
    fun stopPlayer() {
        // Stop and reset run after every test, so the player's queue and state do not carry into
        // the next test.
        RxMusicPlayer.stop(app)
        RxMusicPlayer.resetState()
    }

    @Test
    fun playFromThePageHighlightsEachAyaUntilStopped() {
        register("afasy/tahfez/001/001.mp3")
        val a = reader()
        // These are the unhighlighted colours of ayat 1 to 3 of sura 1 on page 1, taken before
        // playback.
        val plain = (1..3).map { shade(a, 1, it) }
        play(a)
        assertEquals(View.VISIBLE, a.findViewById<View>(R.id.quran_btn_plstop).visibility)
        assertEquals(View.GONE, a.findViewById<View>(R.id.quran_btn_plplay).visibility)
        // Right after playback starts only aya 1 is shaded; 800 ms later the highlight has moved
        // to aya 2 and aya 1 is plain again.
        assertNotEquals(plain[0], shade(a, 1, 1))
        assertEquals(plain[1], shade(a, 1, 2))
        idleFor(800)
        assertEquals(plain[0], shade(a, 1, 1))
        assertNotEquals(plain[1], shade(a, 1, 2))

        AppLauncher.tap(holder(a).getQuranPageView())
        // Stopping brings back the play button and clears highlighting, which is checked on aya 3.
        a.findViewById<View>(R.id.quran_btn_plstop).performClick()
        idleFor(2000)
        assertEquals(View.VISIBLE, a.findViewById<View>(R.id.quran_btn_plplay).visibility)
        assertEquals(plain[2], shade(a, 1, 3))
    }

    @Test
    fun chosenAyaPlaysToTheSuraEndAndTheReaderFollowsToTheNextPage() {
        register("afasy/tahfez/002/002.mp3")
        val a = reader()
        val n = a.viewModel.getPagesCount()
        swipe(a)
        assertEquals(n - 2, a.pageLayout.findFirstVisibleItemPosition())
        val plain = (4..5).map { shade(a, 2, it) }
        // This is the first rectangle of aya 4, sura 2 on page 2; its bounds go to ayaSheet, and
        // the recitation entry of that sheet is clicked.
        val r = a.viewModel.dataRepo.getRectanglesOfAya(4, 2, 2)[0]
        AppLauncher.ayaSheet(a, r.x, r.y, r.xMax, r.yMax).requireView()
            .findViewById<View>(R.id.ayaservice_lnr_talawa).performClick()
        idleFor(300)
        // The queued URL is serverBaseUrl + "audio/" + the registered path, so the sura's file is
        // what gets queued.
        assertEquals(Constants.serverBaseUrl + "audio/afasy/tahfez/002/002.mp3", RxMusicPlayer.queue.value!!.media[0].url)
        idleFor(1000)
        // After 1000 ms aya 4 is done and aya 5 is highlighted, still on page 2. 1500 ms later the
        // reader follows to page 3 (n - 3), and after another 1000 ms the play button is back.
        assertEquals(plain[0], shade(a, 2, 4))
        assertNotEquals(plain[1], shade(a, 2, 5))
        assertEquals(n - 2, a.pageLayout.findFirstVisibleItemPosition())

        idleFor(1500)
        assertEquals(n - 3, a.pageLayout.findFirstVisibleItemPosition())
        idleFor(1000)
        assertEquals(View.VISIBLE, a.findViewById<View>(R.id.quran_btn_plplay).visibility)
    }

    @Test
    fun aFailedLoadShowsTheConnectionToastOnce() {
        val url = register("afasy/tahfez/001/001.mp3")
        val a = reader()
        play(a)
        AppLauncher.tap(holder(a).getQuranPageView())
        a.findViewById<View>(R.id.quran_btn_plstop).performClick()
        // The first play and stop succeed; only then does the URL get an IOException, so the
        // second play fails and must show exactly one connection toast.
        ShadowMediaPlayer.addException(url, IOException("unreachable"))
        play(a)
        assertEquals(a.getString(R.string.check_connection), ShadowToast.getTextOfLatestToast())
        assertEquals(1, ShadowToast.shownToastCount())
        assertEquals(View.VISIBLE, a.findViewById<View>(R.id.quran_btn_plplay).visibility)
    }

    @Test
    fun reciterNameAndSettingsListTheMemorisingRecitersAndKeepTheChoice() {
        val a = reader()
        AppLauncher.tap(holder(a).getQuranPageView())
        val name = a.findViewById<TextView>(R.id.quran_txt_recitername)
        assertEquals("مشاري العفاسي", name.text.toString())
        name.performClick()
        // The list offers a single reciter marked active; choosing it keeps id 1 and leaves the
        // label unchanged.
        pick(a, "مشاري العفاسي (active)")
        assertEquals(1, a.soundViewModel.dataRepo.getActiveReaderTahfez()!!.id)
        assertEquals("مشاري العفاسي", name.text.toString())

        AppLauncher.tap(holder(a).getQuranPageView())
        // The same check is repeated from the settings screen, opened from the overlay.
        a.findViewById<View>(R.id.quran_lnr_setting).performClick()
        val settings = AppLauncher.follow() as AppCompatActivity
        settings.findViewById<View>(R.id.setting_txt_selectreciter).performClick()
        pick(settings, "مشاري العفاسي (active)")
        assertEquals(1, a.soundViewModel.dataRepo.getActiveReaderTahfez()!!.id)
    }

    /**
     * This waits for the RecitersFragment sheet to bind its first row and requires exactly one row
     * whose text is only. It clicks that row and expects the sheet to be gone 300 ms later.
     */
    private fun pick(a: AppCompatActivity, only: String) {
        val sheet = { a.supportFragmentManager.findFragmentByTag("RecitersFragment") as DialogFragment? }
        AppLauncher.idleUntil { sheet()?.view?.findViewById<RecyclerView>(R.id.reciterfg_rc_list)?.findViewHolderForAdapterPosition(0) != null }
        val list = sheet()!!.requireView().findViewById<RecyclerView>(R.id.reciterfg_rc_list)
        assertEquals(1, list.adapter!!.itemCount)
        val row = list.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals(only, row.findViewById<TextView>(R.id.reciteritem_txt_name).text.toString())
        row.performClick()
        idleFor(300)
        assertEquals(null, sheet())
    }

    private fun register(path: String): DataSource {
        val ds = DataSource.toDataSource(Constants.serverBaseUrl + "audio/" + path)
        // The duration is the stub file's length minus 44, divided by 8; a file of 8,044 bytes
        // gives 1,000 ms. ShadowMediaPlayer needs media info for a data source before it can
        // prepare it.
        val ms = (File("stubs/stubserver/files/audio/$path").length() - 44) / 8
        ShadowMediaPlayer.addMediaInfo(ds, ShadowMediaPlayer.MediaInfo(ms.toInt(), 0))
        return ds
    }

    /**
     * The tap shows the overlay with the play button, and 300 ms of looper time lets playback
     * start.
     */
    private fun play(a: QuranActivity) {
        AppLauncher.tap(holder(a).getQuranPageView())
        a.findViewById<View>(R.id.quran_btn_plplay).performClick()
        idleFor(300)
    }

    private fun reader(): QuranActivity = AppLauncher.startReader()

    private fun holder(a: QuranActivity) = AppLauncher.pageHolder(a)!!

    /**
     * This samples the centre of the aya's first rectangle on the current page, scaled by
     * pageScale into view pixels.
     */
    private fun shade(a: QuranActivity, sora: Int, aya: Int): Int {
        val page = holder(a).pagePosition
        val r = a.viewModel.dataRepo.getRectanglesOfAya(aya, sora, page)[0]
        val view = holder(a).getQuranPageView()
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        return bitmap.getPixel(((r.x + r.xMax) / 2f * holder(a).pageScale).toInt(), ((r.y + r.yMax) / 2f * holder(a).pageScale).toInt())
    }

    private fun idleFor(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    private fun swipe(a: QuranActivity) {
        AppLauncher.swipe(a.findViewById(R.id.quran_pager), 0.2f, 0.8f)
        // This waits for page 2 to be bound and its image loaded, so that shade() and rectangle
        // lookups use page 2.
        AppLauncher.idleUntil { AppLauncher.pageHolder(a)?.pagePosition == 2 && (holder(a).getQuranPageView() as android.widget.ImageView).drawable != null }
    }
}
