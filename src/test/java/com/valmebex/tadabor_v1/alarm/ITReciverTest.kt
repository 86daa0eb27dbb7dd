/*
 * Checks the timed notifications. Starting the app starts ITService, which schedules a repeating
 * 40-second RTC_WAKEUP alarm. The test delivers that alarm's broadcast by hand to the receiver
 * class the intent names. The receiver posts notifications for Quran alarms and khatma reminders
 * stored for the current hour and minute. Sending a notification's content intent starts the
 * reader, and the test reads which pager position it shows. now() avoids the last ten seconds of a
 * minute so the receiver still reads the minute the rows were stored with.
 */
package com.valmebex.tadabor_v1.alarm

import android.app.AlarmManager
import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Intent
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.renrinex.core.bean.alarm.QuranAlarm
import com.renrinex.core.db.manager.khatma.KhatmaDB
import com.renrinex.core.db.manager.user_data.UserDataDB
import com.torrador.quran.v2.model.Room.Entity.UserData.Khatma.Khatma
import com.valmebex.tadabor_v1.AppLauncher
import com.valmebex.tadabor_v1.R
import com.valmebex.tadabor_v1.ui.moshaf.customview.ui.QuranViewHolder
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.util.Calendar

@RunWith(RobolectricTestRunner::class)
class ITReciverTest {
    /**
     * These are getters, not stored values, so each use goes through getDatabase again after
     * freshProcess has dropped the earlier instances.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    private val nm get() = app.getSystemService(NotificationManager::class.java)
    private val alarms get() = UserDataDB.getDatabase(app, "UserData.db").quranAlarmDao()

    /** Each test is a new process with a fresh data dir: the databases' static instances and the copy start over. */
    @Before
    fun freshProcess() {
        AppLauncher.freshProcess()
    }

    /** Starts the app; the host creates the ITService it started, which registers the repeating tick. */
    private fun startAppAndTick(): PendingIntent {
        AppLauncher.startApp()
        // Robolectric only records startService, so the test builds ITService from the recorded
        // intent and runs its create and startCommand itself.
        val service = shadowOf(app).nextStartedService
        assertEquals(ITService::class.java.name, service.component!!.className)
        Robolectric.buildService(ITService::class.java, service).create().startCommand(0, 1)
        // single() requires exactly one scheduled alarm with the 40-second interval.
        val tick = shadowOf(app.getSystemService(AlarmManager::class.java)).scheduledAlarms.single { it.intervalMs == 40_000L }
        assertEquals(AlarmManager.RTC_WAKEUP, tick.getType())
        return tick.operation!!
    }

    /** The host delivers a due broadcast to the receiver it names. */
    private fun deliver(pi: PendingIntent) = shadowOf(pi).savedIntent.let {
        (Class.forName(it.component!!.className).getDeclaredConstructor().newInstance() as BroadcastReceiver).onReceive(app, it)
    }

    /** Now, away from the minute's end, so the receiver reads the same minute. */
    private fun now(): Calendar {
        // From second 50 on, it sleeps until the next minute begins. For example, at 12:04:55 it
        // returns at about 12:05:00, so a later read in the receiver still gives minute 5.
        while (Calendar.getInstance().get(Calendar.SECOND) >= 50) Thread.sleep(500)
        return Calendar.getInstance()
    }

    /**
     * Matches by the notification's body text and gives null when none has it.
     */
    private fun posted(text: String) = shadowOf(nm).allNotifications
        .firstOrNull { it.extras.getCharSequence(Notification.EXTRA_TEXT)?.toString() == text }

    /**
     * Sends the content intent, builds the activity it starts, and waits for a holder at the first
     * visible position. That holder's pagePosition is the result.
     */
    private fun openedPage(n: Notification): Int {
        n.contentIntent.send()
        val pager = AppLauncher.follow().findViewById<RecyclerView>(R.id.quran_pager)
        val holder = { pager.findViewHolderForAdapterPosition((pager.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()) as QuranViewHolder? }
        AppLauncher.idleUntil { holder() != null }
        return holder()!!.pagePosition
    }

    @Test
    fun tickPostsAlarmNotificationThatOpensTheSoraPage() {
        val tick = startAppAndTick()
        val c = now()
        alarms.insertAlarm(QuranAlarm().apply {
            name = "Ya-Sin"; hour = c.get(Calendar.HOUR_OF_DAY); minute = c.get(Calendar.MINUTE); soraID = 36; status = 1
        })
        deliver(tick)
        val n = posted("Ya-Sin")!!
        assertEquals(R.drawable.ic_stat_notifications, n.smallIcon.resId)
        assertNotNull(nm.getNotificationChannel(n.channelId))
        assertEquals(440, openedPage(n))
    }

    @Test
    fun alarmFiresOnlyWhenOnAtItsMinuteAndOnItsDay() {
        AppLauncher.startApp()
        val c = now()
        // Maps Calendar's 1 Sunday … 7 Saturday onto the app's range. Saturday's 7 gives 7 % 7 + 1
        // = 1, and Friday's 6 gives 7.
        val today = c.get(Calendar.DAY_OF_WEEK) % 7 + 1 // repeat_range: 1 Saturday … 7 Friday
        fun alarm(name: String, repeat: Int, status: Int = 1, minute: Int = c.get(Calendar.MINUTE)) = QuranAlarm().also {
            it.name = name; it.hour = c.get(Calendar.HOUR_OF_DAY); it.minute = minute; it.repeatState = repeat; it.status = status
        }
        // today % 7 + 1 wraps, so today 7 makes tomorrow 1. The minute ahead wraps 59 to 0 in the
        // same hour, which also never matches. Rows from earlier cases stay stored, so
        // notifications are cancelled before each case and posted() matches by name.
        listOf(alarm("today", today) to true, alarm("tomorrow", today % 7 + 1) to false, alarm("off", 0, status = 0) to false,
            alarm("next minute", 0, minute = (c.get(Calendar.MINUTE) + 1) % 60) to false, alarm("daily", 0) to true)
            .forEach { (alarm, fires) ->
                nm.cancelAll()
                alarms.insertAlarm(alarm)
                // The receiver is called directly with the alarm action rather than through the
                // scheduled tick.
                ITReciver().onReceive(app, Intent(app, ITReciver::class.java).setAction(ITReciver.TIME_OF_Alarm))
                assertEquals(alarm.name, fires, posted(alarm.name) != null)
            }
        // after a reboot the manifest's receiver starts ITService again
        assertTrue(app.packageManager.queryBroadcastReceivers(Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(app.packageName), 0)
            .any { it.activityInfo.name == ITReciver::class.java.name })
        // Drains the services recorded so far, so the next read returns only the one the boot
        // broadcast starts.
        while (shadowOf(app).nextStartedService != null) Unit
        ITReciver().onReceive(app, Intent(Intent.ACTION_BOOT_COMPLETED))
        assertEquals(ITService::class.java.name, shadowOf(app).nextStartedService.component!!.className)
    }

    @Test
    fun khatmaReminderAtItsTimeOpensReaderAtTheWard() {
        val tick = startAppAndTick()
        val khatmas = KhatmaDB.getDatabase(app, "KhatmatDB.db").khatmaDao()
        val text = app.getString(R.string.time_of_khatma)
        val c = now()
        // Both khatmas use the current hour and minute and differ only in the last argument, the
        // alarm flag.
        fun khatma(alarm: Int) = Khatma(0, "", "", "", 1, 4, 60, 8, 240, c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), alarm)
        khatmas.addNewKhatma(khatma(alarm = 0))
        deliver(tick)
        // With the flag at 0, the tick posts no khatma reminder.
        assertNull(posted(text))
        khatmas.addNewKhatma(khatma(alarm = 1))
        deliver(tick)
        // Once a khatma with the flag at 1 exists, the reminder is posted, and its intent opens
        // the reader at pager position 22.
        assertEquals(22, openedPage(posted(text)!!))
    }
}
