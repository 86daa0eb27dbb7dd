/*
 * Turns incoming Firebase Cloud Messaging messages into local notifications. onMessageReceived
 * logs the sender and, only when the message carries a notification payload, hands its body and
 * title to sendNotification. sendNotification builds a notification whose tap opens QuranActivity,
 * makes sure the channel exists on Oreo and later, and posts it under one fixed id.
 */
package com.valmebex.tadabor_v1.messaging

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Intent
import android.media.RingtoneManager
import android.os.Build
import android.util.Log

import androidx.core.app.NotificationCompat

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.valmebex.tadabor_v1.R
import com.valmebex.tadabor_v1.ui.moshaf.activity.quran.QuranActivity

class MessagingService : FirebaseMessagingService() {

    /**
     * Only the notification payload is turned into a notification. A message without one produces
     * nothing beyond the sender log line.
     */
    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        super.onMessageReceived(remoteMessage)

        Log.d(
            TAG, "From: " + remoteMessage.from
        )

        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
            // A notification payload missing its body throws here, because it is force-unwrapped.
            // The title is optional and defaults to empty.
            sendNotification(remoteMessage.getNotification()!!.getBody()!!, remoteMessage.getNotification()!!.getTitle() ?: "")
            Log.d(
                TAG,
                "Message Notification Body: " + remoteMessage.getNotification()!!.getBody()
            )
        }
    }


    private fun sendNotification(messageBody: String, title: String) {
        val intent = Intent(this, QuranActivity::class.java)
        // If QuranActivity is already in the task, the activities above it are cleared rather than
        // a second copy being stacked on top.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        // The int extra 1 under the key FromNotification travels with the intent, so the opened
        // activity receives it.
        intent.putExtra("FromNotification",1)
        // The request code is the low 28 bits of the current time in milliseconds, so it is never
        // negative and differs between most calls. FLAG_UPDATE_CURRENT replaces the extras of a
        // matching pending intent, and FLAG_IMMUTABLE stops receivers from changing the intent.
        val pendingIntent = PendingIntent.getActivity(this, System.currentTimeMillis().toInt() and 0xfffffff, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
        val channelId = getString(R.string.default_notification_channel_id)
        val defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
        val notificationBuilder = NotificationCompat.Builder(this, channelId)
            .setSmallIcon(R.drawable.ic_stat_notifications)
            .setContentTitle(title)
            .setContentText(messageBody)
            .setAutoCancel(true)
            .setSound(defaultSoundUri)
            .setContentIntent(pendingIntent)

        val notificationManager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager

        // Since android Oreo notification channel is needed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel whose id already exists does not add a second one, so running
            // this on every message keeps a single channel.
            val channel = NotificationChannel(channelId, "Channel human readable title", NotificationManager.IMPORTANCE_DEFAULT)
            channel.setShowBadge(true)
            notificationManager.createNotificationChannel(channel)
        }


        // Every notification uses id 0, so a new message replaces the one already shown instead of
        // adding another.
        notificationManager.notify(0 /* ID of notification */, notificationBuilder.build())
    }



    companion object {

        private const val TAG = "Message : "
    }

}
