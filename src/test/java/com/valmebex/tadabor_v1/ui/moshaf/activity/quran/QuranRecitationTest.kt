package com.valmebex.tadabor_v1.ui.moshaf.activity.quran

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.orfium.rx.musicplayer.RxMusicPlayer
import com.renrinex.core.utils.Constants
import com.renrinex.core.utils.DatabaseCopier
import com.valmebex.tadabor_v1.AppLauncher
import com.valmebex.tadabor_v1.R
import com.valmebex.tadabor_v1.ui.moshaf.customview.ui.QuranViewHolder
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
    fun freshProcessWithGuideSeen() {
        DatabaseCopier.getInstance(app)
        DatabaseCopier::class.java.getDeclaredConstructor().apply { isAccessible = true }.newInstance()
        app.getSharedPreferences(Constants.USER_SETTING, 0).edit().putBoolean("Sura_KEY", true).apply()
    }

    @After
    fun stopPlayer() {
        RxMusicPlayer.stop(app)
        RxMusicPlayer.resetState()
    }

    @Test
    fun playFromThePageHighlightsEachAyaUntilStopped() {
        register("afasy/tahfez/001/001.mp3")
        val a = reader()
        val plain = (1..3).map { shade(a, 1, it) }
        play(a)
        assertEquals(View.VISIBLE, a.findViewById<View>(R.id.quran_btn_plstop).visibility)
        assertEquals(View.GONE, a.findViewById<View>(R.id.quran_btn_plplay).visibility)
        assertNotEquals(plain[0], shade(a, 1, 1))
        assertEquals(plain[1], shade(a, 1, 2))
        idleFor(800)
        assertEquals(plain[0], shade(a, 1, 1))
        assertNotEquals(plain[1], shade(a, 1, 2))

        singleTap(a)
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
        val r = a.viewModel.dataRepo.getRectanglesOfAya(4, 2, 2)[0]
        val img = holder(a).getQuranPageView()
        val x = (r.x + r.xMax) / 2f * holder(a).pageScale
        val y = (r.y + r.yMax) / 2f * holder(a).pageScale
        val t = SystemClock.uptimeMillis()
        img.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0))
        idleFor(700)
        img.dispatchTouchEvent(MotionEvent.obtain(t, t + 700, MotionEvent.ACTION_UP, x, y, 0))
        AppLauncher.idleUntil { a.supportFragmentManager.findFragmentByTag("PageServiceFragment")?.view != null }
        a.supportFragmentManager.findFragmentByTag("PageServiceFragment")!!.requireView()
            .findViewById<View>(R.id.ayaservice_lnr_talawa).performClick()
        idleFor(300)
        assertEquals(Constants.serverBaseUrl + "audio/afasy/tahfez/002/002.mp3", RxMusicPlayer.queue.value!!.media[0].url)
        idleFor(1000)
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
        singleTap(a)
        a.findViewById<View>(R.id.quran_btn_plstop).performClick()
        ShadowMediaPlayer.addException(url, IOException("unreachable"))
        play(a)
        assertEquals(a.getString(R.string.check_connection), ShadowToast.getTextOfLatestToast())
        assertEquals(1, ShadowToast.shownToastCount())
        assertEquals(View.VISIBLE, a.findViewById<View>(R.id.quran_btn_plplay).visibility)
    }

    @Test
    fun reciterNameAndSettingsListTheMemorisingRecitersAndKeepTheChoice() {
        val a = reader()
        singleTap(a)
        val name = a.findViewById<TextView>(R.id.quran_txt_recitername)
        assertEquals("مشاري العفاسي", name.text.toString())
        name.performClick()
        pick(a, "مشاري العفاسي (active)")
        assertEquals(1, a.soundViewModel.dataRepo.getActiveReaderTahfez()!!.id)
        assertEquals("مشاري العفاسي", name.text.toString())

        singleTap(a)
        a.findViewById<View>(R.id.quran_lnr_setting).performClick()
        val settings = AppLauncher.follow() as AppCompatActivity
        settings.findViewById<View>(R.id.setting_txt_selectreciter).performClick()
        pick(settings, "مشاري العفاسي (active)")
        assertEquals(1, a.soundViewModel.dataRepo.getActiveReaderTahfez()!!.id)
    }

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
        val ms = (File("stubs/stubserver/files/audio/$path").length() - 44) / 8
        ShadowMediaPlayer.addMediaInfo(ds, ShadowMediaPlayer.MediaInfo(ms.toInt(), 0))
        return ds
    }

    private fun play(a: QuranActivity) {
        singleTap(a)
        a.findViewById<View>(R.id.quran_btn_plplay).performClick()
        idleFor(300)
    }

    private fun reader(): QuranActivity = (AppLauncher.startApp() as QuranActivity).also { a ->
        AppLauncher.idleUntil { (holderOrNull(a)?.getQuranPageView() as? android.widget.ImageView)?.drawable != null }
    }

    private fun holderOrNull(a: QuranActivity) =
        a.findViewById<RecyclerView>(R.id.quran_pager).findViewHolderForAdapterPosition(a.pageLayout.findFirstVisibleItemPosition()) as? QuranViewHolder

    private fun holder(a: QuranActivity) = holderOrNull(a)!!

    private fun shade(a: QuranActivity, sora: Int, aya: Int): Int {
        val page = holder(a).pagePosition
        val r = a.viewModel.dataRepo.getRectanglesOfAya(aya, sora, page)[0]
        val view = holder(a).getQuranPageView()
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        return bitmap.getPixel(((r.x + r.xMax) / 2f * holder(a).pageScale).toInt(), ((r.y + r.yMax) / 2f * holder(a).pageScale).toInt())
    }

    private fun idleFor(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    private fun singleTap(a: QuranActivity) {
        val view = holder(a).getQuranPageView()
        val t = SystemClock.uptimeMillis()
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 150f, 150f, 0))
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 150f, 150f, 0))
        idleFor(500)
    }

    private fun swipe(a: QuranActivity) {
        val view = a.findViewById<View>(R.id.quran_pager)
        val t = SystemClock.uptimeMillis()
        val y = view.height / 2f
        fun send(action: Int, f: Float, dt: Long) =
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + dt, action, view.width * f, y, 0))
        send(MotionEvent.ACTION_DOWN, 0.2f, 0)
        for (i in 1..6) send(MotionEvent.ACTION_MOVE, 0.2f + 0.6f * i / 6, i * 10L)
        send(MotionEvent.ACTION_UP, 0.8f, 70)
        idleFor(3000)
        AppLauncher.idleUntil { holderOrNull(a)?.pagePosition == 2 && (holder(a).getQuranPageView() as android.widget.ImageView).drawable != null }
    }
}
