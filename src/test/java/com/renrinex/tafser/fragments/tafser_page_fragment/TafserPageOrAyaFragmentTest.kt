/*
 * Drives the reader through its aya services sheet into the hadayat sheet for aya 3 of the first
 * sora and checks what that sheet shows. It checks the aya number, the sora name, and a pager of
 * the page's items that moves with next and previous buttons and with programmatic scrolls. It
 * also checks two cases where the sheet is dismissed early. Each test resets the database statics,
 * then starts the reader before openSheet, which needs a started reader because it calls the
 * reader's gesture callback and then finds fragments by tag. The main looper is idled after each
 * step so that posted fragment commits and results land before the assertions.
 */
package com.renrinex.tafser.fragments.tafser_page_fragment

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.renrinex.core.bean.quran.Aya
import com.renrinex.core.db.manager.prefs.SharedPrefsData
import com.renrinex.core.ui.view.PagingRecycler
import com.renrinex.core.utils.Constants
import com.renrinex.tafser.R
import com.valmebex.tadabor_v1.AppLauncher
import com.valmebex.tadabor_v1.ui.moshaf.activity.quran.QuranActivity
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.TestScheduler
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class TafserPageOrAyaFragmentTest {

    @Before
    fun freshProcess() {
        AppLauncher.freshProcess()
    }

    /**
     * Gathers the text of every TextView under the view in depth-first child order, each followed
     * by a newline, so that contains() can match across all lines of a page. Views that are
     * neither text nor groups add nothing.
     */
    private fun texts(view: View): String = when (view) {
        is TextView -> view.text.toString() + "\n"
        is ViewGroup -> (0 until view.childCount).joinToString("") { texts(view.getChildAt(it)) }
        else -> ""
    }

    /** The reader's aya services sheet for aya 3 of al-Fatiha → its hadayat option. */
    private fun openSheet(reader: QuranActivity): DialogFragment {
        // Selecting the aya through the callback opens the services sheet without touch
        // coordinates. The looper must then idle so that the PageServiceFragment commit is done
        // before the lookup by tag.
        reader.gestureCallBack.onAyaSelected(Aya().apply { soraNum = 1; ayaNum = 3; pageNum = 1 })
        shadowOf(Looper.getMainLooper()).idle()
        (reader.supportFragmentManager.findFragmentByTag("PageServiceFragment") as DialogFragment)
            .requireView().findViewById<View>(R.id.ayaservice_lnr_hadayat).performClick()
        // The click's fragment commit is also posted, so the looper is idled again before the
        // tafsir sheet is looked up by tag.
        shadowOf(Looper.getMainLooper()).idle()
        return reader.supportFragmentManager.findFragmentByTag("TafserPageOrAyaFragment") as DialogFragment
    }

    @Test
    fun ayaSheetPagesThroughTheHadayatOfItsPageOpenedAtTheAya() {
        val reader = AppLauncher.startReader()
        // The tafsir source is stored before openSheet runs, so it is already set when the sheet
        // opens.
        SharedPrefsData.getInstance(RuntimeEnvironment.getApplication()).changeSetting(Constants.tafserDB, Constants.tafserMoyser)
        val sheet = openSheet(reader).requireView()
        // The aya number is shown in Arabic-Indic digits, so aya 3 appears as ٣.
        assertEquals("٣", sheet.findViewById<TextView>(R.id.tafserpageoraya_txt_ayano).text.toString())
        assertEquals("الفَاتِحة", sheet.findViewById<TextView>(R.id.tafserpageoraya_txt_soraname).text.toString())

        val pager = sheet.findViewById<RecyclerView>(R.id.tafserpageoraya_rc_items)
        // Waits for an adapter and drawn text, then picks the single child whose horizontal centre
        // lies inside the pager's width. With a width of 1080, a child at 0..1080 has its centre
        // at 540 and is picked, while one at 1080..2160 has its centre at 1620 and is not.
        // single() fails if the pager rests between two pages.
        fun shown(): String {
            AppLauncher.idleUntil { pager.adapter != null && pager.childCount > 0 && texts(pager).isNotBlank() }
            val page = (0 until pager.childCount).map { pager.getChildAt(it) }.single { (it.left + it.right) / 2 in 0 until pager.width }
            return texts(page)
        }
        assertTrue(shown().contains("سعة رحمة الله"))
        assertEquals(7, pager.adapter!!.itemCount)
        // The later scrolls to positions 3 and 1 show the same texts as these clicks, so the sheet
        // opened at index 2. Next moves to index 3, and the two prev clicks move to index 1.
        sheet.findViewById<View>(R.id.tafserpageoraya_btn_next).performClick()
        assertTrue(shown().contains("الإيمان بيوم الجزاء"))
        sheet.findViewById<View>(R.id.tafserpageoraya_btn_prev).performClick()
        sheet.findViewById<View>(R.id.tafserpageoraya_btn_prev).performClick()
        assertTrue(shown().contains("وجوب حمد الله"))

        // the pager moves to a requested page and reports each change from the page it was on
        val changes = mutableListOf<Pair<Int, Int>>()
        (pager as PagingRecycler).addOnPageChangedListener { old, new -> changes += old to new }
        // A smooth scroll animates, so two seconds of virtual time are run to let it settle before
        // the page is read.
        pager.smoothScrollToPosition(3)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertTrue(shown().contains("الإيمان بيوم الجزاء"))
        // scrollToPosition jumps without animation, so the idling inside shown() is enough.
        pager.scrollToPosition(1)
        assertTrue(shown().contains("وجوب حمد الله"))
        pager.smoothScrollToPosition(2)
        // The listener is added while the pager is at index 1, so the pairs are 1→3, 3→1, 1→2. The
        // last smooth scroll is asserted without idling, so its change must already be reported
        // when the call returns.
        assertEquals(listOf(1 to 3, 3 to 1, 1 to 2), changes)
    }

    @Test
    fun sheetClosedBeforeItsPageArrivesDrawsNothing() = AppLauncher.withUncaught { uncaught ->
        val reader = AppLauncher.startReader()
        // A TestScheduler as Rx's io scheduler holds any io work the sheet queues until
        // triggerActions, so the sheet can be dismissed before that work runs.
        val io = TestScheduler()
        RxJavaPlugins.setIoSchedulerHandler { io }
        try {
            // Error-tagged log lines already present are counted first, so only new ones matter.
            val errors = ShadowLog.getLogsForTag("Error:").size
            val sheet = openSheet(reader)
            sheet.dismiss()
            shadowOf(Looper.getMainLooper()).idle()
            io.triggerActions() // the page fetch would start only now
            // Waits up to three seconds for either a new error log or an uncaught throwable. If
            // neither comes, the wait times out and the checks below pass.
            AppLauncher.idleUntil(3000) { ShadowLog.getLogsForTag("Error:").size > errors || uncaught.isNotEmpty() }
            assertEquals(emptyList<Throwable>(), uncaught)
            assertEquals(errors, ShadowLog.getLogsForTag("Error:").size)
        } finally {
            // Resetting in finally restores the default schedulers even when an assertion fails.
            RxJavaPlugins.reset()
        }
    }

    @Test
    fun sheetClosedBeforeItsGuideShowsItOnTheNextOpening() = AppLauncher.withUncaught { errors ->
        val reader = AppLauncher.startReader()
        val sheet = openSheet(reader)
        // closed once its page's hadayat are drawn (the fetch lands well within the guide's delay)
        AppLauncher.idleUntil { sheet.requireView().findViewById<RecyclerView>(R.id.tafserpageoraya_rc_items).adapter != null }
        sheet.dismiss()
        AppLauncher.idleUntil(1500) { errors.isNotEmpty() } // past the guide's 500 ms delay
        assertEquals(emptyList<Throwable>(), errors)

        openSheet(reader)
        // On the second opening from the same reader, the first-use guide must appear. guideView
        // searches the window manager's views for an attached TapTargetView.
        AppLauncher.idleUntil { AppLauncher.guideView(reader) != null }
        assertNotNull(AppLauncher.guideView(reader))
    }
}
