/*
 * Tests the player screen under Robolectric's ShadowMediaPlayer and the shared RxMusicPlayer.
 * register() gives each stub audio URL a duration, so that playback advances in fake main-looper
 * time. Each test opens the reader once through the lazy reader property, starts PlayerActivity
 * with a sura or aya in its intent, and then steps the looper with idleFor to check the shown
 * position, sura, reciter, aya and play icon. Choices made on the player are checked again in a
 * second PlayerActivity, to show that they outlive the first one. stopPlayer resets the player's
 * static state after each test.
 */
package com.renrinex.player.activity

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.Spinner
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.orfium.rx.musicplayer.RxMusicPlayer
import com.renrinex.core.utils.Constants
import com.renrinex.player.R
import com.valmebex.tadabor_v1.AppLauncher
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.util.DataSource
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class PlayerActivityTest {
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Started only on first use, in player(), so that a reader exists under every player the test
     * opens.
     */
    private val reader by lazy { AppLauncher.startReader() }

    @Before
    fun freshProcess() {
        AppLauncher.freshProcess()
    }

    @After
    fun stopPlayer() {
        // RxMusicPlayer keeps its state statically, so it is stopped and reset to keep one test's
        // queue out of the next.
        RxMusicPlayer.stop(app)
        RxMusicPlayer.resetState()
    }

    @Test
    fun listeningPlaysTheSuraAndThoseAfterItWithPauseSeekAndSuraChoice() {
        listOf("afasy/001.mp3", "afasy/002.mp3").forEach { register(it) }
        // A sura with no aya opens the listening tab, which has no from-aya range.
        val p = player(Intent().putExtra(Constants.soraID, 1))
        assertEquals(0, p.findViewById<TabLayout>(R.id.playerview_tb_tabs).selectedTabPosition)
        assertEquals(View.INVISIBLE, p.findViewById<View>(R.id.playerview_lnr_fromayah).visibility)
        assertEquals("الفَاتِحة", text(p, R.id.playerview_txt_soraname))
        assertEquals("مشاري العفاسي", text(p, R.id.playerview_txt_name))
        // The total time comes from the duration given by register().
        assertEquals("0:03", text(p, R.id.playerview_txt_to))
        // The pause icon shows that playback started without a tap.
        assertTrue(icon(p, R.drawable.ic_pause))

        idleFor(1000)
        // After one second of playback, pausing leaves the elapsed time at 0:01.
        p.findViewById<View>(R.id.playerview_btn_play).performClick()
        idleFor(1000)
        assertTrue(icon(p, R.drawable.ic_play))
        assertEquals("0:01", text(p, R.id.playerview_txt_from))
        p.findViewById<View>(R.id.playerview_btn_play).performClick()
        idleFor(200)
        assertTrue(icon(p, R.drawable.ic_pause))
        // Next and previous seek within the track, as the elapsed text shows: 0:01 after next and
        // back to 0:00 after previous.
        p.findViewById<View>(R.id.playerview_lnr_next).performClick()
        idleFor(200)
        assertEquals("0:01", text(p, R.id.playerview_txt_from))
        p.findViewById<View>(R.id.playerview_lnr_prev).performClick()
        idleFor(200)
        assertEquals("0:00", text(p, R.id.playerview_txt_from))

        // Once sura 1's three seconds have played, the queue moves on to sura 2 at index 1.
        idleFor(3100)
        assertEquals("البَقَرَة", text(p, R.id.playerview_txt_soraname))
        assertEquals(1, RxMusicPlayer.queue.value!!.index)
        // No media info is registered for the sura after 2, so playback fails. One connection
        // toast is shown and the activity finishes.
        idleFor(3200)
        assertEquals(p.getString(R.string.check_connection), ShadowToast.getTextOfLatestToast())
        assertEquals(1, ShadowToast.shownToastCount())
        assertTrue(p.isFinishing)

        val q = player(Intent().putExtra(Constants.soraID, 1))
        q.findViewById<View>(R.id.playerview_txt_soraname).performClick()
        // The sura picker lists all 114 suras. Position 1 is sura 2, and choosing it replaces the
        // queue's first media URL.
        val list = rows(q, "SuraFragment", R.id.fgrepeat_rc_list)
        assertEquals(114, list.adapter!!.itemCount)
        list.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        idleFor(300)
        assertEquals("البَقَرَة", text(q, R.id.playerview_txt_soraname))
        assertEquals(Constants.serverBaseUrl + "audio/afasy/002.mp3", RxMusicPlayer.queue.value!!.media[0].url)
        assertTrue(icon(q, R.drawable.ic_pause))
    }

    @Test
    fun reciterChosenOnThePlayerIsKeptForTheNextPlayback() {
        listOf("afasy/001.mp3", "husary/001.mp3").forEach { register(it) }
        val p = player(Intent().putExtra(Constants.soraID, 1))
        p.findViewById<View>(R.id.playerview_lnr_reciter).performClick()
        val list = rows(p, "RecitersFragment", R.id.reciterfg_rc_list)
        assertEquals(2, list.adapter!!.itemCount)
        val names = (0..1).map { list.findViewHolderForAdapterPosition(it)!!.itemView.findViewById<TextView>(R.id.reciteritem_txt_name).text.toString() }
        // The current reciter is marked as active in its list row.
        assertEquals(listOf("مشاري العفاسي (active)", "محمود خليل الحصري"), names)
        list.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        idleFor(300)
        assertEquals("محمود خليل الحصري", text(p, R.id.playerview_txt_name))
        assertEquals(Constants.serverBaseUrl + "audio/husary/001.mp3", RxMusicPlayer.queue.value!!.media[0].url)
        assertTrue(icon(p, R.drawable.ic_pause))

        // The reciter chosen on the first player is kept, so the next player both shows it and
        // queues its URL.
        p.onBackPressed()
        val q = player(Intent().putExtra(Constants.soraID, 1))
        assertEquals("محمود خليل الحصري", text(q, R.id.playerview_txt_name))
        assertEquals(Constants.serverBaseUrl + "audio/husary/001.mp3", RxMusicPlayer.queue.value!!.media[0].url)
    }

    @Test
    fun memorisingPlaysTheChosenRangeWithItsRepeatsAndKeepsThem() {
        register("afasy/tahfez/001/001.mp3")
        // An aya in the intent opens the memorising tab, with the from-aya range visible and
        // starting at that aya.
        val p = player(Intent().putExtra(Constants.ayaID, 3).putExtra(Constants.soraID, 1))
        idleFor(1500)
        assertEquals(1, p.findViewById<TabLayout>(R.id.playerview_tb_tabs).selectedTabPosition)
        assertEquals(View.VISIBLE, p.findViewById<View>(R.id.playerview_lnr_fromayah).visibility)
        assertEquals(listOf("3", "7"), spinners(p))
        // After this selection the range runs up to aya 5 before it restarts at aya 3, as the
        // checks below show.
        p.findViewById<Spinner>(R.id.playerview_sp_toayah).setSelection(2)
        idleFor(100)
        assertEquals(3, aya(p))
        idleFor(1000)
        assertEquals(4, aya(p))

        // Choosing row 1 of the repeat list sets "Twice", so aya 3 plays again before aya 4.
        repeat(p, R.id.playerview_lnr_repeatayah)
        assertEquals("Twice", text(p, R.id.playerview_txt_repeatayah))
        idleFor(1500)
        assertEquals(3, aya(p))
        idleFor(500)
        assertEquals(4, aya(p))

        // With the range repeated twice, playback reaches aya 5 and then goes back to aya 3. After
        // the second pass it stops and shows the play icon.
        repeat(p, R.id.playerview_lnr_repeatrange)
        assertEquals("Twice", text(p, R.id.playerview_txt_repeaterange))
        idleFor(5000)
        assertEquals(5, aya(p))
        idleFor(600)
        assertEquals(3, aya(p))
        idleFor(5600)
        assertTrue(icon(p, R.drawable.ic_play))

        p.onBackPressed()
        // An empty intent reopens the memorising tab with the stored range start, current aya and
        // both repeat settings.
        val q = player(Intent())
        idleFor(1500)
        assertEquals(1, q.findViewById<TabLayout>(R.id.playerview_tb_tabs).selectedTabPosition)
        assertEquals("3", spinners(q)[0])
        assertEquals(3, aya(q))
        assertEquals("Twice", text(q, R.id.playerview_txt_repeatayah))
        assertEquals("Twice", text(q, R.id.playerview_txt_repeaterange))
    }

    private fun player(intent: Intent): PlayerActivity {
        reader
        return (AppLauncher.start(intent.setClass(app, PlayerActivity::class.java)) as PlayerActivity).also { idleFor(300) }
    }

    private fun register(path: String) {
        // The duration in ms is the stub file's length less 44, divided by 8. It is registered for
        // the server URL the player requests, with no preparation delay.
        val ms = (File("stubs/stubserver/files/audio/$path").length() - 44) / 8
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(Constants.serverBaseUrl + "audio/" + path), ShadowMediaPlayer.MediaInfo(ms.toInt(), 0))
    }

    private fun repeat(p: PlayerActivity, control: Int) {
        p.findViewById<View>(control).performClick()
        // The repeat sheet is looked up with an empty tag, and row 1 is the choice the tests
        // expect to show as "Twice".
        rows(p, "", R.id.fgrepeat_rc_list).findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        idleFor(100)
    }

    private fun rows(p: PlayerActivity, tag: String, list: Int): RecyclerView {
        val rows = { p.supportFragmentManager.findFragmentByTag(tag)?.view?.findViewById<RecyclerView>(list) }
        // Waits until the fragment's list has bound a holder at position 1, which every caller
        // then clicks or reads.
        AppLauncher.idleUntil { rows()?.findViewHolderForAdapterPosition(1) != null }
        return rows()!!
    }

    /**
     * Reads the aya currently playing from the view model rather than from the UI.
     */
    private fun aya(p: PlayerActivity) = p.viewModel.ayaPlay.value?.ayaNum

    private fun spinners(p: PlayerActivity) =
        listOf(R.id.playerview_sp_fromayah, R.id.playerview_sp_toayah).map { p.findViewById<Spinner>(it).selectedItem.toString() }

    private fun text(p: PlayerActivity, id: Int) = p.findViewById<TextView>(id).text.toString()

    private fun icon(p: PlayerActivity, id: Int) =
        shadowOf(p.findViewById<View>(R.id.playerview_btn_play).background).createdFromResId == id

    private fun idleFor(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))
}
