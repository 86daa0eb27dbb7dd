/*
 * Keeps ITReciver running by registering a repeating wake-up broadcast through AlarmManager. On
 * Android O and later it first creates a silent notification channel and puts itself in the
 * foreground with a blank notification. Each start request replaces the previous tick and
 * registers a new one.
 */
package com.valmebex.tadabor_v1.alarm;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import java.util.Calendar;

public class ITService extends Service {
    @Override
    public void onCreate() {
        super.onCreate();
        // Notification channels and the foreground notification exist only from API 26 onward, so
        // older versions skip this block.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            Utilities.createNotificationChannel(manager, "Alarm_with_audio", Utilities.ALARM_CHANNEL_WITH_AUDIO_ID, "Alarm_with_audio", null);
            Notification specialNotification = new NotificationCompat.Builder(this, Utilities.ALARM_CHANNEL_WITH_AUDIO_ID)
                    .setSmallIcon(com.valmebex.tadabor_v1.R.drawable.ic_stat_notifications)
                    .setContentTitle("")
                    .setContentText("").build();

            // Notification id 1 ties the service to this blank notification while it runs in the
            // foreground.
            startForeground(1, specialNotification);

        }

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Called on every startService, so each restart re-registers the tick from the current
        // time.
        registerAlarm();
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private void registerAlarm() {

        Calendar calendar = Calendar.getInstance();

        // intent that makes the receiver check for due alarms

        Intent tickIntent = new Intent(this, ITReciver.class);
        tickIntent.setAction(ITReciver.TIME_OF_Alarm);
        // The request code and the receiver component identify this PendingIntent.
        // FLAG_CANCEL_CURRENT drops any earlier one that has the same identity before a new one is
        // made.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 192838, tickIntent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        //cancel any same service if running
        alarmManager.cancel(pendingIntent);
        // RTC_WAKEUP uses wall-clock time and wakes the device. The first tick is due now and then
        // about every 40 seconds, but inexact repeating lets the system batch and shift
        // deliveries.
        alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP,
                calendar.getTimeInMillis(),
                40 * 1000,
                pendingIntent);
    }

}
