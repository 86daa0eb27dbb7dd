/*
 * Hands RemoteMessage bundles directly to MessagingService and checks what it posts. A message
 * with only custom data posts nothing. One with the gcm.n keys posts a notification with the app's
 * status icon, the given title and body, and a content intent. That intent starts QuranActivity
 * with FromNotification set to 1. The app is started first, so follow() can build the activity the
 * pending intent starts.
 */
package com.valmebex.tadabor_v1.messaging

import android.app.NotificationManager
import androidx.core.os.bundleOf
import com.google.firebase.messaging.RemoteMessage
import com.valmebex.tadabor_v1.AppLauncher
import com.valmebex.tadabor_v1.R
import com.valmebex.tadabor_v1.ui.moshaf.activity.quran.QuranActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MessagingServiceTest {
    private val app get() = RuntimeEnvironment.getApplication()

    /** Firebase's delivery is the host's part: the message is handed to the service as Firebase would. */
    @Test
    fun pushMessagePostsANotificationThatOpensTheReader() {
        AppLauncher.startApp()
        val service = Robolectric.buildService(MessagingService::class.java).create().get()
        val manager = shadowOf(app.getSystemService(NotificationManager::class.java))

        service.onMessageReceived(RemoteMessage(bundleOf("from" to "server", "custom" to "data only")))
        // The first bundle has no gcm.n keys, and nothing is posted for it.
        assertEquals(0, manager.allNotifications.size)

        service.onMessageReceived(RemoteMessage(bundleOf("gcm.n.e" to "1", "gcm.n.title" to "Ramadan", "gcm.n.body" to "A new tafsir book")))
        val posted = manager.allNotifications.single()
        assertEquals(R.drawable.ic_stat_notifications, posted.smallIcon.resId)
        assertEquals("Ramadan", shadowOf(posted).contentTitle)
        assertEquals("A new tafsir book", shadowOf(posted).contentText)

        posted.contentIntent.send()
        val reader = AppLauncher.follow()
        assertTrue(reader is QuranActivity)
        // The extra defaults to 0 when absent, so 1 shows the intent set it.
        assertEquals(1, reader.intent.getIntExtra("FromNotification", 0))

        // the title is optional
        service.onMessageReceived(RemoteMessage(bundleOf("gcm.n.e" to "1", "gcm.n.body" to "Body alone")))
        // any() rather than single(), since the earlier notification can still be in the list.
        assertTrue(manager.allNotifications.any { shadowOf(it).contentText == "Body alone" })
    }
}
