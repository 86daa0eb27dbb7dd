package com.valmebex.tadabor_v1

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File

/** Boots the app from the manifest's launcher, follows the activities it starts, prints the screen. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStartTest {

    @Test
    fun launcherCopiesDataAndOpensReader() {
        val app = RuntimeEnvironment.getApplication()
        var intent: Intent? = app.packageManager.getLaunchIntentForPackage(app.packageName)
        val started = mutableListOf<String>()
        var activity: Activity? = null
        while (intent != null && started.size < 5) {
            val cls = Class.forName(intent.component!!.className).asSubclass(Activity::class.java)
            activity = Robolectric.buildActivity(cls, intent).setup().get()
            started += cls.simpleName
            intent = nextStartedActivity()
        }
        println("Activities: $started")
        printTexts(activity!!.window.decorView)
        writePng(activity.window.decorView, File("target/screen.png"))

        assertEquals(listOf("SplashActivity", "QuranActivity"), started)
        listOf("Ayatpositions1.db", "quran_data.db", "rectangles2.db", "Hedayat.db", "SoraTranslated.db", "Moyser.db", "Ghareeb.db")
            .forEach { assertTrue(it, app.getDatabasePath(it).exists()) }
    }

    private fun nextStartedActivity(): Intent? {
        val app = RuntimeEnvironment.getApplication()
        repeat(200) {
            shadowOf(Looper.getMainLooper()).idle()
            shadowOf(app).nextStartedActivity?.let { return it }
            Thread.sleep(50)
        }
        return null
    }

    private fun printTexts(view: View) {
        if (view.visibility != View.VISIBLE) return
        if (view is TextView && view.text.isNotBlank()) println("  [${view.javaClass.simpleName}] ${view.text}")
        if (view is ViewGroup) (0 until view.childCount).forEach { printTexts(view.getChildAt(it)) }
    }

    private fun writePng(view: View, file: File) {
        val bitmap = Bitmap.createBitmap(view.width.coerceAtLeast(1), view.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screen: ${file.absolutePath}")
    }
}
