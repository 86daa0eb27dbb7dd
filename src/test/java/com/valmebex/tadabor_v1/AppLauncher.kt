package com.valmebex.tadabor_v1

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.getkeepsafe.taptargetview.TapTargetView
import com.renrinex.core.db.manager.khatma.KhatmaDB
import com.renrinex.core.db.manager.quran.QuranDatabase
import com.renrinex.core.db.manager.tafser.TafserDatabase
import com.renrinex.core.db.manager.user_data.UserDataDB
import com.renrinex.core.utils.Constants
import com.renrinex.core.utils.DatabaseCopier
import com.valmebex.tadabor_v1.ui.moshaf.activity.quran.QuranActivity
import com.valmebex.tadabor_v1.ui.moshaf.customview.ui.QuranViewHolder
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowWindowManagerImpl
import java.time.Duration

/** Starts the app as the launcher does and follows the activities it starts. */
object AppLauncher {

    /** Launcher (splash) → the reader; returns the reader activity. */
    fun startApp(): Activity {
        val app = RuntimeEnvironment.getApplication()
        start(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)
        return follow()
    }

    /** Builds and shows the activity for [intent]. */
    fun start(intent: Intent): Activity {
        val cls = Class.forName(intent.component!!.className).asSubclass(Activity::class.java)
        return Robolectric.buildActivity(cls, intent).setup().get()
    }

    /** Waits for the next activity that the app starts, then builds and shows it. */
    fun follow(): Activity = start(nextStartedActivity() ?: error("no activity started"))

    /** Runs the main looper until the app starts an activity (background work included), or null. */
    fun nextStartedActivity(timeoutMs: Long = 10_000): Intent? {
        val app = RuntimeEnvironment.getApplication()
        val end = System.currentTimeMillis() + timeoutMs
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            shadowOf(app).nextStartedActivity?.let { return it }
            Thread.sleep(20)
        }
        return null
    }

    /** Runs the main looper until [done] holds (for results posted from background threads). */
    fun idleUntil(timeoutMs: Long = 10_000, done: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * As a fresh process: the sandbox keeps statics between the tests of a class but not the data dir,
     * so the databases' static instances are dropped and the bundled copy runs again.
     */
    fun freshProcess() {
        val app = RuntimeEnvironment.getApplication()
        listOf(KhatmaDB::class.java, UserDataDB::class.java, QuranDatabase::class.java)
            .forEach { it.getDeclaredField("instance").apply { isAccessible = true }.set(null, null) }
        TafserDatabase.resetDB()
        DatabaseCopier.getInstance(app)
        DatabaseCopier::class.java.getDeclaredConstructor().apply { isAccessible = true }.newInstance()
    }

    /** The reader from the launcher with its first-use guide seen, once its page is drawn. */
    fun startReader(): QuranActivity {
        RuntimeEnvironment.getApplication().getSharedPreferences(Constants.USER_SETTING, 0).edit().putBoolean("Sura_KEY", true).apply()
        val reader = startApp() as QuranActivity
        idleUntil { (pageHolder(reader)?.getQuranPageView() as? ImageView)?.drawable != null }
        return reader
    }

    /** The holder of the page the reader shows. */
    fun pageHolder(reader: QuranActivity) = reader.findViewById<RecyclerView>(R.id.quran_pager)
        .findViewHolderForAdapterPosition(reader.pageLayout.findFirstVisibleItemPosition()) as? QuranViewHolder

    /** A single tap on [view] at (150, 150); the looper runs past the double-tap wait. */
    fun tap(view: View) {
        val t = SystemClock.uptimeMillis()
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 150f, 150f, 0))
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 150f, 150f, 0))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
    }

    /** Holds a press on [view] at (x, y) long enough for a long press. */
    fun longPress(view: View, x: Float, y: Float) {
        val t = SystemClock.uptimeMillis()
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700))
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 700, MotionEvent.ACTION_UP, x, y, 0))
    }

    /** Drags across [view] at half its height from fraction [from] to [to] of its width, then lets the pager settle. */
    fun swipe(view: View, from: Float, to: Float) {
        val t = SystemClock.uptimeMillis()
        val y = view.height / 2f
        fun send(action: Int, f: Float, dt: Long) =
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + dt, action, view.width * f, y, 0))
        send(MotionEvent.ACTION_DOWN, from, 0)
        for (i in 1..6) send(MotionEvent.ACTION_MOVE, from + (to - from) * i / 6, i * 10L)
        send(MotionEvent.ACTION_UP, to, 70)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000))
    }

    /** Runs [block] with the uncaught exceptions (where Rx and coroutines send unhandled failures) gathered in its list. */
    fun withUncaught(block: (List<Throwable>) -> Unit) {
        val errors = mutableListOf<Throwable>()
        val handler = Thread.getDefaultUncaughtExceptionHandler()
        Thread.setDefaultUncaughtExceptionHandler { _, e -> errors += e }
        try {
            block(errors)
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(handler)
        }
    }

    /** [v] and every view under it. */
    fun allViews(v: View): List<View> = listOf(v) + if (v is ViewGroup) (0 until v.childCount).flatMap { allViews(v.getChildAt(it)) } else emptyList()

    /** The first-use guide that the app's windows show, or null. */
    fun guideView(activity: Activity): TapTargetView? = Shadow.extract<ShadowWindowManagerImpl>(activity.windowManager).views
        .flatMap { allViews(it) }.filterIsInstance<TapTargetView>().firstOrNull { it.isAttachedToWindow }

    /** Long-presses the shown page at the middle of an aya's rectangle (page pixels); returns the aya services sheet. */
    fun ayaSheet(reader: QuranActivity, x: Int, y: Int, xMax: Int, yMax: Int): DialogFragment {
        val holder = pageHolder(reader)!!
        longPress(holder.getQuranPageView(), (x + xMax) / 2f * holder.pageScale, (y + yMax) / 2f * holder.pageScale)
        idleUntil { reader.supportFragmentManager.findFragmentByTag("PageServiceFragment")?.view != null }
        return reader.supportFragmentManager.findFragmentByTag("PageServiceFragment") as DialogFragment
    }
}
