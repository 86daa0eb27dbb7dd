/*
 * Robolectric tests that walk the app from the reader through the page overlay and settings to the
 * alarm list. They then check three views of the same data against each other: the list rows, the
 * rows stored through quranAlarmDao, and the daily alarms held by the shadow AlarmManager. Because
 * @Before resets process state, a test sees only the two built-in alarms plus whatever it adds
 * itself. openAlarms and rows reach the list, and pick chooses a row in the sura or repeat sheet.
 * scheduled keeps only alarms with action ITReciver.TIME_OF_Alarm and a 24-hour interval
 * (86,400,000 ms), and writes each trigger as unpadded hour:minute, so 10:00 reads "10:0".
 */
package com.valmebex.tadabor_v1.ui.setting.alarm

import android.app.Activity
import android.app.AlarmManager
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.Switch
import android.widget.TextView
import android.widget.TimePicker
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.renrinex.core.bean.alarm.QuranAlarm
import com.renrinex.core.db.manager.user_data.UserDataDB
import com.valmebex.tadabor_v1.AppLauncher
import com.valmebex.tadabor_v1.R
import com.valmebex.tadabor_v1.alarm.ITReciver
import com.valmebex.tadabor_v1.ui.moshaf.activity.quran.QuranActivity
import com.valmebex.tadabor_v1.ui.setting.alarm.edit.EditAlarmActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.time.Duration
import java.util.Calendar

@RunWith(RobolectricTestRunner::class)
class AlarmActivityTest {
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Opens the same UserData.db that the screens write, so asserts read what was saved; it is a
     * getter for the same reason as app.
     */
    private val dao get() = UserDataDB.getDatabase(app, "UserData.db").quranAlarmDao()

    /** Each test is a new process with a fresh data dir: the databases' static instances and the copy start over. */
    @Before
    fun freshProcess() {
        AppLauncher.freshProcess()
    }

    /**
     * Advances the main looper's clock by 300 ms and runs the tasks due by then, so posted and
     * briefly delayed UI work finishes before the next assert.
     */
    private fun settle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))

    /**
     * A missing id fails with a null dereference rather than giving empty text.
     */
    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    /** Reader → a tap on the page opens the overlay → settings → alarms. */
    private fun openAlarms(): ActivityController<AlarmActivity> {
        val reader = AppLauncher.startApp() as QuranActivity
        settle()
        // The !! fails the test at once when the reader shows no page.
        AppLauncher.tap(AppLauncher.pageHolder(reader)!!.getQuranPageView())
        reader.findViewById<View>(R.id.quran_lnr_setting).performClick()
        AppLauncher.follow().findViewById<View>(R.id.setting_lnr_alarms).performClick()
        // Robolectric does not launch started activities by itself, so the list is built from the
        // intent the settings screen started; setup() takes it through create, start and resume.
        return Robolectric.buildActivity(AlarmActivity::class.java, AppLauncher.nextStartedActivity()).setup()
    }

    private fun rows(list: Activity, count: Int): List<View> {
        val rc = list.findViewById<RecyclerView>(R.id.alarmview_rc_list)
        // childCount counts only attached rows, so count must be a number of rows that all fit on
        // screen; the adapter count alone could match before layout has added the rows.
        AppLauncher.idleUntil { rc.adapter?.itemCount == count && rc.childCount == count }
        return (0 until rc.childCount).map { rc.getChildAt(it) }
    }

    private fun View.summary() = listOf(text(R.id.alarmitemview_txt_title), text(R.id.alarmitemview_txt_dailytime),
        text(R.id.alarmitemview_txt_dailyrepeat), findViewById<Switch>(R.id.alarmitemview_sw_dailyonoff).isChecked.toString())

    /** The alarms AlarmHandler has scheduled, as hour:minute of their first trigger, in order. */
    private fun scheduled() = shadowOf(app.getSystemService(AlarmManager::class.java)).scheduledAlarms
        .filter { shadowOf(it.operation).savedIntent.action == ITReciver.TIME_OF_Alarm && it.intervalMs == 86_400_000L }
        .map { Calendar.getInstance().apply { timeInMillis = it.triggerAtMs }.let { c -> "${c.get(Calendar.HOUR_OF_DAY)}:${c.get(Calendar.MINUTE)}" } }.sorted()

    private fun pick(sheet: DialogFragment, position: Int, list: Int) {
        val rc = sheet.requireView().findViewById<RecyclerView>(list)
        AppLauncher.idleUntil { (rc.adapter?.itemCount ?: 0) > position }
        rc.scrollToPosition(position)
        // A manual measure and layout at 800×1600 px binds the row scrolled to;
        // findViewHolderForAdapterPosition only sees laid-out rows, and without them the !! below
        // fails.
        rc.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY))
        rc.layout(0, 0, 800, 1600)
        // Clicks the inner repeatitemview_lnr_parent when the row has one and the whole row
        // otherwise, so one helper serves both sheets.
        rc.findViewHolderForAdapterPosition(position)!!.itemView.let { it.findViewById<View>(R.id.repeatitemview_lnr_parent) ?: it }.performClick()
        settle()
    }

    @Test
    fun listShowsBuiltInAlarms() {
        val rows = rows(openAlarms().get(), 2)
        // Time text is minute first: "0 : 10" is 10:00, the alarm that scheduled() reports as
        // "10:0" in the other tests.
        assertEquals(listOf("الورد اليومى", "0 : 10", "Daily", "true"), rows[0].summary())
        assertEquals(listOf("سورة الكهف", "0 : 13", "Friday", "true"), rows[1].summary())
    }

    @Test
    fun addThenEditStoresAndSchedulesTheAlarm() {
        val list = openAlarms()
        list.get().findViewById<View>(R.id.alarmview_btn_add).performClick()
        val add = AppLauncher.follow() as EditAlarmActivity
        assertEquals("Add alarm", add.window.decorView.text(R.id.editalarm_txt_title))
        add.findViewById<EditText>(R.id.editalarm_ed_title).setText("Kahf")
        add.findViewById<TimePicker>(R.id.editalarm_pk_time).apply { hour = 19; minute = 45 }
        add.findViewById<View>(R.id.editalarm_lnr_sora).performClick()
        settle()
        // List position 17 becomes soraID 18 in the stored row checked below.
        pick(add.supportFragmentManager.findFragmentByTag("FahresFragment") as DialogFragment, 17, R.id.fahresview_rc_items)
        assertEquals("الكهف", add.window.decorView.text(R.id.editalarm_txt_sora))
        add.findViewById<View>(R.id.editalarm_lnr_repeat).performClick()
        settle()
        // Position 3 shows as Monday and is stored as repeatState 3.
        pick(add.supportFragmentManager.findFragmentByTag("RepeatFragment") as DialogFragment, 3, R.id.fgrepeat_rc_list)
        assertEquals("Monday", add.window.decorView.text(R.id.editalarm_txt_repeattext))
        add.findViewById<View>(R.id.editalarm_btn_save).performClick()
        // The DAO is read right after the click, so the test expects the row to be written by the
        // time the click returns.
        assertTrue(add.isFinishing)
        val stored = dao.getAllAlarms().last()
        // Status 1 is on; the switch test shows it becoming 0 when the switch is turned off.
        assertEquals(listOf("Kahf", 19, 45, 18, 3, 1), listOf(stored.name, stored.hour, stored.minute, stored.soraID, stored.repeatState, stored.status))
        // each alarm keeps its own schedule: the two built-in ones and the new one
        assertEquals(listOf("10:0", "13:0", "19:45"), scheduled())

        // The list is refreshed by a pause and resume; rows() then waits for the third row.
        list.pause().resume()
        rows(list.get(), 3)[2].findViewById<View>(R.id.alarmitemview_lnr_parent).performClick()
        val edit = AppLauncher.follow() as EditAlarmActivity
        val picker = edit.findViewById<TimePicker>(R.id.editalarm_pk_time)
        // The edit screen fills its fields after it starts, so the test waits for the stored hour
        // before reading any of them.
        AppLauncher.idleUntil { picker.hour == 19 }
        assertEquals(listOf("Edit alarm", "Kahf", "الكَهف", "Monday"), listOf(R.id.editalarm_txt_title, R.id.editalarm_ed_title,
            R.id.editalarm_txt_sora, R.id.editalarm_txt_repeattext).map { edit.window.decorView.text(it) })
        picker.minute = 50
        edit.findViewById<View>(R.id.editalarm_btn_save).performClick()
        // The edited row keeps the ID of the added one, so editing updates in place; the schedule
        // check below expects 19:45 to be replaced by 19:50 rather than a fourth alarm appearing.
        val edited = dao.getAlarmByID(stored.ID)!!
        assertEquals(listOf("Kahf", 19, 50, 18, 3, 1), listOf(edited.name, edited.hour, edited.minute, edited.soraID, edited.repeatState, edited.status))
        assertEquals(listOf("10:0", "13:0", "19:50"), scheduled())
        list.pause().resume()
        // Minute first again: 19:50 reads "50 : 19".
        assertEquals(listOf("Kahf", "50 : 19", "Monday", "true"), rows(list.get(), 3)[2].summary())
    }

    @Test
    fun scrolledRowsKeepEachAlarmState() {
        // Twelve alarms a0 to a11 at 5:00 to 5:11, with only a0 switched on.
        repeat(12) { i -> dao.insertAlarm(QuranAlarm().apply { name = "a$i"; hour = 5; minute = i; status = if (i == 0) 1 else 0 }) }
        val rc = openAlarms().get().findViewById<RecyclerView>(R.id.alarmview_rc_list)
        AppLauncher.idleUntil { rc.childCount > 0 }
        // scrolled a little at a time, so rows that left the top are bound again at the bottom
        repeat(20) { rc.scrollBy(0, 40) }
        settle()
        // Statuses must stay as inserted: if a recycled row's switch listener fired while
        // rebinding, it would write the previous row's state onto another alarm.
        assertEquals((0 until 12).map { if (it == 0) 1 else 0 }, dao.getAllAlarms().filter { it.name.startsWith("a") }.map { it.status })
    }

    @Test
    fun switchTurnsAlarmOffAndOnAndCancelsOrSchedulesIt() {
        val row = rows(openAlarms().get(), 2)[0]
        val switch = row.findViewById<Switch>(R.id.alarmitemview_sw_dailyonoff)
        // Turning the first built-in alarm (10:00) off stores 0 and cancels only its schedule,
        // leaving 13:00.
        switch.performClick()
        assertEquals(0, dao.getAllAlarms()[0].status)
        assertEquals(listOf("13:0"), scheduled())
        // Turning it back on restores status 1 and the 10:00 schedule.
        switch.performClick()
        assertEquals(1, dao.getAllAlarms()[0].status)
        assertEquals(listOf("10:0", "13:0"), scheduled())
    }
}
