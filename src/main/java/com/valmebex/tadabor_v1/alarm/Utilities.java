/*
 * Creates notification channels on Android O and later, at default importance. The alarm channel
 * id gets no sound. Any other id plays the given URI with alarm audio attributes. On older
 * versions the call does nothing.
 */
package com.valmebex.tadabor_v1.alarm;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Build;

public class Utilities {
    public static final String ALARM_CHANNEL_WITH_AUDIO_ID = "ALARM_Taddabor_WITH_AUDIO_ID";

    public static void createNotificationChannel(NotificationManager notificationManager, CharSequence name, String id, String description, Uri soundUri) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel channel = new NotificationChannel(id, name, importance);
            // The id comparison ignores case. Only the alarm channel is made silent; every other
            // id uses soundUri.
            if (id.equalsIgnoreCase(ALARM_CHANNEL_WITH_AUDIO_ID))
                channel.setSound(null, null);
            else {
                AudioAttributes audioAttributes = new AudioAttributes.Builder()
                        .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                        .setUsage(AudioAttributes.USAGE_ALARM)
                        .build();
                channel.setSound(soundUri, audioAttributes);
            }
            channel.setDescription(description);
            // If a channel with this id already exists, the system keeps its existing sound
            // settings and updates only things such as the name and description.
            notificationManager.createNotificationChannel(channel);
        }

    }
}
