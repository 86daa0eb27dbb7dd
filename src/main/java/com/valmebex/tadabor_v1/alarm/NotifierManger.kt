/*
 * Posts reminder notifications on a single channel. notifyUser shows the alarm's name,
 * notifyUserWithKhatma shows a fixed khatma message, and both open the caller's PendingIntent when
 * tapped. Each call builds the notification, registers the channel on Android 8 and later, and
 * then posts it. Both methods use the same channel id and the same notification id, so a newer
 * notification from either method replaces the one already shown.
 */
package com.valmebex.tadabor_v1.alarm

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.graphics.BitmapFactory
import android.os.Build

import androidx.core.app.NotificationCompat
import androidx.core.content.res.ResourcesCompat

import com.renrinex.core.bean.alarm.QuranAlarm
import com.valmebex.tadabor_v1.R

class NotifierManger {
    /**
     * The content text is the alarm's name, and setAutoCancel removes the notification once the
     * user taps it and the PendingIntent is sent.
     */
    fun notifyUser(
        context: Context,
        quranAlarm: QuranAlarm,
        pendingIntent: PendingIntent
    ) {
        val builder = NotificationCompat.Builder(
            context, context.getString(
                R.string.default_notification_channel_id
            )
        )
            .setSmallIcon(R.drawable.ic_stat_notifications)
            .setLargeIcon(
                BitmapFactory.decodeResource(
                    context.resources,
                    R.drawable.ic_stat_notifications
                )
            )
            .setContentTitle(context.resources.getString(R.string.app_name))
            .setContentIntent(pendingIntent)
            .setColor(ResourcesCompat.getColor(context.resources, R.color.colorPrimaryDark, null))
            .setContentText(quranAlarm.name)
            .setAutoCancel(true)
        // On Android 8 and later the sound comes from the channel settings, so this default only
        // takes effect on older versions.
        builder.setDefaults(Notification.DEFAULT_SOUND)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder.setColor(ResourcesCompat.getColor(context.resources, R.color.colorPrimaryDark, null))
        }
        // The ID is fixed, so posting again with 110 updates the visible notification instead of
        // adding a second one.
        val notificationId = 110
        // Here we extract the class responsible for creating the notification
        val notificationManager =
            context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        //If the build version is Oreo or later
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channelId: String =  context.getString(R.string.default_notification_channel_id)
            val channelName = "Channel2 human readable title"
            // IMPORTANCE_DEFAULT plays the notification sound on Oreo and later too.
            val importance = NotificationManager.IMPORTANCE_DEFAULT
            // Re-creating a channel that already exists does not raise its importance. The DEFAULT
            // here therefore has no effect if notifyUserWithKhatma created the channel first with
            // LOW.
            val channel = NotificationChannel(
                channelId,
                channelName,
                importance
            )
            channel.setShowBadge(true) // set false to disable badges, Oreo exclusive
            // Public visibility shows the full content on the lock screen.
            channel.lockscreenVisibility = Notification.VISIBILITY_PUBLIC
            // Vibration is turned off for the channel, so neither method vibrates on Android 8 and
            // later.
            channel.enableVibration(false)
            notificationManager.createNotificationChannel(channel)
        }
        // Then we use the notification manager to launch our notification
        notificationManager.notify(notificationId, builder.build())
    }

    /**
     * Follows the same flow as notifyUser but with a fixed text from resources, and it requests
     * the channel with LOW importance.
     */
    fun notifyUserWithKhatma(
        context: Context,
        pendingIntent: PendingIntent
    ) {
        val builder = NotificationCompat.Builder(
            context,
            context.getString(R.string.default_notification_channel_id)
        )
            .setSmallIcon(R.drawable.ic_stat_notifications)
            .setLargeIcon(
                BitmapFactory.decodeResource(
                    context.resources,
                    R.drawable.ic_stat_notifications
                )
            )
            .setContentTitle(context.resources.getString(R.string.app_name))
            .setContentIntent(pendingIntent)
            .setColor(ResourcesCompat.getColor(context.resources, R.color.colorPrimaryDark, null))
            .setContentText(context.getString(R.string.time_of_khatma))
            .setAutoCancel(true)
        builder.setDefaults(Notification.DEFAULT_SOUND)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder.setColor(ResourcesCompat.getColor(context.resources, R.color.colorPrimaryDark, null))
        }
        // Shares ID 110 with notifyUser, so a khatma reminder replaces an alarm reminder still on
        // screen, and the other way round.
        val notificationId = 110
        // Here we extract the class responsible for creating the notification
        val notificationManager =
            context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        //If the build version is Oreo or later
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channelId: String =  context.getString(R.string.default_notification_channel_id)
            val channelName = "Channel2 human readable title"
            // LOW importance makes a newly created channel post without sound, even though
            // setDefaults asks for it.
            val importance = NotificationManager.IMPORTANCE_LOW
            val channel = NotificationChannel(
                channelId,
                channelName,
                importance
            )
            channel.setShowBadge(true) // set false to disable badges, Oreo exclusive
            channel.lockscreenVisibility = Notification.VISIBILITY_PUBLIC
            channel.enableVibration(false)
            notificationManager.createNotificationChannel(channel)
        }
        // Then we use the notification manager to launch our notification
        notificationManager.notify(notificationId, builder.build())
    }

}
