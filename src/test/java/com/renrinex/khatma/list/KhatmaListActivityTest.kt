/*
 * Tests the khatma list screen end to end under Robolectric. Each test stores plans through the
 * khatma DAO, reaches the list from the reader's overlay with openList, clicks rows or buttons,
 * and then reads the DAO back or checks the rows. The list runs under an ActivityController, so a
 * test can take it through pause, stop, restart and resume and check that it reloads from the
 * database. rows() waits on the main looper until both the adapter and the RecyclerView hold the
 * expected count, so it works as a wait as well as a lookup.
 */
package com.renrinex.khatma.list

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.ProgressBar
import android.widget.Switch
import android.widget.TextView
import android.widget.TimePicker
import androidx.recyclerview.widget.RecyclerView
import com.renrinex.core.db.manager.khatma.KhatmaDB
import com.renrinex.khatma.R
import com.renrinex.khatma.addedit.ADDEditKhatma
import com.renrinex.khatma.type.KhatmaTypeSelection
import com.torrador.quran.v2.model.Room.Entity.UserData.Khatma.Khatma
import com.valmebex.tadabor_v1.AppLauncher
import com.valmebex.tadabor_v1.ui.moshaf.activity.quran.QuranActivity
import com.valmebex.tadabor_v1.ui.moshaf.customview.ui.QuranPageImageView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class KhatmaListActivityTest {
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Opened by name on every access, so each call after freshProcess reaches the database of the
     * current test.
     */
    private val dao get() = KhatmaDB.getDatabase(app, "KhatmatDB.db").khatmaDao()

    /** Each test is a new process with a fresh data dir: the databases' static instances and the copy start over. */
    @Before
    fun freshProcess() {
        // Runs before anything else so that no database instance or stored khatma from an earlier
        // test leaks into this one.
        AppLauncher.freshProcess()
    }

    /**
     * Passes step, days, done, hour, minute and alarm positionally into Khatma. The defaults of
     * 10:00 with the alarm on match what a new khatma saved without changes stores in the second
     * test.
     */
    private fun plan(step: Int, days: Int, done: Int, hour: Int = 10, minute: Int = 0, alarm: Int = 1) =
        Khatma(0, "", "", "", 1, step, days, done, 240, hour, minute, alarm)

    /**
     * Advances the main looper by 300 ms of fake time, so that posted and delayed UI work runs
     * without real waiting.
     */
    private fun settle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    /** Reader → a tap on the page opens the overlay → its khatma button → the list. */
    private fun openList(): ActivityController<KhatmaListActivity> {
        // The reader must be laid out and its page view present before the tap can open the
        // overlay, hence the settle right after it.
        val reader = AppLauncher.startApp() as QuranActivity
        settle()
        AppLauncher.tap(AppLauncher.pageHolder(reader)!!.getQuranPageView())
        assertEquals(View.VISIBLE, reader.findViewById<View>(R.id.quran_lnr_bottomservices).visibility)
        reader.findViewById<View>(R.id.quran_lnr_khatma).performClick()
        // The intent the khatma button started is built into a real activity with setup(), which
        // takes it through create, start and resume. The controller is returned so that tests can
        // drive its lifecycle later.
        return Robolectric.buildActivity(KhatmaListActivity::class.java, AppLauncher.nextStartedActivity()).setup()
    }

    private fun rows(list: Activity, count: Int): List<View> {
        val rc = list.findViewById<RecyclerView>(R.id.khatmalist_rc_recycler)
        // Waits on both counts because the adapter can report the rows before the RecyclerView has
        // laid them out as children.
        AppLauncher.idleUntil { rc.adapter?.itemCount == count && rc.childCount == count }
        return (0 until rc.childCount).map { rc.getChildAt(it) }
    }

    /**
     * A tall screen lets all three rows be laid out at once, which rows() needs because it waits
     * for childCount to equal the count.
     */
    @Test
    @Config(qualifiers = "h1200dp")
    fun listShowsEachWardReminderAndProgress() {
        // The rows are destructured in insertion order. The names say which ward of the khatma
        // each plan is at. With step 4 and 60 days the plan holds 240 quarters.
        dao.addNewKhatma(plan(step = 4, days = 60, done = 8, hour = 21, minute = 5))
        dao.addNewKhatma(plan(step = 4, days = 60, done = 236, alarm = 0))
        dao.addNewKhatma(plan(step = 1, days = 240, done = 0))
        val (middle, last, first) = rows(openList().get(), 3)

        // The time text comes out as minute then hour in Arabic-Indic digits: 21:05 is shown as ٥
        // : ٢١.
        assertEquals(listOf("البَقَرَة", "Aya ١٤٢", "البَقَرَة", "Aya ٢٠٣", "٥ : ٢١"), listOf(
            middle.text(R.id.khatmauseritem_txt_sorastart), middle.text(R.id.khatmauseritem_txt_ayastart),
            middle.text(R.id.khatmauseritem_txt_soraend), middle.text(R.id.khatmauseritem_txt_ayaend),
            middle.text(R.id.khatmauseritem_txt_time)))
        assertTrue(middle.findViewById<Switch>(R.id.khatmauseritem_sw_alarm).isChecked)
        // Progress counts the ward on display: 8 quarters done plus a step of 4 gives 12, out of 4
        // × 60 = 240.
        middle.findViewById<ProgressBar>(R.id.khatmauseritem_pr_progress).let { assertEquals(12 to 240, it.progress to it.max) }
        // the last ward ends at the last quarter; the first starts at the Fatiha
        assertEquals(listOf("الأعلى", "Aya ١", "النَّاس", "Aya ٦"), listOf(
            last.text(R.id.khatmauseritem_txt_sorastart), last.text(R.id.khatmauseritem_txt_ayastart),
            last.text(R.id.khatmauseritem_txt_soraend), last.text(R.id.khatmauseritem_txt_ayaend)))
        assertFalse(last.findViewById<Switch>(R.id.khatmauseritem_sw_alarm).isChecked)
        assertEquals(listOf("الفَاتِحة", "Aya ١", "البَقَرَة", "Aya ٢٦"), listOf(
            first.text(R.id.khatmauseritem_txt_sorastart), first.text(R.id.khatmauseritem_txt_ayastart),
            first.text(R.id.khatmauseritem_txt_soraend), first.text(R.id.khatmauseritem_txt_ayaend)))
    }

    /**
     * Checks the whole add flow: a plan chosen from the selection sheet and a time set on the
     * picker, then a second khatma saved with every default, then the list reloaded after a
     * restart.
     */
    @Test
    fun newKhatmaFromChosenPlanIsStoredWithItsOwnId() {
        val list = openList()
        list.get().findViewById<View>(R.id.khatmalist_btn_new).performClick()
        val add = AppLauncher.follow() as ADDEditKhatma
        // A new khatma opens on the 240-day plan by default, which matches the stored defaults
        // checked below.
        assertEquals("Khatma ٢٤٠ days", add.window.decorView.text(R.id.addeditkhatma_txt_khatmaduration))
        add.findViewById<View>(R.id.addeditkhatma_lnr_selectkhatma).performClick()
        settle()
        val sheet = add.supportFragmentManager.findFragmentByTag("KhatmaTypeSelection") as KhatmaTypeSelection
        val plans = sheet.requireView() as RecyclerView
        // The sheet's rows bind asynchronously, and child 2 must exist before the test reads it.
        AppLauncher.idleUntil { plans.childCount > 2 }
        assertEquals(6, plans.adapter!!.itemCount)
        val sixtyDays = plans.getChildAt(2)
        assertEquals("Khatma ٦٠ days", sixtyDays.text(R.id.khatmalstitem_txt_khatmaduration))
        sixtyDays.findViewById<View>(R.id.khatmalstitem_lnr_parent).performClick()
        settle()
        // Choosing a plan must dismiss the sheet. The ward amount label then follows the plan's
        // step of 4.
        assertNull(add.supportFragmentManager.findFragmentByTag("KhatmaTypeSelection"))
        assertEquals("Daily ward: حزب", add.window.decorView.text(R.id.addeditkhatma_txt_khatmaamount))
        add.findViewById<TimePicker>(R.id.addeditkhatma_tp_picker).apply { hour = 19; minute = 45 }
        add.findViewById<View>(R.id.addeditkhatma_btn_save).performClick()
        assertTrue(add.isFinishing)

        // The second add leaves every field untouched, which shows the defaults: step 1, 240 days,
        // 10:00, alarm on.
        list.get().findViewById<View>(R.id.khatmalist_btn_new).performClick()
        (AppLauncher.follow() as ADDEditKhatma).findViewById<View>(R.id.addeditkhatma_btn_save).performClick()

        val stored = dao.getAllKhatmat()
        assertEquals(listOf(listOf(4, 60, 0, 19, 45, 1), listOf(1, 240, 0, 10, 0, 1)),
            stored.map { listOf(it.quarter_step, it.total_no_of_days, it.quarters_done, it.hour, it.minute, it.alarm) })
        // Each insert gets its own increasing ID, so the plan passed in did not fix the ID.
        assertTrue(stored[0].ID > 0 && stored[1].ID > stored[0].ID)
        // The list has to reload on restart, and rows(…, 2) fails by timing out if it still shows
        // the old count.
        list.pause().stop().restart().start().resume()
        rows(list.get(), 2)
    }

    @Test
    fun reminderSwitchAndTimeAreStoredFromTheRow() {
        dao.addNewKhatma(plan(step = 2, days = 120, done = 0, hour = 6, minute = 30))
        val list = openList()
        val row = rows(list.get(), 1)[0]
        // Toggling the row switch writes alarm 0 to the DAO at once, before any save.
        row.findViewById<Switch>(R.id.khatmauseritem_sw_alarm).performClick()
        assertEquals(0, dao.getAllKhatmat()[0].alarm)

        row.findViewById<View>(R.id.khatmauseritem_lnr_alarm).performClick()
        val edit = AppLauncher.follow() as ADDEditKhatma
        val picker = edit.findViewById<TimePicker>(R.id.addeditkhatma_tp_picker)
        // The editor loads the stored time asynchronously, so the picker only reaches 6:30 after
        // the main looper has run.
        AppLauncher.idleUntil { picker.hour == 6 }
        assertEquals(30, picker.minute)
        assertFalse(edit.findViewById<Switch>(R.id.addeditkhatma_sw_enablealarm).isChecked)
        // A step of 2 selects the half-ward label, whereas a step of 4 gave a full one in the add
        // test.
        assertEquals("Daily ward: نصف حزب", edit.window.decorView.text(R.id.addeditkhatma_txt_khatmaamount))
        // an existing khatma keeps its plan
        edit.findViewById<View>(R.id.addeditkhatma_lnr_selectkhatma).performClick()
        settle()
        // For an existing khatma the plan selector opens no sheet, so step and days cannot change
        // here.
        assertNull(edit.supportFragmentManager.findFragmentByTag("KhatmaTypeSelection"))
        picker.hour = 22
        picker.minute = 15
        edit.findViewById<Switch>(R.id.addeditkhatma_sw_enablealarm).isChecked = true
        edit.findViewById<View>(R.id.addeditkhatma_btn_save).performClick()

        val k = dao.getAllKhatmat().single()
        // Only time and alarm change. Step 2 and 120 days are kept from the stored plan.
        assertEquals(listOf(22, 15, 1, 2, 120), listOf(k.hour, k.minute, k.alarm, k.quarter_step, k.total_no_of_days))
        list.pause().stop().restart().start().resume()
        // 22:15 appears as minute then hour once the restarted list has reloaded.
        assertEquals("١٥ : ٢٢", rows(list.get(), 1)[0].text(R.id.khatmauseritem_txt_time))
    }

    @Test
    fun wardDoneMovesToNextWardAndRemovesFinishedKhatma() {
        // Marking this ward done moves it on one step: done goes from 8 to 8 + 4 = 12.
        dao.addNewKhatma(plan(step = 4, days = 60, done = 8))
        // its last ward: marking it done finishes the khatma
        dao.addNewKhatma(plan(step = 4, days = 60, done = 236))
        val activity = openList().get()
        rows(activity, 2)[0].findViewById<View>(R.id.khatmauseritem_btn_warddone).performClick()
        assertEquals(12, dao.getAllKhatmat()[0].quarters_done)
        // The row rebinds asynchronously. Its new start is Aya ٢٠٣, the aya on which the previous
        // ward ended in the first test.
        AppLauncher.idleUntil { rows(activity, 2)[0].text(R.id.khatmauseritem_txt_ayastart) == "Aya ٢٠٣" }
        val moved = rows(activity, 2)[0]
        assertEquals("Aya ٢٠٣", moved.text(R.id.khatmauseritem_txt_ayastart))
        // Progress again shows done plus step: 12 + 4 = 16.
        assertEquals(16, moved.findViewById<ProgressBar>(R.id.khatmauseritem_pr_progress).progress)

        rows(activity, 2)[1].findViewById<View>(R.id.khatmauseritem_btn_warddone).performClick()
        // The finished khatma is deleted rather than kept, so the list shrinks to one row and the
        // DAO keeps only the first plan.
        rows(activity, 1)
        assertEquals(listOf(12), dao.getAllKhatmat().map { it.quarters_done })
    }

    @Test
    fun scrolledRowsKeepEachKhatmaReminder() {
        // Only the first of the eight plans has its alarm on, so any switch state copied between
        // rows would show up in the stored alarms.
        repeat(8) { dao.addNewKhatma(plan(step = 4, days = 60, done = 0, alarm = if (it == 0) 1 else 0)) }
        val rc = openList().get().findViewById<RecyclerView>(R.id.khatmalist_rc_recycler)
        AppLauncher.idleUntil { rc.childCount > 0 }
        // scrolled a little at a time, so rows that left the top are bound again at the bottom
        repeat(20) { rc.scrollBy(0, 40) }
        settle()
        assertEquals((0 until 8).map { if (it == 0) 1 else 0 }, dao.getAllKhatmat().map { it.alarm })
    }

    @Test
    fun tappingRowOpensReaderAtWardFirstAyaHighlighted() {
        dao.addNewKhatma(plan(step = 1, days = 240, done = 0))
        // The row tap starts an intent whose target is found through the package manager, so it is
        // resolved before being started explicitly.
        rows(openList().get(), 1)[0].findViewById<View>(R.id.khatmauseritem_lnr_parent).performClick()
        val intent = AppLauncher.nextStartedActivity()!!
        val target = app.packageManager.resolveActivity(intent, 0)!!.activityInfo.name
        assertEquals(QuranActivity::class.java.name, target)
        val reader = AppLauncher.start(intent.setClassName(app, target)) as QuranActivity
        val holder = { AppLauncher.pageHolder(reader) }
        // Reads the page view's private highlight list by reflection, because no public accessor
        // is used here.
        val rectangles = QuranPageImageView::class.java.getDeclaredField("rectangles").apply { isAccessible = true }
        // Keeps idling until the reader's page view holds at least one highlight rectangle, since
        // the page loads and the highlight is drawn asynchronously.
        AppLauncher.idleUntil { settle(); (holder()?.itemView?.findViewById<View>(R.id.quranpage_img_view)?.let { rectangles.get(it) as List<*> })?.isNotEmpty() == true }
        // A plan with step 1 and nothing done starts its first ward at the Fatiha. The reader is
        // checked to be on that page with the aya highlighted.
        assertEquals(1, holder()!!.pagePosition)
        assertTrue((rectangles.get(holder()!!.itemView.findViewById<View>(R.id.quranpage_img_view)) as List<*>).isNotEmpty())
    }
}
