package com.valmebex.tadabor_v1.alarm

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent

import com.renrinex.core.bean.alarm.QuranAlarm

import java.util.Calendar

class AlarmHandler {
    /**
     * Intent extras are ignored when PendingIntents are matched, so the alarm's ID is the request
     * code: this cancels only what was scheduled for this alarm.
     */
    fun cancelAlarm(
        context: Context,
        quranAlarm: QuranAlarm
    ) {
        val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        val intent = Intent(context, ITReciver::class.java)
        intent.action = ITReciver.TIME_OF_Alarm
        intent.putExtra(
            "ID",
            quranAlarm.ID.toString()
        )
        val pendingIntent = PendingIntent.getBroadcast(
            context,
            quranAlarm.ID,
            intent,
            PendingIntent.FLAG_IMMUTABLE
        )
        alarmManager.cancel(pendingIntent)
    }

    fun scheduleAlarm(
        context: Context,
        quranAlarm: QuranAlarm
    ) {

        // Construct a new instance of GregorianCalendar
        val cal: Calendar = Calendar.getInstance()
        // Only MINUTE and HOUR_OF_DAY are set, so seconds keep the current values.
        cal.set(Calendar.MINUTE, quranAlarm.minute)
        cal.set(
            Calendar.HOUR_OF_DAY,
            quranAlarm.hour
        )
        val intent = Intent(context, ITReciver::class.java)
        intent.action = ITReciver.TIME_OF_Alarm
        intent.putExtra(
            "ID",
            quranAlarm.ID.toString()
        )
        val pendingIntent = PendingIntent.getBroadcast(
            context,
            quranAlarm.ID,
            intent,
            PendingIntent.FLAG_IMMUTABLE
        )
        val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        // Repeats every 24 hours. RTC does not wake the device, and the system may shift inexact
        // deliveries.
        alarmManager.setInexactRepeating(
            AlarmManager.RTC,
            cal.getTimeInMillis(),
            AlarmManager.INTERVAL_DAY,
            pendingIntent
        )
    }
}
